/*
 * Stand-in for Google Play Games' RealTimeMessageReceivedListener, which cannot be had here. Hears
 * the messages sent to a room member on this machine.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
