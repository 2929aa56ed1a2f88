/*
 * Drives the app end to end under Robolectric from the launcher screen, checking Google Play Games
 * sign-in, leaderboards and achievements through PlayGamesStandIn, multiplayer matches against the
 * bot and between two players of this device, rankings and statistics. State carries across
 * screens and tests: the GoogleApiClient connection, the current UserGamer from MApplication, the
 * achievements and scores kept by PlayGamesStandIn, and static bot flags, so signedOutNoBot resets
 * the connection and bot flags before each test. Matches begin through startMatch, and two-player
 * matches through invitedMatch, which answers the Play Games picker and inbox as a covering
 * activity would. Time moves with advance, or with step when two games tick at once.
 */
package bramevel.calculmental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.PlayGamesStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bramevel.calculmental.activities.BungMultiplayer;
import bramevel.calculmental.activities.Calcul;
import bramevel.calculmental.activities.MainActivity;
import bramevel.calculmental.activities.Multiplayer;
import bramevel.calculmental.activities.PlaySettings;
import bramevel.calculmental.activities.Ranking;
import bramevel.calculmental.activities.Records;
import bramevel.calculmental.activities.Statistics;
import bramevel.calculmental.activities.StatisticsShow;
import bramevel.calculmental.multiplayer.BotMultiplayer;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.user.UserGamer;

/**
 * Google Play Games through its stand-in (sign-in, leaderboards, achievements), multiplayer
 * against the bot and by invitation between two players of this machine, the records and the
 * statistics, each run from the launcher screen.
 */
public class OnlineTest extends GameTestBase {
    /**
     * Runs before every test, because the sign-in state and both bot flags outlive a test: a test
     * that left them set would make the next one start signed in or with a bot already playing.
     */
    @Before
    public void signedOutNoBot() {
        client().disconnect();
        BungMultiplayer.botActivated = false;
        BotMultiplayer.botIsRunning = false;
    }

