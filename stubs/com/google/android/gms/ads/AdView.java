/*
 * Stand-in for the Google Mobile Ads SDK's AdView (an AdMob banner), which cannot be had here.
 * Loading always succeeds: shortly after loadAd (on the main thread) the banner shows a coloured
 * strip with the word "Ad" of the banner's size, then the listener hears onAdLoaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize mAdSize = AdSize.BANNER;
    private String mAdUnitId;
    private AdListener mAdListener;
    private TextView mPlaceholder;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Unlike the real AdView, which throws IllegalStateException if the ad size or ad unit id is
     * unset before loadAd, this stub ignores the unit id and the request.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlaceholder == null) {
                    float density = getResources().getDisplayMetrics().density;
                    mPlaceholder = new TextView(getContext());
                    mPlaceholder.setText("Ad");
                    mPlaceholder.setGravity(Gravity.CENTER);
                    mPlaceholder.setTextColor(Color.BLACK);
                    mPlaceholder.setBackgroundColor(0xFFFFC107);
                    addView(mPlaceholder, new LayoutParams((int) (mAdSize.width * density),
                            (int) (mAdSize.height * density)));
                }
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }
}
