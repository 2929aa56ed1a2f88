/*
 * Fills each ranking row from SimpleAdapter's binding, then adjusts it. The nickname's bracketed
 * country code selects a flag image, and the nickname is then shown without that suffix. The first
 * ten rows get a "#" before their rank.
 */
package bramevel.calculmental.records;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import dorrovio.android.libgdx.core.utils.CountryCodes;
import dorrovio.android.libgdx.core.utils.MyLog;

import bramevel.calculmental.R;

public class CustomFlagAdapter extends SimpleAdapter
{
	private Context mContext;
	
	public CustomFlagAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
	{
		super(context, data, resource, from, to);
		mContext = context;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View view = super.getView(position, convertView, parent);
    	
    	// Read before the nickname view is overwritten below, because the flag lookup needs the
    	// bracketed suffix that the cleanup removes.
    	String pseudo = ((TextView)view.findViewById(R.id.nickname)).getText().toString();
    	// Positions 0 to 9 get the prefix: rank "3" bound at position 2 shows "#3", while position
    	// 10 shows its rank unchanged.
    	String ranking = ((TextView)view.findViewById(R.id.ranking)).getText().toString();
    	((TextView)view.findViewById(R.id.ranking)).setText((position < 10 ? "#" : "") + ranking);
    	
    	// A failed lookup or image set is only logged; the row keeps whatever image the superclass
    	// bound.
    	try {
			int resourceID = getFlagFromNickname(mContext, pseudo);
			((ImageView)view.findViewById(R.id.flag)).setImageResource(resourceID);
		} catch (Exception e) {
    		MyLog.log("============== CustomCoinsAdapter img error : " + e.toString());
		}
        
    	//nettoyage du pseudo
    	String pseudoClean = pseudo.substring(0, pseudo.indexOf("[") > -1 ? pseudo.indexOf("[") : pseudo.length());
    	((TextView)view.findViewById(R.id.nickname)).setText(pseudoClean);
        
        return view;
    }
    
    /**
     * 
     * @param nickname ....[XYZ] ou XYZ is a country code
     * @return "0" if error
     */
    public static String getCountryCodeFromNickname(String nickname) {
		if (nickname != null && nickname.contains("[") && nickname.contains("]")) {
			// The code is the text between the first '[' and the first ']'; for "bob[FRA]" that is
			// "FRA".
			String countryCode = CountryCodes.getISO3166_2(nickname.substring(nickname.indexOf("[") + 1, nickname.indexOf("]")));
			if (countryCode != null) {
				return countryCode;
			}
		}
		
		// Also returned for a null nickname or one without both brackets.
		return "0";
    }
    
    public static int getFlagFromNickname(Context context, String nickname) {
    	// The "0" fallback is passed to CountryCodes.getCountryFlag like any other code.
    	return CountryCodes.getCountryFlag(context, getCountryCodeFromNickname(nickname));
    }
}
