/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem (AdMob rewarded video), which cannot be had
 * here: what a fully watched video earns.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
