/*
 * start records an uptime origin, reports the full time, and schedules the first tick. Each tick
 * counts a step and either finishes or reports the time left and schedules the next one. cancel
 * and onFinish both remove pending ticks and clear the running flag. Every callback runs on the
 * main thread, and the listener must not be null.
 */
package dorrovio.android.objects;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import dorrovio.android.objects.listeners.ListenerCountDown;

/**
 * Counts down on the main thread in steps of a fixed interval: each step reports the total less
 * the steps done, so a count of 3300 ms by 800 ms ticks at 2500, 1700, 900 and 100 ms left, then
 * finishes. Steps are timed from the start, so late ones catch up instead of stretching the count.
 * When given a TextView, it shows the seconds left, then the finish text.
 */
public class CountDownNotAccurate {

    private final View mView;
    private final long mTotalMs;
    private final long mIntervalMs;
    private final String mFinishText;
    private final ListenerCountDown mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;
    private long mSteps;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSteps++;
            // Remaining time comes from the step count rather than the clock, so it always drops
            // by exactly one interval per tick.
            long remaining = mTotalMs - mSteps * mIntervalMs;
            if (remaining <= 0) {
                onFinish();
                return;
            }
            showSeconds(remaining);
            mListener.onTick(remaining);
            // postAtTime uses an absolute uptime from the origin, so a late tick does not push
            // back the ones after it.
            mHandler.postAtTime(this, mStartTime + (mSteps + 1) * mIntervalMs);
        }
    };

    public CountDownNotAccurate(long totalMs, long intervalMs, ListenerCountDown listener) {
        this(null, totalMs, intervalMs, null, listener);
    }

    public CountDownNotAccurate(View view, long totalMs, long intervalMs, String finishText, ListenerCountDown listener) {
        mView = view;
        mTotalMs = totalMs;
        mIntervalMs = intervalMs;
        mFinishText = finishText;
        mListener = listener;
    }

    /** Starts (or restarts) the count from the full time. */
    public void start() {
        // Removes a tick left by an earlier run, so a restart does not leave two chains running.
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mSteps = 0;
        // uptimeMillis is the clock postAtTime uses, which keeps the scheduled times consistent.
        mStartTime = SystemClock.uptimeMillis();
        showSeconds(mTotalMs);
        mListener.onStarted(mTotalMs);
        mHandler.postAtTime(mTick, mStartTime + mIntervalMs);
    }

    /** Stops a running count; the listener hears the time left. */
    public void cancel() {
        mHandler.removeCallbacks(mTick);
        // Canceling a count that is not running reports nothing.
        if (!mRunning)
            return;
        mRunning = false;
        // Time left is counted in whole steps, e.g. 3300 by 800 canceled after two ticks reports
        // 1700.
        mListener.onStopped(mTotalMs - mSteps * mIntervalMs);
    }

    /** Ends the count now, as if the time were over. */
    public void onFinish() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        // The finish text replaces the seconds only when both a TextView and a text were given.
        if (mView instanceof TextView && mFinishText != null)
            ((TextView) mView).setText(mFinishText);
        mListener.onFinish(0);
    }

    private void showSeconds(long remainingMs) {
        if (mView instanceof TextView)
            ((TextView) mView).setText(String.valueOf((remainingMs + 999) / 1000));
    }
}
