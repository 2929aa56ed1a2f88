/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (AdMob), which cannot be had here. The
 * callbacks of a banner or an interstitial; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
