/*
 * Runs a single vibration of a given length through the system vibrator service, picking the API
 * call by platform version.
 */
package dorrovio.android.libgdx.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Makes the device vibrate.
 */
public class MyVibrator {

    /** Vibrates for the given milliseconds, if the device has a vibrator. */
    public static void vibrate(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Nothing happens when the service is missing or the hardware has no vibrator.
        if (vibrator == null || !vibrator.hasVibrator())
            return;
        // API 26 and later take a VibrationEffect at default strength. Older versions take the
        // plain millisecond overload.
        if (Build.VERSION.SDK_INT >= 26)
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(ms);
    }
}
