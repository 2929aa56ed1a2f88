/*
 * Acts as the home menu: it configures ad frequency and the ad SDK, links each tile to its screen
 * through StartActivity, and keeps the sign-in menu icon in step with the sign-in state. onCreate
 * wires everything once. A coins gift from a notification intent is offered only on first
 * creation. onResume refreshes the progression tile and may start the review popup. onDestroy
 * sends the user's coin count. The static checkRemoveAdsForFree can be called from any activity to
 * ask whether ads are removed for free and record the result as a shop item.
 */
package bramevel.calculmental.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;

import java.util.HashMap;

import dorrovio.android.activities.listeners.ListenerConnectGMS;
import dorrovio.android.activities.main.MMainBaseGameActivityImmersive;
import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.listeners.ListenerRemoveAdForFree;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.ProgressAlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.Animations;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.utils.ApiTools;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.shop.ItemsExtends;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.HasReviewedPopup;
import bramevel.calculmental.tools.StarsTools;
import bramevel.calculmental.tools.StartActivity;

/**
 * Extends the game base activity, which supplies getApiClient, sign-in and sign-out, the menu and
 * the current user used below.
 */
public class MainActivity extends MMainBaseGameActivityImmersive
{
	private LinearLayout layoutSolo ;
	private LinearLayout layoutMultiplayer ;
	private LinearLayout layoutRecords ;
	private LinearLayout layoutShop ;
	private LinearLayout layoutBonus ;
	private LinearLayout layoutProgression ;
	private TextView progressionPercents ;


