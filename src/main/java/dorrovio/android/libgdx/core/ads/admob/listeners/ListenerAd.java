package dorrovio.android.libgdx.core.ads.admob.listeners;

/**
 * Hears what happens to an interstitial: it loaded, it was closed, or the user clicked it.
 */
public interface ListenerAd {

    void onLoaded();

    void onClosed();

    void onClicked();
}
