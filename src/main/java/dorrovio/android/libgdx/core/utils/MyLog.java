/*
 * Sends every message to android.util.Log under one fixed tag. The level is chosen by method or by
 * the Type enum.
 */
package dorrovio.android.libgdx.core.utils;

import android.util.Log;

/**
 * Writes messages to the Android log under the tag "MyLog", at the debug, info or error level.
 */
public class MyLog {

    public enum Type {
        DEBUG,
        INFO,
        ERROR
    }

    private static final String TAG = "MyLog";

    public static void log(String message) {
        debug(message);
    }

    public static void log(Type type, String message) {
        // Any Type other than ERROR or INFO falls to debug, which is also what the one-argument
        // log uses.
        switch (type) {
            case ERROR:
                error(message);
                break;
            case INFO:
                info(message);
                break;
            default:
                debug(message);
        }
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null", so Log always receives a
        // non-null string.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
