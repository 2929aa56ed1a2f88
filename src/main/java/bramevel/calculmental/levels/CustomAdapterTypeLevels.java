/*
 * A SimpleAdapter for the list of operation types. After the standard binding, it sets each row's
 * star image from the saved stars of its section and hides the coin area when the row's price is
 * zero. It also dims a row when the section before it has too few stars, except for the rows
 * unlocked by default.
 */
package bramevel.calculmental.levels;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorrovio.android.utils.ApiTools;

import bramevel.calculmental.R;
import bramevel.calculmental.tools.StarsTools;

public class CustomAdapterTypeLevels extends SimpleAdapter
{	
	/**
	 * Alpha used to draw a locked type row.
	 */
	public static final float ALPHA_LIGHT = 0.5f;
	
	private Context mContext;
	private ArrayList<HashMap<String, String>> levelsList;
	
	public CustomAdapterTypeLevels(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
	{
		super(context, data, resource, from, to);	
		
		mContext = context;
		levelsList = (ArrayList<HashMap<String, String>>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = super.getView(position, convertView, parent);
		
		int starsToGet;
		
		// Looks up the section stars by the type name stored under TYPE_LEVEL in this row's map.
		starsToGet = StarsTools.getStarsOfThisSection(mContext, levelsList.get(position).get(ListTypeLevels.TYPE_LEVEL));	
		((ImageView)view.findViewById(R.id.stars)).setImageResource(StarsTools.getStarsImageId(starsToGet));
		
		Log.e("POSITION", String.valueOf(position));

		// Every row must hold a numeric "coins" entry; a missing or non-numeric value makes
		// Integer.valueOf throw.
		if (Integer.valueOf(levelsList.get(position).get("coins")) == 0)
			view.findViewById(R.id.layoutCoins).setVisibility(View.GONE);
			
		// A type is unlocked once the previous one has 3 stars
		if (position >= ListTypeLevels.TYPES_UNLOCKED_BY_DEFAULT.length)
		{
			int numStars;
			
			// Reads the type name of the previous row, so the list order must match the unlock
			// order.
			numStars = StarsTools.getStarsOfThisSection(mContext, levelsList.get(position-1).get(ListTypeLevels.TYPE_LEVEL));
			
	  		try
			{
				// Full opacity is set again in the else branch because a recycled view may still
				// be dimmed.
				if (numStars < StarsTools.STARS_MIN)
				{
					if (ApiTools.isAlphaCompatible())
						((LinearLayout)view.findViewById(R.id.layoutContainerLevel)).setAlpha(ALPHA_LIGHT);
				}															
				
				else
				{
					if (ApiTools.isAlphaCompatible())
						((LinearLayout)view.findViewById(R.id.layoutContainerLevel)).setAlpha(1.0f);
				}
			}
			
			catch (Exception e)
			{}
		}
		
		else
		{
			try
			{
				if (ApiTools.isAlphaCompatible())
					((LinearLayout)view.findViewById(R.id.layoutContainerLevel)).setAlpha(1.0f);
			}
			
			catch (Exception e)
			{}
		}
	    
	    return view;
	}
	
	/**
	 * Replaces the list that getView reads type names and coins from, then asks for a redraw; the
	 * rows bound by super still come from the constructor's list.
	 */
	public void updateLessonsList(ArrayList<HashMap<String, String>> levels)
	{
		this.levelsList = levels;
		
	 	this.notifyDataSetChanged();
	}
}
