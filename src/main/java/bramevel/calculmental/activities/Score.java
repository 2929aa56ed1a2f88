/*
 * Shows the result screen after a game, then sends the score to an online ranking and displays
 * that ranking. getExtraIntent reads the score, series, difficulty and correction from the
 * launching intent and fills the best, average and last score texts. refreshSuccessAndScore then
 * sends the score through sendScore, asking for a nickname first if needed, checks offline
 * achievements and sets the title. When the server returns a rank, it is stored in position, shown
 * in the title, and the online list is fetched by getOnlineScores and drawn with flags by
 * displayScores. onNewIntent reruns the same path on the reused activity, and shared flags decide
 * when the list is fetched again; rewarded videos add coins and a banner ad is loaded once.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.App;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import googlegameservices.GoogleScoresExtends;

import dorrovio.android.activities.MBaseGameActivityImmersive;
import dorrovio.android.admob.RewardedVideoAndroid;
import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.AppInvites;
import dorrovio.android.googlegms.GoogleScores;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.googlegms.listeners.ListenerScoresArray;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.user.User;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerNickname;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;

import bramevel.calculmental.R;
import bramevel.calculmental.levels.ListLevels;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.objects.Operations;
import bramevel.calculmental.objects.PopupCustom;
import bramevel.calculmental.records.CustomFlagAdapter;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.CheckVersionExtends;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.ScoresTools;
import bramevel.calculmental.tools.SoundToolsExtends;
import bramevel.calculmental.tools.StartActivity;
import bramevel.calculmental.tools.SuccessTools;

/**
 * Relies on members inherited from the immersive game activity: getApiClient, getCurrentUser,
 * getActivity, mAlert, adView, setIcon and getDrawableCompatible are not declared in this class.
 */
public class Score extends MBaseGameActivityImmersive {

    public static int ACTIVITY_ID = 1000;
    /**
     * tryAgain uses TRY_AGAIN as an extra key, after turning it into the string "2".
     */
    public static int TRY_AGAIN   = 2;
    public static int CLOSE       = 1;
    /**
     * Coins that reward() adds once a rewarded video has been watched to the end and then closed.
     */
    private static final int NB_COINS_IF_VIDEO_WATCHED = 200;

    /**
     * Loaded in onCreate and played on bestScore only when the intent's BEST_SCORE_BEATEN extra is
     * true.
     */
    Animation     animBounce;
    private ImageView buttonRecommencer;

    private TextView    bestScore, averageScore;
    private TextView    scoresOnline;
    private View        buttonMenu, recordsOrStatsOrCorrection, correctionButton;
    private TextView    lastScores;
    /**
     * Holds the full extras of the launching intent; tryAgain copies them into the Calcul intent
     * so the same game settings are replayed.
     */
    private Bundle      bundleCalcul;
    Object              optinVideo;
    AlertBoxExtends     mAlertBoxExtends;
    CheckVersionExtends infoApp;
    ScoresTools         scoresTools;
    SoundToolsExtends   soundTool;
    Operations          mOperations;
    SuccessTools        successOngoing;
    private View        mLayoutImproveYourScore;
    private View        layoutBonusMalus, layoutScoresLast, layoutScoresOnline;
    /**
     * The bundle onCreate received; canSendScore reads its SCORE_SENT flag to avoid sending the
     * score again after the activity is recreated.
     */
    Bundle              savedInstanceState;

    /**
     * realScoreMsOrPoints and scoreToSend both start from the "score" extra. Sprint values are
     * formatted as time, while rally values are used as plain points. position holds the rank
     * returned by the server, as a string.
     */
    private String      realScoreMsOrPoints, levelSelected, scoreToSend = "", position = "", scoreShare = "", correctionCalculs = "";
    /**
     * Makes sure shareScoreFacebook adjusts scoreShare only once per activity instance.
     */
    private boolean     scoreImproved = false;
    private AppInvites  mAppInvites;
    RewardedVideoAndroid mRewardedVideoAndroid;

