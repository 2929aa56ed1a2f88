/*
 * A SimpleAdapter for the level list. After the standard binding, it sets each row's star image
 * from the saved stars of that level and dims a row when the previous level lacks enough stars.
 * Star lookups join TypeLevelsActivity.TYPE_LEVEL_SELECTED with a level number, so that static
 * field must hold the current type before rows are drawn.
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
import bramevel.calculmental.activities.TypeLevelsActivity;
import bramevel.calculmental.tools.StarsTools;

public class CustomAdapterLevels extends SimpleAdapter
{	
	private Context mContext;
	private ArrayList<HashMap<String, String>> levelList;
	
	public static int POSITION_ADVIEW = 5;
	
	public CustomAdapterLevels(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
	{
		super(context, data, resource, from, to);	
		
		mContext = context;
		// This is the same list given to super, cast to its concrete type; passing another List
		// implementation makes this cast throw ClassCastException.
		levelList = (ArrayList<HashMap<String, String>>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = super.getView(position, convertView, parent);
		
		try
		{
			// The key is the selected type prefix plus this row's LEVELNUMBER. Any failure is
			// swallowed and leaves the star image bound by super.
			int starsToGet =
					StarsTools.getStarsOfThisLevel(mContext, TypeLevelsActivity.TYPE_LEVEL_SELECTED + levelList.get(position).get(ListLevels.LEVELNUMBER));
			
			((ImageView)view.findViewById(R.id.stars)).setImageResource(StarsTools.getStarsImageId(starsToGet));
		}
		
		catch (Exception e)
		{
		}
		
		// A level is unlocked once the previous one has 3 stars
		if (position >= 1)
		{
			// Positions start at 0 and level numbers start at 1, so position equals the previous
			// level's number. For example, the row at position 2 shows level 3 and checks the
			// stars of level 2.
			int numLevel = position;
			
			String typeAndLevel = TypeLevelsActivity.TYPE_LEVEL_SELECTED + numLevel;
			Log.e("levelSelected", "LEVEL: " + typeAndLevel);
			
			int numStars = StarsTools.getStarsOfThisLevel(mContext, typeAndLevel);
						
			try
			{
				// Below STARS_MIN the row is drawn at half opacity; otherwise full opacity is set
				// again, because a recycled convertView may still carry the dimmed alpha of
				// another row.
				if (numStars < StarsTools.STARS_MIN)
				{
					if (ApiTools.isAlphaCompatible())
						((LinearLayout)view.findViewById(R.id.layoutContainerLevel)).setAlpha(0.5f);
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
			// The first row is never dimmed; setting 1.0 here also clears any alpha left on a
			// recycled view.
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
	 * Swaps the list that getView reads level numbers from, then asks the list to redraw. The rows
	 * that super binds still come from the list passed to the constructor.
	 */
	public void updateLessonsList(ArrayList<HashMap<String, String>> levels) 
	{
		levelList = levels;
	 	this.notifyDataSetChanged();
	}
}
