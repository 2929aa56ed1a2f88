/*
 * Stand-in for Google Play Games' RealTimeMessage (a message received in a real-time multiplayer
 * room), which cannot be had here.
 */
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    /**
     * There is no sender id or reliability flag, which the real message has.
     */
    private final byte[] mMessageData;

    public RealTimeMessage(byte[] messageData) {
        mMessageData = messageData;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