    /**
     * The main menu's googleConnect item toggles the connection. After sign-in, the local player
     * holds the top daily score of each listed board. The test then signs in again from the
     * Multiplayer sign-in screen, checks the intents for the multiplayer leaderboard and for
     * achievements, and signs out there.
     */
    @Test
    public void playGamesSignInOutLeaderboardsAchievements() throws Exception {
        MainActivity main = (MainActivity) launch(null);
        // The item is visible because @Before disconnected the shared client.
        assertTrue(main.getMenu().findItem(R.id.googleConnect).isVisible());
        menu(main, R.id.googleConnect);
        idle();
        assertTrue(client().isConnected());
        for (String board : new String[]{"leaderboard_rally_10_easy", "leaderboard_rally_60_hard", "leaderboard_coins"})
            assertEquals(GoogleApiClient.LOCAL_PLAYER_NAME, PlayGamesStandIn.loadTopScores(client(), board,
                    PlayGamesStandIn.TIME_SPAN_DAILY, 1).get(0).getScoreHolderDisplayName());
        // A second tap on the same item signs out, which is confirmed by the loggedOut toast.
        menu(main, R.id.googleConnect);
        idle();
        assertFalse(client().isConnected());
        assertEquals(main.getString(R.string.loggedOut), ShadowToast.getTextOfLatestToast());

        // Multiplayer opens on its sign-in screen because the client was just disconnected.
        click(main, R.id.layoutMultiplayer);
        Multiplayer multi = next(main, Multiplayer.class);
        assertVisible(multi, R.id.screen_sign_in);
        click(multi, R.id.button_sign_in);
        assertVisible(multi, R.id.screen_multiplayer_menu);
        assertTrue(client().isConnected());
        click(multi, R.id.layoutRankingMulti);
        // Leaderboards and achievements are requested by starting an intent, which is read from
        // the shadow's started-activity queue, so no real screen opens.
        Intent board = shadowOf(multi).getNextStartedActivity();
        assertEquals(PlayGamesStandIn.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals("leaderboard_multiplayer", board.getStringExtra(PlayGamesStandIn.EXTRA_LEADERBOARD_ID));
        click(multi, R.id.layoutAchievement);
        assertEquals(PlayGamesStandIn.ACTION_SHOW_ACHIEVEMENTS, shadowOf(multi).getNextStartedActivity().getAction());
        click(multi, R.id.button_sign_out);
        assertVisible(multi, R.id.screen_sign_in);
        assertFalse(client().isConnected());
    }

    /**
     * A quick game with no partner falls back to the bot after a wait. A win pays 10 coins, adds
     * one win and one row win, adds a step to achievement_release_118 and unlocks
     * achievement_first_win. A replay where only the first calculation is answered is lost after
     * 60 s; that pays 5 more coins and resets the row.
     */
    @Test
    public void quickMatchAgainstBotWinLoseReplayLeave() throws Exception {
        Activity main = launch(null);
        BungMultiplayer bung = startMatch(multiplayerSignedIn(main), R.id.layoutQuickGame).get();
        assertVisible(bung, R.id.screen_wait);
        // The bot joins between 14 s and 15.5 s after the search starts, and these two waits
        // bracket that moment.
        advance(14000);
        assertVisible(bung, R.id.screen_wait);
        advance(1500);
        assertVisible(bung, R.id.screen_calcul_multiplayer);
        assertTrue(text(bung, R.id.txtNicknameRival).length() > 0);
        UserGamer user = user();
        long coins = user.getCoins();
        int steps = PlayGamesStandIn.getAchievementSteps("achievement_release_118");
        // answerUntilOver answers until "replay" shows, so the player always wins against the bot
        // here.
        answerUntilOver(bung);
        assertEquals(coins + 10, user.getCoins());
        assertEquals(1, user.wins);
        assertEquals(1, user.rowWins);
        assertEquals(steps + 1, PlayGamesStandIn.getAchievementSteps("achievement_release_118"));
        assertTrue(PlayGamesStandIn.isAchievementUnlocked("achievement_first_win"));

        // replayBot answers only the first calculation, so the 60 s that follow end the game as a
        // defeat. The total of coins + 15 means the defeat paid 5 on top of the earlier 10.
        replayBot(bung);
        advance(60000);
        assertEquals(bung.getString(R.string.replay), text(bung, R.id.calculDisplayed));
        assertEquals(coins + 15, user.getCoins());
        assertEquals(1, user.defeats);
        assertEquals(0, user.rowWins);

        // Back during a match asks for confirmation, and its positive button leaves the match and
        // finishes the activity.
        bung.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(bung.isFinishing());
        // Statistics reads the same user: one win, one defeat, no current row, two games and the
        // coin balance.
        click(main, R.id.layoutRecords);
        Records records = next(main, Records.class);
        click(records, R.id.statistics);
        Statistics stats = next(records, Statistics.class);
        assertEquals("1", text(stats, R.id.wins));
        assertEquals("1", text(stats, R.id.defeats));
        assertEquals("0", text(stats, R.id.rowWins));
        assertEquals("2", text(stats, R.id.numberTotalGames));
        assertEquals(String.valueOf(coins + 15), text(stats, R.id.soldeCoins));
    }

    /**
     * Both players on this device share one UserGamer, so a single game between them counts one
     * win, one defeat and 10 + 5 coins. Leaving from the invited side shows the rival's nickname,
     * country code and head-to-head tally, and the inviter gets a playerLeftRoom toast and goes
     * back to waiting. A later invitation whose player picker is cancelled finishes its match
     * screen.
     */
    @Test
    public void inviteAndAcceptInvitation() throws Exception {
        Multiplayer multi = multiplayerSignedIn(launch(null));
        BungMultiplayer[] players = invitedMatch(multi);
        BungMultiplayer inviter = players[0], invited = players[1];
        // The rival's nickname on each side is the one startMatch entered, since both sides are
        // the same user.
        assertEquals("Tester", text(inviter, R.id.txtNicknameRival));
        assertEquals("Tester", text(invited, R.id.txtNicknameRival));
        UserGamer user = user();
        long coins = user.getCoins();
        // Only the inviter answers. The invited side ends with "replay" shown, so the inviter's
        // win is also the invited side's defeat.
        answerUntilOver(inviter);
        idle();
        assertEquals(invited.getString(R.string.replay), text(invited, R.id.calculDisplayed));
        assertEquals(coins + 15, user.getCoins());
        assertEquals(1, user.wins);
        assertEquals(1, user.defeats);

        invited.onBackPressed();
        idle();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message has three lines: the nickname with the country code in brackets, a "wins /
        // defeats" label, and the tally.
        assertEquals("Tester[" + user.getUserCountryCode() + "]\n" + invited.getString(R.string.wins) + " / "
                        + invited.getString(R.string.defeats) + "\n0 - 0",
                ((TextView) leave.findViewById(android.R.id.message)).getText().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(invited.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(inviter.getString(R.string.playerLeftRoom)));
        assertVisible(inviter, R.id.screen_wait);

        // A picker answered with RESULT_CANCELED finishes the match screen.
        BungMultiplayer cancelled = startMatch(multi, R.id.layoutInvitation).get();
        ShadowActivity.IntentForResult picker = shadowOf(cancelled).getNextStartedActivityForResult();
        shadowOf(cancelled).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    /**
     * Rankings need a sign-in. Before it, the coins ranking is refused with a toast; Records' menu
     * item 1 then signs in and, once signed in, opens achievements. The rally ranking opens
     * without the month filter and shows the local player as champion with 0. Its filter buttons,
     * and those of the sprint ranking, select the leaderboard id that seeRanking opens.
     */
    @Test
    public void recordsRankingsWithChampionAndCoins() throws Exception {
        MainActivity main = (MainActivity) launch(null);
        click(main, R.id.layoutRecords);
        Records records = next(main, Records.class);
        click(records, R.id.rankingsCoins);
        assertEquals(records.getString(R.string.notConnectedTryAgain), ShadowToast.getTextOfLatestToast());
        // Item 1 is a menu position, not a resource id. Before sign-in it signs in; after sign-in
        // the same item opens achievements.
        menu(records, 1);
        idle();
        assertTrue(client().isConnected());
        menu(records, 1);
        assertEquals(PlayGamesStandIn.ACTION_SHOW_ACHIEVEMENTS, shadowOf(records).getNextStartedActivity().getAction());
        click(records, R.id.rankingsCoins);
        assertEquals("leaderboard_coins", shadowOf(records).getNextStartedActivity().getStringExtra(PlayGamesStandIn.EXTRA_LEADERBOARD_ID));

        // the rally leaderboards get 0 at each sign-in from the main menu
        menu(main, R.id.googleConnect);
        // The client was already connected through Records, so the first tap signed out and this
        // one signs in again.
        menu(main, R.id.googleConnect);
        idle();
        click(records, R.id.rankingsRally);
        Ranking rally = next(records, Ranking.class);
        assertEquals(View.GONE, rally.findViewById(R.id.month).getVisibility());
        assertVisible(rally, R.id.layoutChampion);
        assertEquals(GoogleApiClient.LOCAL_PLAYER_NAME, text(rally, R.id.nickname));
        assertEquals("0", text(rally, R.id.score));
        // The hard, soixante and day buttons set difficulty, length and period. seeRanking then
        // opens the board for length 60 and difficulty hard, whatever the period.
        click(rally, R.id.hard);
        click(rally, R.id.soixante);
        click(rally, R.id.day);
        assertEquals(GoogleApiClient.LOCAL_PLAYER_NAME, text(rally, R.id.nickname));
        click(rally, R.id.seeRanking);
        assertEquals("leaderboard_rally_60_hard", shadowOf(rally).getNextStartedActivity().getStringExtra(PlayGamesStandIn.EXTRA_LEADERBOARD_ID));

        click(records, R.id.rankingsSprint);
        Ranking sprint = next(records, Ranking.class);
        // The loading dialog must close even on a leaderboard where nobody has a score.
        assertFalse("loader closed on a ranking nobody scored in", ShadowDialog.getLatestDialog().isShowing());
        click(sprint, R.id.medium);
        click(sprint, R.id.cinquante);
        click(sprint, R.id.week);
        click(sprint, R.id.seeRanking);
        assertEquals("leaderboard_sprint_50_medium", shadowOf(sprint).getNextStartedActivity().getStringExtra(PlayGamesStandIn.EXTRA_LEADERBOARD_ID));
    }

    /**
     * Plays two easy sprints of ten calculations. Statistics counts both games, and
     * StatisticsShow's plot holds one series per difficulty. The easy series has the two times
     * read from the end screens; the hard series, never played, holds a single point at 0.
     */
    @Test
    public void statisticsCountersAndScoreGraph() throws Exception {
        MainActivity main = (MainActivity) launch(null);
        click(main, R.id.layoutSolo);
        PlaySettings settings = next(main, PlaySettings.class);
        // imgdix and imgeasy are chosen once, and both sprints below start with these settings.
        click(settings, R.id.imgdix);
        click(settings, R.id.imgeasy);
        double first = playSprint(settings), second = playSprint(settings);

        click(main, R.id.layoutRecords);
        Records records = next(main, Records.class);
        click(records, R.id.statistics);
        Statistics stats = next(records, Statistics.class);
        assertEquals("2", text(stats, R.id.numberTotalGames));
        assertEquals(String.valueOf(user().getCoins()), text(stats, R.id.soldeCoins));
        click(stats, R.id.imggo);
        XYPlot plot = (XYPlot) next(stats, StatisticsShow.class).findViewById(R.id.mySimpleXYPlot);
        // Series are keyed by title, which is the localized difficulty name, so the checks do not
        // depend on their order in the plot.
        HashMap<String, XYSeries> series = new HashMap<String, XYSeries>();
        for (XYSeries s : plot.getSeriesSet())
            series.put(s.getTitle(), s);
        XYSeries easy = series.get(stats.getString(R.string.easy));
        assertEquals(2, easy.size());
        // A tolerance of 0.0005 s absorbs rounding of the millisecond part parsed by playSprint.
        assertEquals(first, easy.getY(0).doubleValue(), 0.0005);
        assertEquals(second, easy.getY(1).doubleValue(), 0.0005);
        assertEquals(1, series.get(stats.getString(R.string.hard)).size());
        assertEquals(0.0, series.get(stats.getString(R.string.hard)).getY(0).doubleValue(), 0);
    }

    /**
     * The score bar has a maximum of 20 and starts at 10 on both screens. A right answer moves it
     * one step toward its player on both screens (11 and 9), and a skip gives the point back (10
     * and 10). Bonuses sent from a reach b: a 500 ms vibration and a rotation of the calculation.
     * Ten skips in a row take a from 10 to 0 and end the game, and one player's replay restarts
     * both.
     */
    @Test
    public void tugOfWarSkipsBonusesAndReplayBetweenTwoPlayers() throws Exception {
        BungMultiplayer[] players = invitedMatch(multiplayerSignedIn(launch(null)));
        BungMultiplayer a = players[0], b = players[1];
        ProgressBar barA = (ProgressBar) a.findViewById(R.id.progressBarScores);
        ProgressBar barB = (ProgressBar) b.findViewById(R.id.progressBarScores);
        assertEquals(20, barA.getMax());
        assertEquals(10, barA.getProgress());
        // answerOf computes the answer from the displayed text. Typing it scores the point, which
        // reaches the rival screen after idle.
        type(a, answerOf(text(a, R.id.calculDisplayed)));
        idle();
        assertEquals(11, barA.getProgress());
        assertEquals(9, barB.getProgress());
        click(a, R.id.buttonPasser);
        idle();
        assertEquals(10, barA.getProgress());
        assertEquals(10, barB.getProgress());

        click(a, R.id.imgVibrate);
        idle();
        assertEquals(500, shadowOf((Vibrator) b.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(a, R.id.imgRotate);
        List<Animation> anims = shadowOf((View) b.findViewById(R.id.calculDisplayed)).getAnimations();
        assertTrue(anims.get(anims.size() - 1) instanceof RotateAnimation);
        // An empty message and a one-byte message are delivered straight to b, and neither moves
        // its bar from 10.
        b.actionToDoWithMessageReceived(new byte[0]);
        b.actionToDoWithMessageReceived(new byte[]{'U'});
        assertEquals(10, barB.getProgress());

        // each skip gives the rival a point: ten of them and the rival wins
        for (int i = 0; i < 10; i++)
            click(a, R.id.buttonPasser);
        idle();
        String replay = a.getString(R.string.replay);
        assertEquals(replay, text(b, R.id.calculDisplayed));
        assertEquals(replay, text(a, R.id.calculDisplayed));
        // The same user plays both sides, so the one game counts as one win and one defeat.
        assertEquals(1, user().wins);
        assertEquals(1, user().defeats);

        // a replay asked by one player restarts both after 3-2-1
        click(b, R.id.calculDisplayed);
        // step is used instead of advance because both games' chronometers keep posting tasks. 4.5
        // s covers the 3-2-1 countdown.
        step(4500);
        answerOf(text(a, R.id.calculDisplayed));
        answerOf(text(b, R.id.calculDisplayed));
        assertEquals(10, barA.getProgress());
    }

    /**
     * Counters are primed just below thresholds: 49 wins and 9 row wins. One bot win then makes 10
     * in a row and 50 wins, unlocking achievement_10_wins_in_a_row, stepping achievement_50_wins
     * and posting 50 to leaderboard_multiplayer. The lost replay resets the row and counts the
     * first defeat. Adding 49 to the reset row and winning once more gives 50, which unlocks
     * achievement_good_luck.
     */
    @Test
    public void rowsOfWinsAndAchievementsByCounts() throws Exception {
        UserGamer user = user();
        for (int i = 0; i < 49; i++)
            user.incrementWins();
        for (int i = 0; i < 9; i++)
            user.incrementRowWins();
        BungMultiplayer bung = startMatch(multiplayerSignedIn(launch(null)), R.id.layoutQuickGame).get();
        // 15.5 s is past the bot's arrival, as in the quick-match test.
        advance(15500);
        int defeatSteps = PlayGamesStandIn.getAchievementSteps("achievement_10_defeats");
        int winSteps = PlayGamesStandIn.getAchievementSteps("achievement_50_wins");
        answerUntilOver(bung);
        assertEquals(10, user.rowWins);
        assertTrue(PlayGamesStandIn.isAchievementUnlocked("achievement_10_wins_in_a_row"));
        assertEquals(winSteps + 1, PlayGamesStandIn.getAchievementSteps("achievement_50_wins"));
        // The multiplayer leaderboard gets the total win count (49 + 1 = 50), not the row of 10.
        assertEquals(50, PlayGamesStandIn.loadTopScores(client(), "leaderboard_multiplayer",
                PlayGamesStandIn.TIME_SPAN_ALL_TIME, 1).get(0).getRawScore());

        replayBot(bung);
        advance(60000);
        assertEquals(0, user.rowWins);
        assertEquals(50, user.wins);
        assertTrue(PlayGamesStandIn.isAchievementUnlocked("achievement_first_defeat"));
        assertEquals(defeatSteps + 1, PlayGamesStandIn.getAchievementSteps("achievement_10_defeats"));

        // The row is 0 after the defeat, so 49 increments plus the next win give exactly 50.
        for (int i = 0; i < 49; i++)
            user.incrementRowWins();
        replayBot(bung);
        answerUntilOver(bung);
        assertEquals(50, user.rowWins);
        assertTrue(PlayGamesStandIn.isAchievementUnlocked("achievement_good_luck"));
    }

    // ---------- helpers

    private static GoogleApiClient client() {
        // A new client is built on each call. The tests read the connection through fresh
        // instances, so they rely on that state being shared across instances.
        return new GoogleApiClient(RuntimeEnvironment.getApplication(), null);
    }

    private static UserGamer user() {
        // This is the user MApplication holds for the application, the same one the activities
        // update, so counters read here reflect the games just played.
        return MApplication.getCurrentUser(RuntimeEnvironment.getApplication());
    }

    /** From the main menu to Multiplayer, signed in there. */
    private static Multiplayer multiplayerSignedIn(Activity main) {
        click(main, R.id.layoutMultiplayer);
        Multiplayer multi = next(main, Multiplayer.class);
        click(multi, R.id.button_sign_in);
        // Signing in swaps the sign-in screen for the multiplayer menu.
        assertVisible(multi, R.id.screen_multiplayer_menu);
        return multi;
    }

    /** Taps a game entry of the multiplayer menu, giving the nickname "Tester" first if asked. */
    private static ActivityController<BungMultiplayer> startMatch(Multiplayer multi, int entry) {
        click(multi, entry);
        Dialog d = ShadowDialog.getLatestDialog();
        // Any dialog still showing after the tap is taken for the nickname prompt. Once it is
        // answered, the entry is tapped again, because the first tap only opened the prompt.
        if (d != null && d.isShowing()) {
            answerNickname(d, "Tester");
            idle();
            click(multi, entry);
        }
        return nextController(multi, BungMultiplayer.class);
    }

    /**
     * One player invites (the picker answers with this machine's player), who accepts the
     * invitation from the inbox: both play on this machine, once both are in the room.
     */
    private static BungMultiplayer[] invitedMatch(Multiplayer multi) throws Exception {
        ActivityController<BungMultiplayer> inviterMatch = startMatch(multi, R.id.layoutInvitation);
        BungMultiplayer inviter = inviterMatch.get();
        assertEquals(inviter.getString(R.string.youAreInvitingAPlayer), text(inviter, R.id.seekingPlayerText));
        // The picker must be limited to one other player. It is answered with this device's own
        // player id, so the invitation lands in this device's inbox.
        ShadowActivity.IntentForResult picker = shadowOf(inviter).getNextStartedActivityForResult();
        assertEquals(PlayGamesStandIn.ACTION_SELECT_PLAYERS, picker.intent.getAction());
        assertEquals(1, picker.intent.getIntExtra(PlayGamesStandIn.EXTRA_MAX_PLAYERS, 0));
        ArrayList<String> friend = new ArrayList<String>();
        friend.add(GoogleApiClient.LOCAL_PLAYER_ID);
        answerFromCoveringScreen(inviterMatch, picker, new Intent().putStringArrayListExtra(PlayGamesStandIn.EXTRA_PLAYER_IDS, friend));
        assertVisible(inviter, R.id.screen_wait);
        // The calculation stays empty while the inviter waits for the room.
        assertEquals("", text(inviter, R.id.calculDisplayed));
        // a room that fails to connect leaves the inviter waiting
        inviter.onRoomConnected(GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, null);
        assertVisible(inviter, R.id.screen_wait);

        ActivityController<BungMultiplayer> invitedMatch = startMatch(multi, R.id.layoutSeeInvitation);
        BungMultiplayer invited = invitedMatch.get();
        ShadowActivity.IntentForResult inbox = shadowOf(invited).getNextStartedActivityForResult();
        assertEquals(PlayGamesStandIn.ACTION_SHOW_INVITATIONS, inbox.intent.getAction());
        // getInvitationInboxResult builds the inbox answer for the invitation just sent. Accepting
        // it connects both sides, so both show the calculation screen.
        answerFromCoveringScreen(invitedMatch, inbox, PlayGamesStandIn.getInvitationInboxResult(client()));
        assertVisible(invited, R.id.screen_calcul_multiplayer);
        assertVisible(inviter, R.id.screen_calcul_multiplayer);
        return new BungMultiplayer[]{inviter, invited};
    }

    /**
     * As on a device: the Play Games screen the match opened for a result stops it, then answers
     * OK; the match goes on with the answer, without opening that screen again.
     */
    private static void answerFromCoveringScreen(ActivityController<BungMultiplayer> match, ShadowActivity.IntentForResult screen, Intent answer) {
        // Follows the lifecycle of an activity covered by another one: it is paused, stopped and
        // restarted, receives the result, and is then resumed.
        match.pause().stop().restart();
        shadowOf(match.get()).receiveResult(screen.intent, Activity.RESULT_OK, answer);
        match.resume();
        idle();
        // The match must neither finish nor start the same request again; a later request with a
        // different code is allowed.
        assertFalse(match.get().isFinishing());
        ShadowActivity.IntentForResult latest = shadowOf(match.get()).getNextStartedActivityForResult();
        assertTrue("the screen opened again", latest == null || latest.requestCode != screen.requestCode);
    }

    /** Taps "replay" after a bot match: the bot plays again after 3-2-1, or leaves and a new search ends with a bot. */
    private static void replayBot(BungMultiplayer bung) {
        // Tapping the replay text asks the bot for a new game. If a playerLeftRoom toast shows,
        // the bot left, and the wait covers a new search ending with a bot (15.5 s) rather than
        // only the 3-2-1 countdown (4.5 s).
        click(bung, R.id.calculDisplayed);
        // String.valueOf turns a missing toast into "null", so contains returns false instead of
        // throwing.
        boolean left = String.valueOf(ShadowToast.getTextOfLatestToast()).contains(bung.getString(R.string.playerLeftRoom));
        advance(left ? 15500 : 4500);
        assertVisible(bung, R.id.screen_calcul_multiplayer);
        // Answers one calculation so that the new match is under way on return.
        answerOf(text(bung, R.id.calculDisplayed));
    }

    /** Starts a game from the settings screen, answers every calculation, returns the time (s). */
    private static double playSprint(PlaySettings settings) {
        click(settings, R.id.imggo);
        Calcul calcul = next(settings, Calcul.class);
        // Tapping mLayout starts the countdown and 3.5 s covers it. Each of the ten calculations
        // is then answered after 400 ms.
        click(calcul, R.id.mLayout);
        advance(3500);
        for (int i = 0; i < 10; i++) {
            advance(400);
            type(calcul, answerOf(text(calcul, R.id.calculDisplayed)));
        }
        // The end screen shows the time as minutes:seconds:milliseconds. For example, 0:04:137
        // gives 0*60 + 4 + 137/1000 = 4.137 s.
        String[] time = text(calcul, R.id.calculDisplayed).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) + Integer.parseInt(time[2]) / 1000.0;
    }

    /**
     * Runs the main looper's tasks one at a time for the given time: with two games running at once
     * (two windows whose chronometers tick), Robolectric's advance() does not return.
     */
    private static void step(long ms) {
        // Runs tasks one at a time, in order, until the next one is due after the end time or the
        // queue is empty, which getNextScheduledTaskTime reports as zero. The end time is taken on
        // uptimeMillis, the clock the looper schedules by.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (!looper.getNextScheduledTaskTime().isZero() && looper.getNextScheduledTaskTime().toMillis() <= end)
            looper.runOneTask();
    }

    /** Answers the calculations shown until the match is over ("replay" shown). */
    private static void answerUntilOver(Activity a) {
        String replay = a.getString(R.string.replay);
        // At most 60 answers are typed, so a match that never ends fails on the assert below
        // instead of looping forever.
        for (int i = 0; i < 60 && !text(a, R.id.calculDisplayed).equals(replay); i++)
            type(a, answerOf(text(a, R.id.calculDisplayed)));
        assertEquals(replay, text(a, R.id.calculDisplayed));
    }

    private static void assertVisible(Activity a, int id) {
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }
}
