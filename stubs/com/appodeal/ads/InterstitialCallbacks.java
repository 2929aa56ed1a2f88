/*
 * Stand-in for the Appodeal SDK's InterstitialCallbacks, which cannot be had here: what happens to
 * the Appodeal interstitial.
 */
package com.appodeal.ads;

public interface InterstitialCallbacks {

    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
