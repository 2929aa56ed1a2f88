/*
 * Turns density-independent sizes into pixels using the system display metrics.
 */
package dorrovio.android.themes;

import android.content.res.Resources;

/**
 * Converts sizes for the screen's density.
 */
public class ResolutionNew {

    public static int dpToPx(int dp) {
        // The system density is used, not an activity's. For example, 3 dp at density 1.5 is 4.5,
        // which rounds to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
