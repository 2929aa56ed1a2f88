/*
 * Stand-in for Google Play Games' GamesStatusCodes, which cannot be had here: the status codes the
 * multiplayer listeners hear from PlayGamesStandIn.
 */
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INVALID_REAL_TIME_ROOM_ID = 7002;

    private GamesStatusCodes() {
    }
}
