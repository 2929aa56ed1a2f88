/*
 * Keeps one process-wide AdsTimer, made by the first getInstance call and shared by all later
 * calls. The time is held in memory only, so it starts again at 0 in a new process.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;

/**
 * Remembers when an ad was last displayed (or when the app's main screen started).
 */
public class AdsTimer {

    private static AdsTimer mInstance;

    /**
     * Stays 0 until setLastAdsDisplayedTime is first called.
     */
    private long lastAdsDisplayedTime = 0;

    private AdsTimer() {
    }

    public static AdsTimer getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AdsTimer();
        return mInstance;
    }

    /** Sets now, in milliseconds, as the time the last ad was displayed. */
    public void setLastAdsDisplayedTime() {
        lastAdsDisplayedTime = System.currentTimeMillis();
    }
}
