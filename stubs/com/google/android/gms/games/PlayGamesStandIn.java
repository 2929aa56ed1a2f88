/*
 * Stand-in for the Google Play Games services (leaderboards, achievements, the Play Games screens
 * and real-time multiplayer), which cannot be had here. Everything is kept in memory for the
 * process, for the one player who signs in on this machine (GoogleApiClient.LOCAL_PLAYER_ID). As
 * with the real service, every call needs a connected client, else IllegalStateException.
 *
 * Leaderboards: each submitted score is kept with its player and submission time. A read answers
 * each player's best score of the time span (last 24 hours, last 7 days, all time), ranked. Higher
 * is better, except on the game's time leaderboards (string resources leaderboard_sprint_*), where
 * lower is better, as they are set up on the Play Console.
 * Achievements: unlocks and increments are kept.
 * Screens: the Intents have actions of this stand-in's own and no activity answers them. A test
 * feeds the result: EXTRA_PLAYER_IDS for the player picker, getInvitationInboxResult for the inbox.
 * Multiplayer: automatic matching finds no other player on this machine, so such a room never
 * connects. A room made by inviting players sends each of them an invitation (its id is the room
 * id), kept for that player until accepted. Accepting it takes a free seat of the room; once every
 * seat is taken, the room connects for all its members. Messages reach the members that are on
 * this machine (the clients that created or joined the room), if any. Listeners hear of it on the
 * main thread, after the call.
 */
package com.google.android.gms.games;

