/*
 * Stand-in for the Appodeal ads SDK's static facade, which cannot be had here. Ad types are bit
 * masks: 3 interstitial, 4/8/16/64 banners, 128 rewarded video. initialize loads every type of its
 * mask; each interstitial and banner load succeeds and is reported shortly after on the main
 * thread. A shown interstitial reports shown then closed and loads again, as the SDK's automatic
 * caching does. The stand-in has no rewarded video to offer: that load reports no fill, so the
 * game falls back to its AdMob rewarded video. The banner is a coloured strip with the word "Ad",
 * made visible by show.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Appodeal {
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;
    public static final int INTERSTITIAL = 3;

    /** BANNER, BANNER_BOTTOM, BANNER_TOP and BANNER_VIEW: all name the one banner. */
    private static final int BANNERS = 4 | 8 | 16 | 64;

    /** The types loaded and not shown yet, as a mask (a loaded banner sets all of BANNERS). */
    private static int sLoaded = 0;
    private static InterstitialCallbacks sInterstitialCallbacks;
    private static RewardedVideoCallbacks sRewardedVideoCallbacks;
    private static View sBannerView;

    private Appodeal() {
    }

    /** The stand-in asks for no permission, so there is nothing to disable. */
    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    /**
     * appKey and activity are ignored here, unlike the SDK, which needs the key to start and
     * fetches real ads.
     */
    public static void initialize(Activity activity, String appKey, int adTypes) {
        if ((adTypes & INTERSTITIAL) != 0) load(INTERSTITIAL);
        if ((adTypes & BANNERS) != 0) load(BANNERS);
        if ((adTypes & REWARDED_VIDEO) != 0) post(new Runnable() {
            @Override
            public void run() {
                if (sRewardedVideoCallbacks != null) sRewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            }
        });
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        sInterstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        sRewardedVideoCallbacks = callbacks;
    }

    public static boolean isLoaded(int adType) {
        return (sLoaded & adType) != 0;
    }

    /** A new banner strip, hidden until show(activity, BANNER_VIEW). */
    public static View getBannerView(Activity activity) {
        // A plain TextView here, unlike the SDK, which gives its own banner view that renders the
        // loaded ad.
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFF4FC3F7);
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density)));
        banner.setVisibility(View.GONE);
        sBannerView = banner;
        return banner;
    }

    /** Shows a loaded ad of that type and returns whether it did. */
    public static boolean show(Activity activity, int adType) {
        if (!isLoaded(adType)) return false;
        if ((adType & BANNERS) != 0) {
            if (sBannerView == null) return false;
            sBannerView.setVisibility(View.VISIBLE);
        } else if ((adType & INTERSTITIAL) != 0) {
            sLoaded &= ~INTERSTITIAL;
            post(new Runnable() {
                @Override
                public void run() {
                    // Shown and closed come in the same main-thread task here with nothing
                    // displayed, unlike the SDK, where closed waits until the user dismisses the
                    // ad.
                    if (sInterstitialCallbacks != null) sInterstitialCallbacks.onInterstitialShown();
                    if (sInterstitialCallbacks != null) sInterstitialCallbacks.onInterstitialClosed();
                    load(INTERSTITIAL);
                }
            });
        }
        return true;
    }

    /** The banner strip keeps showing across pauses, so there is nothing to bring back. */
    public static void onResume(Activity activity, int adType) {
    }

    /** Takes the banner strip off the screen; the next getBannerView makes a new one. */
    public static void destroy(int adType) {
        if ((adType & BANNERS) != 0 && sBannerView != null) {
            if (sBannerView.getParent() != null) ((ViewGroup) sBannerView.getParent()).removeView(sBannerView);
            sBannerView = null;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void load(final int adType) {
        post(new Runnable() {
            @Override
            public void run() {
                sLoaded |= adType;
                if (adType == INTERSTITIAL && sInterstitialCallbacks != null)
                    sInterstitialCallbacks.onInterstitialLoaded(false);
            }
        });
    }
}
