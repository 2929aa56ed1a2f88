/*
 * Asks the PackageManager whether packages are installed, and checks a fixed list of package
 * names.
 */
package dorrovio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a package is installed on the device.
 */
public class PackagesInstalledAndIntentTools {

    /** Package names under which the Lucky Patcher tool is installed. */
    private static final String[] LUCKY_PATCHER_PACKAGES = {
            "com.chelpus.lackypatch",
            "com.dimonvideo.luckypatcher",
            "com.forpda.lp",
            "com.android.vending.billing.InAppBillingService.LUCK"
    };

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when Lucky Patcher (a tool that fakes in-app purchases) is installed. */
    public static boolean isLuckyPatcherInstalled(Activity act) {
        // Stops at the first installed name, so true means at least one name from the list is
        // present.
        for (String packageName : LUCKY_PATCHER_PACKAGES) {
            if (isPackageInstalled(act, packageName))
                return true;
        }
        return false;
    }
}
