/*
 * Counts down a fixed duration on the main looper's Handler, posting a Runnable that re-schedules
 * itself until the end time passes. Each run measures the time left against
 * SystemClock.elapsedRealtime, so a late tick never shifts the end. The first onTick comes one
 * tick after start(), never at start. With durationMs of 2500, ticks report about 1500 and 500
 * left, then onFinish.
 */
package dorrovio.android.objects;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import dorrovio.android.objects.listeners.ListenerTimer;

/**
 * A one-shot delay on the main thread: after start(), the listener gets a tick about every second
 * with the time left, then onFinish() when the delay is over. start() again restarts it; stop()
 * drops it.
 */
public class TimerNew {

    private static final long TICK_MS = 1000;

    private final long mDurationMs;
    private final ListenerTimer mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Absolute end on the elapsedRealtime clock, set by start(); the clock keeps running in deep
     * sleep and ignores wall-clock changes.
     */
    private long mEndTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Zero or negative means the delay is over, even if this run came late.
            long remaining = mEndTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                mListener.onFinish();
            } else {
                mListener.onTick(remaining, mDurationMs);
                // The next run is at most one second away, but never past the end: with 500 left
                // it waits 500, so onFinish comes on time.
                mHandler.postDelayed(this, Math.min(TICK_MS, remaining));
            }
        }
    };

    public TimerNew(long durationMs, ListenerTimer listener) {
        mDurationMs = durationMs;
        mListener = listener;
    }

    public void start() {
        // Removing any pending run first keeps two chains of ticks from running at once after a
        // restart.
        stop();
        mEndTime = SystemClock.elapsedRealtime() + mDurationMs;
        // A duration of zero or less posts with no delay, so the next run finds nothing left and
        // calls onFinish without any tick.
        mHandler.postDelayed(mTick, Math.min(TICK_MS, mDurationMs));
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
