/*
 * Wraps a Google Mobile Ads rewarded video. The constructor registers a listener on the instance
 * obtained from MobileAds and starts the first load. loadAd resets the state flags, and each SDK
 * callback updates isLoaded, isLoading and rewarded before forwarding to the optional
 * ListenerRewardedVideoAndroid. show plays a loaded video on the UI thread. The owning activity
 * forwards its resume, pause and destroy events.
 */
package dorrovio.android.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class RewardedVideoAndroid {
    public interface ListenerRewardedVideoAndroid {

        void onVideoFullWatchedThenClosed();

        void onVideoClosedBeforeEnd();

        void onRewarded(RewardItem item);

        void onVideoReady();

        void onCannotLoadVideo();
    }

    public String adId;

    /**
     * When true, closing a video immediately starts loading the next one.
     */
    boolean autoReload = true;
    /**
     * Set by onRewarded and cleared by every loadAd; decides which close callback fires.
     */
    boolean rewarded = false;
    boolean isLoaded = false;
    boolean isLoading = false;
    private Activity mActivity;
    private RewardedVideoAd mRewardedVideoAd;
    private ListenerRewardedVideoAndroid mListener;

    public RewardedVideoAndroid(Activity act, String adId, ListenerRewardedVideoAndroid listener) {
        mActivity = act;
        mListener = listener;
        this.adId = adId;

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                MyLog.error("onRewardedVideoAdLoaded");
                isLoaded = true;
                isLoading = false;
                if (mListener != null)
                    mListener.onVideoReady();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                MyLog.error("onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted() {
                MyLog.error("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                MyLog.error("onRewardedVideoAdClosed");
                // If a reward arrived since the last load, the close counts as a full watch;
                // otherwise it is reported as closed before the end.
                if (rewarded) {
                    if (mListener != null)
                        mListener.onVideoFullWatchedThenClosed();
                } else if (mListener != null)
                    mListener.onVideoClosedBeforeEnd();

                // video closed, reload a new one
                if (autoReload) loadAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                MyLog.error("onRewarded rewardItem type=" + rewardItem.getType() + ", rewardItem amount=" + rewardItem.getAmount());
                rewarded = true;
                if (mListener != null)
                    mListener.onRewarded(rewardItem);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                MyLog.error("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                MyLog.error("onRewardedVideoAdFailedToLoad errorCode=" + errorCode);
                // Both flags are cleared and nothing retries here, so a caller must call loadAd
                // again to get a video.
                isLoading = false;
                isLoaded = false;
                if (mListener != null)
                    mListener.onCannotLoadVideo();
            }
        });
        mRewardedVideoAd.setImmersiveMode(true);

        // Loading starts at construction, so onVideoReady or onCannotLoadVideo can arrive any time
        // afterwards.
        loadAd();
    }

    public void loadAd() {
        // Clearing the flag here keeps a reward from the previous video from marking the next one
        // as fully watched.
        rewarded = false;
        isLoading = true;
        this.isLoaded = false;
        mRewardedVideoAd.loadAd(adId, new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        MyLog.error("isLoaded() " + isLoaded);
        return isLoaded;
    }

    public boolean isLoading() {
        System.err.println("============== isLoading=" + isLoading);
        return isLoading;
    }

    /**
     * Shows the video on the UI thread if it is loaded.
     *
     * @return true if it was displayed
     */
    public boolean show() {
        // Returns true as soon as the show is posted to the UI thread, before the video appears;
        // isLoaded stays set until the next loadAd.
        if (isLoaded()) {
            UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
                @Override
                public void runOnUIThread() {
                    mRewardedVideoAd.show();
                }
            });
            return true;
        }
        return false;
    }

    public void onResume() {
        // Lifecycle calls use the activity given to the constructor.
        mRewardedVideoAd.resume(mActivity);
    }

    public void onPause() {
        mRewardedVideoAd.pause(mActivity);
    }

    public void onDestroy() {
        mRewardedVideoAd.destroy(mActivity);
    }
}
