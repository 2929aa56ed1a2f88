/*
 * Robolectric tests that drive the app's activities by clicks, typed text and a virtual clock.
 * With frames paused, time moves only through advance and frame, so every duration in a game is
 * exactly what a test waited. Activities a screen asks to start are taken from its shadow's
 * started-activity queue and built by hand, or handed to an existing controller with newIntent.
 * The later tests call the stars, coins, levels and score-history helpers directly and check their
 * values at boundaries.
 */
package bramevel.calculmental;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import bramevel.calculmental.activities.Calcul;
import bramevel.calculmental.activities.LevelsActivity;
import bramevel.calculmental.activities.PlaySettings;
import bramevel.calculmental.activities.Records;
import bramevel.calculmental.activities.Score;
import bramevel.calculmental.activities.Shop;
import bramevel.calculmental.activities.TypeLevelsActivity;
import bramevel.calculmental.levels.ListLevels;
import bramevel.calculmental.shop.ItemsExtends;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.ScoresTools;
import bramevel.calculmental.tools.StarsTools;
import dorrovio.android.app.MApplication;
import dorrovio.android.objects.ChronometerMs;

/**
 * Solo games as a player runs them from the main menu: a sprint, a rally, answers by voice, the
 * end of a game with its Score screen, the progression levels; then the rules they rest on (stars,
 * coins, levels, score history).
 */
public class GameTest extends GameTestBase {

    /** Frames come only when the clock is moved on, so taps and animations take no time. */
    @Before
    public void pauseFrames() {
        // Runs before every test, so each test starts with the same timing rules.
        ShadowChoreographer.setPaused(true);
    }

    /** Types the right answer of the calculation shown. */
    private static void answer(Activity a) {
        // The expected value is computed from the displayed calculation and typed as digits.
        type(a, "" + answerOf(text(a, R.id.calculDisplayed)));
    }

    /** A wrong answer as long as the right one. */
    private static String wrongOf(int answer) {
        String s = "" + answer;
        // Only the last digit changes, to the next one modulo 10: 42 gives "43", 19 gives "10" and
        // 9 gives "0", so the length, and any minus sign, stay the same.
        return s.substring(0, s.length() - 1) + (char) ('0' + (s.charAt(s.length() - 1) - '0' + 1) % 10);
    }

    /** Lets a frame pass: with frames paused, messages wait behind a pending layout until then. */
    private static void frame() {
        advance(50);
    }

    /** Answers the latest dialog with its positive button. */
    private static void yes() {
        // The first frame lets the dialog show; the second lets the click's effects run before the
        // caller checks them.
        frame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
    }

