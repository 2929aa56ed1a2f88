/*
 * Gives the clock time at the moment of the call, as a decimal string.
 */
package dorrovio.android.libgdx.core.convert;

/**
 * The current time as text.
 */
public class MyTime {

    /** The current time in milliseconds since 1970, as text. */
    public static String getTimeInString() {
        return String.valueOf(System.currentTimeMillis());
    }
}
