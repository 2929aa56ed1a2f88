/*
 * Stand-in for the Appodeal SDK's RewardedVideoCallbacks, which cannot be had here: what happens to
 * the Appodeal rewarded video.
 */
package com.appodeal.ads;

public interface RewardedVideoCallbacks {

    void onRewardedVideoLoaded();

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    void onRewardedVideoFinished(int amount, String name);

    void onRewardedVideoClosed(boolean finished);
}
