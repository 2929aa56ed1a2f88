/*
 * Lists the level types and opens LevelsActivity for the one tapped, if it is unlocked. Types in
 * TYPES_UNLOCKED_BY_DEFAULT always open. Any other type needs the star count of the row above it
 * to reach StarsTools.STARS_MIN. onStart rebuilds ListTypeLevels each time the screen becomes
 * visible and pushes its types into the list's adapter.
 */
package bramevel.calculmental.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.themes.ThemesNew;

import bramevel.calculmental.R;
import bramevel.calculmental.levels.CustomAdapterTypeLevels;
import bramevel.calculmental.levels.ListTypeLevels;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.StarsTools;

@SuppressLint("NewApi")
public class TypeLevelsActivity extends MActivityImmersive {
	/**
	 * Static, so other classes can still read the last chosen type after launchLevel sets it.
	 */
	public static String TYPE_LEVEL_SELECTED = "";
	public ArrayList<HashMap<String, String>> itemsInApp;
	ListView listItems;
	ListTypeLevels typesLevels;
	
	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.setIcon(R.drawable.solo);
	    // Full screen portrait, change dynamicly ActionBar
		ThemesNew.setFullScreenPortaitActionBar(this,true,true);
		// set views
		setContentView(R.layout.activity_levels);
		
		listItems = ((ListView) findViewById(R.id.listItems));
		
		loadAds();
		
		
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View item, 
					int position, long id) 
			{
				// Each row is a HashMap keyed by ListTypeLevels constants.
				HashMap<String, String> typeLevel=((HashMap<String, String>) listItems.getItemAtPosition(position));
				if(!Arrays.asList(ListTypeLevels.TYPES_UNLOCKED_BY_DEFAULT)
								.contains(typeLevel.get(ListTypeLevels.TYPE_LEVEL)))
				{
					int deserveStars=0;
					// Stars are counted for the previous row's type, so a type opens once the one
					// before it has enough stars; at position 0 the row checks itself.
					deserveStars=StarsTools.getStarsOfThisSection(
							TypeLevelsActivity.this,
							((HashMap<String, String>)listItems
									.getItemAtPosition(
											position>0?position-1:position))
												.get(ListTypeLevels.TYPE_LEVEL)
								);
					// Is it allowed to display
					if(deserveStars>=StarsTools.STARS_MIN){
						launchLevel(typeLevel);
					}
					else
					{
						mAlert.toastSimple(getString(R.string.notEnoughStars)+" "+
						getString(R.string.completeAllPreviousLevelsWithMinimum3Stars));
					}
				}
				else{
					launchLevel(typeLevel);
				}
			}
		});
	}
	public void launchLevel(HashMap<String, String> typeLevel)
	{
		// levelNumber carries this type key, which is also kept in the static field.
		TYPE_LEVEL_SELECTED = typeLevel.get(ListTypeLevels.TYPE_LEVEL);
		
		startActivity(
			new Intent(TypeLevelsActivity.this, 
	        		LevelsActivity.class)
			.putExtra("title", typeLevel.get(ListTypeLevels.TITLE))
			.putExtra("img", typeLevel.get(ListTypeLevels.IMAGE))
			.putExtra("levelNumber", 
					TYPE_LEVEL_SELECTED
					)
			);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Runs on every start, not just once, so returning from a level rebuilds the list; the
	    // cast relies on the list's adapter being a CustomAdapterTypeLevels.
	    typesLevels = new ListTypeLevels(this, listItems, true);
	    ((CustomAdapterTypeLevels) listItems.getAdapter())
	    .updateLessonsList(typesLevels.types);
	    
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	public void loadAds(){
		if(AdsToolsExtends.canDisplayAds(this))
			adView = new AdViewNew(this)
			.createAdView(
					getString(R.string.adIdBannerAdmob),R.id.adViewBottom);
	}

}
