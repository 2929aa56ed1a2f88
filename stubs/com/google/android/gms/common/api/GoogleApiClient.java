/*
 * Stand-in for Google Play services' GoogleApiClient (sign-in to Google Play Games), which cannot
 * be had here. A local player signs in on connect() and out on disconnect(); the sign-in state is
 * kept for the process, so every screen's client sees the same player.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** The player's id and name on this machine. */
    public static final String LOCAL_PLAYER_ID = "local_player";
    public static final String LOCAL_PLAYER_NAME = "Local player";

    private static boolean signedIn = false;

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;

    public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    public Context getContext() {
        return mContext;
    }

    /** Signs the local player in and reports the connection. */
    public void connect() {
        signedIn = true;
        // The real connect() returns at once and reports onConnected later; here the callback runs
        // inside the call, before connect() returns.
        if (mCallbacks != null) mCallbacks.onConnected(null);
    }

    /** Signs the local player out. */
    public void disconnect() {
        signedIn = false;
    }

    public boolean isConnected() {
        return signedIn;
    }

    public boolean isConnecting() {
        return false;
    }
}
