/*
 * Shows the level list for one level type and starts a game for the chosen level, allowing a level
 * past the first only when a minimum star count is met. onCreate reads the intent extras (icon,
 * level type prefix, title) and stores the prefix in the static
 * TypeLevelsActivity.TYPE_LEVEL_SELECTED. The click listener and launchGame read that prefix to
 * build per-level keys. onStart rebuilds ListLevels and refreshes the stars each time the screen
 * becomes visible, so a finished game's result shows on return. When a game returns with
 * CALCUL_REQUEST_CODE, an interstitial may be shown if ads were loaded.
 */
package bramevel.calculmental.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.voice.VoiceRecognizer;

import bramevel.calculmental.R;
import bramevel.calculmental.levels.CustomAdapterLevels;
import bramevel.calculmental.levels.ListLevels;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.objects.Operations;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.StarsTools;

@SuppressLint("NewApi")
public class LevelsActivity extends MActivityImmersive {

	ListView listItems;
	/**
	 * Bundle key under which positionInListView survives recreation; written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private final String LEVEL_SELECTED = "LEVEL_SELECTED";
	/**
	 * Rebuilt in every onStart, so it is null between onCreate and the first onStart; launchGame
	 * relies on it being set.
	 */
	ListLevels listLevelsTool;
	/**
	 * Row of the last launched level (set only for rows past the first); it drives the scroll in
	 * onResume.
	 */
	private int positionInListView = 0;
	
	AlertBoxExtends mAlertBoxExtends;
	public ArrayList<HashMap<String, String>> itemsInApp ;
	
	/**
	 * Stays null unless loadAds found that ads may be shown, which is what suppresses
	 * interstitials in onActivityResult.
	 */
	InterstitialNew						mInterstitialAdmob ;
	
	public static final int CALCUL_REQUEST_CODE = 1 ;
	public static final int CALCUL_RESULT_CODE_LEVEL_UNLOCKED = 2 ;
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(LEVEL_SELECTED, positionInListView);
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		try
		{
			// The "img" extra is parsed as an icon resource id; a missing extra, the value "0" or
			// any exception while parsing falls back to the solo icon.
			String iconType = ApiTools.getStringFromBundle(getIntent().getExtras(),"img",null);
			MyLog.log("========== Levels - iconType " + iconType);
			if(iconType != null && !"0".equals(iconType))
				setIcon(TypesVar.intValue(iconType));
			else
				setIcon(R.drawable.solo);
		}
		catch(Exception e)
		{
			setIcon(R.drawable.solo);
		}

		ThemesNew.setFullScreenPortaitActionBar(this, true,true);
		setContentView(R.layout.activity_levels);
		
		
		
		// Restores the last launched row so onResume can scroll back to it after recreation.
		if(savedInstanceState != null)
			positionInListView = savedInstanceState.getInt(LEVEL_SELECTED, 0);
		
		mAlertBoxExtends = new AlertBoxExtends(this);
		
		listItems = (ListView) findViewById(R.id.listItems) ;
		// Overwrites the shared static prefix with the "levelNumber" extra, keeping the current
		// value when the extra is absent.
		TypeLevelsActivity.TYPE_LEVEL_SELECTED = ApiTools.getStringFromBundle(getIntent().getExtras(), "levelNumber",TypeLevelsActivity.TYPE_LEVEL_SELECTED); 
		if(ApiTools.isActionBarCompatible())
		{
			try
			{
				// Any exception from the action bar is swallowed, so a missing bar or title leaves
				// the default title.
				getActionBar().setTitle(getIntent().getStringExtra("title"));
			}
			catch(Exception e)
			{}
		}
		
		loadAds();
		
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		 
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	 
                // getting values from selected ListItem
                HashMap<String, String> item = (HashMap<String, String>) listItems.getItemAtPosition(position);
                
