/*
 * Stand-in for Google Play Games' Participant (one player's seat in a real-time multiplayer room),
 * which cannot be had here. Made by PlayGamesStandIn; every participant it makes has joined.
 */
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_JOINED = 2;

    private final String mParticipantId;

    public Participant(String participantId) {
        mParticipantId = participantId;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public int getStatus() {
        // Always joined here, while the real status can also be invited, declined or left.
        return STATUS_JOINED;
    }
}
