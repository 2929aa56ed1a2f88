package dorrovio.android.libgdx.core.ads.listeners;

/**
 * Hears that the ad settings have been loaded from the game server.
 */
public interface ListenerAdsAllInfos {

    void onAllInfosLoaded();
}
