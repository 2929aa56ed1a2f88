/*
 * Builds the list of operation types shown for level selection: one map per entry of ALL_TYPES,
 * holding its title, icon id, section star image id and coin price, bound to a ListView through
 * CustomAdapterTypeLevels. Titles, icons and prices come from static maps keyed by type name. The
 * order of ALL_TYPES is the order of the rows, which the adapter uses to decide which types are
 * unlocked.
 */
package bramevel.calculmental.levels;

import android.content.Context;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import bramevel.calculmental.R;
import bramevel.calculmental.tools.StarsTools;

public class ListTypeLevels
{	
	/**
	 * The key string equals ListLevels.LEVELNUMBER, but here the value is a type name.
	 */
	public static final String TYPE_LEVEL = "levelNumber";

	public ArrayList<HashMap<String, String>> types;
	
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String COINS = "coins";
	public static final String IMAGE = "img";
	
	private Context contextGlobal;
	
	public ListTypeLevels(Context context, ListView lv, boolean viewLevelRecords)
	{
		contextGlobal = context;
		// Adds the five types in ALL_TYPES order, so list position i is ALL_TYPES[i]. The static
		// arrays and maps used here are set up when the class loads, before any constructor runs.
		types = new ArrayList<HashMap<String, String>>()
        {{
			add(fillOutHashMapLevel(ALL_TYPES[0]));
			add(fillOutHashMapLevel(ALL_TYPES[1]));			
			add(fillOutHashMapLevel(ALL_TYPES[2]));
			add(fillOutHashMapLevel(ALL_TYPES[3]));
			add(fillOutHashMapLevel(ALL_TYPES[4]));
        }};
        
        
        try
        {
        	lv.setAdapter(getSimpleAdapter());
        }
        
        catch (Exception e) {
		}
	}	
	
	public static final String[] ALL_TYPES = 
		{"addition", "soustraction", "multiplication", "division", "racine"};
	
	/**
	 * The first two types; the adapter never dims these rows, whatever their stars.
	 */
	public static final String[] TYPES_UNLOCKED_BY_DEFAULT = 
		{ALL_TYPES[0], ALL_TYPES[1]};
	
	/**
	 * Icon ids keyed by type name; fillOutHashMapLevel writes them as strings so SimpleAdapter can
	 * parse them back into resource ids.
	 */
	public static HashMap<String, Integer> itemsInAppDrawable = new HashMap<String, Integer>() 
    {{
        put(ALL_TYPES[0], R.drawable.plus);
        put(ALL_TYPES[1], R.drawable.moins);
        put(ALL_TYPES[2], R.drawable.fois);
        put(ALL_TYPES[3], R.drawable.diviser);
        put(ALL_TYPES[4], R.drawable.racine);
    }};
    
    public static HashMap<String, Integer> itemsInAppTitle = new HashMap<String, Integer>() 
    {{
        put(ALL_TYPES[0], R.string.addition);
        put(ALL_TYPES[1], R.string.soustraction);
        put(ALL_TYPES[2], R.string.multiplication);
        put(ALL_TYPES[3], R.string.division);
        put(ALL_TYPES[4], R.string.racine);
    }};
    
    /**
     * Every price is "0", so CustomAdapterTypeLevels hides the coin area on every row.
     */
    public static HashMap<String, String> itemsCoins = new HashMap<String, String>() 
    {{
        put(ALL_TYPES[0], "0");
        put(ALL_TYPES[1], "0");
        put(ALL_TYPES[2], "0");
        put(ALL_TYPES[3], "0");
        put(ALL_TYPES[4], "0");
    }};	 	
	
	/**
	 * The argument is a type name and must be a key of itemsInAppTitle; an unknown name makes get
	 * return null, and unboxing it for getString throws NullPointerException.
	 */
	public HashMap<String, String> fillOutHashMapLevel(final String levelNumber)
	{
		return new HashMap<String, String>()
		{{
			put(TYPE_LEVEL, levelNumber);
			put(TITLE, contextGlobal.getString(itemsInAppTitle.get(levelNumber)));
			put(DESCRIPTION, "");
			put(IMAGE, String.valueOf(itemsInAppDrawable.get(levelNumber)));
			put(StarsTools.STARS, 
					String.valueOf(StarsTools.getStarsImageId(StarsTools.getStarsOfThisSection(contextGlobal, levelNumber))));
			put(ListTypeLevels.COINS, ListTypeLevels.itemsCoins.get(levelNumber));
		}};
	}
	
	public SimpleAdapter getSimpleAdapter()
	{
        // The from and to arrays pair by index: IMAGE goes to img, TITLE to title, COINS to coins,
        // DESCRIPTION to description and STARS to stars.
        return new CustomAdapterTypeLevels(contextGlobal, types,
        		R.xml.custom_listview_type_levels,
                new String[] {IMAGE, TITLE, COINS, DESCRIPTION, StarsTools.STARS}, 
                new int[] {R.id.img, R.id.title, R.id.coins, R.id.description, R.id.stars});
	}

	/**
	 * Returns the live list that the adapter also reads.
	 */
	public ArrayList<HashMap<String, String>> getItemsInApp()
	{		
		return types;
	}
}
