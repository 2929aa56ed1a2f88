/*
 * Shared helpers for Robolectric tests that drive the app's screens as a user would. startServer
 * starts one GameServer and puts its base URL in the website.apps system property. launch opens
 * the manifest's launcher activity, and next or nextController open whatever activity the previous
 * one asked to start, after checking its class. All three pass the new controller through focused,
 * which runs the main looper and, when the choreographer is paused, moves the clock by one frame,
 * so layout and the action bar menu exist before anything is tapped. click, type and menu idle the
 * looper afterwards, so the screen's reaction has run when they return, and waitFor polls in real
 * time for work finished off the main thread.
 */
package bramevel.calculmental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognitionService;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import gameserver.GameServer;

/**
 * Runs the app as Android would under Robolectric (app.App from the manifest, then the screens the
 * app itself starts), with the stand-in game server of stubs/ on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Static, so it outlives each test class within one JVM; startServer creates it at most once.
     */
    protected static GameServer server;

    /**
     * One server for the whole run: app.UrlExtends builds its addresses once, when it is loaded,
     * and the app's classes stay loaded from one test class to the next.
     */
    @BeforeClass
    public static void startServer() {
        // Only the first test class to run starts a server; later classes reuse it, so the URL the
        // app captured stays valid.
        if (server == null) server = GameServer.start(0);
        // The property is set again for every class, but it always holds the same server's URL.
        System.setProperty("website.apps", server.baseUrl());
    }

    /** Starts the manifest's launcher activity, its window focused. */
    protected static Activity launch(Intent extras) {
        // The intent comes from the package manager's launcher entry, so the manifest decides
        // which activity opens; classOf turns its component back into a Class for buildActivity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Extras let a launch act as if it came from elsewhere, such as the notification intent in
        // the menu test.
        if (extras != null) intent.putExtras(extras);
        return focused(Robolectric.buildActivity(classOf(intent), intent).setup()).get();
    }

    /** Starts the activity that `from` last asked to start, after checking its class, its window focused. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    /** As next(), giving the activity's controller, to move it through its lifecycle as Android does. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start can be
        // consumed once; with no new start it gives null and the assert fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was sent, so its extras reach onCreate.
        return focused(Robolectric.buildActivity(expected, intent).setup());
    }

    /**
     * Gives the screen's window the focus once a frame has laid it out, and lets the next one make
     * its action bar's menu (where frames are paused, they come only when the clock moves on).
     */
    private static <T extends Activity> ActivityController<T> focused(ActivityController<T> controller) {
        // The first frame lays the window out before it gets focus.
        nextFrame();
        controller.windowFocusChanged(true);
        // The second frame builds the menu, so menu() can find the bar's items.
        nextFrame();
        return controller;
    }

    private static void nextFrame() {
        idle();
        // With a paused choreographer, frames only run when the looper clock moves, so advancing
        // by exactly one frame delay runs one frame; unpaused, idle alone has run them.
        if (ShadowChoreographer.isPaused()) advance(ShadowChoreographer.getFrameDelay().toMillis());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The component holds a fully qualified class name, which Class.forName needs; the
            // cast is unchecked.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, so callers need not declare a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving its clock; delayed
        // messages stay pending until advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, e.g. through a countdown. */
    protected static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds (e.g. an answer of the game server arrived). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time, not looper time, since the awaited work runs on other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The sleep gives background threads time to post their results; idle then runs those
            // callbacks before the condition is checked again.
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps '7' to R.id.button7.
     */
    protected static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    /** Types the number on the game's keypad. */
    protected static void type(Activity a, Object number) {
        // A minus sign or any other non-digit gives an index outside 0..9 and throws, so number
        // must be a non-negative integer.
        for (char c : String.valueOf(number).toCharArray())
            click(a, DIGITS[c - '0']);
    }

    /** The answer of a calculation as the game shows it ("a + b", "a - b", "a × b", "a / b", "√n"). */
    protected static int answerOf(String shown) {
        // A root is shown as the sign followed by n; the rounded square root is the answer, e.g.
        // √49 gives 7.
        if (shown.startsWith("\u221A")) return (int) Math.round(Math.sqrt(Integer.parseInt(shown.substring(1))));
        // The parts are separated by single spaces, so "12 × 3" splits into 12, × and 3, giving
        // 36.
        String[] p = shown.split(" ");
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]);
        switch (p[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "\u00D7": return a * b;
            // Any other operator counts as division, in integers, so "20 / 4" gives 5.
            default: return a / b;
        }
    }

    protected static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** The device has a speech recognizer, as the microphone item needs. */
    protected static void installSpeechRecognizer() {
        // Only the component's presence matters: the package manager must list a service answering
        // the recognition intent.
        ComponentName recognizer = new ComponentName("speech.recognizer", "speech.recognizer.Service");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addServiceIfNotPresent(recognizer);
        // This filter is what a query for RecognitionService.SERVICE_INTERFACE matches.
        pm.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /** Taps the item of the screen's action bar, or opens its overflow menu and taps it there. */
    protected static void menu(Activity activity, int id) {
        View bar = activity.getWindow().getDecorView();
        View item = bar.findViewById(id);
        if (item != null) {
            item.performClick();
        } else {
            // The overflow button comes last in the bar's menu view (AppCompat's, or the window's own).
            ViewGroup items = find(bar, ActionMenuView.class);
            if (items == null)
                items = find(bar, android.widget.ActionMenuView.class);
            // Neither the AppCompat nor the platform menu view exists, so the id cannot be reached
            // at all.
            assertNotNull("no item " + id, items);
            items.getChildAt(items.getChildCount() - 1).performClick();
            idle();
            // The overflow opens as a popup window whose content view lists the remaining menu
            // items.
            ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            int i = 0;
            while (((MenuItem) list.getItemAtPosition(i)).getItemId() != id) i++;
            // performItemClick calls the list's item-click listener, as a tap on that row would.
            list.performItemClick(list.getChildAt(i), i, id);
        }
        idle();
    }

    /** The first view of that class in the tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: a view is tested before its children, so the first match in
        // layout order wins.
        if (type.isInstance(view))
            return type.cast(view);
        // The instanceof test in the loop condition makes a leaf view skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Gives the name in the dialog asking for the player's nickname, and confirms it. */
    protected static void answerNickname(Dialog asked, String name) {
        // Unlike click and menu, this does not idle afterwards, so the caller must idle before
        // reading the result.
        find(asked.getWindow().getDecorView(), EditText.class).setText(name);
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The assert names the missing id instead of failing with a NullPointerException.
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }
}
