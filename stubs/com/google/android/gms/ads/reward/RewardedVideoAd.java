/*
 * Stand-in for the Google Mobile Ads SDK's legacy RewardedVideoAd (AdMob), which cannot be had
 * here. Instances come from MobileAds.getRewardedVideoAdInstance, which describes their behaviour.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void setImmersiveMode(boolean immersiveMode);

    void loadAd(String adUnitId, AdRequest request);

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