    /**
     * Set to true when the server's online list request fails. It lets sendScore fetch the list
     * again after onNewIntent even when the rank did not improve.
     */
    boolean canTryToGetOnlineScoresAgain = false;
    /**
     * Starts at 1000 so that, after onNewIntent, the first rank of 30 or better always passes the
     * comparison in sendScore.
     */
    int bestOnlinePosition = 1000;
    /**
     * Remembers whether the user tapped for a video while it was still loading, so onVideoReady
     * knows whether to announce it.
     */
    private boolean userTriedToWatchVideoButItWasNotLoaded = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // SCORE_SENT is always set to true. When the activity is recreated from this bundle,
        // canSendScore only fetches the online list and refuses to send the same score again.
        outState.putBoolean(ScoresTools.SCORE_SENT, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before refreshSuccessAndScore runs, because canSendScore reads it during
        // that call.
        this.savedInstanceState = savedInstanceState;
        setIcon(R.drawable.achievement);
        setContentView(R.layout.activity_score);

        // Of the rewarded video callbacks, only onVideoReady and onVideoFullWatchedThenClosed do
        // anything. Coins are granted when a fully watched video is closed, not in onRewarded.
        mRewardedVideoAndroid = new RewardedVideoAndroid(this, getString(R.string.adIdRewardedVideoAdmob),
                new RewardedVideoAndroid.ListenerRewardedVideoAndroid() {
                    @Override
                    public void onCannotLoadVideo() {
                    }

                    @Override
                    public void onVideoReady() {
                        // The toast appears only if the user tapped the share-and-send layout
                        // while the video was still loading.
                        if (userTriedToWatchVideoButItWasNotLoaded) {
                            mAlert.toastSimple(getString(R.string.videoAvailable));
                        }
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                    }

                    @Override
                    public void onVideoClosedBeforeEnd() {
                    }

                    @Override
                    public void onVideoFullWatchedThenClosed() {
                        reward();
                    }
                });

        animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        animBounce.reset();

        // Navigation
        bestScore = (TextView) ((LinearLayout) findViewById(R.id.layoutBestScore)).findViewById(R.id.scoreBest);
        // Both the best and the average score views are looked up inside layoutBestScore.
        averageScore = (TextView) ((LinearLayout) findViewById(R.id.layoutBestScore)).findViewById(R.id.scoreAverage);
        buttonMenu = findViewById(R.id.buttonMenu);
        buttonRecommencer = (ImageView) findViewById(R.id.buttonRecommencer);
        recordsOrStatsOrCorrection = findViewById(R.id.imgRecords);
        correctionButton = findViewById(R.id.imgCorrection);
        mLayoutImproveYourScore = findViewById(R.id.layoutImproveYourScore);
        layoutBonusMalus = mLayoutImproveYourScore.findViewById(R.id.layoutBonusMalus);
        // Tapping the share-and-send layout tries to show a rewarded video, not a share.
        mLayoutImproveYourScore.findViewById(R.id.layoutShareAndSend).setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                // A video still loading is announced once it is ready.
                userTriedToWatchVideoButItWasNotLoaded = mRewardedVideoAndroid.isLoading();
                ShopAllItems.tryToDisplayRewardedVideo(Score.this, mRewardedVideoAndroid, optinVideo, mAlertBoxExtends, userTriedToWatchVideoButItWasNotLoaded);
            }
        });

        layoutScoresLast = findViewById(R.id.layoutScoresLast);
        lastScores = (TextView) layoutScoresLast.findViewById(R.id.scoresLast);
        layoutScoresOnline = findViewById(R.id.layoutScoresOnline);
        scoresOnline = (TextView) layoutScoresOnline.findViewById(R.id.scoresOnline);

        mAlertBoxExtends = new AlertBoxExtends(this);
        mAlertBoxExtends.setAutoImmersiveDismiss();
        scoresTools = new ScoresTools(this);
        soundTool = new SoundToolsExtends(this);
        mOperations = new Operations();
        infoApp = new CheckVersionExtends(this);
        successOngoing = new SuccessTools(this, new PopupCustom.ListenerPopup() {
            @Override
            public void onClickOK() {
                refreshCoins();
            }
        });

        // MULTIPLY tints the retry icon with the calculDisplayed colour.
        buttonRecommencer.setColorFilter(getResources().getColor(R.color.calculDisplayed), PorterDuff.Mode.MULTIPLY);

        // Actions
        getExtraIntent();

        // Must run after getExtraIntent, which sets realScoreMsOrPoints, scoreToSend and
        // mOperations. The nickname check, the score sending and the title all read those values.
        refreshSuccessAndScore();

        layoutBonusMalus.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                StartActivity.Shop(getActivity());
            }
        });
        buttonRecommencer.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                Score.this.tryAgain();
            }
        });
        buttonMenu.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                Score.this.PlaySettingsOrLevels();
            }
        });
        recordsOrStatsOrCorrection.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                StartActivity.Records(Score.this);
            }
        });
        // The correction text comes from the intent's "correction" extra. The button is only made
        // visible when infoApp.canDisplayCorrection() is true.
        correctionButton.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                mAlertBoxExtends.alertSimple(getString(R.string.correction), correctionCalculs);
            }
        });

        // Only creates a banner if ads are allowed and none has been created yet, as tracked by
        // adsLoaded.
        loadAds();
    }

    /**
     * Adds NB_COINS_IF_VIDEO_WATCHED to the stored coins, then redraws the coin count.
     */
    private void reward() {
        CoinsTools.incrementCoins(getActivity(), NB_COINS_IF_VIDEO_WATCHED);
        refreshCoins();
    }

    /**
     * Reads the stored coin total and writes it into the coins view, then hides the navigation bar
     * again. It is called after popups close, after rewards and after the online rank arrives.
     */
    private void refreshCoins() {
        UiThreadTools.setText((TextView) mLayoutImproveYourScore.findViewById(R.id.coins), ""+CoinsTools.getCoins(this));

        ThemesNew.hideNavigationBar(getActivity());
    }

    /**
     * Runs in a fixed order: show correction if allowed, send the score now or after a nickname is
     * saved, check offline achievements, then set the title. With no valid nickname, sendScore
     * runs only from the nickname dialog's callback.
     */
    private void refreshSuccessAndScore() {
        if (infoApp.canDisplayCorrection()) {
            correctionButton.setVisibility(View.VISIBLE);
        }

        if (isNicknameAndScoreValid()) {
            sendScore();
        } else {
            mAlertBoxExtends.firstNickname(new ListenerNickname() {
                @Override
                public void onNicknameSaved(String nickname) {
                    MyLog.debug("nickname=" + nickname);
                    sendScore();
                    ThemesNew.hideNavigationBar(getActivity());
                }
            });
        }

        messageSuccessOffline();

        setScoreToActionBar();
    }


    private void setScoreToActionBar() {
        // Builds the title from the game mode. For example, it shows the rally label, " - " and
        // "42" for a rally, or the sprint label, " - " and the time form of the milliseconds for a
        // sprint.
        String title = ((mOperations.rally) ? (getString(R.string.rally)+" - "+ scoreToSend) : (getString(R.string.sprint)+" - "+ TypesVar.formatScoreInTime(scoreToSend)));

        // A rank is prefixed only when it is known and differs from POSITION_MIN. For example,
        // position "3" gives "#3 - " followed by the title.
        if (position != null && !position.isEmpty() && !ScoresTools.POSITION_MIN.equals(position))
            setTitle("#" + position + " - " + title);
        else setTitle(title);
    }

    private void getExtraIntent() {
        ScoresTools scores = new ScoresTools(this);
        Intent intent = getIntent();
        bundleCalcul = intent.getExtras();
        // Both fields start with the same value. scoreToSend can later be replaced in
        // onSignInSucceeded, while realScoreMsOrPoints keeps the raw score.
        scoreToSend = realScoreMsOrPoints = intent.getStringExtra("score");
        lastScores.setText(scores.getLastScores(intent.getStringExtra(ScoresTools.INFO_SERIE)));
        bestScore.setText(scores.getBestScore(intent.getStringExtra(ScoresTools.INFO_SERIE)));
        correctionCalculs = intent.getStringExtra("correction");

        mOperations.getFromIntent(intent);
        levelSelected = intent.getStringExtra(ListLevels.EXTRA_LEVEL);
        // The bounce plays only when the game reported a new best score.
        if (intent.getBooleanExtra(ScoresTools.BEST_SCORE_BEATEN, false))
            bestScore.startAnimation(animBounce);

        // The average depends on the mode (rally or sprint) as well as on the series stored under
        // INFO_SERIE.
        String averageScores = scores.getAverageScores(mOperations.rally, intent.getStringExtra(ScoresTools.INFO_SERIE));
        averageScore.setText(averageScores);

        soundTool.playSound(R.raw.up);
    }
    /**
     * False for the first launch and true once the activity is reused through onNewIntent. It
     * changes when sendScore fetches the online list again.
     */
    private boolean onNewIntent = false;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntent = true;
        // Reset so that loadAds, reached through refreshSuccessAndScore, can create a new banner
        // for the new result.
        adsLoaded = false;

        getExtraIntent();
        refreshSuccessAndScore();
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public boolean isNicknameAndScoreValid() {
        String nick = getCurrentUser().getNickname();
        // Valid means the nickname is not null, has at least MIN_CHARACTERS_NICKNAME characters,
        // and the score is non-empty. A null nickname makes refreshSuccessAndScore open the
        // nickname dialog.
        if (nick != null && nick.length() >= User.MIN_CHARACTERS_NICKNAME && !realScoreMsOrPoints.isEmpty()) {
            return true;
        }
        return false;
    }

    public void displayRanking() {

        // The argument is the inverse of canDisplayOnlineScores. The improve-your-score layout is
        // always shown, and the online list only when it can be displayed.
        if ((canDisplayOnlineScores())) {
            displayLayoutShareAndOnlineScores(false);
        } else {
            displayLayoutShareAndOnlineScores(true);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent and opens a chooser. The text holds the nickname,
     * country code, score (as time for a sprint) and difficulty. A difficulty that matches no case
     * leaves only the bare difficulty label.
     */
    private void shareScore() {
        String difficulty = getString(R.string.difficulty);
        switch (mOperations.difficulty) {
            case PlaySettings.HARD:
                difficulty += ": " + getString(R.string.hard);
                break;
            case PlaySettings.MEDIUM:
                difficulty += ": " + getString(R.string.medium);
                break;
            case PlaySettings.EASY:
                difficulty += ": " + getString(R.string.easy);
                break;
        }

        scoreShare = scoreToSend;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        String message = getString(R.string.messageShare, getCurrentUser().getNickname(), getCurrentUser().getUserCountryCode(), (mOperations.rally) ? scoreShare : TypesVar.formatScoreInTime(scoreShare)) + " " + getString(R.string.app_name) + " ! (" + difficulty + ")\n" + getString(R.string.descriptionShare);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.shareWith)));

    }

    public void messageSuccessOffline() {
        // Ads are loaded only when offlineSuccess returns false and canSendScore returns false.
        // canSendScore may itself fetch the online list if the saved state marks the score as
        // sent.
        if (!successOngoing.offlineSuccess(getCurrentUser().getGamesPlayed())) {
            if (!canSendScore()) {
                loadAds();
            }
        }
        refreshCoins();
    }

    /////////////////////////////////////////////////////////////////////
    //***************************** ONLINE ************************* //
    /////////////////////////////////////////////////////////////////////
    public void displayLayoutShareAndOnlineScores(boolean hideOnlineScores) {
        // Always shows the improve-your-score layout. The separator and the online scores section
        // are shown only when hideOnlineScores is false.
        mLayoutImproveYourScore.setVisibility(View.VISIBLE);
        if (!hideOnlineScores) {
            findViewById(R.id.viewBetweenLastAndOnlineScores).setVisibility(View.VISIBLE);
            layoutScoresOnline.setVisibility(View.VISIBLE);
        }
    }

    public void getOnlineScores() {
        MyLog.error("=================== Score.java - getOnlineScores()");

        // Google rankings read the list from the leaderboard chosen by series, difficulty and
        // mode, and format it into the same text that displayScores parses. Otherwise the list
        // comes from the app's own score server.
        if (Records.isGoogleRankings(Score.this)) {
            MyLog.error("=================== Score.java - google ranking");
            String leaderboardString = GoogleScoresExtends.determineLeaderboardId(this, "" + mOperations.serie, "" + mOperations.difficulty, ((mOperations.rally) ? "rally" : "sprint"));
            GoogleScores.getScores(getApiClient(), leaderboardString, 2, 10, true, new ListenerScoresArray() {
                @Override
                public void onScoreResult(SparseArray<LeaderboardScore> scoreResult) {
                    MyLog.error("=================== Score.java - google onScoreResult ");
                    displayScores(GoogleScoresExtends.formatScoresRankScorePlayer(scoreResult));
                }
            });
        } else {
            scoresTools.getOnlineScores(
                    (mOperations.rally) ? "rally" : "sprint",
                    "" + mOperations.serie,
                    "" + mOperations.difficulty, "20", "30", new ScoresTools.ListenerScoresResults() {
                        @Override
                        public void onSucces(String scores) {
                            // A successful fetch clears the retry flag. A failure sets it, and
                            // sendScore reads it after onNewIntent.
                            canTryToGetOnlineScoresAgain = false;
                            displayScores(scores);
                        }

                        @Override
                        public void onError(String error) {
                            canTryToGetOnlineScoresAgain = true;
                        }
                    });
        }

    }

    public void displayScores(final String txtScores) {
        // Callbacks may arrive off the UI thread, so every view change is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutScoresOnline.setVisibility(View.VISIBLE);
                layoutScoresOnline.findViewById(R.id.progressBarOnlineScores).setVisibility(View.GONE);
                // A space is inserted before each "[" so that the country code follows the name as
                // " [FR]". Html.fromHtml turns the HTML list into styled text, which is then split
                // by the platform line separator.
                scoresOnline.setText(Html.fromHtml(txtScores.replace("[", " [")));
                SpannableStringBuilder sb = new SpannableStringBuilder(scoresOnline.getText().toString());
                String[] lines = scoresOnline.getText().toString().split(System.getProperty("line.separator"));
                int previousLinesLength = 0;
                for (String line : lines) {
                    // The name is taken from two characters after the first "-". For example, "3 -
                    // Bob [FR]" gives "Bob [FR]", which is compared with the current nickname plus
                    // " [" + country code + "]".
                    String name = line.substring(line.indexOf("-") + 2);
                    int res = CustomFlagAdapter.getFlagFromNickname(Score.this.getActivity(), name); //int drawable resource

                    // highlight the current user's line
                    if (name.equals(MApplication.getCurrentUser(Score.this.getActivity()).getNickname() + " [" + MApplication.getCurrentUser(Score.this.getActivity()).getUserCountryCode() + "]")) {
                        // The highlight covers the line plus its trailing separator, starting at
                        // the running offset previousLinesLength.
                        sb.setSpan(new ForegroundColorSpan(Color.WHITE), previousLinesLength, previousLinesLength + line.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    Drawable d = getDrawableCompatible(res);
                    // Each flag is sized as a square of one text line height, so it matches the
                    // row height.
                    d.setBounds(0, 0, scoresOnline.getLineHeight(), scoresOnline.getLineHeight());

                    try {
                        // replace the country code in brackets with its flag
                        sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), previousLinesLength + line.indexOf("["), previousLinesLength + (line.indexOf("]") > -1 ? line.indexOf("]") + 1 : line.indexOf("[") + 4), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    } catch (Exception e) {
                        MyLog.error("Error span Score.java : " + e.toString());
                    }
                    // Adds one for the separator removed by split, which keeps the offsets in step
                    // with the full text in sb.
                    previousLinesLength += line.length() + 1;
                }
                scoresOnline.setText(sb, TextView.BufferType.SPANNABLE);
            }
        });
    }


    public void PlaySettingsOrLevels() {
        // In level mode, navigation goes back to LevelsActivity. Otherwise both Calcul and Score
        // are finished before PlaySettings opens, so neither stays on the back stack.
        if (levelSelected != null) {
            MApplication.getNavigationHelper().goTo(LevelsActivity.class, null);
        } else {
            MApplication.getNavigationHelper().finish(Calcul.class);
            MApplication.getNavigationHelper().finish(Score.class);
            StartActivity.PlaySettings(getActivity());
        }
    }

    public void tryAgain() {
        // REORDER_TO_FRONT brings an existing Calcul activity to the front instead of stacking a
        // new one. The original extras plus "2"=true are passed to it.
        Intent intentTryAgain = new Intent(getActivity(), Calcul.class).putExtra("" + TRY_AGAIN, true).putExtras(bundleCalcul).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intentTryAgain);
    }


    private void shareScoreFacebook() {
        String difficulty = getString(R.string.difficulty);
        // An unknown difficulty returns before scoreShare is touched.
        switch (mOperations.difficulty) {
            case PlaySettings.HARD:
                difficulty += ": " + getString(R.string.hard);
                break;
            case PlaySettings.MEDIUM:
                difficulty += ": " + getString(R.string.medium);
                break;
            case PlaySettings.EASY:
                difficulty += ": " + getString(R.string.easy);
                break;
            default:
                return;
        }

        // The score is adjusted once. A sprint loses SPRINT_IMPROVED_MS from the raw milliseconds,
        // and a rally gains RALLY_IMPROVED_POINT points.
        if (!scoreImproved) {
            if (!mOperations.rally){
                scoreShare = TypesVar.stringValue(TypesVar.longValue(realScoreMsOrPoints)-ScoresTools.SPRINT_IMPROVED_MS);
                scoreImproved = true;
                MyLog.debug("SCORE score (ameliore) SPRINT:" + scoreShare);
            }
            else{
                scoreShare = String.valueOf(TypesVar.intValue(realScoreMsOrPoints) + ScoresTools.RALLY_IMPROVED_POINT);
                scoreImproved = true;
                MyLog.debug("SCORE score (ameliore): RALLY " + scoreShare);
            }
        }

        String scoreText = (mOperations.rally) ? scoreShare : TypesVar.formatScoreInTime(scoreShare);
    }


    /////////// ONLINE SCORES ////////////
    public boolean canDisplayOnlineScores() {
        // Online scores need a connection, mOperations.isAllOperationsExceptRoot(), no Google
        // rankings, and a listed series. Sprint accepts series 10, 20 or 50, and rally accepts 10,
        // 20, 30 or 60, so a sprint with series 30 returns false.
        if (App.getInternetTools(this).isConnected() && mOperations.isAllOperationsExceptRoot()  && !Records.isGoogleRankings(this)
                // serie does not display online scores if value different than frequente series...
                && (!mOperations.rally && (mOperations.serie==10 || mOperations.serie==20 || mOperations.serie==50)
                    ||
                mOperations.rally && (mOperations.serie==10 || mOperations.serie==20 || mOperations.serie==30 || mOperations.serie==60)
                )
                ) {
            return true;
        } else return false;
    }

    private boolean canSendScore(){
       // The savedInstanceState field is the bundle onCreate was given. If it marks the score as
       // sent, only the online list is fetched and sending is refused. Google rankings take the
       // score whatever online scores this screen can show.
       if(savedInstanceState!=null){
		   if(savedInstanceState.getBoolean(ScoresTools.SCORE_SENT, false)){
			   getOnlineScores();
			   return false;
		   }
	   }
		if(canDisplayOnlineScores() || Records.isGoogleRankings(this)){
		   return true;
	   }
       else return false;
	}

    /**
     * With Google rankings, this method only fetches the leaderboard list. The score itself is
     * submitted in onSignInSucceeded.
     */
    public void sendScore() {
        if(canSendScore()) {
            if (Records.isGoogleRankings(this)) {
                getOnlineScores();
            } else {
                MyLog.debug("SCORE realScoreMsOrPoints (sendScore()): " + realScoreMsOrPoints + " - scoreToSend: " + scoreToSend);
                scoresTools.sendScore(
                        (mOperations.rally) ? "rally" : "sprint", // string operationKey
                        scoreToSend,        // string score
                        getCurrentUser().getNickname(),         // string currentPlayer
                        getCurrentUser().getUserCountryCode(),
                        "" + mOperations.difficulty,            // string addParameter
                        "" + mOperations.serie,                   // string operation Value
                        "20",
                        new ScoresTools.ListenerScoresResults() {
                            @Override
                            public void onSucces(final String position) {

                                // Integer.valueOf throws on a non-numeric position. The catch then
                                // skips the remaining achievement and coin steps.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Score.this.position = position;
                                            setScoreToActionBar();

                                            successOngoing.onlineSuccess(Integer.valueOf(position));

                                            successOngoing.achievementsGoogle(getApiClient(), Integer.valueOf(position));

                                            refreshCoins();
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                                // On the first launch the list is always fetched again. After
                                // onNewIntent it is fetched only for a rank of 30 or better that
                                // is no worse than the best so far, or when the previous fetch
                                // failed. For example, with rank 12 the best becomes 12, so a
                                // later rank of 15 does not refetch.
                                if (!onNewIntent) {
                                    getOnlineScores();
                                }else {
                                    if (TypesVar.intValue(position)<=30 && TypesVar.intValue(position)<=bestOnlinePosition) {
                                        bestOnlinePosition = TypesVar.intValue(position);
                                        getOnlineScores();
                                    }else if(canTryToGetOnlineScoresAgain){ // the previous request for online scores failed, retry
                                        getOnlineScores();
                                    }
                                }
                                // Also stored on the callback thread, so the field is set even
                                // before the posted UI runnable runs.
                                Score.this.position = position;
                            }

                            @Override
                            public void onError(String error) {
                                // A failed send still tries to show the online list.
                                getOnlineScores();
                            }
                        });
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection the ranking layouts keep their current visibility.
        if (App.getInternetTools(this).isConnected()) {
            displayRanking();
        }
        MyLog.debug("============ Score.java onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sounds loaded by SoundToolsExtends, such as the one played in
        // getExtraIntent.
        soundTool.destroySound();
    }
    /**
     * Ensures loadAds creates the banner at most once until onNewIntent resets the flag.
     */
    private boolean adsLoaded = false;
    private void loadAds() {
        if (AdsToolsExtends.canDisplayAds(this)) {
            if (!adsLoaded) {
                adView = new AdViewNew(this).createAdView(getString(R.string.adIdBannerAdmob), R.id.adViewBottom);
                adsLoaded = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAppInvites != null) {
            mAppInvites.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After sign-in, the coins are synced to Google, then the score is submitted to a leaderboard.
     * The leaderboard string resource is named from mode, series and difficulty, for example
     * "leaderboard_rally_20_hard". Any exception, such as a missing resource or a non-numeric
     * score, ends the method without effect.
     */
    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();
        try {
            CoinsTools.updateCoinsOnGoogle(getApiClient(), this);


            // An unknown difficulty keeps "easy" as the leaderboard suffix.
            String difficulty = "easy";
            String operationKey = "";

            operationKey = mOperations.rally ? "rally": "sprint";
            // Only games with mOperations.isAllOperationsExceptRoot() go to a leaderboard.
            if(!mOperations.isAllOperationsExceptRoot())
                return;

            switch (mOperations.difficulty) {
                case PlaySettings.EASY:
                    difficulty = "easy"; break;
                case PlaySettings.MEDIUM:
                    difficulty = "medium"; break;
                case PlaySettings.HARD:
                    difficulty = "hard"; break;
            }

            // A rally above 300 is submitted as 0, and a sprint below 3000 as 600000. This
            // overwrites scoreToSend, so later titles show the replaced value.
            if (mOperations.rally && Long.valueOf(scoreToSend) > 300) scoreToSend = "0";
            else
            if (!mOperations.rally && Long.valueOf(scoreToSend) < 3000) scoreToSend = "600000";

            if (canSendScore())
                GoogleTools.submitScore(getApiClient(),
                        getString(getResources().getIdentifier("leaderboard_" + operationKey + "_" + mOperations.serie + "_" + difficulty, "string", Url.PACKAGE_NAME)),
                        Long.valueOf(scoreToSend));
        }catch (Exception e){

        }

    }

    @Override
    public void onBackPressed() {
        // Back leaves through the retry path, which reopens Calcul with the same settings.
        tryAgain();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.score, menu);
        // The title is set again once the menu exists, so the position prefix shows in the action
        // bar.
        setScoreToActionBar();
        return true;
    }

}
