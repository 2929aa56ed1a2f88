/*
 * Keeps the values set at start in static fields and rebuilds each address from them on every
 * call, so a value set later appears in later addresses. PACKAGE_NAME is null until setPackageName
 * runs.
 */
package dorrovio.android.libgdx.core.app;

import android.net.Uri;

/**
 * Addresses used by the library: the game server's base address, and the store pages of this app,
 * of its developer and of any other package. The app sets its package and developer id at start.
 */
public class Url {

    /** The app's package, set by setPackageName. */
    public static String PACKAGE_NAME;

    /**
     * Empty until setDevId is called.
     */
    private static String DEV_ID = "";

    public static void setDevId(String devId) {
        DEV_ID = devId;
    }

    public static void setPackageName(String packageName) {
        PACKAGE_NAME = packageName;
    }

    /**
     * The game server's base address: the system property "website.apps", by default
     * "http://127.0.0.1:8080/". It always ends with "/".
     */
    public static String WEBSITE_APPS() {
        String url = System.getProperty("website.apps", "http://127.0.0.1:8080/");
        // Adds a trailing slash when it is missing, so callers can append a path directly.
        return url.endsWith("/") ? url : url + "/";
    }

    /** The store page of this app. */
    public static String APP_MARKET_LINK_HTTPS() {
        return "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
    }

    /** The developer's listing in the store. */
    public static String DEV_MARKET_LINK_HTTPS() {
        // Uri.encode keeps a developer id with spaces or reserved characters valid inside the
        // query.
        return "https://play.google.com/store/apps/developer?id=" + Uri.encode(DEV_ID);
    }

    /** The store app's page of the given package. */
    public static String MARKET_APP(String packageName) {
        // The package is used as given, without encoding.
        return "market://details?id=" + packageName;
    }
}
