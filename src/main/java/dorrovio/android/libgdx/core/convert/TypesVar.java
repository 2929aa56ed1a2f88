/*
 * Every parser here except hexToRGBint absorbs bad input: intValue, longValue and isInt catch
 * RuntimeException, so null or non-numeric text gives 0 or false instead of throwing. The time
 * helpers build on longValue, so a malformed part of a time reads as 0 and does not fail.
 */
package dorrovio.android.libgdx.core.convert;

import java.util.Locale;

/**
 * Conversions between text and numbers, the score time format "m:ss:SSS" (minutes, seconds on two
 * digits, milliseconds on three, e.g. "0:12:500" for 12500 ms) and "#rrggbb" colours.
 */
public class TypesVar {

    /** Resource types for looking a resource up by name. */
    public enum TypeR {
        STRING("string"),
        DRAWABLE("drawable");

        /** The resource type name, as in R.string. */
        public final String resourceType;

        TypeR(String resourceType) {
            this.resourceType = resourceType;
        }
    }

    /** The integer written in the text, 0 if it is not one. */
    public static int intValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The integer written in the text, 0 if it is not one. */
    public static Integer integerValue(String value) {
        return intValue(value);
    }

    /** The long written in the text, 0 if it is not one. */
    public static long longValue(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String stringValue(long value) {
        return String.valueOf(value);
    }

    /** True if the text is an integer. */
    public static boolean isInt(String value) {
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Milliseconds as "m:ss:SSS", e.g. 11500 gives "0:11:500". */
    public static String formatScoreInTime(long ms) {
        // Example: 75500 gives 1 minute, 75 % 60 = 15 seconds and 500 ms, so "1:15:500". Minutes
        // never roll into hours: 3600000 gives "60:00:000".
        return String.format(Locale.US, "%d:%02d:%03d", ms / 60000, (ms / 1000) % 60, ms % 1000);
    }

    /** A text of milliseconds as "m:ss:SSS", e.g. "11500" gives "0:11:500". */
    public static String formatScoreInTime(String ms) {
        return formatScoreInTime(longValue(ms));
    }

    /** "m:ss:SSS" in milliseconds, e.g. "0:12:500" gives 12500. A text without ':' is read as ms. */
    public static long formatScoreInMs(String time) {
        String[] parts = time.split(":");
        // Only exactly three parts are read as a time; "12:500" has two, and longValue of the
        // whole text then gives 0.
        if (parts.length != 3)
            return longValue(time);
        // Example: "1:15:500" gives 60000 + 15000 + 500 = 75500.
        return longValue(parts[0]) * 60000 + longValue(parts[1]) * 1000 + longValue(parts[2]);
    }

    /** "m:ss:SSS" in seconds, e.g. "0:12:500" gives 12.5. */
    public static Double formatScoreInSec(String time) {
        // Dividing by 1000.0 keeps the fraction: 12500 ms gives 12.5.
        return formatScoreInMs(time) / 1000.0;
    }

    /** How many times sub occurs in text, without overlaps. */
    public static int stringOccur(String text, String sub) {
        int count = 0;
        // Each search restarts after the whole match: "aaaa" with "aa" gives 2 (at 0 and 2). sub
        // must not be empty, because an empty sub never moves the index forward.
        int index = text.indexOf(sub);
        while (index >= 0) {
            count++;
            index = text.indexOf(sub, index + sub.length());
        }
        return count;
    }

    /** "#rrggbb" as {r, g, b} from 0 to 1. */
    public static float[] hexToRGBfloat(String hex) {
        int[] rgb = hexToRGBint(hex);
        // Example: 128 gives about 0.502.
        return new float[] {rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f};
    }

    /** "#rrggbb" as {r, g, b} from 0 to 255. */
    public static int[] hexToRGBint(String hex) {
        // Every "#" is removed before parsing: "#ff8000" gives 0xff8000, so 255, 128, 0. Text that
        // is not hex throws NumberFormatException, which is not caught here.
        int color = Integer.parseInt(hex.replace("#", ""), 16);
        return new int[] {(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
    }
}
