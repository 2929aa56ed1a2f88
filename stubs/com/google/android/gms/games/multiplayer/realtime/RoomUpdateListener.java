/*
 * Stand-in for Google Play Games' RoomUpdateListener, which cannot be had here. Hears the outcome
 * of creating, joining, connecting and leaving a real-time multiplayer room.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    void onRoomCreated(int statusCode, Room room);

    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);
}
