/*
 * Runs one timed mental-arithmetic game: a sprint clears a fixed series of calculations against a
 * running stopwatch, and a rally scores correct answers until a countdown ends. Extras read in
 * getExtraIntent set the mode and series. A tap on the main layout starts a countdown that calls
 * startTheGame. Digits from the keypad or the speech recognizer go through chiffreClicked to
 * FunctionsCalculs, which checks them against the current answer. endGame saves the score and
 * awards stars and coins, then shows a popup whose OK opens the Score activity. Score can send the
 * player back through onNewIntent to replay. Ad banners and interstitials are loaded alongside,
 * controlled by stored ad settings.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.UrlExtends;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.ads.admob.listeners.ListenerAd;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.libgdx.core.utils.MyVibrator;
import dorrovio.android.objects.ChronometerMs;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.objects.listeners.ListenerCountDown;
import dorrovio.android.objects.listeners.ListenerTimer;
import dorrovio.android.themes.Animations;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.listeners.ListenerWhenReady;
import dorrovio.android.voice.VoiceReader;
import dorrovio.android.voice.VoiceRecognizer;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.objects.CountDownRally;
import bramevel.calculmental.objects.CountDownStartGame;
import bramevel.calculmental.objects.Operations;
import bramevel.calculmental.objects.PopupCustom;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.AnimationsNew;
import bramevel.calculmental.tools.CheckVersionExtends;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.FunctionsCalculs;
import bramevel.calculmental.tools.ScoresTools;
import bramevel.calculmental.tools.SoundToolsExtends;
import bramevel.calculmental.tools.StarsTools;

/**
 * Game state lives in two flags: not started (gameStarted false), running (started and not
 * stopped), and paused (started and stopped, which onStop sets in sprint mode). tryAgainPossible
 * gates tryAgain so a reset only happens after a game has begun or when Score asks for it.
 */
public class Calcul extends MActivityImmersive {