                //au moins 3 stars sur le niveau precedent pour passer
                if(position>=1)
                {	
                	// The stars key is the prefix followed by the clicked position; for position 2
                	// the key ends in "2", and fewer than STARS_MIN stars there blocks the launch
                	// with a toast.
                	int nbStars = StarsTools.getStarsOfThisLevel(LevelsActivity.this,TypeLevelsActivity.TYPE_LEVEL_SELECTED+position);
                	
                	if(nbStars >= StarsTools.STARS_MIN)
                	{
                		positionInListView = position ;
                		launchGame(item.get(ListLevels.LEVELNUMBER));
                	}
                	else
                	{
                		mAlertBoxExtends.toastSimple(getString(R.string.notEnoughStars)+ " " + getString(R.string.completeAllPreviousLevelsWithMinimum3Stars));
                	}
                }
                else
                {
                	launchGame(item.get(ListLevels.LEVELNUMBER));
                	
                	
                }
            }
         
            
        });
	}
	
	public void launchGame(String levelNumber)
	{
		// Turns the level number into the series, difficulty and rally values that Calcul receives
		// as extras.
		ListLevels.SerieAndDifficultyAndRally	serieAndDifficulty = listLevelsTool.determineSerieAndDifficulty(levelNumber);
		Intent intent = new Intent(this,Calcul.class) ;
		new Operations().setIntent(intent);
		intent.putExtra(TypeLevelsActivity.TYPE_LEVEL_SELECTED,true);
		intent.putExtra(PlaySettings.SERIE,serieAndDifficulty.serie) ;
		intent.putExtra(PlaySettings.DIFFICULTY,serieAndDifficulty.difficulty) ;
		intent.putExtra(PlaySettings.TYPE, serieAndDifficulty.rally) ;
		// Carries the full level key (prefix plus level number), the same kind of key the stars
		// lookup uses.
		intent.putExtra(ListLevels.EXTRA_LEVEL, TypeLevelsActivity.TYPE_LEVEL_SELECTED + levelNumber);
		
		// If a Calcul instance already exists in the task, it is brought forward instead of a new
		// one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		startActivityForResult(intent, CALCUL_REQUEST_CODE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Recreated on each start so that stars earned in a game that just ended are reflected
		// before the adapter is refreshed.
		listLevelsTool = new ListLevels(this, listItems, true);
		StarsTools.refreshNbStarsOfTheTypeLevel(this) ;
		((CustomAdapterLevels)listItems.getAdapter()).updateLessonsList(listLevelsTool.levels);
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Scrolls to one row past the saved one; a saved row of 4 scrolls to 5.
		listItems.smoothScrollToPosition(positionInListView+1);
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
	
	@Override
	public void onBackPressed()
	{
		
		// Closes any open Calcul and Score screens through the navigation helper before this
		// screen finishes.
		MApplication.getNavigationHelper().finish(Calcul.class);
		MApplication.getNavigationHelper().finish(Score.class);
		finish();
	}
	

	//------------------------BAR MENU---------------------------------
	
	//BAR MENU SETTINGS PLAYGAMES
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.help_playsettings, menu);
		
		
		// The mic item shows only when voice recognition is available; the help item is always
		// hidden here.
		menu.findItem(R.id.mic).setVisible(VoiceRecognizer.isAvailable(this)) ;
		menu.findItem(R.id.help).setVisible(false) ;
		// Both toggle icons reflect the stored microphone and voice preferences, which default to
		// off.
		PlaySettings.microphoneRecognizerChangeStateInActionBar(menu.findItem(R.id.mic),getSharedPreferences(PlaySettings.PREFERENCES_MIC_AND_VOICE,MODE_PRIVATE).getBoolean(PlaySettings.MICROPHONE,false)) ;
		PlaySettings.voiceRecognizerChangeStateInActionBar(menu.findItem(R.id.voice),getSharedPreferences(PlaySettings.PREFERENCES_MIC_AND_VOICE,MODE_PRIVATE).getBoolean(PlaySettings.VOICE,false)) ;
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return PlaySettings.onOptionsItemSelected(this, mAlertBoxExtends, item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent results) {

		super.onActivityResult(requestCode, resultCode, results);
		
		MyLog.info("==================== LevelsActivity.java - onActivityResult -> requestCode=" + requestCode);
	
		if( requestCode==CALCUL_REQUEST_CODE )
		{
			//SAUF si removeAds
			if (mInterstitialAdmob != null) {
				
				// Shows the interstitial only when AdsTools allows it for the frequency set in
				// MainActivity.onCreate.
				if( AdsTools.canDisplayInterstitial2(this, AdsToolsValues.getInstance(this).getInterstitialFrequence()))
				{
					mInterstitialAdmob.showInterstitial();
				}
			}
		}
	
	}	
	
	public void loadAds()
	{
		if(AdsToolsExtends.canDisplayAds(this))
		{
			// adView is an inherited field; the banner fills the adViewBottom slot of the layout.
			adView = new AdViewNew(this).createAdView(getString(R.string.adIdBannerAdmob), R.id.adViewBottom);
			
			mInterstitialAdmob = new InterstitialNew(this,
					false, getString(R.string.adIdInterstitialAdmob));
			
		}
	}
}
