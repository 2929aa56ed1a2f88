/*
 * Builds the level list shown for the current operation type: one map per level from 1 to
 * NB_LEVELS, holding its number, title and star image id, bound to a ListView through
 * CustomAdapterLevels. It also maps a level number to the series length, difficulty and rally flag
 * used to play that level. Star values are read once, when the constructor runs.
 */
package bramevel.calculmental.levels;

import android.content.Context;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import bramevel.calculmental.R;
import bramevel.calculmental.activities.PlaySettings;
import bramevel.calculmental.activities.TypeLevelsActivity;
import bramevel.calculmental.tools.StarsTools;

public class ListLevels
{	
	/**
	 * Text that cannot be parsed is treated as level 1. Each case overrides only some of the
	 * SERIE_10, EASY, no-rally defaults, and the unlisted levels 3, 9 and 10 keep all of them. For
	 * example, level 14 gives MEDIUM, SERIE_10 and rally.
	 */
	public SerieAndDifficultyAndRally determineSerieAndDifficulty(String level)
	{
		int numLevel = 1;
		
		try
		{
			numLevel = Integer.valueOf(level);
		}
		catch (Exception e)
		{}
		
		int serie = PlaySettings.SERIE_10;
		int difficulty = PlaySettings.EASY;
		boolean rally = false;
		
		switch (numLevel)
		{
		case 1:
			difficulty = PlaySettings.EASY;
			serie = PlaySettings.SERIE_5;
			break;
			
		case 2:
			difficulty = PlaySettings.EASY;	
			serie = PlaySettings.SERIE_5;
			rally = true;
			break;
			
		case 4:
			difficulty = PlaySettings.EASY;		
			rally = true;
			break;
			
		case 5:
			difficulty = PlaySettings.EASY;	
			serie = PlaySettings.SERIE_20;
			break;
			
		case 6:
			difficulty = PlaySettings.EASY;			
			serie = PlaySettings.SERIE_20;
			rally = true;
			break;
			
		case 7:
			difficulty = PlaySettings.EASY_MEDIUM;
			break;
			
		case 8:
			difficulty = PlaySettings.EASY_MEDIUM;
			rally = true;
			break;
			
		case 11:
			difficulty = PlaySettings.MEDIUM;
			serie = PlaySettings.SERIE_5;
			break;
			
		case 12:
			difficulty = PlaySettings.MEDIUM;		
			serie = PlaySettings.SERIE_5;
			rally = true;
			break;
			
		case 13:
			difficulty = PlaySettings.MEDIUM;
			break;
			
		case 14:
			difficulty = PlaySettings.MEDIUM;
			rally = true;
			break;
			
		case 15:
			difficulty = PlaySettings.MEDIUM_HARD;
			serie = PlaySettings.SERIE_15;		
			break;
			
		case 16:
			difficulty = PlaySettings.MEDIUM_HARD;			
			serie = PlaySettings.SERIE_15;					
			rally = true;
			break;
			
		case 17:
			difficulty = PlaySettings.HARD;
			serie = PlaySettings.SERIE_5;
			break;
			
		case 18:
			difficulty = PlaySettings.HARD;			
			serie = PlaySettings.SERIE_5;					
			rally = true;
			break;
			
		case 19:
			difficulty = PlaySettings.HARD;			
			break;
			
		case 20:
			difficulty = PlaySettings.HARD;					
			rally = true;
			break;
		}
		
		return new SerieAndDifficultyAndRally(serie, difficulty, rally);
	}
	
	/**
	 * This is an inner, non-static class, so an instance needs an enclosing ListLevels. The field
	 * initializers are always overwritten by the constructor.
	 */
	public class SerieAndDifficultyAndRally
	{
		public int serie = 10;
		public int difficulty = 10;
		public boolean rally = false;
		
		public SerieAndDifficultyAndRally(int serie, int difficulty, boolean rally)
		{
			this.serie = serie;
			this.difficulty = difficulty;
			this.rally = rally;
		}
	}
	
	public static final String EXTRA_LEVEL = "level";

	/**
	 * Filled once in the constructor and shared by reference with the adapter and getItemsInApp.
	 */
	public ArrayList<HashMap<String, String>> levels;
	
	public static final String TITLE = "title";
	public static final String LEVELNUMBER = "levelNumber";
	
	private Context contextGlobal;
	
	/**
	 * The maps are built before the adapter is set; an exception while setting the adapter is
	 * swallowed, and levels is still filled.
	 */
	public ListLevels(Context context, ListView lv, boolean viewLevelRecords)
	{
		contextGlobal = context;
		levels = new ArrayList<HashMap<String, String>>()
        {{
        	// Builds the levels 1 through NB_LEVELS inclusive, numbered from 1 to match the star
        	// keys.
        	for (int i = 1; i <= NB_LEVELS; i++)
        	{
        		add(fillOutHashMapLevel(String.valueOf(i)));
        	}
        }};
        
        try
        {
        	lv.setAdapter(getSimpleAdapter());
        }
        
        catch (Exception e) {
		}
	}	
	
	public static final int NB_LEVELS = 20;
	public static final int LEVELS_UNLOCKED_BY_DEFAULT = 1;
	
	
	/**
	 * Renvoi le map correspondant à un niveau donné afin de l'inclure dans la hashmap 
	 * générale reprenant tous les niveaux. Effectue également l'interpretation des étoiles
	 * gagnées pour un niveau donné
	 */
	public HashMap<String, String> fillOutHashMapLevel(final String levelNumber)
	{
		// The STARS value is a drawable id written as a string; SimpleAdapter parses a string
		// bound to an ImageView as a resource id.
		return new HashMap<String, String>()
		{{
			put(LEVELNUMBER, levelNumber);
			put(TITLE, contextGlobal.getString(R.string.level) + " " + levelNumber);
			put(StarsTools.STARS, 
				String.valueOf(StarsTools.getStarsImageId(
					StarsTools.getStarsOfThisLevel(contextGlobal, TypeLevelsActivity.TYPE_LEVEL_SELECTED + levelNumber))));						
		}};
	}
		
	public SimpleAdapter getSimpleAdapter()
	{
        // The from and to arrays pair by index: LEVELNUMBER goes to levelNumber, TITLE to title
        // and STARS to stars.
        return new CustomAdapterLevels(contextGlobal, levels,
        		R.xml.custom_listview_level,
                new String[] {LEVELNUMBER, TITLE, StarsTools.STARS}, 
                new int[] {R.id.levelNumber, R.id.title, R.id.stars});
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller reach the adapter.
	 */
	public ArrayList<HashMap<String, String>> getItemsInApp()
	{		
		return levels;
	}
}
