/*
 * Both create methods build the view through newAdView and start a request at once. Each returns
 * the AdView, and from then on the caller owns it.
 */
package dorrovio.android.libgdx.core.ads.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Makes AdMob banners for an activity and starts loading them. The callers decide whether ads may
 * be shown before they ask for one.
 */
public class AdViewNew {
    private Activity mActivity;

    public AdViewNew(Activity act) {
        mActivity = act;
    }

    /**
     * Puts a banner in the container view of that id. The banner and its container stay hidden
     * until the ad has loaded.
     */
    public AdView createAdView(String adUnitId, int containerId) {
        // The layout must hold a ViewGroup with this id; otherwise the cast fails, or addView
        // throws on null.
        final ViewGroup container = (ViewGroup) mActivity.findViewById(containerId);
        final AdView adView = newAdView(adUnitId, AdSize.BANNER);
        // GONE rather than INVISIBLE, so the banner takes no space before an ad arrives.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is made visible too, so a container that starts hidden in the
                // layout appears only once an ad has loaded.
                container.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /** A loading banner of that size, for the caller to put in a view of its own. */
    public AdView createAdViewWithoutXml(String adUnitId, AdSize adSize) {
        AdView adView = newAdView(adUnitId, adSize);
        // Unlike createAdView, this view is not hidden and has no listener, so it is visible,
        // though empty, before its ad loads.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    private AdView newAdView(String adUnitId, AdSize adSize) {
        AdView adView = new AdView(mActivity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        return adView;
    }
}