    private static PopupWindow popup() {
        // The latest popup window the application has shown; null when none has appeared yet, as
        // the rally test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Main menu -> Solo -> PlaySettings, with the clicks given, then go: the Calcul controller. */
    private static ActivityController<Calcul> startGame(int... settings) {
        Activity main = launch(null);
        click(main, R.id.layoutSolo);
        PlaySettings ps = next(main, PlaySettings.class);
        // The setting buttons are clicked in the order given, before the go button.
        for (int id : settings) click(ps, id);
        click(ps, R.id.imggo);
        // Robolectric does not start the next activity itself; the intent is taken from
        // PlaySettings' queue and Calcul is built and set up from it.
        Intent i = shadowOf(ps).getNextStartedActivity();
        assertEquals(Calcul.class.getName(), i.getComponent().getClassName());
        ActivityController<Calcul> c = Robolectric.buildActivity(Calcul.class, i).setup();
        frame();
        return c;
    }

    /** Taps to start and runs the 3-2-1 countdown. */
    private static void tapToStart(Activity c) {
        click(c, R.id.mLayout);
        // One second into the countdown "3" shows, and 2.6 s in "1" shows.
        advance(1000);
        assertEquals("3", text(c, R.id.calculDisplayed));
        advance(1600);
        assertEquals("1", text(c, R.id.calculDisplayed));
        // then "Go !", and the first calculation, which starts the clock
        for (int ms = 0; ms < 2000 && !text(c, R.id.calculDisplayed).matches("\\d+ . \\d+|\u221A\\d+"); ms++)
            advance(1);
    }

    /** Brings the running Calcul back to the front with what Score asked (Retry). */
    private static void retry(ActivityController<Calcul> ctrl, Activity score) {
        Intent i = shadowOf(score).getNextStartedActivity();
        assertEquals(Calcul.class.getName(), i.getComponent().getClassName());
        // The intent goes to the running Calcul through newIntent instead of building a new
        // activity, as the app brings the existing game back.
        ctrl.newIntent(i);
        frame();
    }

    @Test
    public void sprintSeries() throws Exception {
        // The ten button sets a series of 10 calculations, as the counter shows.
        ActivityController<Calcul> ctrl = startGame(R.id.imgdix);
        Calcul c = ctrl.get();
        assertEquals("0 / 10", text(c, R.id.textViewreste));
        assertEquals("0:00:00", text(c, R.id.chronoSprint));
        tapToStart(c);
        String shown = text(c, R.id.calculDisplayed);
        int right = answerOf(shown);
        // A wrong answer of the right length stays in the field without counting or changing the
        // calculation.
        type(c, wrongOf(right));
        assertEquals(wrongOf(right), text(c, R.id.editCalcul));
        assertEquals(shown, text(c, R.id.calculDisplayed));
        assertEquals("0 / 10", text(c, R.id.textViewreste));
        click(c, R.id.buttonC);
        assertEquals("", text(c, R.id.editCalcul));
        answer(c);
        assertEquals("1 / 10", text(c, R.id.textViewreste));
        assertNotEquals(shown, text(c, R.id.calculDisplayed));
        // skip: a new calculation, no point, the button rests 3 s
        shown = text(c, R.id.calculDisplayed);
        click(c, R.id.buttonPasser);
        assertNotEquals(shown, text(c, R.id.calculDisplayed));
        assertEquals("1 / 10", text(c, R.id.textViewreste));
        assertFalse(c.findViewById(R.id.buttonPasser).isEnabled());
        // These 3000 ms count as played time.
        advance(3000);
        assertTrue(c.findViewById(R.id.buttonPasser).isEnabled());
        // leaving pauses the chronometer; back, a tap and the countdown resume it
        ChronometerMs chrono = c.findViewById(R.id.chronoSprint);
        long played = chrono.getTimeElapsed();
        ctrl.pause().stop();
        // A minute passes while the activity is stopped.
        advance(60000);
        ctrl.restart().resume();
        frame();
        // Back in front, the game shows its pause message instead of the calculation.
        assertEquals("Hehe !", text(c, R.id.calculDisplayed));
        // A digit pressed while paused is not taken.
        click(c, R.id.button1);
        assertEquals("", text(c, R.id.editCalcul));
        click(c, R.id.mLayout);
        // The tap and 4 s of countdown leave the chronometer where it stopped.
        advance(4000);
        assertEquals(played, chrono.getTimeElapsed());
        // These 50 ms plus the 3000 ms waited for the skip button give the 3.05 s checked below.
        advance(50);
        for (int i = 1; i < 10; i++) answer(c);
        // 3.05 s played: neither the minute away nor the countdown counts; the clock shows hundredths
        String time = "0:03:050";
        assertEquals(time, text(c, R.id.calculDisplayed));
        assertEquals("0:03:05", text(c, R.id.chronoSprint));
        assertEquals("10 / 10", text(c, R.id.textViewreste));
        // A frame lets the end-of-game popup appear.
        frame();
        View p = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals(time, ((TextView) p.findViewById(R.id.txtScore)).getText().toString());
        // OK opens the Score screen; its Back retries, Calcul's Back asks, then quits both
        p.findViewById(R.id.txtOk).performClick();
        Score score = next(c, Score.class);
        // Back on the Score screen asks Calcul to start again, which retry delivers.
        score.onBackPressed();
        retry(ctrl, score);
        assertEquals("0 / 10", text(c, R.id.textViewreste));
        assertEquals(c.getString(R.string.start), text(c, R.id.calculDisplayed));
        // Back during the game asks for confirmation; the positive answer finishes both Calcul and
        // the Score screen.
        c.onBackPressed();
        yes();
        assertTrue(c.isFinishing());
        assertTrue(score.isFinishing());
    }

    @Test
    public void rally() throws Exception {
        // division off: the coins of the game are halved
        ActivityController<Calcul> ctrl = startGame(R.id.imgrally, R.id.imgdixrally, R.id.imgdiviser);
        Calcul c = ctrl.get();
        // Coins are read before the game so that only the gain is checked.
        long coins = CoinsTools.getCoins(c);
        String score = c.getString(R.string.score) + " : ";
        // The rally clock counts down from 10 seconds, shown as seconds and hundredths.
        assertEquals("10:00", text(c, R.id.chronoRally));
        tapToStart(c);
        answer(c);
        assertEquals(score + "1", text(c, R.id.textViewreste));
        advance(3500);
        // 10.00 minus the 3.5 s waited leaves 6.50.
        assertTrue(text(c, R.id.chronoRally).startsWith("6:"));
        // restart: no points, full time, tap to start again
        click(c, R.id.buttonRecommencer);
        assertEquals(score + "0", text(c, R.id.textViewreste));
        assertEquals("10:00", text(c, R.id.chronoRally));
        // Before the new tap the clock does not run, so 10 s pass without the game ending.
        advance(10000);
        assertNull(popup());
        tapToStart(c);
        answer(c);
        // A wrong answer then a clear costs no point, so three right answers give a score of 3.
        type(c, wrongOf(answerOf(text(c, R.id.calculDisplayed))));
        click(c, R.id.buttonC);
        answer(c);
        answer(c);
        assertEquals(score + "3", text(c, R.id.textViewreste));
        advance(10000);
        frame();
        assertEquals("0:00", text(c, R.id.chronoRally));
        // When time is up, the calculation area shows the final score.
        assertEquals("3", text(c, R.id.calculDisplayed));
        View p = popup().getContentView();
        assertEquals("3", ((TextView) p.findViewById(R.id.txtScore)).getText().toString());
        // 10 s for 3 points: 3 stars, 3 coins, halved
        assertEquals(R.drawable.three_stars, shadowOf(((ImageView) p.findViewById(R.id.imgStars)).getDrawable()).getCreatedFromResId());
        // Halving the 3 coins leaves 1, so the halved amount is rounded down.
        assertEquals((coins + 1) + " (+1)", ((TextView) p.findViewById(R.id.txtPoints)).getText().toString());
        // After the end, keypad presses are no longer taken.
        click(c, R.id.button1);
        assertEquals("", text(c, R.id.editCalcul));
    }

    @Test
    public void voice() throws Exception {
        // Microphone permission is granted up front, so no permission request comes in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        installSpeechRecognizer();
        Activity main = launch(null);
        click(main, R.id.layoutSolo);
        PlaySettings ps = next(main, PlaySettings.class);
        // The mic and voice options are turned on from the PlaySettings menu.
        menu(ps, R.id.mic);
        menu(ps, R.id.voice);
        // Dialogs seen so far are forgotten, so the null check below covers only what the game
        // opens.
        ShadowDialog.reset();
        click(ps, R.id.imggo);
        Calcul c = next(ps, Calcul.class);
        tapToStart(c);
        String shown = text(c, R.id.calculDisplayed);
        // The game's text-to-speech instance, used to complete its start-up and read what it
        // spoke.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // the speech engine is ready: the player is not told
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        frame();
        assertNull(ShadowDialog.getLatestDialog());
        // The calculation is spoken with the division sign in place of "/".
        assertEquals(shown.replace("/", "\u00F7"), shadowOf(tts).getLastSpokenText());
        Bundle said = new Bundle();
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("" + answerOf(shown))));
        // The bundle, holding the right answer as its only match, goes to the listener registered
        // on the latest recognizer, as the speech engine would deliver it.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
        frame();
        // With no series chosen, a game has 20 calculations.
        assertEquals("1 / 20", text(c, R.id.textViewreste));
        assertNotEquals(shown, text(c, R.id.calculDisplayed));
        assertEquals(text(c, R.id.calculDisplayed).replace("/", "\u00F7"), shadowOf(tts).getLastSpokenText());
    }

    /** Starts what `from` asked to start, checking its class, and gives its controller. */
    private static <T extends Activity> ActivityController<T> nextCtrl(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        ActivityController<T> ctrl = Robolectric.buildActivity(expected, i).setup();
        frame();
        return ctrl;
    }

    /** Plays a sprint of 10 with one skip, taking `ms`; returns the skipped "calc = answer". */
    private static String playSprint(Calcul c, long ms) {
        tapToStart(c);
        String shown = text(c, R.id.calculDisplayed);
        // The first calculation is skipped, which is why it is kept for the correction check.
        click(c, R.id.buttonPasser);
        for (int i = 0; i < 9; i++) answer(c);
        // All the time passes before the last answer, so the game lasts ms exactly: 12000 gives
        // "0:12:000".
        advance(ms);
        answer(c);
        frame();
        return shown + " = " + answerOf(shown);
    }

    @Test
    public void endOfGame() throws Exception {
        // Buying the correction item makes the Score screen's correction button usable.
        new ItemsExtends(RuntimeEnvironment.getApplication()).buy("correction");
        GoogleApiClient google = new GoogleApiClient(RuntimeEnvironment.getApplication(), null);
        // The connected client makes the Score screen send the score and list the rankings.
        google.connect();
        ActivityController<Calcul> ctrl = startGame(R.id.imgdix);
        Calcul c = ctrl.get();
        long coins = CoinsTools.getCoins(c);
        String skipped = playSprint(c, 12000);
        // 12 s for 10: 1.2 s each, 4 stars, 4 coins
        View p = popup().getContentView();
        assertEquals("0:12:000", ((TextView) p.findViewById(R.id.txtScore)).getText().toString());
        assertEquals(R.drawable.four_stars, shadowOf(((ImageView) p.findViewById(R.id.imgStars)).getDrawable()).getCreatedFromResId());
        assertEquals((coins + 4) + " (+4)", ((TextView) p.findViewById(R.id.txtPoints)).getText().toString());
        // The gain is stored, not just shown in the popup.
        assertEquals(coins + 4, CoinsTools.getCoins(c));
        p.findViewById(R.id.txtOk).performClick();
        ActivityController<Score> sctrl = nextCtrl(c, Score.class);
        Score score = sctrl.get();
        // The Score screen first asks for a nickname.
        nickname("Tester");
        // The history, newest first, ends each score with a newline.
        assertEquals("0:12:000\n", text(score, R.id.scoresLast));
        assertEquals("0:12:000", text(score, R.id.scoreBest));
        assertEquals("0:12:000", text(score, R.id.scoreAverage));
        click(score, R.id.imgCorrection);
        frame();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The correction dialog lists the skipped calculation with its answer.
        assertEquals(skipped + "\n", message.getText().toString());
        // Retry: a faster game, the same Score screen shows it first
        click(score, R.id.buttonRecommencer);
        retry(ctrl, score);
        // Coins are read again, so the second gain is measured alone.
        coins = CoinsTools.getCoins(c);
        playSprint(c, 5000);
        assertEquals((coins + 5) + " (+5)", ((TextView) popup().getContentView().findViewById(R.id.txtPoints)).getText().toString());
        popup().getContentView().findViewById(R.id.txtOk).performClick();
        Intent again = shadowOf(c).getNextStartedActivity();
        assertEquals(Score.class.getName(), again.getComponent().getClassName());
        // The running Score screen gets the new result through newIntent instead of a fresh
        // activity.
        sctrl.newIntent(again);
        frame();
        assertEquals("0:05:000\n0:12:000\n", text(score, R.id.scoresLast));
        assertEquals("0:05:000", text(score, R.id.scoreBest));
        // (5000 + 12000) / 2 = 8500 ms, shown as "0:08:500".
        assertEquals("0:08:500", text(score, R.id.scoreAverage));
        // The title shows the latest score.
        assertEquals(score.getString(R.string.sprint) + " - 0:05:000", score.getTitle().toString());
        // Google rankings: the first game's score, sent when the screen started, is listed
        assertEquals("1. 12000 - " + GoogleApiClient.LOCAL_PLAYER_NAME + "\n", text(score, R.id.scoresOnline));
        // The client is disconnected before the navigation checks, which do not use it.
        google.disconnect();
        click(score, R.id.imgRecords);
        next(score, Records.class);
        click(score, R.id.layoutBonusMalus);
        next(score, Shop.class);
        click(score, R.id.buttonMenu);
        next(score, PlaySettings.class);
        // Going to the menu finishes both the Score screen and Calcul.
        assertTrue(score.isFinishing() && c.isFinishing());
    }

    /** Taps the row of a list. */
    private static void tapRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.listItems);
        // No row view is passed, and the id equals the position.
        list.performItemClick(null, position, position);
        frame();
    }

    @SuppressWarnings("unchecked")
    private static String row(Activity a, int position, String key) {
        // Each row is a map of strings; the key picks one column.
        return ((HashMap<String, String>) ((ListView) a.findViewById(R.id.listItems)).getItemAtPosition(position)).get(key);
    }

    /** Answers the dialog asking for the player's nickname. */
    private static void nickname(String name) {
        frame();
        answerNickname(ShadowDialog.getLatestDialog(), name);
        frame();
    }

    /** Waits for the Score screen's online list, letting frames pass for the answers to come in. */
    private static void listed(Score score) throws Exception {
        // Each try lets a frame pass before checking whether the online list has text.
        waitFor(() -> {
            frame();
            return text(score, R.id.scoresOnline).length() > 0;
        });
    }

    /** The game server's rankings: the score is sent once, even when the screen is made again. */
    @Test
    public void scoreSentOnceToTheServersRanking() throws Exception {
        // Google rankings are turned off, so the Score screen uses the game server's rankings.
        Records.setGoogleRankings(RuntimeEnvironment.getApplication(), false);
        Calcul c = startGame(R.id.imgdix).get();
        playSprint(c, 12000);
        popup().getContentView().findViewById(R.id.txtOk).performClick();
        ActivityController<Score> sctrl = nextCtrl(c, Score.class);
        nickname("Tester");
        listed(sctrl.get());
        // The server lists a player as nickname followed by the country code in brackets.
        String me = MApplication.getCurrentUser(c).getNickname() + " [" + MApplication.getCurrentUser(c).getUserCountryCode() + "]";
        assertEquals("1. 0:12:000 - " + me + "\n", text(sctrl.get(), R.id.scoresOnline));
        // The "#1" rank in the title appears only on the screen that sent the score.
        assertEquals("#1 - " + c.getString(R.string.sprint) + " - 0:12:000", sctrl.get().getTitle().toString());
        // made again, as on a rotation: the list is fetched, the score not sent again
        Bundle state = new Bundle();
        // The state is saved before destroy, as the system would do on a rotation.
        sctrl.pause().stop().saveInstanceState(state).destroy();
        Score again = Robolectric.buildActivity(Score.class, sctrl.getIntent()).setup(state).get();
        listed(again);
        // Without the rank prefix, the rebuilt screen shows it did not send the score again.
        assertEquals(c.getString(R.string.sprint) + " - 0:12:000", again.getTitle().toString());
    }

    @Test
    public void progression() throws Exception {
        Activity main = launch(null);
        click(main, R.id.layoutProgression);
        TypeLevelsActivity types = next(main, TypeLevelsActivity.class);
        // Five level types; the third row is multiplication.
        assertEquals(5, ((ListView) types.findViewById(R.id.listItems)).getCount());
        assertEquals("multiplication", row(types, 2, "levelNumber"));
        tapRow(types, 2);
        String locked = types.getString(R.string.notEnoughStars) + " " + types.getString(R.string.completeAllPreviousLevelsWithMinimum3Stars);
        assertEquals(locked, ShadowToast.getTextOfLatestToast());
        // A locked type shows the toast and starts nothing.
        assertNull(shadowOf(types).getNextStartedActivity());
        tapRow(types, 0);
        ActivityController<LevelsActivity> lctrl = nextCtrl(types, LevelsActivity.class);
        LevelsActivity levels = lctrl.get();
        ListView list = levels.findViewById(R.id.listItems);
        assertEquals(20, list.getCount());
        // Level 2 is drawn at half opacity while locked.
        assertEquals(0.5f, list.getAdapter().getView(1, null, list).findViewById(R.id.layoutContainerLevel).getAlpha(), 0);
        tapRow(levels, 1);
        assertEquals(locked, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(levels).getNextStartedActivity());
        // level 1: a sprint of 5 additions; 15 s gives 3 stars
        tapRow(levels, 0);
        ActivityController<Calcul> ctrl = nextCtrl(levels, Calcul.class);
        // The levels screen is paused and stopped, so it can be brought back later.
        lctrl.pause().stop();
        Calcul c = ctrl.get();
        assertEquals("0 / 5", text(c, R.id.textViewreste));
        tapToStart(c);
        for (int i = 0; i < 4; i++) {
            assertTrue(text(c, R.id.calculDisplayed).contains("+"));
            answer(c);
        }
        // Waiting 15 s before the last answer makes the game last 15 s.
        advance(15000);
        answer(c);
        frame();
        assertEquals(R.drawable.three_stars, shadowOf(((ImageView) popup().getContentView().findViewById(R.id.imgStars)).getDrawable()).getCreatedFromResId());
        popup().getContentView().findViewById(R.id.txtOk).performClick();
        Score score = next(c, Score.class);
        click(score, R.id.buttonMenu);
        Intent back = shadowOf(score).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), back.getComponent().getClassName());
        // The levels screen comes back through newIntent, restart and resume, which shows the new
        // stars.
        lctrl.newIntent(back).restart().resume();
        frame();
        // The stars column holds the drawable resource id as a string.
        assertEquals(String.valueOf(R.drawable.three_stars), row(levels, 0, "STARS"));
        // Three stars on level 1 unlock level 2, now drawn fully opaque.
        assertEquals(1f, list.getAdapter().getView(1, null, list).findViewById(R.id.layoutContainerLevel).getAlpha(), 0);
        tapRow(levels, 1);
        Intent level2 = shadowOf(levels).getNextStartedActivity();
        // The started game carries the level name and a true type flag.
        assertEquals("addition2", level2.getStringExtra("level"));
        assertTrue(level2.getBooleanExtra("type", false));
    }

    @Test
    public void starsOfAScore() {
        // rally (first argument true): seconds per point; the coefficient grows with difficulty
        int[][] rally = { // points, serie, difficulty, stars
                {10, 10, 10, 5}, {5, 10, 10, 4}, {3, 10, 10, 3}, {2, 10, 10, 2}, {1, 10, 10, 1}, {0, 10, 10, 1},
                {5, 10, 20, 5}, {5, 10, 15, 5}, {2, 10, 20, 3}, {3, 60, 50, 2}, {1, 10, 50, 3}, {5, 10, 12, 4}};
        for (int[] r : rally)
            assertEquals(Arrays.toString(r), r[3], StarsTools.determineNumberOfStarsOfThisScore(true, r[0], r[1], r[2]));
        // sprint: whole seconds per calculation
        long[][] sprint = { // ms, serie, difficulty, stars
                {10999, 10, 10, 5}, {11000, 10, 10, 4}, {35999, 10, 10, 3}, {36000, 10, 10, 2}, {50000, 10, 10, 2},
                {51000, 10, 10, 1}, {20000, 10, 20, 5}, {90000, 10, 30, 3}, {160000, 20, 50, 4}, {0, 10, 10, 5}};
        for (long[] r : sprint)
            assertEquals(Arrays.toString(r), r[3], StarsTools.determineNumberOfStarsOfThisScore(false, r[0], (int) r[1], (int) r[2]));
        // A serie of -1 still gives one star rather than failing.
        assertEquals(1, StarsTools.determineNumberOfStarsOfThisScore(false, 1000, -1, 10));
    }

    @Test
    public void coinsOfAGameAndTheirCap() {
        // Fixed expectations of coins for stars, serie and difficulty, from small to large
        // settings.
        assertEquals(10, StarsTools.determineNbStarsToAdd(5, 20, 10));
        assertEquals(100, StarsTools.determineNbStarsToAdd(5, 60, 50));
        assertEquals(12, StarsTools.determineNbStarsToAdd(3, 20, 20));
        assertEquals(3, StarsTools.determineNbStarsToAdd(3, 10, 15));
        assertEquals(4, StarsTools.determineNbStarsToAdd(3, 15, 30));
        assertEquals(1, StarsTools.determineNbStarsToAdd(3, 5, 10));
        Activity a = launch(null);
        // Coins are set to exactly 49990, whatever the starting amount.
        MApplication.getCurrentUser(a).incrementCoins(49990 - CoinsTools.getCoins(a));
        // 49990 + 11 would exceed 50000, so the increment is refused, a toast explains why and the
        // total is unchanged.
        assertFalse(CoinsTools.incrementCoins(a, 11));
        frame();
        assertEquals(a.getString(R.string.nbCoinsMaxReached), ShadowToast.getTextOfLatestToast());
        assertEquals(49990, CoinsTools.getCoins(a));
        // 49990 + 10 lands exactly on 50000, which is accepted.
        assertTrue(CoinsTools.incrementCoins(a, 10));
        assertEquals(50000, CoinsTools.getCoins(a));
    }

    @Test
    public void levels() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A throwaway ListView is enough to ask for level settings.
        ListLevels list = new ListLevels(ctx, new ListView(ctx), true);
        String[][] table = { // level -> serie, difficulty, rally
                {"1", "5 10 false"}, {"2", "5 10 true"}, {"3", "10 10 false"}, {"4", "10 10 true"}, {"6", "20 10 true"},
                {"8", "10 15 true"}, {"9", "10 10 false"}, {"10", "10 10 false"}, {"11", "5 20 false"},
                {"16", "15 30 true"}, {"17", "5 50 false"}, {"20", "10 50 true"}, {"x", "5 10 false"}};
        for (String[] t : table) {
            ListLevels.SerieAndDifficultyAndRally l = list.determineSerieAndDifficulty(t[0]);
            assertEquals(t[0], t[1], l.serie + " " + l.difficulty + " " + l.rally);
        }
        // level stars keep the best; a section has the whole average of its 20 levels
        StarsTools.setStarsOfThisLevel(ctx, "soustraction1", 4);
        // A lower result does not replace the 4 stars already kept.
        StarsTools.setStarsOfThisLevel(ctx, "soustraction1", 2);
        assertEquals(4, StarsTools.getStarsOfThisLevel(ctx, "soustraction1"));
        // Levels 2 to 19 get 3 stars and level 20 gets 1: 4 + 18 × 3 + 1 = 59, and 59 / 20 = 2.95
        // rounds down to 2.
        for (int i = 2; i <= 20; i++) StarsTools.setStarsOfThisLevel(ctx, "soustraction" + i, i == 20 ? 1 : 3);
        // The refresh works on the type held in this static field, so it is set first.
        TypeLevelsActivity.TYPE_LEVEL_SELECTED = "soustraction";
        StarsTools.refreshNbStarsOfTheTypeLevel(ctx);
        assertEquals(2, StarsTools.getStarsOfThisSection(ctx, "soustraction"));
        // 59 of the 500 stars
        assertEquals("11", StarsTools.getProgressionPercents(ctx));
        // Level 20 rising to 4 makes 62 stars: 62 / 20 = 3.1 gives 3 section stars, and 62 / 500 =
        // 12.4 gives 12 percent.
        StarsTools.setStarsOfThisLevel(ctx, "soustraction20", 4);
        StarsTools.refreshNbStarsOfTheTypeLevel(ctx);
        assertEquals(3, StarsTools.getStarsOfThisSection(ctx, "soustraction"));
        // the main menu shows the percent; with 3 section stars multiplication opens
        Activity main = launch(null);
        assertEquals("12", text(main, R.id.progressionPercents));
        click(main, R.id.layoutProgression);
        TypeLevelsActivity types = next(main, TypeLevelsActivity.class);
        tapRow(types, 2);
        // With 3 stars in the previous section, multiplication now opens its levels.
        assertEquals("multiplication", next(types, LevelsActivity.class).getIntent().getStringExtra("levelNumber"));
    }

    @Test
    public void scoreHistory() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ScoresTools scores = new ScoresTools(a);
        // Each key names its own SharedPreferences file, so sprint and rally histories stay apart.
        String sprint = "sprint_10_10_truetruetruetruefalse", rally = "rally_10_30_truetruetruetruefalse";
        SharedPreferences prefs = a.getSharedPreferences(sprint, 0);
        scores.saveScore(false, sprint, "0:12:000");
        scores.saveScore(false, sprint, "0:05:000");
        // The best-score date is set directly to see whether a later save replaces it.
        prefs.edit().putString("bestScoreDate", "old").commit();
        // Equalling the best score keeps its date.
        scores.saveScore(false, sprint, "0:05:000");
        scores.saveScore(false, sprint, "0:06:000");
        assertEquals("0:06:000\n0:05:000\n0:05:000\n0:12:000\n", scores.getLastScores(sprint));
        assertEquals("0:05:000", scores.getBestScore(sprint));
        assertEquals("old", scores.getBestScoreDate(sprint));
        // (6 + 5 + 5 + 12) / 4 = 7 s.
        assertEquals("0:07:000", scores.getAverageScores(false, sprint));
        scores.saveScore(false, sprint, "0:04:999");
        assertEquals("0:04:999", scores.getBestScore(sprint));
        // A strictly better score, even by a millisecond, updates the best and its date.
        assertNotEquals("old", scores.getBestScoreDate(sprint));
        // rally: most points, compared as numbers
        scores.saveScore(true, rally, "9");
        scores.saveScore(true, rally, "10");
        a.getSharedPreferences(rally, 0).edit().putString("bestScoreDate", "old").commit();
        scores.saveScore(true, rally, "10");
        scores.saveScore(true, rally, "5");
        assertEquals("5\n10\n10\n9\n", scores.getLastScores(rally));
        // "10" beats "9" because points are compared as numbers; as strings "9" would come first.
        assertEquals("10", scores.getBestScore(rally));
        assertEquals("old", scores.getBestScoreDate(rally));
        // (5 + 10 + 10 + 9) / 4 = 8.5, and the average keeps its decimal.
        assertEquals("8.5", scores.getAverageScores(true, rally));
    }
}
