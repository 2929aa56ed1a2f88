/*
 * Reports the app's package and installed version code, and compares that code with the one stored
 * by the last call to updateLastInstalledVersionCode. One instance is shared through getInstance
 * and holds the application context rather than the caller's. Callers check
 * isNewVersionCodeInstalled and then call updateLastInstalledVersionCode; without that second call
 * every start looks like a new version.
 */
package dorrovio.android.libgdx.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app: its package and version code, and whether this version code is
 * newer than the one seen at the last start (kept in the preferences file "APP_INFOS").
 */
public class CheckAppInfos {

    private static final String PREFERENCES = "APP_INFOS";
    private static final String LAST_VERSION_CODE = "lastVersionCode";

    /**
     * Created lazily by getInstance; the first caller's context is kept and later contexts are
     * ignored.
     */
    private static CheckAppInfos mInstance;

    protected Context mContext;

    protected CheckAppInfos(Context context) {
        mContext = context;
    }

    public static CheckAppInfos getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CheckAppInfos(context.getApplicationContext());
        return mInstance;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    /** The installed version code, 0 if the package manager does not know it. */
    public int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True on the first start and on the first start after an update. */
    public boolean isNewVersionCodeInstalled() {
        // The default -1 is below any version code, including the 0 that getVersionCode gives on
        // failure, so nothing stored always reads as a new version.
        return getPreferences().getInt(LAST_VERSION_CODE, -1) < getVersionCode();
    }

    /** Remembers the installed version code as seen. */
    public void updateLastInstalledVersionCode() {
        getPreferences().edit().putInt(LAST_VERSION_CODE, getVersionCode()).apply();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
