/*
 * One InterstitialAd per instance. The constructor sets the unit id and the listener before it
 * starts the first load, so no callback from that load can be missed. Each AdMob callback goes
 * first to the optional ListenerAd, then to the class's own logic: a one-time show on the first
 * load and, with autoReload, a new load after each close.
 */
package dorrovio.android.libgdx.core.ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dorrovio.android.libgdx.core.ads.admob.listeners.ListenerAd;

/**
 * Wraps one AdMob interstitial. It starts loading on construction; showInterstitial shows it only
 * once it has loaded. With autoReload (off by default) a new one loads after each close.
 */
public class InterstitialNew {
    private InterstitialAd mInterstitialAd;
    private ListenerAd mListener;
    /** Show the first ad as soon as it has loaded, without waiting for showInterstitial. */
    private boolean mShowWhenLoaded;
    private boolean mAutoReload = false;

    public InterstitialNew(Activity act, boolean showWhenLoaded, String adUnitId) {
        this(act, showWhenLoaded, adUnitId, null);
    }

    public InterstitialNew(Activity act, boolean showWhenLoaded, String adUnitId, ListenerAd listener) {
        mShowWhenLoaded = showWhenLoaded;
        mListener = listener;
        mInterstitialAd = new InterstitialAd(act);
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener hears onLoaded before any automatic show.
                if (mListener != null)
                    mListener.onLoaded();
                if (mShowWhenLoaded) {
                    // Cleared before showing, so ads loaded later by autoReload wait for
                    // showInterstitial.
                    mShowWhenLoaded = false;
                    showInterstitial();
                }
            }

            @Override
            public void onAdClosed() {
                if (mListener != null)
                    mListener.onClosed();
                // Read when the ad closes, so setAutoReload takes effect at the next close.
                if (mAutoReload)
                    loadAd();
            }

            @Override
            public void onAdClicked() {
                if (mListener != null)
                    mListener.onClicked();
            }
        });
        loadAd();
    }

    public void setAutoReload(boolean autoReload) {
        mAutoReload = autoReload;
    }

    /** Shows the interstitial if one has loaded; otherwise does nothing. */
    public void showInterstitial() {
        // A call made before loading ends does nothing and is not queued, so a later load does not
        // show on its own unless mShowWhenLoaded is still set.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    private void loadAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
