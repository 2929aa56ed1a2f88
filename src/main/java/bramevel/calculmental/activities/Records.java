/*
 * Shows a records menu in which taps on four panels open the sprint ranking, the rally ranking,
 * the statistics screen or a coins ranking. The coins ranking either opens a Google leaderboard or
 * fetches an online list into a ListView, depending on a boolean saved in SharedPreferences.
 * Tapping a row of that list opens a popup with that user's scores. The back button first hides a
 * visible coins list and only closes the screen on a later press.
 */
package bramevel.calculmental.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.activities.MBaseGameActivityImmersive;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.objects.ProgressAlertBox;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.typefaces.TypeFaceCaviarDreamsBold;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;

import bramevel.calculmental.R;
import bramevel.calculmental.records.CustomFlagAdapter;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.ScoresTools;

public class Records extends MBaseGameActivityImmersive {
	
	/**
	 * Used both as the SharedPreferences file name and as the key inside it.
	 */
	private static final String GOOGLE_RANKINGS = "googleRankings";
	LinearLayout rankingsSprint,rankingsRally,rankingsCoins,statistics;
	ListView listRankingCoins;
	int ranking = 1;
	private ProgressAlertBox mProgressAlert;
	InterstitialNew interstitial;
	CheckBox chkGoogleRankings;
	ScoresTools scoresTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIcon(R.drawable.records);
		ThemesNew.setFullScreenPortaitActionBar(this,true,true);
		setContentView(R.layout.activity_records);
		
		mProgressAlert = new ProgressAlertBox(this);
		scoresTool = new ScoresTools(this);
		
		loadAds();
		
		chkGoogleRankings = (CheckBox) findViewById(R.id.googleRankings);
		chkGoogleRankings.setTypeface(TypeFaceCaviarDreamsBold.getInstance(this).getTypeFace());
		// Shows the stored value, which defaults to true when the key was never written.
		chkGoogleRankings.setChecked(Records.isGoogleRankings(this));
		
