/*
 * Stand-in for Google Play Games' Room (a real-time multiplayer room), which cannot be had here.
 * Made and kept up to date by PlayGamesStandIn; the first participant is the room's creator.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String mRoomId;
    private final int mVariant;
    private final ArrayList<Participant> mParticipants;

    public Room(String roomId, int variant, ArrayList<Participant> participants) {
        mRoomId = roomId;
        mVariant = variant;
        mParticipants = participants;
    }

    public String getRoomId() {
        return mRoomId;
    }

    /** The game variant the creator chose (-1 if none). */
    public int getVariant() {
        return mVariant;
    }

    /** The room's current participants (the list PlayGamesStandIn updates). */
    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }
}
