/*
 * Robolectric tests of the menu side of the app: each opens screens through GameTestBase, taps
 * views or menu items, and checks what was started, shown or stored. The first tests walk the main
 * menu with its notification gift, the review popup, the help pager, the training settings, the
 * settings and credits pages, and the library's splash screen and colour list. Within a test,
 * coins, preferences and settings carry from step to step, so the order of taps matters. The last
 * tests call FunctionsCalculs and Operations directly, sampling many drawn calculations to check
 * operand ranges, whole answers and the matching of typed digits, then how the training
 * preferences default and round-trip.
 */
package bramevel.calculmental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bramevel.calculmental.activities.Bonus;
import bramevel.calculmental.activities.Calcul;
import bramevel.calculmental.activities.Credits;
import bramevel.calculmental.activities.MainActivity;
import bramevel.calculmental.activities.Multiplayer;
import bramevel.calculmental.activities.PlaySettings;
import bramevel.calculmental.activities.Records;
import bramevel.calculmental.activities.Shop;
import bramevel.calculmental.activities.TypeLevelsActivity;
import bramevel.calculmental.activities.help.ScreenSlidePagerActivity;
import bramevel.calculmental.objects.Operations;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.FunctionsCalculs;
import bramevel.calculmental.tools.HasReviewedPopup;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.activities.SplashScreenActivity;
import dorrovio.android.app.LocalNotificationReceiver;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.user.AccountTools;

/**
 * Main menu, help pages, training settings, the settings and credits pages, the library's splash
 * screen and colour list, and the rules of the calculations and of the kept training settings.
 */
public class MenuAndSettingsTest extends GameTestBase {

    private static Application app() {
        // The application Robolectric created for the current test; preferences and system
        // services come from it.
        return RuntimeEnvironment.getApplication();
    }

    private static boolean selected(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A button counts as selected when its background was inflated from
        // shadow_button_selected; Robolectric's drawable shadow records the resource it was
        // created from.
        return shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.shadow_button_selected;
    }

    private static AlertDialog latestDialog() {
        // ShadowDialog gives the last dialog created even after it is dismissed, so isShowing is
        // asserted to be sure it is still on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        // The cast needs the support AlertDialog, whose getButton the callers use.
        return (AlertDialog) dialog;
    }

    private static void press(int button) {
        // The idle after the click runs what the button's listener posted, such as a started
        // screen or a changed setting.
        latestDialog().getButton(button).performClick();
        idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Counts the MediaPlayers the game creates, i.e. the sounds played outside a SoundPool. */
    private static List<Object> countPlayers() {
        // The listener fills this list after the caller has it, so its size is read later; only
        // players created after this call count.
        final List<Object> players = new ArrayList<Object>();
        // The listener is static, so a later call to countPlayers replaces this one and only the
        // newest list keeps growing.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        return players;
    }

    @Test
    public void mainMenuShowsTilesProgressionGiftAndLeave() {
        // Stars are stored per level under keys like addition1; commit writes them synchronously,
        // before the menu reads them.
        SharedPreferences stars = app().getSharedPreferences("STARS_BY_LEVEL", 0);
        for (int i = 1; i <= 10; i++)
            stars.edit().putInt("addition" + i, 5).commit();
        // The notification App sets up, fired as the alarm would after three days away.
        new LocalNotificationReceiver().onReceive(app(), new Intent());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification shows that the receiver posted it and nothing else did.
        assertEquals(1, notifications.size());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, used below
        // as if the user had tapped it.
        Intent fromNotif = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), fromNotif.getComponent().getClassName());
        // The balance is read first, so the gift is checked as a difference whatever the starting
        // amount.
        long coins = CoinsTools.getCoins(app());
        // Counting starts before the launch so that the gift's sound is caught.
        List<Object> players = countPlayers();