import static com.google.android.gms.games.GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID;
import static com.google.android.gms.games.GamesStatusCodes.STATUS_OK;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class PlayGamesStandIn {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.standin.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_ALL_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.standin.SELECT_PLAYERS";
    public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.standin.SHOW_INVITATIONS";
    /** Extra of the leaderboard screen's Intent: the leaderboard id. */
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    /** Extras of the player picker's Intent: how many players to pick. */
    public static final String EXTRA_MIN_PLAYERS = "min_players";
    public static final String EXTRA_MAX_PLAYERS = "max_players";
    /** Extra of the player picker's result: ArrayList&lt;String&gt; of the picked player ids. */
    public static final String EXTRA_PLAYER_IDS = "players";
    /** Extra of the invitation inbox's result: the accepted Invitation. */
    public static final String EXTRA_INVITATION = "invitation";

    public static final int TIME_SPAN_DAILY = 0;
    public static final int TIME_SPAN_WEEKLY = 1;
    public static final int TIME_SPAN_ALL_TIME = 2;

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final HashMap<String, ArrayList<SubmittedScore>> sScores = new HashMap<String, ArrayList<SubmittedScore>>();
    private static final HashSet<String> sUnlockedAchievements = new HashSet<String>();
    private static final HashMap<String, Integer> sAchievementSteps = new HashMap<String, Integer>();
    /** The rooms that can be joined or left, by room id. */
    private static final HashMap<String, Room> sRooms = new HashMap<String, Room>();
    /** The room members on this machine, by participant id. */
    private static final HashMap<String, Member> sMembers = new HashMap<String, Member>();
    /** The room ids of the invitations not yet accepted, by invited player id, oldest first. */
    private static final HashMap<String, ArrayList<String>> sInvitations = new HashMap<String, ArrayList<String>>();
    private static int sLastId = 0;

    private PlayGamesStandIn() {
    }

    /** The Play Games services are there on this machine. */
    public static boolean isAvailable() {
        // Always true here, while on a real device Play services can be missing or out of date.
        return true;
    }

    // ========== Leaderboards

    public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        checkConnected(client);
        ArrayList<SubmittedScore> scores = sScores.get(leaderboardId);
        if (scores == null) {
            scores = new ArrayList<SubmittedScore>();
            sScores.put(leaderboardId, scores);
        }
        scores.add(new SubmittedScore(GoogleApiClient.LOCAL_PLAYER_ID, GoogleApiClient.LOCAL_PLAYER_NAME, score, System.currentTimeMillis()));
    }

    /**
     * Each player's best score submitted in the time span, best first, at most maxResults of them.
     */
    public static synchronized ArrayList<LeaderboardScore> loadTopScores(GoogleApiClient client, String leaderboardId, int timeSpan, int maxResults) {
        checkConnected(client);
        long now = System.currentTimeMillis();
        // Here the daily and weekly spans are rolling windows ending now; real Play Games daily
        // and weekly leaderboards reset at fixed times in Pacific time, so the two can hold
        // different scores.
        long since = timeSpan == TIME_SPAN_DAILY ? now - DAY_MS : timeSpan == TIME_SPAN_WEEKLY ? now - 7 * DAY_MS : Long.MIN_VALUE;
        final boolean lowerIsBetter = isLowerBetter(client.getContext(), leaderboardId);

        LinkedHashMap<String, SubmittedScore> bestByPlayer = new LinkedHashMap<String, SubmittedScore>();
        ArrayList<SubmittedScore> submitted = sScores.get(leaderboardId);
        if (submitted != null) {
            for (SubmittedScore s : submitted) {
                SubmittedScore best = bestByPlayer.get(s.playerId);
                if (s.time >= since && (best == null || (lowerIsBetter ? s.score < best.score : s.score > best.score)))
                    bestByPlayer.put(s.playerId, s);
            }
        }
        ArrayList<SubmittedScore> ranked = new ArrayList<SubmittedScore>(bestByPlayer.values());
        Collections.sort(ranked, new Comparator<SubmittedScore>() {
            @Override
            public int compare(SubmittedScore a, SubmittedScore b) {
                return lowerIsBetter ? Long.compare(a.score, b.score) : Long.compare(b.score, a.score);
            }
        });

        ArrayList<LeaderboardScore> top = new ArrayList<LeaderboardScore>();
        // Real loadTopScores accepts only 1 to 25 results and answers later through a
        // PendingResult; this stub takes any maxResults and returns within the call, so 0 or less
        // gives an empty list.
        for (int i = 0; i < ranked.size() && i < maxResults; i++)
            top.add(new LeaderboardScore(i + 1, ranked.get(i).score, ranked.get(i).playerName));
        return top;
    }

    /** The game's Play Console setting: its sprint leaderboards hold times, lowest first. */
    private static boolean isLowerBetter(Context context, String leaderboardId) {
        Resources res = context.getResources();
        for (String serie : new String[]{"10", "20", "50"}) {
            for (String difficulty : new String[]{"easy", "medium", "hard"}) {
                int id = res.getIdentifier("leaderboard_sprint_" + serie + "_" + difficulty, "string", context.getPackageName());
                if (id != 0 && res.getString(id).equals(leaderboardId))
                    return true;
            }
        }
        return false;
    }

    // ========== Achievements

    public static synchronized void unlockAchievement(GoogleApiClient client, String achievementId) {
        checkConnected(client);
        sUnlockedAchievements.add(achievementId);
    }

    public static synchronized void incrementAchievement(GoogleApiClient client, String achievementId, int steps) {
        checkConnected(client);
        // Steps are only summed here: the real service caps an incremental achievement at its
        // total steps and unlocks it on reaching them, while this never adds the id to
        // sUnlockedAchievements.
        sAchievementSteps.put(achievementId, getAchievementSteps(achievementId) + steps);
    }

    /** For tests: whether the achievement was unlocked. */
    public static synchronized boolean isAchievementUnlocked(String achievementId) {
        return sUnlockedAchievements.contains(achievementId);
    }

    /** For tests: the steps the achievement was incremented by in all. */
    public static synchronized int getAchievementSteps(String achievementId) {
        Integer steps = sAchievementSteps.get(achievementId);
        return steps == null ? 0 : steps;
    }

    // ========== Screens

    public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        checkConnected(client);
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        checkConnected(client);
        return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
    }

    public static Intent getAchievementsIntent(GoogleApiClient client) {
        checkConnected(client);
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public static Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        checkConnected(client);
        return new Intent(ACTION_SELECT_PLAYERS).putExtra(EXTRA_MIN_PLAYERS, minPlayers).putExtra(EXTRA_MAX_PLAYERS, maxPlayers);
    }

    public static Intent getInvitationInboxIntent(GoogleApiClient client) {
        checkConnected(client);
        return new Intent(ACTION_SHOW_INVITATIONS);
    }

    // ========== Real-time multiplayer

    /**
     * With automatic matching criteria the room waits for players that never come. Otherwise the
     * invited players get an invitation and the room waits for them (see joinRoom).
     */
    public static synchronized void createRoom(GoogleApiClient client, final RoomConfig config) {
        checkConnected(client);
        Participant me = newParticipant();
        ArrayList<Participant> participants = new ArrayList<Participant>();
        participants.add(me);
        for (int i = 0; i < config.getInvitedPlayerIds().size(); i++)
            participants.add(newParticipant());
        final Room room = new Room(newId("room"), config.getVariant(), participants);
        final boolean autoMatching = config.getAutoMatchCriteria() != null;
        if (!autoMatching) {
            sRooms.put(room.getRoomId(), room);
            sMembers.put(me.getParticipantId(), new Member(client, config));
            for (String playerId : config.getInvitedPlayerIds())
                invitationsOf(playerId).add(room.getRoomId());
        }
        post(new Runnable() {
            @Override
            public void run() {
                config.getRoomUpdateListener().onRoomCreated(STATUS_OK, room);
                if (autoMatching)
                    config.getRoomStatusUpdateListener().onRoomAutoMatching(room);
            }
        });
    }

    /**
     * The inbox's answer when the client's player accepts the latest invitation sent to him, as
     * EXTRA_INVITATION; null if he has none.
     */
    public static synchronized Intent getInvitationInboxResult(GoogleApiClient client) {
        checkConnected(client);
        ArrayList<String> roomIds = invitationsOf(GoogleApiClient.LOCAL_PLAYER_ID);
        if (roomIds.isEmpty())
            return null;
        return new Intent().putExtra(EXTRA_INVITATION, new Invitation(roomIds.get(roomIds.size() - 1)));
    }

    /**
     * Takes the first free seat (not the creator's) of the room the invitation is for. The other
     * members hear that the player joined; once every seat is taken, the room connects for all.
     */
    public static synchronized void joinRoom(GoogleApiClient client, final RoomConfig config) {
        checkConnected(client);
        final Room room = sRooms.get(config.getInvitationId());
        Participant seat = null;
        if (room != null) {
            for (Participant p : room.getParticipants().subList(1, room.getParticipants().size())) {
                if (!sMembers.containsKey(p.getParticipantId())) {
                    seat = p;
                    break;
                }
            }
        }
        if (seat == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    config.getRoomUpdateListener().onJoinedRoom(STATUS_INVALID_REAL_TIME_ROOM_ID, null);
                }
            });
            return;
        }
        final ArrayList<Member> others = membersOf(room);
        sMembers.put(seat.getParticipantId(), new Member(client, config));
        invitationsOf(GoogleApiClient.LOCAL_PLAYER_ID).remove(room.getRoomId());
        final boolean connected = others.size() + 1 == room.getParticipants().size();
        final ArrayList<String> joined = new ArrayList<String>();
        joined.add(seat.getParticipantId());
        final ArrayList<String> peers = new ArrayList<String>();
        for (Participant p : room.getParticipants())
            if (p != seat) peers.add(p.getParticipantId());
        post(new Runnable() {
            @Override
            public void run() {
                config.getRoomUpdateListener().onJoinedRoom(STATUS_OK, room);
                for (Member m : others)
                    m.config.getRoomStatusUpdateListener().onPeerJoined(room, joined);
                if (!connected)
                    return;
                config.getRoomStatusUpdateListener().onConnectedToRoom(room);
                config.getRoomStatusUpdateListener().onPeersConnected(room, peers);
                config.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
                for (Member m : others) {
                    m.config.getRoomStatusUpdateListener().onConnectedToRoom(room);
                    m.config.getRoomStatusUpdateListener().onPeersConnected(room, joined);
                    m.config.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
                }
            }
        });
    }

    /** The client's member leaves; the room is dropped once no member on this machine is left. */
    public static synchronized void leaveRoom(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        checkConnected(client);
        final Room room = sRooms.get(roomId);
        String leaverId = room == null ? null : getParticipantId(client, room);
        if (leaverId != null) {
            sMembers.remove(leaverId);
            for (Participant p : room.getParticipants()) {
                if (p.getParticipantId().equals(leaverId)) {
                    room.getParticipants().remove(p);
                    break;
                }
            }
            final ArrayList<Member> others = membersOf(room);
            if (others.isEmpty())
                sRooms.remove(roomId);
            final ArrayList<String> left = new ArrayList<String>();
            left.add(leaverId);
            post(new Runnable() {
                @Override
                public void run() {
                    for (Member m : others)
                        m.config.getRoomStatusUpdateListener().onPeerLeft(room, left);
                }
            });
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLeftRoom(STATUS_OK, roomId);
                }
            });
        }
    }

    /** The id of the client's member in the room, or null. */
    public static synchronized String getParticipantId(GoogleApiClient client, Room room) {
        checkConnected(client);
        for (Participant p : room.getParticipants()) {
            Member m = sMembers.get(p.getParticipantId());
            if (m != null && m.client == client)
                return p.getParticipantId();
        }
        return null;
    }

    /** Reliable and unreliable messages alike reach the recipient if it is on this machine. */
    public static synchronized void sendMessage(GoogleApiClient client, byte[] data, String roomId, String recipientParticipantId) {
        checkConnected(client);
        Member recipient = sMembers.get(recipientParticipantId);
        if (!sRooms.containsKey(roomId) || recipient == null || recipient.config.getMessageReceivedListener() == null)
            return;
        final RealTimeMessageReceivedListener listener = recipient.config.getMessageReceivedListener();
        // No size limit is checked, unlike the real service, which caps reliable messages at 1400
        // bytes and unreliable ones at 1168.
        final RealTimeMessage message = new RealTimeMessage(data.clone());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRealTimeMessageReceived(message);
            }
        });
    }

    private static ArrayList<String> invitationsOf(String playerId) {
        if (!sInvitations.containsKey(playerId))
            sInvitations.put(playerId, new ArrayList<String>());
        return sInvitations.get(playerId);
    }

    private static ArrayList<Member> membersOf(Room room) {
        ArrayList<Member> members = new ArrayList<Member>();
        for (Participant p : room.getParticipants()) {
            Member m = sMembers.get(p.getParticipantId());
            if (m != null) members.add(m);
        }
        return members;
    }

    private static Participant newParticipant() {
        return new Participant(newId("p"));
    }

    private static String newId(String prefix) {
        sLastId++;
        return prefix + "_" + sLastId;
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class SubmittedScore {
        final String playerId;
        final String playerName;
        final long score;
        final long time;

        SubmittedScore(String playerId, String playerName, long score, long time) {
            this.playerId = playerId;
            this.playerName = playerName;
            this.score = score;
            this.time = time;
        }
    }

    /** A room member on this machine: the client it joined with and its listeners. */
    private static final class Member {
        final GoogleApiClient client;
        final RoomConfig config;

        Member(GoogleApiClient client, RoomConfig config) {
            this.client = client;
            this.config = config;
        }
    }
}