	private AlertBoxExtends mAlertExtends;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.title_activity_main);
		setIcon(R.drawable.ic_launcher);

		setContentView(R.layout.activity_menu);

		BaseId.getStatus(this,null) ;
		
		// Stores the interstitial frequency from resources in the shared AdsToolsValues instance;
		// LevelsActivity reads it back when a game returns, so this must be set before any game is
		// played.
		AdsToolsValues.getInstance(this).setInterstitialFrequence(getResources().getInteger(R.integer.frequenceInterstitial));

		initializeAppodeal();

		layoutProgression = (LinearLayout) findViewById(R.id.layoutProgression) ;
		progressionPercents = (TextView) findViewById(R.id.progressionPercents);
		layoutSolo = (LinearLayout) findViewById(R.id.layoutSolo) ;
		layoutMultiplayer = (LinearLayout) findViewById(R.id.layoutMultiplayer) ;
		layoutRecords = (LinearLayout) findViewById(R.id.layoutRecords) ;
		layoutBonus = (LinearLayout) findViewById(R.id.layoutBonus) ;
		layoutShop = (LinearLayout) findViewById(R.id.layoutShop) ;

		mAlertExtends = new AlertBoxExtends( this);
		mAlertExtends.setAutoImmersiveDismiss() ;


        // The notification gift check runs only when isActivityAlreadyCreated returns false, so
        // recreating the screen does not offer the gift again.
        if(!isActivityAlreadyCreated())
            checkIfBackBecauseClickOnNotif() ;
		
		loadAds() ;
		
		// On sign-in, a score of 0 is submitted to every rally, coins and multiplayer leaderboard,
		// and the connect item switches to the "off" icon. On failure it shows the "connect" icon
		// again. getMenu can be null when the options menu has not been built yet.
		setListenerConnectGMS(new ListenerConnectGMS()
		{		
			@Override
			public void onSignInSuccess() {
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_20_easy),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_20_medium),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_20_hard),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_30_easy),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_30_medium),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_30_hard),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_60_easy),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_60_medium),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_60_hard),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_10_easy),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_10_medium),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_rally_10_hard),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_coins),0);
				GoogleTools.submitScore(getApiClient(),getString(R.string.leaderboard_multiplayer),0);
				if(getMenu() != null)
					getMenu().findItem(R.id.googleConnect).setIcon(R.drawable.ic_googleplus_off_white);
			}

			@Override
			public void onSignFail()
			{
				if(getMenu() != null)
				{
					MyLog.error("menu not null");
					if(getMenu().findItem(R.id.googleConnect) != null)
					{
						MyLog.error("menu googleConnect null");
						getMenu().findItem(R.id.googleConnect).setIcon(R.drawable.ic_googleplus_white);
					}
				}
			}
		});

		//activité solo -> difficulté
		layoutSolo.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View v)
			{
				// Every tile plays the same fade on the tapped view before StartActivity opens the
				// target screen.
				fade(v) ;
				StartActivity.PlaySettings(getActivity());
			}
		});

		layoutMultiplayer.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View v)
			{
				fade(v) ;
				StartActivity.Multiplayer(getActivity());
			}
		});

		layoutProgression.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View v)
			{
				fade(v) ;
				StartActivity.Progression(getActivity());
			}
		});

		layoutRecords.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View v)
			{
				fade(v) ;
				StartActivity.Records(getActivity());
			}
		});

		layoutShop.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View v) {
				fade(v) ;
				StartActivity.Shop(getActivity());
			}
		});

		layoutBonus.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View v) {
				fade(v) ;
				StartActivity.Bonus(getActivity());
			}
		});


	}

	private void initializeAppodeal()
	{
		// Both permission checks are turned off before initialize is called, so they are off from
		// initialization on.
		Appodeal.disableLocationPermissionCheck();
		Appodeal.disableWriteExternalStoragePermissionCheck();
		// ad types bitmask
		Appodeal.initialize(getActivity(), getString(R.string.accountIdAppodeal), 195);

		// These rewarded-video callbacks only log; no coins or other reward are granted from them.
		Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks()
		{
			@Override
			public void onRewardedVideoLoaded() {
				Log.e("Appodeal", "onRewardedVideoLoaded");
			}

			@Override
			public void onRewardedVideoFailedToLoad() {
				Log.e("Appodeal", "onRewardedVideoFailedToLoad");
			}

			@Override
			public void onRewardedVideoShown() {
				Log.e("Appodeal", "onRewardedVideoShown");
			}

			@Override
			public void onRewardedVideoFinished(int amount, String name) {
				Log.e("Appodeal", "onRewardedVideoFinished");
				Log.e("AppActivity", "onRewarded appodeal! name: " + name + "  amount: " + amount);
			}

			@Override
			public void onRewardedVideoClosed(boolean finished) {
				Log.e("Appodeal", "onRewardedVideoClosed");
			}

		});

		// The interstitial callbacks likewise only log each event.
		Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
			@Override
			public void onInterstitialLoaded(boolean isPrecache) {
				Log.e("Appodeal", "onInterstitialLoaded");
				}

				@Override
				public void onInterstitialFailedToLoad() {
				Log.e("Appodeal", "onInterstitialFailedToLoad");
				}

				@Override
				public void onInterstitialShown() {
				Log.e("Appodeal", "onInterstitialShown");
				}

				@Override
				public void onInterstitialClicked() {
				Log.e("Appodeal", "onInterstitialClicked");
				}

				@Override
				public void onInterstitialClosed() {
				Log.e("Appodeal", "onInterstitialClosed");
				}
			});
	}

	private void checkIfBackBecauseClickOnNotif()
	{
		if(getIntent() == null)
			return;
		if(getIntent().getExtras() == null)
			return;
		// The "coins" extra arrives as a string with "0" as default; "50" shows a welcome alert
		// with "50 coins !" in bold, and 50 coins are added only when the positive button is
		// pressed. Zero or a missing extra shows nothing.
		final int coinsIfClickOnNotif = TypesVar.intValue(
				ApiTools.getStringFromBundle(getIntent().getExtras(),"coins","0"));
		if(coinsIfClickOnNotif > 0)
		{
			mAlertExtends.alertWelcomeBackWithGift("<b>" + coinsIfClickOnNotif + " " + getString(R.string.coins) + " !</b>", new ListenerAlertBox()
			{
				@Override
				public void onPositiveButton()
				{
					CoinsTools.incrementCoins(getActivity(), coinsIfClickOnNotif);
				}
			});
		}
	}

	/**
	 * Makes a request only when the remove-ads-for-free feature is active or force is true;
	 * otherwise it just closes the progress dialog if one was shown. Removed and already-removed
	 * both record the "removeadforfree" item as bought. "Not yet" consumes that item, so a
	 * previous grant is taken back. A network error only shows a toast.
	 */
	public static void checkRemoveAdsForFree(final Activity act, boolean force,
			final boolean displayProgressDialog)
	{
		final AlertBoxExtends alert = new AlertBoxExtends(act);
		final ProgressAlertBox progress = new ProgressAlertBox(act);
				
		if(displayProgressDialog)
			progress.showLoading();
		
		if ( AdsToolsValues.getInstance(act).isRemoveAdsForFreeActive() || force) {
			AdsTools.getRemoveAdForFreeRequest(act, new ListenerRemoveAdForFree()
			{
				@Override
				public void onAdsRemoved()
				{
					if(displayProgressDialog)
						progress.dismiss();
					new ItemsExtends(act).buy("removeadforfree");
					alert.alertAdsRemoved();
				}

				@Override
				public void onAdsAlreadyRemoved()
				{
					new ItemsExtends(act).buy("removeadforfree");
					alert.toastSimple(act.getString(R.string.adsRemoved));
					if(displayProgressDialog)
						progress.dismiss();
				}

				@Override
				public void onNetworkError()
				{
					if(displayProgressDialog)
						progress.dismiss();
					alert.toastSimple(act.getString(R.string.networkError));
				}

				@Override
				public void onAdsNotRemovedYet()
				{
					if(displayProgressDialog)
						progress.dismiss();
					alert.toastSimple(act.getString(R.string.no));
					new ItemsExtends(act).consume("removeadforfree");
				}
			});
		}
		else if(displayProgressDialog)
			progress.dismiss();
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so leaving the app goes through this alert with the
		// review prompt; the positive-button listener does nothing itself.
		mAlertExtends.alertWhenLeaveAppWithReview(true, new ListenerAlertBox()
		{	
			@Override
			public void onPositiveButton()
			{
			}
		});
			
		
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
   		// The review popup is started or resumed only after the user has played during this
   		// session.
   		if(getCurrentUser().hasPlayedDuringThisSession())
			HasReviewedPopup.getInstance(this).startOrResume();
		
		
		Animations.bounceToLeft(layoutProgression,3000) ;
		resizeProgression() ;
		// Refreshes the progression percentage on every resume so stars earned in games show on
		// return to the menu.
		progressionPercents.setText(StarsTools.getProgressionPercents(getActivity())) ;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy() ;
		
		// Sends the current coin count to the user record as a string under "coins", with null
		// passed as the second argument.
		MApplication.getCurrentUser(this).send(new HashMap<String,String>(){{put("coins",""+CoinsTools.getCoins(getActivity()));}},null) ;
	}

	/**
	 * The work is posted to a view so it runs after layout, when the solo tile has real
	 * measurements. It copies the solo tile's width, height and side margins onto the percents
	 * square and centers it. A width of 1 or less (not yet measured) leaves the square unchanged,
	 * and any exception, such as a cast failure on the layout params, is only logged.
	 */
	private void	resizeProgression()
	{
		//Progression taille
		findViewById(R.id.squareImageMenu).post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					LinearLayout.LayoutParams paramsIn = (LinearLayout.LayoutParams) findViewById(R.id.layoutSoloSquare).getLayoutParams() ;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(findViewById(R.id.layoutSoloSquare).getWidth(),findViewById(R.id.layoutSoloSquare).getHeight()) ;
					params.gravity = Gravity.CENTER ;
					params.leftMargin = paramsIn.leftMargin ;
					params.rightMargin = paramsIn.rightMargin ;

					if(findViewById(R.id.layoutSoloSquare).getWidth() > 1) // évite les mini ImageView
						findViewById(R.id.layoutPercentsSquare).setLayoutParams(params) ;


				}
				catch(Exception e)
				{
					Log.e("error layout",e.toString());
				}
			}
		});
		
		
	}
	

	public void loadAds()
	{}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{ 
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.help_main_activity, menu);


		// The connect item shows only when GoogleTools reports the service as available.
		menu.findItem(R.id.googleConnect).setVisible(GoogleTools.isAvailable(this));

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// When connected, the item signs out, switches to the connect icon and shows a toast.
		// Otherwise a user-initiated sign-in starts, and its outcome updates the icon through the
		// listener set in onCreate. Handled items return true; all others go to the base class.
		switch (item.getItemId())
		{
		case R.id.googleConnect :
			if(GoogleTools.isConnected(getApiClient()))
			{
				signOut() ;
				item.setIcon(R.drawable.ic_googleplus_white);
				mAlertExtends.toastSimple(getString(R.string.loggedOut)) ;
			}
			else
			{
				beginUserInitiatedSignIn();

			}
			return true ;
		case R.id.help :
			StartActivity.Help(getActivity());
			return true ;
		}
	    return super.onOptionsItemSelected(item);
	}

}