		chkGoogleRankings.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				setGoogleRankings(Records.this,chkGoogleRankings.isChecked());
				// The choice is saved before sign-in starts, so a failed sign-in unticks the box
				// in onSignInFailed but leaves the saved value true.
				if(chkGoogleRankings.isChecked() && !getApiClient().isConnected()){
					beginUserInitiatedSignIn();	
				}
			}
		});
		
		// The checkbox is hidden and Google rankings are always enabled
		chkGoogleRankings.setVisibility(View.GONE);
		
		// This runs after the checkbox was initialised, so classementCoins takes the Google branch
		// unless the value is changed again.
		Records.setGoogleRankings(this, true);
		
		rankingsSprint=(LinearLayout) findViewById(R.id.rankingsSprint);
		rankingsRally=(LinearLayout) findViewById(R.id.rankingsRally);
		rankingsCoins=(LinearLayout) findViewById(R.id.rankingsCoins);
		statistics=(LinearLayout) findViewById(R.id.statistics);
		
		listRankingCoins = (ListView) findViewById(R.id.listRankingCoins);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fondu);
		anim.reset();
		
		rankingsCoins.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View v) {
				super.fade(v);
				classementCoins();
			}
		});

	   listRankingCoins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each row item is a HashMap from the adapter's data; its "id" is passed as the user
			// id to the scores popup.
			String nickname = (String) ((HashMap<?, ?>) listRankingCoins.getItemAtPosition(position)).get("nickname");
			String userId = (String) ((HashMap<?, ?>) listRankingCoins.getItemAtPosition(position)).get("id");
 			mAlert.toastSimple(nickname+"... "+getString(R.string.please_wait));
 			
 			// The static flag blocks a second request while one is running, so a tap during a
 			// request only shows the toast.
 			if(!ScoresTools.gettingUserScores)
 			scoresTool.getUserScoresInPopup(Records.this,userId,nickname,new ScoresTools.ListenerScoresResults() {
 				@Override
 				public void onSucces(String result) {
 					mProgressAlert.dismiss();
 				}
 				
 				@Override
 				public void onError(String exception) {
 					mProgressAlert.dismiss();
 				}
 			});
			
		}
	   });
		
		rankingsSprint.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View v) {
				super.fade(v);
				RankingsSprint();
			}
		});
		
		rankingsRally.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View v) {
				super.fade(v);
				RankingsRally();
			}
		});
		
		statistics.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View v) {
				super.fade(v);
				startActivity(new Intent(Records.this, Statistics.class));
			}
		});
	}
	
	public static boolean isGoogleRankings(Context context){
		
		// Returns true when nothing was ever saved.
		return context.getSharedPreferences(GOOGLE_RANKINGS,MODE_PRIVATE).getBoolean(GOOGLE_RANKINGS,true);
		
	}
	
	public static void setGoogleRankings(Context context,boolean googleRankings)
	{
		// commit() writes synchronously, so isGoogleRankings sees the new value right after this
		// returns.
		context.getSharedPreferences(GOOGLE_RANKINGS,MODE_PRIVATE).edit().putBoolean(GOOGLE_RANKINGS,googleRankings).commit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Any exception thrown while opening the leaderboards is reported as a not-connected alert.
	 */
	public void RankingsGoogle() {
		try {
			GoogleTools.openAllLeaderboards(this,getApiClient());
		} catch (Exception e) {
			mAlert.alertSimple(getString(R.string.error), getString(R.string.notConnectedTryAgain));
		}
	}
	
	/**
	 * RankingsSprint and RankingsRally open the same Ranking screen and differ only in the "type"
	 * extra.
	 */
	public void RankingsSprint()
	{
		Intent intent = new Intent(this, Ranking.class);
		intent.putExtra("type", "sprint");
		startActivity(intent);
	}

	public void RankingsRally()
	{
		Intent intent = new Intent(this, Ranking.class);
		intent.putExtra("type", "rally");
		startActivity(intent);
	}

	// Shows the Google coins leaderboard, or the online coins ranking when Google rankings are off
	public void classementCoins()
	{
 		
	if(isGoogleRankings(this))
	{	
 		// When not connected, this shows only a toast and does not start sign-in.
 		if(getApiClient().isConnected()){
 			
 		GoogleTools.openLeaderboard(this,getApiClient(),getString(R.string.leaderboard_coins));	
 		
 		}else{
 			mAlert.toastSimple(getString(R.string.notConnectedTryAgain));
 		}
	}
	else{
		// While a fetch is running, a tap does nothing: no loading box and no second request.
		if(!CoinsTools.threadCoinsRankingIsRunning){
			mProgressAlert.showLoading();
			CoinsTools.getOnlineCoins(this, "30", new ScoresTools.ListenerScoresResultsHashMap() {
				
				@Override
				public void onSucces(final ArrayList<HashMap<String, String>> arrayHashMap) {
					mProgressAlert.dismiss();
					
					// An empty result still goes on to show the list, which is then empty, after
					// the toast.
					if(arrayHashMap.size()<1)
					{
						mAlert.toastSimple(getString(R.string.notAvailable));
					}
					
					// The list is changed through runOnUiThread, whichever thread delivers the
					// callback; the keys ranking, nickname and coins fill the row views in the
					// same order.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listRankingCoins.setVisibility(View.VISIBLE);
							  
																				listRankingCoins.setAdapter(new CustomFlagAdapter(Records.this, arrayHashMap, R.xml.custom_listview_coins, new String[] { "ranking","nickname","coins" },
																	new int[] { R.id.ranking,R.id.nickname,R.id.coins }));
						}
					});
				}
				
				@Override
				public void onError(String exception) {
					mProgressAlert.dismiss();
					mAlert.toastSimple(getString(R.string.error)+" : "+exception);
					
					
					// The UI-thread helper is used here for the same reason as runOnUiThread on
					// success.
					UiThreadTools.setVisibility(listRankingCoins, View.GONE);
				}
			});
			}
	}
	}
	public void onBackPressed() {
	    // With the coins list visible, one press hides it and a second press finishes the
	    // activity.
	    if (listRankingCoins.getVisibility()==View.VISIBLE){
	    	listRankingCoins.setVisibility(View.GONE);
	        return;
	    }
	    finish();
	}
	
	@Override
	public void onSignInSucceeded() {
	}
	/**
	 * The checkbox is looked up again by id; the saved preference is not reset.
	 */
	@Override
	public void onSignInFailed() {
		((CheckBox) findViewById(R.id.googleRankings)).setChecked(false);
   }	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu item 1 opens the Google achievements
		if(ApiTools.isActionBarCompatible()){
			// Id 1 is the value onOptionsItemSelected checks; the item has no title, only the
			// icon. Without action bar support no item is added, but the menu is still shown.
			MenuItem googleAchievement = menu.add(Menu.NONE, 1, Menu.NONE,null);	
			googleAchievement.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			googleAchievement.setIcon(R.drawable.achievement_google);
		}
		return true;
	}
	
	 
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
			// When signed in, item 1 opens achievements, otherwise it starts sign-in; every item,
			// this one included, is then passed to super.
			if(item.getItemId()==1){
				if(GoogleTools.isConnected(getApiClient()))
				{ 
					GoogleTools.openAchievements(this,getApiClient());
				}else{
					beginUserInitiatedSignIn(); 
					}	
			}	
			
			return super.onOptionsItemSelected(item);
		 
	}
	
	public void loadAds(){	
        // The bottom banner is created only when canDisplayAds allows it; otherwise adView keeps
        // its inherited value.
        if(AdsToolsExtends.canDisplayAds(this))
        {	
        	adView = new AdViewNew(this).createAdView(getString(R.string.adIdBannerAdmob), R.id.adViewBottom);
        }
     }

}
