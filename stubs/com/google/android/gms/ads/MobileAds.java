/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds entry point (AdMob), which cannot be had here.
 * Each call of getRewardedVideoAdInstance gives a new rewarded video (so every screen hears its own
 * callbacks). Loading always succeeds and is reported shortly after loadAd on the main thread.
 * Showing a loaded video reports it opened and started, then, as if it was watched to the end, the
 * reward (1 "coins") and its closing; the video must then be loaded again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up here: ads are ready at once. */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // The real SDK hands out one shared RewardedVideoAd, so a later listener replaces an
        // earlier one; here each call makes an independent instance with its own listener and
        // loaded state.
        return new LocalRewardedVideoAd();
    }

    private static class LocalRewardedVideoAd implements RewardedVideoAd {
        private static final RewardItem REWARD = new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener mListener;
        private boolean mLoaded = false;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public void setImmersiveMode(boolean immersiveMode) {
        }

        /**
         * The ad unit id and request are ignored; the real ad loads the unit over the network and
         * can fail with onRewardedVideoAdFailedToLoad.
         */
        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoaded = true;
                    if (mListener != null) mListener.onRewardedVideoAdLoaded();
                }
            });
        }

        @Override
        public void show() {
            if (!mLoaded) return;
            mLoaded = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onRewardedVideoAdOpened();
                    if (mListener != null) mListener.onRewardedVideoStarted();
                }
            });
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onRewarded(REWARD);
                    if (mListener != null) mListener.onRewardedVideoAdClosed();
                }
            });
        }

        /** Nothing plays between the callbacks, so there is nothing to pause or resume. */
        @Override
        public void resume(Context context) {
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void destroy(Context context) {
            mListener = null;
            mLoaded = false;
        }
    }
}
