/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (a full-screen AdMob ad), which cannot be
 * had here. Loading always succeeds and is reported shortly after loadAd on the main thread. Showing
 * a loaded ad reports it opened, then closed; the ad must then be loaded again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * The real InterstitialAd throws IllegalStateException if no ad unit id is set before loadAd;
     * this stub never reads the id or the request.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) mAdListener.onAdOpened();
                if (mAdListener != null) mAdListener.onAdClosed();
            }
        });
    }
}