	static final int CLICKABLE_NUMBERS[] = new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button0 };

	static final int CLICKABLE_BUTTONS[] = new int[] { R.id.buttonC, R.id.buttonPasser, R.id.buttonRecommencer };

	private AdView adView;
	/**
	 * Decided once per finished game by checkIfCanDisplayInterstitialForThisGame and read by
	 * showInterstitial straight after.
	 */
	private boolean canDisplayInterstitial = false;
	InterstitialNew mInterstitialAdmob = null;

	PopupCustom popupCustom;
	/**
	 * Holds the score popup so onBackPressed can ignore the back key while it is on screen.
	 */
	PopupWindow popupWindows = null;

	private AlertBoxExtends mAlertBoxExtends;

	// str
	String infoSerie = "", scoreToSend = "", scoreToSave = "", correctionCalculs = "";
	/**
	 * Elapsed sprint time in milliseconds as text; it is sent to Score unchanged and also
	 * formatted into scoreToSave.
	 */
	String millisecondes;
	// #

	// int
	int score = 0;
	/**
	 * Static, so the last game's award stays readable after this activity is gone; it is
	 * overwritten at the end of each game.
	 */
	public static int nbStarsToAdd;
	// #

	// long
	long temps = 0;
	// #

	// boolean
	boolean tryAgainPossible = false, gameStarted = false, gameStopped = false;
	// #

	private boolean effectsActive = true, autoCorrectionActive;
	// bundle
	String levelSelected = null;
	// #

	// Operations
	private Operations mOperations;
	// #

	ChronometerMs chronoSprint;
	TextView chronoRally;
	ProgressBar progress;
	TextView calculDisplayed, totalReste;
	EditText editTextNumberClicked;
	ImageView buttonPasser;

	FunctionsCalculs functionsCalculs;
	SoundToolsExtends soundTool;
	ScoresTools fileScore;
	AnimationsNew animations;

	Intent intent;

	// Voice
	VoiceReader mVoiceReader;
	VoiceRecognizer mVoiceRecognizer;
	// #

	CountDownRally mCountDownRally;
	CountDownStartGame mCountDownStartGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calcul);
		ThemesNew.showActionBar(this, false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		effectsActive = SettingsActivity.isEffectsActive(this);
		functionsCalculs = new FunctionsCalculs();
		soundTool = new SoundToolsExtends(this);
		popupCustom = new PopupCustom(this);
		fileScore = new ScoresTools(this);
		animations = new AnimationsNew(this);
		mAlertBoxExtends = new AlertBoxExtends(this);

		// Static assignment, so it applies to every ChronometerMs, and it is set before the sprint
		// chronometer is looked up and started.
		ChronometerMs.REFRESH_TIME_MS = 10;

		progress = (ProgressBar) findViewById(R.id.progress);

		chronoRally = (TextView) findViewById(R.id.chronoRally);
		chronoSprint = (ChronometerMs) findViewById(R.id.chronoSprint);
		chronoSprint.msFormat("00");
		calculDisplayed = (TextView) findViewById(R.id.calculDisplayed);
		totalReste = (TextView) findViewById(R.id.textViewreste);
		buttonPasser = (ImageView) findViewById(R.id.buttonPasser);
		editTextNumberClicked = (EditText) findViewById(R.id.editCalcul);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
		totalReste.setTypeface(typeface);

		// The control buttons are ImageViews tinted black by multiply; the digit buttons get the
		// same typeface as the score line.
		for (int buttonId : CLICKABLE_BUTTONS) {
			findViewById(buttonId).setOnClickListener(mOnClickListener);
			((ImageView) findViewById(buttonId)).setColorFilter(getResources().getColor(R.color.black),
					PorterDuff.Mode.MULTIPLY);
		}
		for (int buttonId : CLICKABLE_NUMBERS) {
			findViewById(buttonId).setOnClickListener(mOnClickListener);
			((Button) findViewById(buttonId)).setTypeface(typeface);
		}

		// The whole layout acts as the "touch to start" area, handled in the mLayout branch of
		// mOnClickListener.
		findViewById(R.id.mLayout).setOnClickListener(mOnClickListener);

		autoCorrectionActive = CheckVersionExtends.isAutoCorrectionActive(this);

		// Must run before setScoreOrRest and loadAds, which both read mOperations created here.
		getExtraIntent();

		if (PlaySettings.isActivated(this, PlaySettings.VOICE))
			createVoiceReader();

		if (PlaySettings.isActivated(this, PlaySettings.MICROPHONE))
			createMicrophoneRecognizer();

		setScoreOrRest();

		if (effectsActive)
			animations.error(calculDisplayed);

		loadAds();

		// When the countdown ends it calls startTheGame, which is the only path into a running
		// game.
		mCountDownStartGame = new CountDownStartGame(this, calculDisplayed, soundTool,
				new CountDownStartGame.ListenerStartTheGame() {

					@Override
					public void onStartTheGame() {
						startTheGame();
					}
				});

		// Once the rally label has a measured width above 50 px it is widened by 20 px.
		ImageTools.doWhenReady(chronoRally, new ListenerWhenReady() {
			@Override
			public void onReady() {

				int width = chronoRally.getWidth();

				if (width > 50)
					chronoRally.setWidth(width + 20);
			}
		});

		calculDisplayed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.sizeCalculDisplayedTouchHere));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forced to true so that the tryAgain calls below are not skipped by its guard.
		tryAgainPossible = true;

		// Without the TRY_AGAIN extra, the operations are rebuilt from the activity's intent
		// extras before the reset.
		boolean tryAgain = intent.getExtras().getBoolean(Score.TRY_AGAIN + "", false);
		if (tryAgain) {
			tryAgain();
		} else {
			getExtraIntent();
			tryAgain();
		}

		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Appodeal.onResume(this, Appodeal.BANNER);

		// A game paused by onStop stays paused on return; the display shows a placeholder at the
		// large size until the layout is tapped to resume.
		if ((gameStarted) && gameStopped) {
			calculDisplayed.setText("Hehe !");
			calculDisplayed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.sizeCalculDisplayedTouchHere));

			if (effectsActive)
				animations.error(calculDisplayed);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mVoiceRecognizer != null)
			mVoiceRecognizer.stop();

		if (mVoiceReader != null)
			mVoiceReader.stopSpeaking();

		// Stores the elapsed sprint time as a negative offset (base minus now). startTheGame adds
		// it back to the clock so the chronometer resumes where it paused. For example, base 1000
		// and now 4000 give -3000; resuming at 10000 sets the base to 7000, which again shows 3 s.
		// A game already paused keeps its offset, so leaving again does not count the time away.
		if (!gameStopped)
			temps = chronoSprint.getBase() - SystemClock.elapsedRealtime();
		chronoSprint.stop();

		// Rally games are never flagged stopped here, so startTheGame's resume branch only applies
		// to sprints.
		if (!mOperations.rally)
			gameStopped = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (UrlExtends.APPODEAL_ACTIVATED)
			Appodeal.destroy(Appodeal.BANNER);

		if (mVoiceReader != null)
			mVoiceReader.destroy();

		if (mVoiceRecognizer != null)
			mVoiceRecognizer.destroy();

		if (mCountDownRally != null)
			mCountDownRally.cancel();

		if (mCountDownStartGame != null)
			mCountDownStartGame.cancel();
	}

	private void createVoiceReader() {

		// Uses the user's saved voice language, falling back to the user's own language code.
		String languageCodeToRead = (String) getCurrentUser().getValue("voiceLanguageCode",
				getCurrentUser().getUserLanguageCode2Or3Char());

		mVoiceReader = new VoiceReader(this, new Locale(languageCodeToRead), new VoiceReader.ListenerVoiceReader() {

			@Override
			public void onReady() {
				MyLog.debug("Voice reader onReady");
			}

			@Override
			public void onError(String error) {
				MyLog.debug("Voice reader onError " + error);
			}

			@Override
			public void onStopped() {
				MyLog.debug("Voice reader onStopped");
			}

			@Override
			public void onSpeaking(String textSpoken) {

			}

			@Override
			public void onFinishToSpeak(String text) {

			}
		});

		// Replaces "/" with "÷" in text handed to the reader, so divisions are spoken as the
		// division sign.
		mVoiceReader.symbolsToReplace.put("/", "÷");

		// TextToSpeech treats 1.0 as normal, so these make the voice a little lower and slower.
		mVoiceReader.getTextToSpeech().setPitch(0.9f);
		mVoiceReader.getTextToSpeech().setSpeechRate(0.95f);
	}

	private void createMicrophoneRecognizer() {

		// These are static settings and are applied before the recognizer is constructed so the
		// new instance uses them.
		VoiceRecognizer.setMaxResults(5);
		VoiceRecognizer.setMaxTimeInputSpeech(100);
		VoiceRecognizer.setMaxTimePossiblyInputSpeech(50);

		String languageCodeToRead = (String) getCurrentUser().getValue("voiceLanguageCode",
				getCurrentUser().getUserLanguageCode2Or3Char());

		VoiceRecognizer.setLanguage(languageCodeToRead);
		VoiceRecognizer.setOnlyNumbers();

		mVoiceRecognizer = new VoiceRecognizer(this, true, false,
				new VoiceRecognizer.ListenerVoiceResults() {

					@Override
					public void onResults(ArrayList<String> matches) {

						// get the most likely result
						String recognized_int = new String();
						// Only the first, most likely match is used; an empty list is ignored so
						// no empty string reaches chiffreClicked.
						if (matches.size() > 0)
							recognized_int = matches.get(0);
						else
							return;

						chiffreClicked(recognized_int);
					}

					@Override
					public void onError(String errorMessage) {

						// Errors before the game starts leave the progress bar alone.
						if (!gameStarted)
							return;

						// Errors whose text contains 7, 6 or 5 keep the listening bar visible; any
						// other error hides it.
						if ((errorMessage.contains("7")) || (errorMessage.contains("6"))
								|| (errorMessage.contains("5")))
							;
						else
							UiThreadTools.setVisibility(progress, View.GONE);
					}

					@Override
					public void onStartListening() {

						// The bar turns plain when listening starts, red once speech is heard, and
						// orange after speech ends.
						if (progress.getVisibility() == View.GONE)
							UiThreadTools.setVisibility(progress, View.VISIBLE);

						progress.getIndeterminateDrawable().clearColorFilter();
					}

					@Override
					public void onBeginSpeech() {
						progress.getIndeterminateDrawable().setColorFilter(
								getResources().getColor(R.color.red_500), PorterDuff.Mode.SRC_IN);
					}

					@Override
					public void onEndSpeech() {
						progress.getIndeterminateDrawable().setColorFilter(
								getResources().getColor(R.color.orange_400), PorterDuff.Mode.SRC_IN);
					}

					@Override
					public void onPartialResults(ArrayList<String> matches) {
					}
				});
	}

	public void getExtraIntent() {

		// A missing bundle is replaced by an empty one, so the level read below is null instead of
		// failing.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
			bundle = new Bundle();

		// A fresh Operations is built on every call, so a replay started through onNewIntent does
		// not keep the previous game's settings.
		mOperations = new Operations();

		levelSelected = bundle.getString("level");

		mOperations.getFromIntent(getIntent());

		// Rally mode shows the series length as the countdown label and hides the sprint
		// stopwatch; the countdown's onFinish is what ends a rally.
		if (mOperations.rally) {
			chronoRally.setVisibility(View.VISIBLE);
			chronoRally.setText(mOperations.serie + "");

			chronoSprint.setVisibility(View.GONE);

			mCountDownRally = new CountDownRally(this,
					mOperations.serie, chronoRally, soundTool, new ListenerCountDown() {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onStarted(long millisUntilFinished) {
						}

						@Override
						public void onStopped(long millisUntilFinished) {
						}

						@Override
						public void onFinish(long millisUntilFinished) {
							endGame();
						}
					});
		}
		else {
			chronoRally.setVisibility(View.GONE);
			chronoSprint.setVisibility(View.VISIBLE);
		}

		// reste counts the calculations still to solve; for example, a series of 20 starts at 20
		// and a sprint ends when it reaches 0.
		mOperations.reste = mOperations.serie;
	}

	public void displayNewCalcul() {
		if (gameStarted) {
			// Does nothing unless a game is running, so a start-screen display cannot be replaced
			// by a calculation.
			String calculDisplayedNow = functionsCalculs.displayCalculs(mOperations.difficulty, mOperations);

			if (effectsActive)
				Animations.fade(calculDisplayed, 500L);

			calculDisplayed.setText(calculDisplayedNow);

			if (mVoiceReader != null)
				mVoiceReader.speak(calculDisplayedNow);

			if (effectsActive)
				calculDisplayed.setTextColor(animations.initialColor);

		}
	}

	public void setScoreOrRest() {
		if (mOperations.rally) {
			// Rally shows a running score, for example "Score : 7"; sprint shows progress against
			// the series, for example "7 / 20".
			totalReste.setText(getString(R.string.score) + " : " + score);
		}
		else {
			totalReste.setText(score + " / " + mOperations.serie);
		}
	}

	public void chiffreClicked(String value) {
		if ((gameStarted) && (!gameStopped)) {

			// FunctionsCalculs keeps the typed digits. A wrong entry is only rejected once it is
			// as long as the answer: with answer 42, typing "5" waits, and "53" then triggers
			// error feedback.
			if (functionsCalculs.chiffreClicked(value)) {
				soundTool.playSound("coin");
				score++;
				mOperations.reste--;
				setScoreOrRest();

				resetClick(false);

				// Only a sprint can end by running out of calculations; a rally keeps producing
				// new ones until its countdown finishes.
				if ((mOperations.reste == 0) && (!mOperations.rally))
					endGame();
				else
					displayNewCalcul();
			}
			else if (String.valueOf(functionsCalculs.getChiffreToFind()).length() <= functionsCalculs
					.getNumberWrited().length())
				resetClick(true);

			// Mirrors the digits currently held by FunctionsCalculs, which are empty after a
			// correct answer or a reset.
			editTextNumberClicked.setText(functionsCalculs.getNumberWrited());
		}
	}

	public void startTheGame() {
		if (gameStarted) {

			// Resume path: the rally countdown is restarted, or the stopwatch base is moved
			// forward by the offset stored in onStop.
			if (gameStopped) {

				if (mOperations.rally)
					mCountDownRally.start();
				else {
					chronoSprint.setBase(SystemClock.elapsedRealtime() + temps);
					chronoSprint.start();
				}

				gameStopped = false;

				displayNewCalcul();
			}
		}
		else {
			// First start: the stopwatch is reset to zero before running, and tryAgainPossible is
			// enabled for the restart button.
			if (mOperations.rally)
				mCountDownRally.start();
			else {
				chronoSprint.init();
				chronoSprint.start();
			}

			gameStopped = false;
			tryAgainPossible = true;
			gameStarted = true;

			displayNewCalcul();
		}

		calculDisplayed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.sizeCalculDisplayed));

		// Listening begins only once a game is running, on both the first start and a resume.
		if (mVoiceRecognizer != null)
			mVoiceRecognizer.start();
	}

	public void tryAgain() {
		// Also blocks repeat presses: the flag is cleared below and only set again by startTheGame
		// or onNewIntent.
		if (!tryAgainPossible)
			return;

		calculDisplayed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.sizeCalculDisplayedTouchHere));
		calculDisplayed.setText(getString(R.string.start));

		if (effectsActive)
			calculDisplayed.setTextColor(animations.initialColor);

		correctionCalculs = "";

		score = 0;
		// Restores the full series count and clears the score and the pass corrections, so the
		// next start begins a fresh series.
		mOperations.reste = mOperations.serie;

		setScoreOrRest();

		// Stopping and re-initializing the stopwatch also makes a later start use the first-start
		// branch, because gameStarted becomes false.
		chronoSprint.stop();
		chronoSprint.init();
		resetClick(false);
		gameStarted = false;
		gameStopped = false;
		tryAgainPossible = false;
		enablePassButton(true);

		// Only rally mode has a countdown to rewind.
		if (mOperations.rally)
			mCountDownRally.reset();
	}

	private void endGame() {

		getCurrentUser().isFirstTime(this, "askPresageEula");

		// Must run before showInterstitial, which relies on the flag this sets.
		checkIfCanDisplayInterstitialForThisGame();

		// Clearing gameStarted makes chiffreClicked, playerPass and displayNewCalcul ignore
		// further input.
		gameStarted = false;
		getCurrentUser().incrementGamesPlayed();

		if (mVoiceRecognizer != null) {
			UiThreadTools.setVisibility(progress, View.GONE);
			mVoiceRecognizer.stop();
		}

		if (mVoiceReader != null)
			mVoiceReader.stopSpeaking();

		// Voice input and reading are stopped before an interstitial may cover the screen.
		showInterstitial();

		if (mOperations.rally) {
			scoreToSend = TypesVar.stringValue(score);
			scoreToSave = scoreToSend;
			infoSerie = "rally_" + mOperations.difficulty + "_" + mOperations.serie + "_"
					+ mOperations.getOperationsString();

			calculDisplayed.setText(String.valueOf(score));
		}
		else {
			// infoSerie keys the saved score by mode, difficulty, series length and operations,
			// for example "sprint_2_20_" followed by the operations string.
			infoSerie = "sprint_" + mOperations.difficulty + "_" + mOperations.serie + "_"
					+ mOperations.getOperationsString();

			chronoSprint.stop();
			millisecondes = TypesVar.stringValue(chronoSprint.getTimeElapsed());
			scoreToSave = TypesVar.formatScoreInTime(millisecondes);
			calculDisplayed.setText(scoreToSave);

			// Marks the series as finished, so playerPass's reste > 0 test fails.
			mOperations.reste = -1;
			scoreToSend = millisecondes;
		}

		// setIntent compares scoreToSave with the best score stored for infoSerie, which it reads
		// after this save.
		fileScore.saveScore(mOperations.rally, infoSerie, scoreToSave);

		setIntent();

		// scoreToSend is numeric text in both modes, a correct-answer count for rally or
		// milliseconds for sprint, so it parses as a long.
		int nbStars = StarsTools.determineNumberOfStarsOfThisScore(mOperations.rally, Long
				.valueOf(scoreToSend), mOperations.serie, mOperations.difficulty);

		nbStarsToAdd = StarsTools.determineNbStarsToAdd(nbStars, mOperations.serie, mOperations.difficulty);

		// Integer halving when not all operations besides root are enabled, for example 5 stars to
		// add become 2.
		if (mOperations.isAllOperationsExceptRoot() == false)
			nbStarsToAdd /= 2;

		CoinsTools.incrementCoins(this, nbStarsToAdd);

		// Level stars are recorded only for games started from a level.
		if (levelSelected != null)
			StarsTools.setStarsOfThisLevel(this, levelSelected, nbStars);

		// The coin total shown already includes the coins added just above.
		popupWindows = popupCustom.createPopupScore(nbStars, scoreToSave, CoinsTools.getCoins(this) + "",
				nbStarsToAdd + "", mOperations.rally ? "rally" : "sprint", new PopupCustom.ListenerPopup() {

					@Override
					public void onClickOK() {
						startScorePage();
					}
				});

		popupCustom.show();
	}

	public void startScorePage() {
		// The Score intent exists only between setIntent and the first OK press, so a second press
		// cannot open Score twice.
		if (intent != null)
			startActivityForResult(intent, Score.ACTIVITY_ID);

		intent = null;
	}

	public void setIntent() {
		intent = new Intent(this, Score.class);
		intent.putExtra("score", scoreToSend);

		// True when this game's saved score equals the best score stored for the same series key.
		intent.putExtra("bestScoreBeaten", scoreToSave.equals(fileScore.getBestScore(infoSerie)));

		intent.putExtra("infoSerie", infoSerie);

		mOperations.setIntent(intent);

		CheckVersionExtends cv = new CheckVersionExtends(this);
		// The list of passed calculations is only sent when correction display is allowed.
		if (cv.canDisplayCorrection())
			intent.putExtra("correction", correctionCalculs);

		intent.putExtra("level", levelSelected);

		// Brings an existing Score activity to the front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	public void resetClick(boolean playSoundError) {
		if (playSoundError) {

			// Error feedback: a 100 ms vibration, the error animation, and, with auto-correction
			// on, a timer that later clears the wrong digits.
			if (SettingsActivity.isVibrateActive(this))
				MyVibrator.vibrate(this, 100);

			if (effectsActive)
				animations.error(calculDisplayed);

			if (autoCorrectionActive)
				eraseBadNumberTimer.start();
		}
		else {
			// A reset stops any pending auto-correction so it cannot clear digits typed for the
			// next calculation.
			eraseBadNumberTimer.stop();
			functionsCalculs.eraseNumberWrited();
			editTextNumberClicked.setText("");
		}
	}

	public void playerPass() {
		if (gameStarted) {
			// Each pass appends a line "calculation = answer", for example "7 + 5 = 12", to the
			// correction sent to Score.
			correctionCalculs += functionsCalculs.getCalculDisplayed() + " = "
					+ functionsCalculs.getChiffreToFind() + "\n";

			// A pass does not decrease reste, so the skipped calculation still has to be replaced
			// by a solved one to finish a sprint.
			if (mOperations.reste > 0) {
				resetClick(false);
				displayNewCalcul();

				// The pass button stays disabled for PASS_DELAY_MS before passTimer enables it
				// again.
				enablePassButton(false);
				passTimer.start();
			}
		}
	}

	/**
	 * Fired after FunctionsCalculs.AUTO_CORRECTION_DELAY; it only clears digits that are still
	 * shown, so an earlier reset makes it a no-op.
	 */
	private TimerNew eraseBadNumberTimer = new TimerNew(FunctionsCalculs.AUTO_CORRECTION_DELAY,
			new ListenerTimer() {

				@Override
				public void onTick(long remainingTimeMs, long maxTimeMs) {
				}

				@Override
				public void onFinish() {
					if (functionsCalculs.getNumberWrited().length() > 0)
						resetClick(false);
				}
			});

	/**
	 * Delay in milliseconds before the pass button is usable again after a pass.
	 */
	public static final long PASS_DELAY_MS = 3000;

	private TimerNew passTimer = new TimerNew(PASS_DELAY_MS,
			new ListenerTimer() {

				@Override
				public void onTick(long remainingTimeMs, long maxTimeMs) {
				}

				@Override
				public void onFinish() {
					enablePassButton(true);
				}
			});

	private void enablePassButton(boolean enable) {
		if (enable) {
			buttonPasser.setEnabled(true);
			buttonPasser.setClickable(true);
			buttonPasser.setBackgroundColor(getColorCompatible(R.color.tryAgainButtonScore));
		}
		else {
			buttonPasser.setBackgroundColor(getColorCompatible(R.color.greyColor));
			buttonPasser.setEnabled(false);
			buttonPasser.setClickable(false);
		}
	}

	@Override
	public void onBackPressed() {

		// Back is ignored while the score popup is showing, so it can only be left through its OK
		// button.
		if ((popupWindows != null) && (popupWindows.isShowing()))
			return;

		mAlert.alertWhenLeaveActivity(new ListenerAlertBox() {

			@Override
			public void onPositiveButton() {

				// On confirmation the rally countdown is cancelled so its onFinish cannot call
				// endGame after leaving; any Score activity is closed along with this one.
				if (mOperations.rally)
					mCountDownRally.cancel();

				MApplication.getNavigationHelper().finish(Score.class);

				finish();
			}
		});
	}

	OnClickListenerNew mOnClickListener = new OnClickListenerNew() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.buttonC:
				resetClick(false);
				fade(v);
				break;
			case R.id.buttonRecommencer:
				tryAgain();
				fade(v);
				break;
			case R.id.buttonPasser:
				playerPass();
				fade(v);
				break;

			case R.id.button1:
				chiffreClicked("1");
				fade(v);
				break;
			case R.id.button2:
				chiffreClicked("2");
				fade(v);
				break;
			case R.id.button3:
				chiffreClicked("3");
				fade(v);
				break;
			case R.id.button4:
				chiffreClicked("4");
				fade(v);
				break;
			case R.id.button5:
				chiffreClicked("5");
				fade(v);
				break;
			case R.id.button6:
				chiffreClicked("6");
				fade(v);
				break;
			case R.id.button7:
				chiffreClicked("7");
				fade(v);
				break;
			case R.id.button8:
				chiffreClicked("8");
				fade(v);
				break;
			case R.id.button9:
				chiffreClicked("9");
				fade(v);
				break;
			case R.id.button0:
				chiffreClicked("0");
				fade(v);
				break;
			case R.id.mLayout:

				// Tapping the layout starts or resumes only when no game is running and no start
				// countdown is already in progress.
				if ((!gameStarted) || (gameStopped)) {

					if (!mCountDownStartGame.isStarted()) {

						// With effects on, the animated countdown runs; with effects off, finish
						// is called at once, skipping the animation.
						if (effectsActive) {
							mCountDownStartGame.start();
							calculDisplayed.setTextColor(getResources().getColor(R.color.calculDisplayed));
						}
						else
							mCountDownStartGame.finish();

						// Switches from the large start-screen text size to the calculation size.
						calculDisplayed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
								.getDimension(R.dimen.sizeCalculDisplayed));
					}
				}

				break;
			// Any other clickable view only gets the fade feedback.
			default:
				fade(v);
			}
		}
	};

	private void loadAds() {

		if (AdsToolsExtends.canDisplayAds(this) == false)
			return;

		// Interstitials are loaded only for series at least as long as the stored minimum, for
		// example 20 against a minimum of 10.
		boolean loadInterstitials = mOperations.serie >= AdsToolsValues.getInstance(this)
				.getScoreMinToDisplayAds();

		// The Appodeal banner is used only when it is enabled and already loaded; otherwise an
		// AdMob banner is created.
		if ((UrlExtends.APPODEAL_ACTIVATED) && (Appodeal.isLoaded(Appodeal.BANNER_VIEW)))
			loadAppodealAdsBanner();
		else
			loadAdmobAdsBanner();

		if (loadInterstitials) {
			loadAdmobAdsInterstitial();
			loadPresageOguryAdsInterstitial();
		}
	}

	private void loadAppodealAdsBanner() {
		// Stored position 1 is bottom, 2 middle, 3 top; any other value falls back to bottom.
		switch (AdsToolsValues.getInstance(getActivity()).getAdViewPosition()) {

		case 1:
			UiThreadTools.setVisibility(findViewById(R.id.adViewBottom), View.VISIBLE);

			((LinearLayout) findViewById(R.id.adViewBottom)).addView(Appodeal.getBannerView(getActivity()));

			break;

		case 2:
			UiThreadTools.setVisibility(findViewById(R.id.adViewMiddle), View.VISIBLE);

			((LinearLayout) findViewById(R.id.adViewMiddle)).addView(Appodeal.getBannerView(getActivity()));

			break;

		case 3:
			UiThreadTools.setVisibility(findViewById(R.id.adViewTop), View.VISIBLE);

			((LinearLayout) findViewById(R.id.adViewTop)).addView(Appodeal.getBannerView(getActivity()));

			break;

		default:
			UiThreadTools.setVisibility(findViewById(R.id.adViewBottom), View.VISIBLE);

			((LinearLayout) findViewById(R.id.adViewBottom)).addView(Appodeal.getBannerView(getActivity()));
			break;
		}

		Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
	}

	private void loadAdmobAdsBanner() {
		// Same position mapping as loadAppodealAdsBanner: 1 bottom, 2 middle, 3 top, otherwise
		// bottom.
		switch (AdsToolsValues.getInstance(this).getAdViewPosition()) {
		case 1:
			adView = (new AdViewNew(this)).createAdView(getString(R.string.adIdBannerAdmob),
					R.id.adViewBottom);
			break;
		case 2:
			adView = (new AdViewNew(this)).createAdView(getString(R.string.adIdBannerAdmob),
					R.id.adViewMiddle);
			break;
		case 3:
			adView = (new AdViewNew(this)).createAdView(getString(R.string.adIdBannerAdmob),
					R.id.adViewTop);
			break;
		default:
			adView = (new AdViewNew(this)).createAdView(getString(R.string.adIdBannerAdmob),
					R.id.adViewBottom);
		}
	}

	private void loadAdmobAdsInterstitial() {
		mInterstitialAdmob = new InterstitialNew(this, false, getString(R.string.adIdInterstitialAdmob),
				new ListenerAd() {

					@Override
					public void onLoaded() {
					}

					@Override
					public void onClosed() {
						// Closing the interstitial clears the flag, so the next game checks the
						// display frequency again.
						canDisplayInterstitial = false;
					}

					@Override
					public void onClicked() {

						// After an ad click, an alert may be shown when the stored ad settings
						// allow it.
						if (AdsToolsExtends.canDisplayPopupAfterClickedOnAd(getActivity()))
							mAlertBoxExtends.alertWhenClickOnAd();
					}
				});
		// Auto-reload lets a later game show a fresh interstitial without loadAds running again.
		mInterstitialAdmob.setAutoReload(true);
	}

	private void checkIfCanDisplayInterstitialForThisGame() {

		// Once set, the flag stays true across games until an interstitial is shown (Appodeal) or
		// the AdMob interstitial's onClosed clears it.
		if (canDisplayInterstitial)
			return;

		boolean loadInterstitials = mOperations.serie >= AdsToolsValues.getInstance(this)
				.getScoreMinToDisplayAds();

		if (loadInterstitials) {
			canDisplayInterstitial = AdsTools.canDisplayInterstitial(this, AdsToolsValues.getInstance(this)
					.getInterstitialFrequence());
		}

		MyLog.debug("===================== Calcul.java checkIfCanDisplayInterstitialForThisGame "
				+ " canDisplayInterstitial : " + canDisplayInterstitial);
	}

	private void showInterstitial() {
		if (canDisplayInterstitial) {
			if (UrlExtends.APPODEAL_ACTIVATED) {
				MyLog.error("appodeal isloaded = " + Appodeal.isLoaded(Appodeal.INTERSTITIAL));
				// Appodeal.show returns whether the ad was shown, so the flag stays set only when
				// showing failed, and the next game retries.
				if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
					canDisplayInterstitial = !Appodeal.show(this, Appodeal.INTERSTITIAL);
			}
			else if (mInterstitialAdmob != null)
				mInterstitialAdmob.showInterstitial();
		}
	}

	private void loadPresageOguryAdsInterstitial() {
	}

}
