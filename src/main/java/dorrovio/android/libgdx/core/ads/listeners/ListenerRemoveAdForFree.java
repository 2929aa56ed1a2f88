package dorrovio.android.libgdx.core.ads.listeners;

/**
 * Hears the game server's answer on the free removal of ads asked by this device.
 */
public interface ListenerRemoveAdForFree {

    /** The removal has just been granted (first answer "granted" seen by this device). */
    void onAdsRemoved();

    /** The removal was granted before and this device already knew it. */
    void onAdsAlreadyRemoved();

    /** The server could not be reached or its answer could not be read. */
    void onNetworkError();

    /** The removal is not granted (never asked, or asked and still waiting). */
    void onAdsNotRemovedYet();
}
