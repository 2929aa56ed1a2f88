/*
 * Runs the multiplayer menu, which keeps three stacked screens (menu, wait, sign-in) and shows one
 * at a time depending on Google Play sign-in state. Menu clicks set the invitation and isInvited
 * flags and then call chooseGameType, which starts BungMultiplayer only once the nickname is
 * valid. onResume resets both flags, shows the menu, and then lets isLogged replace it with the
 * sign-in screen. The sign-in callbacks share isSignInSuccess: success shows the menu and submits
 * scores of 0, and failure shows the sign-in screen unless a success came first.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import app.App;

import com.google.android.gms.common.SignInButton;

import dorrovio.android.activities.MBaseGameActivityImmersive;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerNickname;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.tools.AdsToolsExtends;

public class Multiplayer extends MBaseGameActivityImmersive {

	LinearLayout layoutQuickGame;
	LinearLayout layoutRankingMulti;
	LinearLayout layoutInvitation;
	LinearLayout layoutAchievement;
	LinearLayout layoutSeeInvitation;
	Button signOut ;
	SignInButton signIn;
	
	/**
	 * Only switchToScreen and switchToMainScreen change the visibility of these three screens, and
	 * each leaves exactly one of them visible.
	 */
	LinearLayout screenMultiplayerMenu;
	LinearLayout screenWait;
	LinearLayout screenSignIn;
	
	Animation fondu;
	
	/**
	 * BungMultiplayer sends this to the game under EXTRA_NB_CALCULS.
	 */
	public static final int NB_CALCULS_BUNG = 10;
	public static final String EXTRA_NB_CALCULS = "bramevel.calculmental.calculs";
	public static final String EXTRA_INVIT = "bramevel.calculmental.invit";
	public static final String EXTRA_IS_INVITED = "bramevel.calculmental.isInvited";
	public static final String EXTRA_INVITATION = "invitation";
	AlertBoxExtends mAlertExtends ;
    public static final int MIN_PLAYER = 1;
    public static final int MAX_PLAYER = 1;

	
	/**
	 * BungMultiplayer copies these two flags into its intent. onResume clears both, so every click
	 * handler sets the values it needs before calling chooseGameType.
	 */
	boolean invitation = false;
	boolean isInvited = false;
	/**
	 * onSignInSucceeded sets this to true and the sign-out click sets it back to false. While it
	 * is true, onSignInFailed does nothing.
	 */
	boolean isSignInSuccess = false;

	/**
	 * Request codes for startActivityForResult. Of these, only RC_SELECT_PLAYERS is passed in the
	 * shown code, by invitePlayers.
	 */
	public static final int RC_INVITATION_INBOX = 10003;
    public static final int RC_WAITING_ROOM = 10002;
    public static final int RC_SELECT_PLAYERS = 10000;
    public static final int CODE_ACHIEVEMENTS = 10005;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIcon(R.drawable.multiplayer);// Le drawable visible dans la barre de navigation
		ThemesNew.setFullScreenPortaitActionBar(this, true,true);
		setContentView(R.layout.activity_multiplayer_menu);
		
		mAlertExtends = new AlertBoxExtends(this);
		
		
		screenSignIn = (LinearLayout) this.findViewById(R.id.screen_sign_in);
		screenMultiplayerMenu = (LinearLayout) this.findViewById(R.id.screen_multiplayer_menu);
		screenWait = (LinearLayout) this.findViewById(R.id.screen_wait);
		
		
		layoutQuickGame = (LinearLayout) findViewById(R.id.layoutQuickGame);
		layoutRankingMulti = (LinearLayout) findViewById(R.id.layoutRankingMulti);
		layoutInvitation = (LinearLayout) findViewById(R.id.layoutInvitation);
		layoutAchievement = (LinearLayout) findViewById(R.id.layoutAchievement);
		layoutSeeInvitation = (LinearLayout) findViewById(R.id.layoutSeeInvitation);
		signOut = (Button) findViewById(R.id.button_sign_out);
		signIn =  (SignInButton) findViewById(R.id.button_sign_in);
		
		loadAds();
		
		// Quick game clears invitation and relies on onResume having already cleared isInvited, so
		// the game receives false for both.
		layoutQuickGame.setOnClickListener(new OnClickListenerNew(){
			@Override
			public void onClick(View v){
				super.fade(v);
				invitation = false;
				chooseGameType();
			}
		});
		
		
		layoutRankingMulti.setOnClickListener(new OnClickListenerNew(){
			@Override
			public void onClick(View v){
				super.fade(v);
				// Request code 1 here, and unlike openGoogleActivity this click does not show the
				// wait screen first.
				startActivityForResult(GoogleTools.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_multiplayer)), 1);
			}
		});
		
		layoutInvitation.setOnClickListener(new OnClickListenerNew(){
			@Override
			public void onClick(View v){
				super.fade(v);
				invitation = true;
				chooseGameType();
			}
		});
		
		layoutAchievement.setOnClickListener(new OnClickListenerNew(){
			@Override
			public void onClick(View v){
				super.fade(v);
				openGoogleActivity(GoogleTools.getAchievementsIntent(getApiClient()));
			}
		});
		
		// Sets both flags, so the game receives invit=true and isInvited=true. The invite click
		// sets only invitation.
		layoutSeeInvitation.setOnClickListener(new OnClickListenerNew(){
			@Override
			public void onClick(View v){
				super.fade(v);
				invitation = true;
				isInvited = true;
				chooseGameType();
			}
		});
		
		
		signOut.setOnClickListener(new OnClickListenerNew(){
			@Override
			public void onClick(View v){
				super.fade(v);
				signOut();
				// The flag is cleared so that the next onSignInFailed is handled and can show the
				// sign-in screen again.
				isSignInSuccess = false;
				switchToScreen(screenSignIn);
			}
		});
		
		signIn.setOnClickListener(new OnClickListenerNew(){
			@Override
			public void onClick(View v){
				super.fade(v);
				signIn();
				// The wait screen stays up until onSignInSucceeded shows the menu or
				// onSignInFailed shows the sign-in screen.
				switchToScreen(screenWait);
				
			}
		});
		
	}
    
	
	
	/**
	 * Always passes NB_CALCULS_BUNG (10) as the calculation count, together with the flags as they
	 * stand at the moment of the click.
	 */
	public void BungMultiplayer(){
		MyLog.error("BUNG");
		startActivity(new Intent(this, BungMultiplayer.class)
			.putExtra(EXTRA_NB_CALCULS, NB_CALCULS_BUNG)
			.putExtra(EXTRA_INVIT, invitation)
			.putExtra(EXTRA_IS_INVITED, isInvited));
	}//BungMultiplayer
    
    /**
     * A nickname of length 2 or more starts the game at once: "Al" passes and "A" opens the
     * nickname dialog. The listener shown here only hides the navigation bar and does not call
     * BungMultiplayer, so after saving a nickname the player has to tap again.
     */
    public void chooseGameType(){
    	//On lance le jeu que si le nickname est bon
    	if (getCurrentUser().getNickname().length()>=2){
    		BungMultiplayer();
    	} else {
        	//On demande le nom d'utilisateur
        	mAlertExtends.firstNickname(new ListenerNickname(){
    			@Override
    			public void onNicknameSaved(String text) {
    				ThemesNew.hideNavigationBar(getActivity());
    	    	}
    		});
    	}
    }
	
	@Override
    public void onPause(){
  		super.onPause();
    }
    @Override
    public void onResume(){
		super.onResume();
		// The flags are reset and the menu shown before isLogged runs, so isLogged can still
		// switch to the sign-in screen when the player is not logged in.
		invitation = false;
		isInvited = false;
		switchToMainScreen();
	    isLogged();
	    
	    	   		
    	
    }
    @Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void onStop(){
		super.onStop();
	}   

	public void onStart(){
		super.onStart();
	
		
	}
	 /**
	  * The wait screen stays up after the external activity closes, until onResume calls
	  * switchToMainScreen.
	  */
	 void openGoogleActivity(Intent intent){
			switchToScreen(screenWait);
	        startActivityForResult(intent, 1);
	 }
	
	 /**
	  * Hides all three screens first so that only the one passed in stays visible.
	  */
	 void switchToScreen(LinearLayout screen) {
	       
			screenMultiplayerMenu.setVisibility(View.GONE);
	        screenWait.setVisibility(View.GONE);
	        screenSignIn.setVisibility(View.GONE);
	        screen.setVisibility(View.VISIBLE);
	        
	    }//switchToScreen
	 /**
	  * Gives the same result as switchToScreen(screenMultiplayerMenu).
	  */
	 void switchToMainScreen() {
		 screenMultiplayerMenu.setVisibility(View.VISIBLE);
        screenWait.setVisibility(View.GONE);
        screenSignIn.setVisibility(View.GONE);
    }
	 
	 
	 
	 void stopKeepingScreenOn() {
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }//stopKeepingScreenOn

	    void keepScreenOn() {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }//keepScreenOn	    
 //---------------------------------------------------------------------------------- 
	    
	 public void invitePlayers(int minplayer, int maxplayer) {
		 // The minimum and maximum player counts go straight to GoogleTools, and the result comes
		 // back under RC_SELECT_PLAYERS.
		 startActivityForResult(GoogleTools.getSelectPlayersIntent(getApiClient(), minplayer, maxplayer),RC_SELECT_PLAYERS);
	 }
	 
	 
	    @Override
	    public void onSignInFailed() {
	    	// Once a sign-in has succeeded, a later failure callback cannot hide the menu.
	    	if (isSignInSuccess){
	    		return;
	    	}
	    	MyLog.error("TOREMOVE MULTIPLAYER ==== onSignInFailed error="+getSignInError());
	        switchToScreen(screenSignIn);
	        	        
	    }//onSignInFailed
	    
	    public void signIn(){
	    	MyLog.error("TOREMOVE MULTIPLAYER ==== signIn");
	        beginUserInitiatedSignIn();
	    }//signIn
	    
	    // Called when we are connected to the Google Play services
	    @Override
	    public void onSignInSucceeded() {
	    	// Until the player signs out, this flag makes every later onSignInFailed() return early.
	    	isSignInSuccess = true;
	    	MyLog.error("TOREMOVE MULTIPLAYER ==== onSignInSucceeded");
	        switchToMainScreen();
	        isLogged();
	        
	        // Submits a score of 0 to each of thirteen leaderboards: easy, medium and hard for
	        // rally 20, 30, 60 and 10, plus coins.
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_20_easy), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_20_medium), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_20_hard), 0);
	        
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_30_easy), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_30_medium), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_30_hard), 0);
	        
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_60_easy), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_60_medium), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_60_hard), 0);
	        
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_10_easy), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_10_medium), 0);
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_rally_10_hard), 0);
	        
	        GoogleTools.submitScore(getApiClient(), getString(R.string.leaderboard_coins), 0);
	        
	    }//onSignInSucceeded

    public void isLogged(){
    	// Any exception is swallowed and the screen is left unchanged. Both callers show the menu
    	// first, so in that case the menu stays visible.
    	try{
	    if (!App.getInternetTools(this).isLogged(getApiClient())){
	    	switchToScreen(screenSignIn);
	    }
    	}catch(Exception e){
    		
    	}
    }//isLogged
    
	private void loadAds() {
        // The ads check runs once, from onCreate, before any listener is attached.
        AdsToolsExtends.canDisplayAds(this);
	}

}//class
