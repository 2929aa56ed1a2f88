/*
 * Runs a one-against-one real-time mental arithmetic race: after sign-in it searches for a random
 * opponent, opens the invitation inbox, or opens the player picker, depending on intent extras.
 * While searching, a countdown runs beside a click-counting mini game; if it ends with no game
 * started, any room is left and a bot game begins instead. Both sides start with nbCalculsToWin
 * points, and each point moves one unit from mScore to hisScore or back, whoever reaches zero
 * winning. Opponent messages arrive through onRealTimeMessageReceived and are dispatched on their
 * first byte, while the flags gameStarted, botActivated, leavingGame and the field mRoomId decide
 * which searches and starts may run.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.App;

import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dorrovio.android.activities.MBaseGameActivityImmersive;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.user.User;
import dorrovio.android.libgdx.core.utils.MyVibrator;
import dorrovio.android.objects.ChronometerMs;
import dorrovio.android.objects.CountDownNotAccurate;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.objects.listeners.ListenerCountDown;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;

import bramevel.calculmental.R;
import bramevel.calculmental.multiplayer.BotMultiplayer;
import bramevel.calculmental.multiplayer.FunctionsMultiplayer;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.objects.CountDownStartGame;
import bramevel.calculmental.objects.Operations;
import bramevel.calculmental.records.CustomFlagAdapter;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.AnimationsNew;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.FunctionsCalculs;
import bramevel.calculmental.tools.SoundToolsExtends;

public class BungMultiplayer extends MBaseGameActivityImmersive implements
        RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener {

    /**
     * Key in the current user's stored values for the best click count of the waiting mini game;
     * miniGame reads it with a default of 0 and writes it only when the count beats it.
     */
    public final static String CLICKS_MINI_GAME = "clicksMiniGame";
    /**
     * Every id here gets mOnClickListener in onCreate; buttonC, buttonPasser, imgVibrate and
     * imgRotate are cast to ImageView and tinted, all others are cast to Button and get the font,
     * so a new id must be one of those two view kinds.
     */
    static final int[] CLICKABLES = new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button0,
            R.id.buttonC, R.id.buttonPasser, R.id.imgVibrate, R.id.imgRotate, R.id.clickMe};
    /**
     * Passed both to FunctionsMultiplayer and to each displayCalculs call, so every drawn
     * calculation uses this one setting.
     */
    static final int DIFFICULTY = 12;
    /**
     * Multiplied by 1000L in launchCountDown to give the search duration in milliseconds before
     * the bot takes over.
     */
    static final int SECONDS_TO_WAIT_BEFORE_ASSIGNEMENT = 15;
    /**
     * Static, so it is shared across instances; when the start countdown ends it chooses
     * startGameWithBot over startGame, and only startGameWithBot and stopBot assign it.
     */
    public static boolean botActivated = false;
    /**
     * Points each side starts with; overwritten from the room variant in onRoomConnected and sent
     * as the variant when inviting. With 10, the progress bar gets a maximum of 20 and starts at
     * 10.
     */
    int nbCalculsToWin = 10;
    /**
     * My remaining points: a correct answer lowers it, a skip raises it, and reaching 0 or below
     * wins. Every update here moves hisScore the opposite way, so the two always sum to twice
     * nbCalculsToWin.
     */
    int mScore = 10;
    /**
     * Opponent's remaining points, and the value the progress bar shows.
     */
    int hisScore = 10;
    /**
     * Clicks in the current mini game round, reset by miniGame(true) each time a search countdown
     * starts.
     */
    int clickMeCounter = 0;
    /**
     * Filled in onConnectedToRoom and refreshed by updateRoom; every send loops over it and skips
     * mMyId.
     */
    ArrayList<Participant> mParticipants = null;
    String mMyId = null;
    /**
     * Null means no room; seekingGame refuses to search while it is set, and leaveRoom clears it.
     */
    String mRoomId = null;

    /**
     * HTML text built from a MSG_STATS message and shown in the leave dialog; cleared on each new
     * search and when the opponent leaves.
     */
    String infosPlayer = "";
    /**
     * True from a start until finishGame or leaveRoom; blocks double starts, a new search, and
     * digit or skip input outside a game.
     */
    boolean gameStarted = false;
    /**
     * True while the leave dialog is up; its negative and dismiss callbacks reset it, and
     * seekingGame does nothing meanwhile.
     */
    boolean leavingGame = false;
    /**
     * Set by replay in bot mode so the next startGameWithBot keeps the bot's pseudo and
     * difficulty; cleared after every bot start.
     */
    boolean replayWithSameBotName = false;
    ChronometerMs chronometer;

    String bonus;

    TextView calculDisplayed;
    EditText resultatEditText;
    ProgressBar progressBarScores;

    /**
     * Loaded in onCreate with a 200 ms duration and played on the calculation when the opponent
     * sends the rotate bonus.
     */
    Animation rotation;
    AlertBoxExtends mAlertBoxExtends;
    FunctionsMultiplayer functionsMultiplayer;
    LinearLayout screenCalcul;
    LinearLayout screenWait;

    TextView automaticAssignText, pleaseWaitText, seekingPlayerText, txtNicknameRival;

    /**
     * Read from the intent: invitation means no random search at all, and isInvited then picks the
     * inbox over the player picker.
     */
    boolean invitation, isInvited;
    /** True while the invitation inbox or the player picker, opened for its result, covers this screen. */
    boolean waitingForPlayGamesScreen = false;

    BotMultiplayer BOT;
    FunctionsCalculs functionsCalculs;
    SoundToolsExtends soundTools;
    AnimationsNew animations;
    TextView clickMeRecord;
    CountDownStartGame mCountDownStartGame;
    CountDownNotAccurate countDown;
    String pseudoPlayer;
    private Operations mOperations = new Operations(true, true, true, true, true); // opérations activées
    /**
     * One listener serves every id in CLICKABLES plus calculDisplayed; super.fade runs on each
     * click before the id is dispatched.
     */
    OnClickListenerNew mOnClickListener = new OnClickListenerNew() {
        @Override
        public void onClick(View v) {
            super.fade(v);
            switch (v.getId()) {
                case R.id.calculDisplayed:
                    // After finishGame the calculation text reads the replay label and becomes
                    // clickable, so a tap here starts the next round.
                    if (!gameStarted) {
                        replay(true);
                    }
                    break;
                case R.id.buttonPasser:
                    // Skipping clears the typed digits and hands one point to the opponent, only
                    // during a game.
                    if (gameStarted) {
                        resetClick(false);
                        scoreLooseOnePoint();
                    }
                    break;
                case R.id.button0:
                    chiffreClicked("0");
                    break;
                case R.id.button1:
                    chiffreClicked("1");
                    break;
                case R.id.button2:
                    chiffreClicked("2");
                    break;
                case R.id.button3:
                    chiffreClicked("3");
                    break;
                case R.id.button4:
                    chiffreClicked("4");
                    break;
                case R.id.button5:
                    chiffreClicked("5");
                    break;
                case R.id.button6:
                    chiffreClicked("6");
                    break;
                case R.id.button7:
                    chiffreClicked("7");
                    break;
                case R.id.button8:
                    chiffreClicked("8");
                    break;
                case R.id.button9:
                    chiffreClicked("9");
                    break;
                case R.id.buttonC:
                    resetClick(false);
                    break;
                case R.id.clickMe:
                    // Each press counts one click in the waiting mini game.
                    miniGame(false);
                    break;
                case R.id.imgRotate:
                    // The bonus goes to every other participant of the room; the receiver rotates
                    // its calculation or vibrates in actionToDoWithMessageReceived.
                    functionsMultiplayer.sendBonus(FunctionsMultiplayer.BONUS_ROTATE, mMyId, mRoomId, mParticipants);
                    break;
                case R.id.imgVibrate:
                    functionsMultiplayer.sendBonus(FunctionsMultiplayer.BONUS_VIBRATE, mMyId, mRoomId, mParticipants);
                    break;
            }
        }
    };
    /**
     * Set on the first sign-in success so that a later failure report no longer closes the
     * activity.
     */
    private boolean isSignInSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemesNew.showActionBar(this, false);
        setContentView(R.layout.activity_multiplayer_bung);

        pseudoPlayer = getString(R.string.player);
        soundTools = new SoundToolsExtends(this);
        BOT = new BotMultiplayer(this);
        functionsCalculs = new FunctionsCalculs();
        invitation = getIntent().getBooleanExtra(Multiplayer.EXTRA_INVIT, false);
        isInvited = getIntent().getBooleanExtra(Multiplayer.EXTRA_IS_INVITED, false);
        animations = new AnimationsNew(this);
        mAlertBoxExtends = new AlertBoxExtends(this);
        mAlertBoxExtends.setAutoImmersiveDismiss();
        loadAds();
        progressBarScores = (ProgressBar) findViewById(R.id.progressBarScores);
        screenWait = (LinearLayout) findViewById(R.id.screen_wait);
        screenCalcul = (LinearLayout) findViewById(R.id.screen_calcul_multiplayer);
        // The waiting screen shows first; startGame and startGameWithBot switch to the calculation
        // screen.
        switchToScreen(screenWait);

        // SE CONNECTER A GOOGLE
        beginUserInitiatedSignIn();

        // RECUPERER LES ELEMENTS PAR ID
        resultatEditText = (EditText) findViewById(R.id.editCalcul);
        calculDisplayed = (TextView) findViewById(R.id.calculDisplayed);
        automaticAssignText = (TextView) findViewById(R.id.automaticAssignText);
        pleaseWaitText = (TextView) findViewById(R.id.pleaseWaitText);
        seekingPlayerText = (TextView) findViewById(R.id.seekingPlayerText);
        clickMeRecord = (TextView) findViewById(R.id.clickMeRecord);
        txtNicknameRival = (TextView) findViewById(R.id.txtNicknameRival);
        chronometer = (ChronometerMs) findViewById(R.id.chronoSprint);
        // A static field, so this 10 ms refresh applies to every ChronometerMs, and it is set
        // before init.
        ChronometerMs.REFRESH_TIME_MS = 10;
        chronometer.msFormat("00");
        chronometer.init();

        Typeface fonts = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
        Typeface typeBold = Typeface.createFromAsset(getAssets(), "CaviarDreamsB.ttf");

        animations.error(calculDisplayed);

        Button bouton;
        for (int id : CLICKABLES) {
            findViewById(id).setOnClickListener(mOnClickListener);
            // The four excluded ids are cast to ImageView and the rest to Button; an id that fits
            // neither cast fails here at runtime.
            if (id != R.id.buttonC && id != R.id.buttonPasser && id != R.id.imgVibrate && id != R.id.imgRotate) {
                bouton = (Button) findViewById(id);
                bouton.setTypeface(fonts);
            } else {
                ((ImageView) findViewById(id)).setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

            }
        }
        calculDisplayed.setOnClickListener(mOnClickListener);

        // The duration is forced to 200 ms after loading, replacing the value from the animation
        // resource.
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        rotation.setDuration(200);
        rotation.reset();

        // COUNT DOWN BEFORE START
        mCountDownStartGame = new CountDownStartGame(this, calculDisplayed, soundTools, new CountDownStartGame.ListenerStartTheGame() {
            @Override
            public void onStartTheGame() {
                // The same countdown serves both modes; botActivated, set by startGameWithBot or
                // stopBot, decides which start runs.
                if (botActivated)
                    startGameWithBot();
                else
                    startGame();
            }
        });
    } // End onCreate


    // When receive message
    @Override
    public void onRealTimeMessageReceived(final RealTimeMessage rtm) {
        // The raw payload goes to actionToDoWithMessageReceived, which reads the tag from its
        // first byte.
        byte[] buf = rtm.getMessageData();
        this.actionToDoWithMessageReceived(buf);
    }

    public void actionToDoWithMessageReceived(byte[] buf) {

        // Null or empty payloads are dropped before the tag byte is read.
        if (buf == null || buf.length == 0) {
            return;
        }
        // The byte is widened to char so it can be compared with the tag constants.
        char tag = (char) buf[0];
        if (tag == FunctionsMultiplayer.MSG_POINT && buf.length > 1) {

            switch (buf[1]) {

                case -1: // EXCHANGE POINT
                    soundTools.playSound("coin");

                    hisScore++;
                    mScore--;
                    if (mScore <= 0) {
                        functionsMultiplayer.sendScoreAtAllParticipants(FunctionsMultiplayer.MSG_FINISH, mMyId, mRoomId, mParticipants, mScore);
                        this.finishGame(true);
                    }
                    break;

                case 1: // MY ADVERSARY SCORE A POINT
                    soundTools.playSound("chtonk");
                    functionsMultiplayer.vibrate(30);

                    hisScore--;
                    mScore++;
                    if (hisScore <= 0)
                        this.finishGame(false);
                    break;
            }
        }
        // The sender uses MSG_FINISH in place of MSG_POINT for its last point, so the point
        // transfer is repeated here before losing.
        if (tag == FunctionsMultiplayer.MSG_FINISH) {
            hisScore--;
            mScore++;
            this.finishGame(false);
        }
        if (tag == FunctionsMultiplayer.MSG_REPLAY) {
            this.replay(false);
        }
        if (tag == FunctionsMultiplayer.MSG_PSEUDO) {
            // The text after the tag is decoded with the platform default charset; the displayed
            // nickname stops before any '[', so "Name[x]" shows "Name", while the flag lookup gets
            // the full string.
            String str = new String(buf);
            str = str.substring(1);
            pseudoPlayer = str;
            txtNicknameRival.setText(pseudoPlayer.substring(0, pseudoPlayer.indexOf("[") > -1 ? pseudoPlayer.indexOf("[") : pseudoPlayer.length()));
            UiThreadTools.setImage(((ImageView) findViewById(R.id.flagRival)), CustomFlagAdapter.getFlagFromNickname(this, pseudoPlayer));
        }
        if (tag == FunctionsMultiplayer.MSG_BONUS) {
            String str = new String(buf);
            str = str.substring(1);
            bonus = str;
            // Only the two known bonus strings act; any other payload is stored and ignored.
            if (bonus.equals(FunctionsMultiplayer.BONUS_VIBRATE))
                functionsMultiplayer.vibrate(500);
            if (bonus.equals(FunctionsMultiplayer.BONUS_ROTATE))
                functionsMultiplayer.rotateCalcul(calculDisplayed, rotation);
        }
        if (tag == FunctionsMultiplayer.MSG_STATS) {
            this.infosPlayer = "";
            // Escaped nickname, a line break, the wins and defeats labels, then the escaped stats
            // text in bold; the leave dialog shows this.
            this.infosPlayer = TextUtils.htmlEncode(this.pseudoPlayer) + "<br>" + this.getString(R.string.wins) + " / " + this.getString(R.string.defeats) + "<br><b>" + TextUtils.htmlEncode(new String(buf).substring(1)) + "</b>";
        }

        // Runs for every non-empty message, whatever its tag, refreshing the nickname and the bar.
        this.updateScoresDisplay();
    }

    /**
     * Resets the bar to a maximum of twice the target with the secondary bar full and the progress
     * at the midpoint, then both scores to nbCalculsToWin, and clears the typed digits and
     * calculation text.
     */
    public void resetGameVars() {
        progressBarScores.setMax(nbCalculsToWin * 2);
        progressBarScores.setSecondaryProgress(nbCalculsToWin * 2);
        progressBarScores.setProgress(nbCalculsToWin);
        progressBarScores.setProgress(0);
        progressBarScores.setProgress(nbCalculsToWin);

        destroyAlertDialog();
        this.updateScoresDisplay();
        this.resetClick(false);

        mScore = nbCalculsToWin;
        hisScore = nbCalculsToWin;
        calculDisplayed.setText("");
        calculDisplayed.setBackgroundResource(0);
        calculDisplayed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sizeCalculDisplayedMulti));
        // The calculation view stops acting as the replay button during play, and the skip button
        // is usable again.
        calculDisplayed.setClickable(false);
        findViewById(R.id.buttonPasser).setClickable(true);
        resultatEditText.setVisibility(View.VISIBLE);
    }

    public void startGame() {

        // No start while already playing or signed out; stopBot(false) also makes the next start
        // countdown choose a human game.
        if (gameStarted || !App.getInternetTools(this).isLogged(getApiClient())) {
            return;
        }
        stopBot(false);
        switchToScreen(screenCalcul);

        this.resetGameVars();
        // The chronometer restarts from zero at each game start.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        soundTools.playSound("ding");
        mAlertBoxExtends.toastSimple(this.getString(R.string.calculsToWin, "" + nbCalculsToWin));
        // Set before displayCalculs, which draws nothing while gameStarted is false.
        gameStarted = true;
        this.displayCalculs();
    }

    // ========== Player wants to launch a game against a bot.
    public void startGameWithBot() {

        if (gameStarted || !App.getInternetTools(this).isLogged(getApiClient())) {
            return;
        }

        // Drops any room still kept from the search and clears mRoomId before the bot game begins.
        this.leaveRoom();
        // Switch screen
        switchToScreen(screenCalcul);
        this.resetGameVars();
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        soundTools.playSound("ding");
        mAlertBoxExtends.toastSimple(this.getString(R.string.calculsToWin, "" + nbCalculsToWin));
        gameStarted = true;

        this.displayCalculs();
        BotMultiplayer.botIsRunning = true;
        // On a replay the bot keeps its pseudo and difficulty; otherwise a new fake pseudo is
        // made, sent, and a random difficulty is picked before it starts.
        if (replayWithSameBotName) BOT.start();
        else {
            BOT.generateRandomFakePseudo();
            BOT.sendFakePseudo();
            BOT.randomDifficulty();
            BOT.start();
        }
        replayWithSameBotName = false;
        // Kept true so the start countdown launched by a later replay calls startGameWithBot
        // again.
        botActivated = true;
    }

    public void finishGame(boolean won) {
        // Sent at the end of every game so each side's stats can be shown again.
        sendPseudoAndStats();

        // Unlock achievement for diff 12
        if (functionsCalculs.checkAchievementTwelve())
            GoogleTools.unlockAchievement(getApiClient(), getString(R.string.achievement_get_out_twelve));

        this.resetGameVars();
        // Stops the bot but keeps botActivated as it was, so replay still knows whether the last
        // game was against the bot.
        stopBot(botActivated);  // Check if the game was plyed with a bot or not
        // Vibrate + Animation
        if (won) {
            functionsMultiplayer.winGame();
        } else {
            functionsMultiplayer.loseGame();
        }

        // Play again
        gameStarted = false;

        // Skipping is disabled and the calculation view turns into the replay button.
        findViewById(R.id.buttonPasser).setClickable(false);
        calculDisplayed.setText(this.getString(R.string.replay));
        calculDisplayed.setClickable(true);
        chronometer.stop();
    }

    /**
     * on is true for a local tap and false when MSG_REPLAY arrives; only the local tap sends
     * MSG_REPLAY, so the opponent starts its countdown without sending one back.
     */
    public void replay(boolean on) {
        try {
            calculDisplayed.setClickable(false);

            if (botActivated) {

                replayWithSameBotName = true;
                // randomLeaveGame decides whether the bot plays again; if it leaves, the player
                // goes back to the waiting screen and a fresh search.
                if (!BOT.randomLeaveGame()) mCountDownStartGame.start();
                else {
                    // Player leave room
                    switchToScreen(screenWait);
                    // Cleared so the next bot game gets a new pseudo.
                    replayWithSameBotName = false;
                    this.toastPlayerLeft();
                    this.leaveRoom();
                    seekingGame();
                }

            } else {

                if (on) {
                    // A one-byte message holding only the tag.
                    final byte[] message = {FunctionsMultiplayer.MSG_REPLAY};
                    for (Participant p : mParticipants)
                        if (!p.getParticipantId().equals(mMyId)) {
                            GoogleTools.sendUnreliableMessage(this.getApiClient(), message, mRoomId, p.getParticipantId());
                        }
                    mCountDownStartGame.start();
                } else mCountDownStartGame.start();
            }
        } catch (Exception e) {
            // Any exception during replay is shown to the player as an alert with its text.
            this.showAlert(this.getString(R.string.error), this.getString(R.string.tryagain) + "\nError :" + e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a search on every resume; seekingGame returns at once while a room exists,
        // during a game, in invite mode, with the leave dialog open, or when signed out.
        seekingGame();
    }

    @Override
    public void onDestroy() {

        // Update coins
        try {
            // Coins are pushed only while connected, and any exception is swallowed so leaving the
            // room and stopping the bot still run.
            if (getApiClient().isConnected()) {
                CoinsTools.updateCoinsOnGoogle(getApiClient(), this);
            }
        } catch (Exception e) {
        }

        leaveRoom();
        stopBot(false);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any move to the background leaves the room and closes the activity, so a match never
        // survives onStop; but the inbox and the player picker stop it too, and their result is
        // awaited.
        if (!waitingForPlayGamesScreen)
            leaveRoomAndCloseActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels the waiting countdown, stops the bot, then sets botActivated to the given value.
     */
    public void stopBot(boolean active) {
        if (countDown != null)
            countDown.cancel();
        if (BOT != null) BOT.stop();
        BungMultiplayer.botActivated = active;
    }

    @Override
    public void onBackPressed() {
        // Back opens the leave confirmation instead of closing the activity directly.
        leaveGame();
    }

    public void leaveGame() {
        // Set before the dialog opens so that no search starts while it is showing.
        this.leavingGame = true;
        destroyAlertDialog();
        this.alertLeaveRoom().show();
    }

    /**
     * Errors from leaving are ignored; mRoomId and gameStarted are cleared in every case, which
     * lets a later search pass its guard.
     */
    public void leaveRoom() {
        try {
            if (mRoomId != null)
                GoogleTools.leaveRoom(this.getApiClient(), null, mRoomId);
        } catch (Exception e) {
        }
        mRoomId = null;
        gameStarted = false;
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Clears room state and shows the waiting screen; unlike onPeerLeft, no new search starts
        // here.
        this.leaveRoom();
        switchToScreen(this.screenWait);
    }

    @Override
    public void onConnectedToRoom(Room room) {
        // Stored so that every later send targets this room and skips this player's own id.
        mRoomId = room.getRoomId();
        mParticipants = room.getParticipants();
        mMyId = GoogleTools.getParticipantId(getApiClient(), room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        // Only the screen changes here; mRoomId is cleared by leaveRoom.
        switchToScreen(screenWait);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // A failed connection leaves the player waiting.
        if (statusCode != GamesStatusCodes.STATUS_OK)
            return;
        // The variant carries the target set by the room's creator: startQuickGame passes the
        // intent extra or the default, the player picker passes nbCalculsToWin.
        nbCalculsToWin = room.getVariant();
        // Pseudo and stats go out as soon as the room is connected, before the local game starts.
        sendPseudoAndStats();
        this.startGame();
        updateRoom(room);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // Kept from creation, so leaving the room also stops an automatic match still looking.
        if (statusCode == GamesStatusCodes.STATUS_OK)
            mRoomId = room.getRoomId();
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> peers) {
        // A human joined, so the bot and the search countdown stop and botActivated becomes false.
        stopBot(false);
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peers) {
        // The opponent left: back to waiting, room state cleared, a toast, then a new search,
        // which leaveRoom's reset of mRoomId and gameStarted allows.
        switchToScreen(screenWait);
        this.leaveRoom();
        this.toastPlayerLeft();
        seekingGame();
        updateRoom(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateRoom(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        updateRoom(room);
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    /**
     * Takes the participant list from the room when one is given, then refreshes the display once
     * any list is known.
     */
    void updateRoom(Room room) {
        if (room != null) {
            mParticipants = room.getParticipants();
        }
        if (mParticipants != null) {
            this.updateScoresDisplay();
        }
    }

    public void toastPlayerLeft() {
        // The pseudo is appended only when longer than one character; both it and infosPlayer are
        // then cleared for the next opponent.
        mAlertBoxExtends.toastSimple(this.getString(R.string.deconnection) + "\n" + this.getString(R.string.playerLeftRoom) + (pseudoPlayer.length() > 1 ? ("\n" + pseudoPlayer) : ""));
        this.infosPlayer = "";
        this.pseudoPlayer = "";
    }

    /**
     * Hides both screens, then shows the one asked for, so only one is visible at a time.
     */
    void switchToScreen(LinearLayout screenToSwitch) {
        screenCalcul.setVisibility(View.GONE);
        screenWait.setVisibility(View.GONE);
        screenToSwitch.setVisibility(View.VISIBLE);
    }

    // Clear flags so we can go to sleep
    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Set flags to avoid sleep
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Start a quick game (automatch opponent)
    public void startQuickGame(int minOpponents, int maxOpponents, int gameVariant) {
        // auto-match criteria to invite random automatch opponents.
        Bundle am = RoomConfig.createAutoMatchCriteria(minOpponents, maxOpponents, 0);
        // Messages and status updates of the new room come back to this activity through the basic
        // builder.
        RoomConfig.Builder builder = makeBasicRoomConfigBuilder();
        builder.setAutoMatchCriteria(am).setVariant(gameVariant);
        // The screen stays on from the search onward, until leaveRoomAndCloseActivity clears the
        // flag.
        keepScreenOn();
        GoogleTools.createRoom(getApiClient(), builder);
    }

    // Start seeking a game if you're not currently an active player.
    public void seekingGame() {
        // No search while a room exists, while the leave dialog is open, in invite mode, during a
        // game, or when signed out. Only a new search cancels the bot and its countdown.
        if (mRoomId != null || leavingGame || invitation || gameStarted || !App.getInternetTools(this).isLogged(getApiClient())) {
            return;
        }
        // A new search ends any bot state and clears the previous opponent's stats.
        stopBot(false);
        infosPlayer = "";
        this.launchCountDown();
        // Exactly one opponent is requested, and the variant comes from the EXTRA_NB_CALCULS
        // extra, falling back to nbCalculsToWin.
        this.startQuickGame(1, 1, getIntent().getIntExtra(Multiplayer.EXTRA_NB_CALCULS, nbCalculsToWin));
    }

    /**
     * Resets the mini game, cancels any running countdown so only one exists, then counts 15000 ms
     * in 1000 ms steps and shows "GO !" at the end.
     */
    public void launchCountDown() {
        this.miniGame(true);
        if (countDown != null)
            countDown.cancel();
        countDown = new CountDownNotAccurate(findViewById(R.id.timer), SECONDS_TO_WAIT_BEFORE_ASSIGNEMENT * 1000L, 1000L, "GO !", new ListenerCountDown() {
            @Override
            public void onFinish(long remainingSeconds) {
                // leaveRoom clears mRoomId and gameStarted, so startGameWithBot's guard passes
                // whenever the player is still signed in.
                leaveRoom();
                startGameWithBot();
            }

            @Override
            public void onStarted(long millisUntilFinished) {

            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onStopped(long remainingMs) {

            }

        });
        countDown.start();
    }

    /**
     * The best count is read on every call; reinit resets the counter and labels, otherwise each
     * click adds one and is stored once it beats the best. With a best of 40, the 41st click
     * stores 41, while the record label only changes on the next reinit.
     */
    public void miniGame(boolean reinit) {
        User mUser =  App.getCurrentUser(getActivity());
        int score = (Integer) mUser.getValue(CLICKS_MINI_GAME, 0);
        if (reinit) {
            clickMeCounter = 0;
            ((Button) findViewById(R.id.clickMe)).setText(getString(R.string.clickMe));
            clickMeRecord.setText(getString(R.string.bestscore) + " : " + String.valueOf(score));
        } else {
            clickMeCounter++;
            ((Button) findViewById(R.id.clickMe)).setText(String.valueOf(clickMeCounter));
            if (clickMeCounter > score) {
                mUser.setValue(CLICKS_MINI_GAME, clickMeCounter);
            }
        }
    }

    // ========================== SUPER STRANGE STUFFS ============================ //
    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Cleared first so that, from here on, onStop's automatic close applies again.
        waitingForPlayGamesScreen = false;
        // The result is also handed to the game helper before the request codes are checked.
        getGameHelper().onActivityResult(request, response, data);
        Log.e("ACTIVITY RESULT", request + " - " + response);
        switch (request) {

            // Accepting joins the room of the chosen invitation; cancelling closes the activity,
            // since invite mode never falls back to a random search.
            case Multiplayer.RC_INVITATION_INBOX: {
                // player wants to accept invitation:
                if (response == RESULT_OK) {
                    // get the invitation from the bundle
                    Invitation i = (Invitation) data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

                    // accept it!
                    RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder().setInvitationIdToAccept(i.getInvitationId());
                    GoogleTools.joinRoom(this.getApiClient(), roomConfigBuilder);
                    keepScreenOn();

                    this.messageWhenInvitedByPlayer();
                } else {
                    finish();
                }
            }
            break;

            // The selected player ids are invited to a new room whose variant is this player's
            // nbCalculsToWin; cancelling closes the activity.
            case Multiplayer.RC_SELECT_PLAYERS: {
                // player select some gamers to invite
                if (response == RESULT_OK) {
                    // get the selected players
                    final ArrayList<String> invitees = data.getStringArrayListExtra("players");
                    RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
                    roomConfigBuilder.addPlayersToInvite(invitees);
                    roomConfigBuilder.setVariant(nbCalculsToWin);
                    GoogleTools.createRoom(getApiClient(), roomConfigBuilder);
                    keepScreenOn();
                } else {
                    finish();
                }
            }
            break;
        }
    }

    /**
     * Shared by the search, the inbox and the player picker; this activity gets room updates,
     * status changes and messages.
     */
    private RoomConfig.Builder makeBasicRoomConfigBuilder() {
        return RoomConfig.builder(this)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
    }

    /**
     * The flag is set so onStop, which fires while the picker covers this screen, does not close
     * the activity.
     */
    public void invitePlayers(int min, int max) {
        Intent intent = GoogleTools.getSelectPlayersIntent(getApiClient(), min, max);
        startActivityForResult(intent, Multiplayer.RC_SELECT_PLAYERS);
        waitingForPlayGamesScreen = true;

    }

    // MBaseGameActivityImmersive.java/Implements: ================================ //
    @Override
    public void onSignInFailed() {
        // Before the first success a failure closes the activity; afterwards failures are ignored.
        if (isSignInSuccess) return;
        this.log("============================= onSignInFailed");
        finish();
    }

    @Override
    public void onSignInSucceeded() {
        isSignInSuccess = true;
        this.log("============================= onSignInSucceeded");
        // functionsMultiplayer exists only from here on, so sending points, bonuses and stats all
        // need a successful sign-in first.
        functionsMultiplayer = new FunctionsMultiplayer(getApiClient(), this, DIFFICULTY);
        // Back from the inbox or the player picker, whose result goes on with the match.
        if (waitingForPlayGamesScreen)
            return;
        // The invited player gets the inbox, the inviting player gets a picker limited to exactly
        // one player, and everyone else gets a random search.
        if (invitation) {
            if (isInvited) {
                this.messageWhenInvitedByPlayer();
                Intent intent = GoogleTools.getInvitationInboxIntent(getApiClient());
                startActivityForResult(intent, Multiplayer.RC_INVITATION_INBOX);
                waitingForPlayGamesScreen = true;
            } else {
                this.messageWhenInvitePlayer();
                invitePlayers(1, 1);
            }

        } else {
            this.messageWhenRandomPlayer();
            seekingGame();
        }
    }

    // my methods: ================================ //

    private void loadAds() {
        // A banner is created only when canDisplayAds allows it.
        if (AdsToolsExtends.canDisplayAds(this)) {
            String keyAds = this.getString(R.string.adIdBannerAdmob);
            adView = new AdViewNew(this).createAdView(keyAds, R.id.adViewBottom);
        }
    }

    /**
     * Used by onStop and by the leave dialog's positive button: the screen-on flag is cleared, the
     * room left, then the activity finished.
     */
    public void leaveRoomAndCloseActivity() {
        this.stopKeepingScreenOn();
        this.leaveRoom();
        finish();
    }

    /**
     * Each call builds a dialog with the current infosPlayer; its negative and dismiss callbacks
     * reset leavingGame so searches may resume.
     */
    private AlertDialog alertLeaveRoom() {
        return mAlertBoxExtends.alertLeaveMultiplayerRoom(this.infosPlayer, new ListenerAlertBox() {
            @Override
            public void onPositiveButton() {
                leaveRoomAndCloseActivity();
            }

            @Override
            public void onNegativeButton() {
                leavingGame = false;
            }

            @Override
            public void onDismiss() {
                leavingGame = false;
            }
        });
    }

    /**
     * Digits count only during a game. A true result from functionsCalculs scores a point, draws
     * the next calculation and clears input; otherwise, once as many digits are typed as the
     * answer has, error feedback runs. For an answer of 42, typing "41" reaches two digits and
     * triggers it.
     */
    public void chiffreClicked(String chiffre) {
        if (gameStarted) {
            if (functionsCalculs.chiffreClicked(chiffre)) { // Analyse
                this.scoreOnePoint();
                this.displayCalculs();
                this.resetClick(false);
            } else if (String.valueOf(functionsCalculs.getChiffreToFind()).length() <= functionsCalculs.getNumberWrited().length()) {
                // Effacer tout :
                this.resetClick(true);
            }
            resultatEditText.setText(functionsCalculs.getNumberWrited());
        }
    }


    /**
     * With error the phone vibrates 100 ms when allowed and the error animation plays, the digits
     * staying; without it the typed digits are erased in functionsCalculs and in the field.
     */
    public void resetClick(boolean error) {
        if (error) {
            if (SettingsActivity.isVibrateActive(this))
                MyVibrator.vibrate(this, 100);
            animations.error(calculDisplayed);
        } else {
            functionsCalculs.eraseNumberWrited();
            resultatEditText.setText("");
        }
    }

    /**
     * A new calculation is drawn only during a game, built from DIFFICULTY and mOperations.
     */
    public void displayCalculs() {
        if (gameStarted) {
            calculDisplayed.setText(functionsCalculs.displayCalculs(DIFFICULTY, mOperations));
        }
    }

    /**
     * The last point sends MSG_FINISH with mScore in place of a MSG_POINT of 1 and ends the game
     * locally; with mScore at 1, the next correct answer takes it to 0 and wins.
     */
    public void scoreOnePoint() {
        mScore--;
        hisScore++;
        if (mScore <= 0) {
            functionsMultiplayer.sendScoreAtAllParticipants(FunctionsMultiplayer.MSG_FINISH, mMyId, mRoomId, mParticipants, mScore);
            this.finishGame(true);
        } else
            functionsMultiplayer.sendScoreAtAllParticipants(FunctionsMultiplayer.MSG_POINT, mMyId, mRoomId, mParticipants, 1);
        soundTools.playSound("coin");
        this.updateScoresDisplay();
    }

    /**
     * The skip gives the opponent a point here and sends -1 so its copy mirrors it; no win check
     * runs here, the opponent's handler detects its own win.
     */
    public void scoreLooseOnePoint() {
        mScore++;
        hisScore--;
        this.displayCalculs();
        functionsMultiplayer.sendScoreAtAllParticipants(FunctionsMultiplayer.MSG_POINT, mMyId, mRoomId, mParticipants, -1);
        this.updateScoresDisplay();
    }

    public int randomChiffre() {
        return (new Random().nextInt(4) + 1); // 1 à 4
    }

    public void destroyAlertDialog() {
        if (this.alertLeaveRoom() != null && this.alertLeaveRoom().isShowing())
            this.alertLeaveRoom().cancel();
    }

    /**
     * The nickname is cut before any '[' and the bar shows hisScore; with a target of 10, four
     * correct answers leave hisScore at 14 of 20.
     */
    public void updateScoresDisplay() {
        txtNicknameRival.setText(pseudoPlayer.substring(0, pseudoPlayer.indexOf("[") > -1 ? pseudoPlayer.indexOf("[") : pseudoPlayer.length()));
        progressBarScores.setProgress(0);
        progressBarScores.setProgress(0);
        progressBarScores.setProgress(hisScore);
    }

    public void messageWhenInvitePlayer() {
        pleaseWaitText.setText(this.getString(R.string.please_wait));
        seekingPlayerText.setText(this.getString(R.string.youAreInvitingAPlayer));
        automaticAssignText.setText(this.getString(R.string.contactHimBySMS));
    }

    /**
     * seekingPlayerText is left as it was; only the other two texts change.
     */
    public void messageWhenInvitedByPlayer() {
        pleaseWaitText.setText(this.getString(R.string.please_wait));
        automaticAssignText.setText("");
    }

    public void messageWhenRandomPlayer() {
        pleaseWaitText.setText(this.getString(R.string.please_wait));
        seekingPlayerText.setText(this.getString(R.string.weAreSeekingAPlayer));
        automaticAssignText.setText(this.getString(R.string.automaticAssignementIn));
    }

    /**
     * Pseudo first, then stats, both to every other participant; called on room connection and at
     * every game end.
     */
    private void sendPseudoAndStats() {
        functionsMultiplayer.sendPseudo(mMyId, mRoomId, mParticipants);
        functionsMultiplayer.sendStats(mMyId, mRoomId, mParticipants);
    }

}