        // Launched with the notification's extras, the menu offers 1000 coins; a plain launch, as
        // in the help test, brings no dialog.
        Activity main = launch(fromNotif);
        int[] tiles = {R.id.layoutSolo, R.id.layoutMultiplayer, R.id.layoutProgression, R.id.layoutRecords,
                R.id.layoutShop, R.id.layoutBonus};
        for (int tile : tiles)
            assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());
        // 50 stars of 5 types x 20 levels x 5 stars.
        assertEquals("10", ((TextView) main.findViewById(R.id.progressionPercents)).getText().toString());

        AlertDialog gift = latestDialog();
        assertTrue(message(gift), message(gift).contains("1000"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(coins + 1000, CoinsTools.getCoins(app()));
        // Taking the gift plays exactly one sound outside a SoundPool.
        assertEquals(1, players.size());

        Class<?>[] opened = {PlaySettings.class, Multiplayer.class, TypeLevelsActivity.class, Records.class,
                Shop.class, Bonus.class};
        // Tiles and expected classes pair by index, so both arrays must keep the same order; each
        // started intent is consumed at once, so they don't pile up.
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Back on the menu asks before leaving: the dialog has a negative button, and the positive
        // one finishes the activity.
        main.onBackPressed();
        idle();
        assertNotNull(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void reviewPopupGivesCoinsOnceBackFromTheStorePage() throws Exception {
        // HasReviewedPopup keeps a static mInstance; setting it to null lets this test's
        // MainActivity create its own popup.
        java.lang.reflect.Field instance = HasReviewedPopup.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The user gets one played game before the menu opens, the state in which the popup is
        // expected.
        MApplication.getCurrentUser(app()).incrementGamesPlayed();
        long coins = CoinsTools.getCoins(app());
        // Built directly rather than through launch, so there is no focus step and no notification
        // extras; the idle runs what the menu posts to show the popup.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // OK on the popup opens the store page through an ACTION_VIEW intent.
        popup.getContentView().findViewById(R.id.txtOk).performClick();
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main.get()).getNextStartedActivity().getAction());
        // Ten seconds pass on the looper clock; the pause and resume then act as the return from
        // the store page, which gives 500 coins and records the review.
        advance(10000);
        main.pause().resume();
        idle();
        assertEquals(coins + 500, CoinsTools.getCoins(app()));
        assertTrue(AccountTools.hasReviewed(main.get()));
        // A second return must not pay again: the balance stays at coins + 500.
        main.pause().resume();
        idle();
        assertEquals(coins + 500, CoinsTools.getCoins(app()));
    }

    @Test
    public void helpHasFourPagesIndicatorsAndBack() {
        MainActivity main = (MainActivity) launch(null);
        assertNull("no gift without the notification", ShadowDialog.getLatestDialog());
        assertTrue("the action bar stays once focused", main.getSupportActionBar().isShowing());
        // The help item may be in the bar or in the overflow; menu() handles both.
        menu(main, R.id.help);
        ScreenSlidePagerActivity help = next(main, ScreenSlidePagerActivity.class);
        assertEquals(app().getString(R.string.swipeLeft), ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        // Four pages: indicators 0 to 3 are shown, 4 is hidden, and the first one starts selected.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, help.findViewById(R.id.indicator3).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.indicator4).getVisibility());
        assertTrue(selected(help, R.id.indicator0));

        // Tapping an indicator jumps the pager to that page and moves the selected background with
        // it.
        click(help, R.id.indicator2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(selected(help, R.id.indicator2));
        assertFalse(selected(help, R.id.indicator0));

        // Back does not go to the previous page: from page 2 it moves to page 3, the last, and
        // only a back from the last page finishes the screen.
        help.onBackPressed();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(help.isFinishing());
        help.onBackPressed();
        idle();
        assertTrue(help.isFinishing());
    }

    @Test
    public void trainingSettingsAreKeptAndShownAgain() {
        // Installed before any screen is built, so the settings screen sees a recognizer.
        installSpeechRecognizer();
        Activity main = launch(null);
        click(main, R.id.layoutSolo);
        PlaySettings settings = next(main, PlaySettings.class);
        // Before the first game, the help opens by itself; the defaults are shown.
        assertEquals(app().getString(R.string.helpPlaySetting), message(latestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(selected(settings, R.id.imgeasy));
        assertTrue(selected(settings, R.id.imgsprint));
        assertTrue(selected(settings, R.id.imgvingt));
        assertTrue(selected(settings, R.id.imgdiviser));

        // These taps lead to the intent checked after imggo: imghard gives difficulty 50, imgmoins
        // turns subtraction off, imgRacine turns root on, imgrally sets rally and hides imgdix,
        // and imgtrente gives a series of 30.
        click(settings, R.id.imghard);
        click(settings, R.id.imgmoins);
        click(settings, R.id.imgRacine);
        click(settings, R.id.imgrally);
        assertEquals(View.GONE, settings.findViewById(R.id.imgdix).getVisibility());
        click(settings, R.id.imgtrente);
        // The sound toggle on this screen writes the same setting SettingsActivity reads.
        click(settings, R.id.imgsound);
        assertFalse(SettingsActivity.isSoundActive(app()));
        // Without the permission the microphone asks for it and explains, but stays off.
        menu(settings, R.id.mic);
        assertEquals(RECORD_AUDIO, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(app().getString(R.string.voiceMessage), message(latestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PlaySettings.isActivated(app(), PlaySettings.MICROPHONE));
        // Once the permission is granted, the mic item turns the microphone on, still showing the
        // explanation, and the voice item turns voice on too.
        shadowOf(app()).grantPermissions(RECORD_AUDIO);
        menu(settings, R.id.mic);
        assertEquals(app().getString(R.string.voiceMessage), message(latestDialog()));
        menu(settings, R.id.voice);
        assertTrue(PlaySettings.isActivated(app(), PlaySettings.MICROPHONE));
        assertTrue(PlaySettings.isActivated(app(), PlaySettings.VOICE));

        click(settings, R.id.imggo);
        Intent game = shadowOf(settings).getNextStartedActivity();
        assertEquals(Calcul.class.getName(), game.getComponent().getClassName());
        // Operations reads back the choices the settings screen put into the game intent.
        Operations chosen = new Operations();
        chosen.getFromIntent(game);
        assertEquals(50, chosen.difficulty);
        assertTrue(chosen.rally);
        assertEquals(30, chosen.serie);
        assertTrue(chosen.addition && !chosen.soustraction && chosen.racine);

        // Back to the menu, then to the settings again: all is shown as chosen, root is off.
        settings.finish();
        idle();
        click(main, R.id.layoutSolo);
        PlaySettings again = next(main, PlaySettings.class);
        // A new settings screen shows every kept choice, and root is not selected again.
        assertTrue(selected(again, R.id.imghard));
        assertFalse(selected(again, R.id.imgeasy));
        assertFalse(selected(again, R.id.imgmoins));
        assertTrue(selected(again, R.id.imgrally));
        assertTrue(selected(again, R.id.imgtrente));
        assertFalse(selected(again, R.id.imgsound));
        assertTrue(PlaySettings.isActivated(app(), PlaySettings.MICROPHONE));
        assertFalse("voice is off on each new screen", PlaySettings.isActivated(app(), PlaySettings.VOICE));

        // A custom sprint series; an empty entry or a cancel give 12.
        click(again, R.id.imgsprint);
        // Paired by index with expected: "7" gives 7, the empty entry gives 12, and null stands
        // for typing 33 and then cancelling, which also gives 12.
        String[] entries = {"7", "", null};
        int[] expected = {7, 12, 12};
        for (int i = 0; i < entries.length; i++) {
            click(again, R.id.imgchoix);
            EditText edit = (EditText) latestDialog().findViewById(R.id.custom_edit);
            // On cancel the field holds 33, so a series of 12 shows the typed text was dropped.
            edit.setText(entries[i] == null ? "33" : entries[i]);
            press(entries[i] == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            click(again, R.id.imggo);
            // Each go is checked at once, consuming its intent, so every round reads its own serie
            // extra.
            assertEquals(expected[i], shadowOf(again).getNextStartedActivity().getIntExtra("serie", 0));
        }
        assertEquals("12", ShadowToast.getTextOfLatestToast());
        again.finish();
        idle();
        click(main, R.id.layoutSolo);
        PlaySettings third = next(main, PlaySettings.class);
        // On a third visit the custom series button is selected and still gives 12.
        assertTrue(selected(third, R.id.imgchoix));
        assertFalse(selected(third, R.id.imgdix));
        click(third, R.id.imggo);
        Intent last = shadowOf(third).getNextStartedActivity();
        assertEquals(12, last.getIntExtra("serie", 0));
        // A default of true in getBooleanExtra makes these asserts fail if the extra is missing,
        // not only if it is true.
        assertFalse(last.getBooleanExtra("type", true));
        assertFalse(last.getBooleanExtra("racine", true));
    }

    @Test
    public void settingsAndCreditsFromBonusAreKeptAndRead() {
        Activity main = launch(null);
        click(main, R.id.layoutBonus);
        Bonus bonus = next(main, Bonus.class);
        // Settings and credits are reached through the Bonus screen's menu.
        menu(bonus, R.id.settings);
        SettingsActivity page = next(bonus, SettingsActivity.class);
        // On this page the music switch is hidden, and the five others are shown and start
        // checked.
        assertEquals(View.GONE, page.findViewById(R.id.switchMusic).getVisibility());
        int[] shown = {R.id.switchSound, R.id.switchVibrate, R.id.switchNotifications, R.id.switchNewsletter,
                R.id.switchEffects};
        for (int id : shown) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
            assertTrue(((Switch) page.findViewById(id)).isChecked());
        }
        ((Switch) page.findViewById(R.id.switchSound)).performClick();
        ((Switch) page.findViewById(R.id.switchVibrate)).performClick();
        // The idle runs what the two switch clicks posted before the page is finished.
        idle();
        page.finish();

        menu(bonus, R.id.settings);
        // Reopening builds a new page, which must show the stored state: sound and vibration off,
        // effects still on.
        SettingsActivity reopened = next(bonus, SettingsActivity.class);
        assertFalse(((Switch) reopened.findViewById(R.id.switchSound)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.switchVibrate)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.switchEffects)).isChecked());
        assertFalse(SettingsActivity.isSoundActive(app()));
        assertFalse(SettingsActivity.isVibrateActive(app()));

        // The game reads them: the training screen shows sound off, and coins come without a sound.
        click(main, R.id.layoutSolo);
        PlaySettings training = next(main, PlaySettings.class);
        assertFalse(selected(training, R.id.imgsound));
        // With sound off, earning coins creates no MediaPlayer, unlike the gift in the menu test;
        // incrementCoins reports true.
        List<Object> players = countPlayers();
        assertTrue(CoinsTools.incrementCoins(training, 10));
        idle();
        assertEquals(0, players.size());

        // bonus still has its own queue of started intents, so next() finds Credits there even
        // though main has been used since.
        menu(bonus, R.id.credits);
        Credits credits = next(bonus, Credits.class);
        String text = ((TextView) credits.findViewById(R.id.txtCredits)).getText().toString();
        // The credits text must name the app and hold its version line.
        assertTrue(text, text.contains(app().getString(R.string.app_name)) && text.contains("Version 1"));
    }

    @Test
    public void libraryCallsShowSplashThenOpenAndCopyColours() throws Exception {
        Activity main = launch(null);
        // SPLASH_SHOW_TIME is a static delay, set to 0 so the first splash moves on at once.
        int showTime = SplashScreenActivity.SPLASH_SHOW_TIME;
        SplashScreenActivity.SPLASH_SHOW_TIME = 0;
        try {
            splashThenOpen(main);
        } finally {
            // The delay and the targets given to set() are restored in finally, even if an assert
            // fails, so later tests see the defaults.
            SplashScreenActivity.SPLASH_SHOW_TIME = showTime;
            SplashScreenActivity.set(null, null, null, null, null);
        }

        // Constructing this class with an activity puts the app's colour list on the clipboard,
        // which is read below.
        new dorrovio.android.activities.Test(main);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String colours = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String name = app().getResources().getResourceEntryName(R.color.calculDisplayed);
        int c = app().getResources().getColor(R.color.calculDisplayed);
        // Each line is name;#rrggbb;a field;r,g,b and a newline; e.g. 0xFF3366CC gives #3366cc and
        // 51,102,204, the alpha byte being masked off, and the middle field matches [^;\n]+.
        String line = Pattern.quote(String.format("%s;#%06x;", name, c & 0xffffff)) + "[^;\\n]+;"
                + ((c >> 16) & 255) + "," + ((c >> 8) & 255) + "," + (c & 255) + "\n";
        assertTrue(colours, Pattern.compile(line).matcher(colours).find());
    }

    private static void splashThenOpen(Activity main) throws Exception {
        // The HTML bold tags are rendered, so only "Bottom text" is shown.
        SplashScreenActivity.startActivity(main, Credits.class, "Title", "Bottom <b>text</b>", R.drawable.ic_launcher,
                null, Color.RED);
        final SplashScreenActivity splash = next(main, SplashScreenActivity.class);
        assertEquals("Bottom text", ((TextView) splash.findViewById(R.id.txtBottom)).getText().toString());
        assertEquals(R.drawable.ic_launcher,
                shadowOf(((ImageView) splash.findViewById(R.id.imgCenter)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.RED, ((ColorDrawable) splash.findViewById(R.id.layoutBackground).getBackground()).getColor());
        assertEquals("Title", splash.getTitle().toString());
        // The splash waits in real time, so waitFor sleeps and idles until it finishes; with a
        // show time of 0 that is almost at once.
        waitFor(() -> splash.isFinishing());
        assertEquals(Credits.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // set() gives the splash its target and bottom text without any intent extras; with no
        // colour given, the background is blue.
        SplashScreenActivity.set(Bonus.class, null, "Set", null, null);
        SplashScreenActivity.SPLASH_SHOW_TIME = 1000;
        ActivityController<SplashScreenActivity> setCtrl = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        final SplashScreenActivity set = setCtrl.get();
        assertEquals("Set", ((TextView) set.findViewById(R.id.txtBottom)).getText().toString());
        assertEquals(Color.BLUE, ((ColorDrawable) set.findViewById(R.id.layoutBackground).getBackground()).getColor());
        // the user leaves during the wait: nothing opens; back on it, the wait runs again
        setCtrl.pause().stop();
        // Sleeping 1.5 s outlasts the 1 s show time while the screen is stopped.
        Thread.sleep(1500);
        idle();
        assertFalse(set.isFinishing());
        // The show time is back at 0 before the restart, so the renewed wait ends at once.
        SplashScreenActivity.SPLASH_SHOW_TIME = 0;
        setCtrl.restart().resume();
        waitFor(() -> set.isFinishing());
        assertEquals(Bonus.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    /** Draws many calculations of the given kind and returns their texts. */
    private static List<String> draw(FunctionsCalculs calculs, int max, Operations operations, int count) {
        List<String> texts = new ArrayList<String>();
        // Each call draws a new calculation, so the texts sample the generator's range.
        for (int i = 0; i < count; i++)
            texts.add(calculs.displayCalculs(max, operations));
        return texts;
    }

    @Test
    public void operandRangesPerDifficulty() {
        // Each row is {max, smallest first operand, smallest second operand}, and both operands
        // must reach max; e.g. at 20 the first runs from 2 to 20 and the second from 10 to 20.
        int[][] ranges = {{10, 1, 1}, {15, 4, 4}, {20, 2, 10}, {30, 5, 10}, {50, 10, 10}, {12, 1, 1}};
        Pattern addition = Pattern.compile("(\\d+) \\+ (\\d+)");
        for (int[] range : ranges) {
            FunctionsCalculs calculs = new FunctionsCalculs();
            // 999 and 0 lie outside every range, so the first draw sets all four bounds.
            int min1 = 999, max1 = 0, min2 = 999, max2 = 0;
            // 3000 draws per level make it near certain that both ends of each range appear; an
            // end never reached fails the equals below.
            for (String text : draw(calculs, range[0], new Operations(true, false, false, false, false), 3000)) {
                Matcher m = addition.matcher(text);
                assertTrue(text, m.matches());
                int n1 = Integer.parseInt(m.group(1)), n2 = Integer.parseInt(m.group(2));
                min1 = Math.min(min1, n1);
                max1 = Math.max(max1, n1);
                min2 = Math.min(min2, n2);
                max2 = Math.max(max2, n2);
            }
            String at = "difficulty " + range[0];
            assertEquals(at, range[1], min1);
            assertEquals(at, range[2], min2);
            assertEquals(at, range[0], max1);
            assertEquals(at, range[0], max2);
        }
    }

    @Test
    public void operationsGiveWholeAnswersAndOnlyEnabledOnes() {
        FunctionsCalculs calculs = new FunctionsCalculs();
        Operations subtraction = new Operations(false, true, false, false, false);
        for (int i = 0; i < 500; i++) {
            String text = calculs.displayCalculs(20, subtraction);
            String[] parts = text.split(" - ");
            assertEquals(text, 2, parts.length);
            int answer = Integer.parseInt(parts[0]) - Integer.parseInt(parts[1]);
            // Subtraction never goes below zero, and getChiffreToFind holds the answer of the last
            // drawn calculation.
            assertTrue(text, answer >= 0);
            assertEquals(text, answer, calculs.getChiffreToFind());
        }
        Operations division = new Operations(false, false, false, true, false);
        for (int i = 0; i < 500; i++) {
            String[] parts = calculs.displayCalculs(50, division).split(" / ");
            int dividend = Integer.parseInt(parts[0]), divisor = Integer.parseInt(parts[1]);
            // Division always leaves no remainder, so the integer quotient is the answer.
            assertEquals(0, dividend % divisor);
            assertEquals(dividend / divisor, calculs.getChiffreToFind());
        }
        Operations root = new Operations(false, false, false, false, true);
        for (int i = 0; i < 200; i++) {
            String text = calculs.displayCalculs(10, root);
            assertTrue(text, text.startsWith("\u221A"));
            int answer = calculs.getChiffreToFind();
            // A root always shows a perfect square: the answer squared gives the number after the
            // sign.
            assertEquals(text, answer * answer, Integer.parseInt(text.substring(1)));
        }
        Operations multiplication = new Operations(false, false, true, false, false);
        for (int i = 0; i < 200; i++) {
            String[] parts = calculs.displayCalculs(10, multiplication).split(" \u00D7 ");
            assertEquals(Integer.parseInt(parts[0]) * Integer.parseInt(parts[1]), calculs.getChiffreToFind());
        }

        // None selected: all five come, and the settings are repaired.
        Operations none = new Operations();
        boolean[] seen = new boolean[5];
        String previous = "";
        for (String text : draw(new FunctionsCalculs(), 10, none, 1000)) {
            assertFalse("never twice in a row: " + text, text.equals(previous));
            previous = text;
            // The kind is told by its operator, ' - ' with spaces for subtraction; text with none
            // of the four is a root.
            seen[text.contains("+") ? 0 : text.contains(" - ") ? 1 : text.contains("\u00D7") ? 2 : text.contains("/") ? 3 : 4] = true;
        }
        for (boolean kind : seen)
            assertTrue(kind);
        // displayCalculs changed the empty Operations that was passed in so that all operations
        // are on.
        assertTrue(none.isAllOperations());
    }

    @Test
    public void typedDigitsAreCheckedAgainstTheAnswer() {
        FunctionsCalculs calculs = new FunctionsCalculs();
        Operations addition = new Operations(true, false, false, false, false);
        String text;
        do {
            text = calculs.displayCalculs(10, addition);
        } while (calculs.getChiffreToFind() < 10 || calculs.getChiffreToFind() == 12);
        String answer = "" + calculs.getChiffreToFind();
        // A correct first digit is not yet an answer: chiffreClicked returns false and keeps it;
        // the last digit returns true and clears the entry.
        assertFalse(calculs.chiffreClicked(answer.substring(0, 1)));
        assertEquals(answer.substring(0, 1), calculs.getNumberWrited());
        assertTrue(text, calculs.chiffreClicked(answer.substring(1)));
        assertEquals("", calculs.getNumberWrited());

        // A leading zero is dropped; a wrong number stays until cleared; at most six digits.
        assertFalse(calculs.chiffreClicked("0"));
        // Two zeros in a row still show a single "0", and the next digit replaces it.
        assertFalse(calculs.chiffreClicked("0"));
        assertEquals("0", calculs.getNumberWrited());
        assertFalse(calculs.chiffreClicked("1"));
        assertEquals("1", calculs.getNumberWrited());
        calculs.eraseNumberWrited();
        // Eight nines are typed but only six are kept.
        for (int i = 0; i < 8; i++)
            calculs.chiffreClicked("9");
        assertEquals("999999", calculs.getNumberWrited());
        calculs.eraseNumberWrited();

        // Answering 12 is remembered for the achievement.
        assertFalse(calculs.checkAchievementTwelve());
        // Draws until the answer is 12, then types 1 and 2; the second click returns true and sets
        // the flag.
        do {
            calculs.displayCalculs(10, addition);
        } while (calculs.getChiffreToFind() != 12);
        calculs.chiffreClicked("1");
        assertTrue(calculs.chiffreClicked("2"));
        assertTrue(calculs.checkAchievementTwelve());
    }

    @Test
    public void trainingPreferencesDefaultsAndRoundTrip() {
        Operations defaults = new Operations();
        defaults.getFromPreferences(app());
        // With nothing stored: all operations but root, no rally, difficulty 10 and a series of
        // 20.
        assertTrue(defaults.isAllOperationsExceptRoot());
        assertFalse(defaults.racine);
        assertFalse(defaults.rally);
        assertEquals(10, defaults.difficulty);
        assertEquals(20, defaults.serie);

        // Constructor arguments run addition, subtraction, multiplication, division, root, the
        // order getOperationsString uses.
        Operations saved = new Operations(false, true, false, true, true);
        saved.difficulty = 20;
        saved.serie = 60;
        saved.rally = true;
        saved.setPreferences(app());
        Operations read = new Operations();
        read.getFromPreferences(app());
        // The operations are stored as the five booleans joined in that order.
        assertEquals("falsetruefalsetruetrue", read.getOperationsString());
        assertEquals(20, read.difficulty);
        assertEquals(60, read.serie);
        assertTrue(read.rally);
    }
}
