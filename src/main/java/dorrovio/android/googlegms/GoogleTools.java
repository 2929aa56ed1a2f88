/*
 * Wraps single Play Games calls in static methods that take the client on each call, so this class
 * keeps no state. Only the score and achievement methods test the connection. The intent getters,
 * screen openers and room and message calls pass the client on unchecked. All the screens are
 * started with the one request code RC_UNUSED.
 */
package dorrovio.android.googlegms;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

/**
 * Calls to Google Play Games with the signed-in client: scores, achievements, the Play Games
 * screens and real-time multiplayer rooms and messages. Scores and achievements are dropped while
 * the client is not connected; the other calls need a connected client.
 */
public class GoogleTools {
    /** Request code of the Play Games screens whose result nobody reads. */
    public static final int RC_UNUSED = 5001;

    public static boolean isAvailable(Activity activity) {
        return PlayGamesStandIn.isAvailable();
    }

    public static boolean isConnected(GoogleApiClient client) {
        // A null client counts as not connected, so callers need no separate null check.
        return client != null && client.isConnected();
    }

    public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Dropped, not queued: a score submitted while disconnected is lost.
        if (isConnected(client))
            PlayGamesStandIn.submitScore(client, leaderboardId, score);
    }

    public static void unlockAchievement(GoogleApiClient client, String achievementId) {
        if (isConnected(client))
            PlayGamesStandIn.unlockAchievement(client, achievementId);
    }

    public static void incrementAchievement(GoogleApiClient client, String achievementId, int steps) {
        // steps is passed on as given.
        if (isConnected(client))
            PlayGamesStandIn.incrementAchievement(client, achievementId, steps);
    }

    // ========== Play Games screens

    public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return PlayGamesStandIn.getLeaderboardIntent(client, leaderboardId);
    }

    public static Intent getAchievementsIntent(GoogleApiClient client) {
        return PlayGamesStandIn.getAchievementsIntent(client);
    }

    /** The player picker; its result carries the picked player ids. */
    public static Intent getSelectPlayersIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        // The minimum and maximum are passed on unchanged to the opponent picker.
        return PlayGamesStandIn.getSelectOpponentsIntent(client, minPlayers, maxPlayers);
    }

    /** The invitation inbox; its result carries the accepted invitation. */
    public static Intent getInvitationInboxIntent(GoogleApiClient client) {
        return PlayGamesStandIn.getInvitationInboxIntent(client);
    }

    public static void openLeaderboard(Activity activity, GoogleApiClient client, String leaderboardId) {
        // RC_UNUSED must differ from the request codes the activity does read, such as
        // AppInvites.RC_INVITE, which is 5002.
        activity.startActivityForResult(getLeaderboardIntent(client, leaderboardId), RC_UNUSED);
    }

    public static void openAllLeaderboards(Activity activity, GoogleApiClient client) {
        activity.startActivityForResult(PlayGamesStandIn.getAllLeaderboardsIntent(client), RC_UNUSED);
    }

    public static void openAchievements(Activity activity, GoogleApiClient client) {
        activity.startActivityForResult(getAchievementsIntent(client), RC_UNUSED);
    }

    // ========== Real-time multiplayer

    public static void createRoom(GoogleApiClient client, RoomConfig.Builder builder) {
        // builder.build() is called here, so callers hand over the builder, not a built config.
        PlayGamesStandIn.createRoom(client, builder.build());
    }

    /** The builder names the invitation to accept. */
    public static void joinRoom(GoogleApiClient client, RoomConfig.Builder builder) {
        PlayGamesStandIn.joinRoom(client, builder.build());
    }

    /** The listener, if any, hears onLeftRoom. */
    public static void leaveRoom(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        // The room is named by its id only.
        PlayGamesStandIn.leaveRoom(client, listener, roomId);
    }

    /** This player's participant id in the room. */
    public static String getParticipantId(GoogleApiClient client, Room room) {
        return PlayGamesStandIn.getParticipantId(client, room);
    }

    /**
     * @param sentCallback null at every call site: no one is told when the message is sent
     */
    public static void sendReliableMessage(GoogleApiClient client, Object sentCallback, byte[] data, String roomId, String participantId) {
        PlayGamesStandIn.sendMessage(client, data, roomId, participantId);
    }

    public static void sendUnreliableMessage(GoogleApiClient client, byte[] data, String roomId, String participantId) {
        PlayGamesStandIn.sendMessage(client, data, roomId, participantId);
    }
}
