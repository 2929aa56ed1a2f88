/*
 * Keeps a base timestamp and either a running flag or a stop time, and rebuilds the text from
 * their difference. A self-posting runnable, mTick, refreshes the text only between start and stop
 * or detachment.
 */
package dorrovio.android.objects;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A text view that counts up like android.widget.Chronometer (its base is a
 * SystemClock.elapsedRealtime() value) but down to the millisecond: it shows "m:ss:" followed by
 * the milliseconds in the msFormat pattern ("00" shows hundredths), refreshed every
 * REFRESH_TIME_MS while it runs. Like android.widget.Chronometer, it shows its time from the start.
 */
public class ChronometerMs extends TextView {

    /** Refresh period of every chronometer, in milliseconds. */
    public static int REFRESH_TIME_MS = 10;

    private final DecimalFormat mSecondsFormat = new DecimalFormat("00");
    private DecimalFormat mMsFormat = new DecimalFormat("000");
    /**
     * Both times start at the build moment, so a new chronometer shows 0:00:000.
     */
    private long mBase = SystemClock.elapsedRealtime();
    private long mStopTime = mBase;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateText();
            // The runnable reschedules itself on the view's handler until removeCallbacks stops
            // it.
            postDelayed(this, REFRESH_TIME_MS);
        }
    };

    public ChronometerMs(Context context) {
        super(context);
        updateText();
    }

    public ChronometerMs(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    public ChronometerMs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateText();
    }

    /** Pattern of the millisecond part: one to three digits, e.g. "00". */
    public void msFormat(String pattern) {
        mMsFormat = new DecimalFormat(pattern);
        updateText();
    }

    /** Back to zero, stopped or not. */
    public void init() {
        mBase = SystemClock.elapsedRealtime();
        mStopTime = mBase;
        updateText();
    }

    public long getBase() {
        return mBase;
    }

    public void setBase(long base) {
        mBase = base;
        updateText();
    }

    public void start() {
        mRunning = true;
        // Clears any pending tick first, so calling start twice does not run two refresh loops.
        removeCallbacks(mTick);
        post(mTick);
    }

    /** Stops the display; the time elapsed stays at the stop time. */
    public void stop() {
        // The stop time is recorded only when running, so calling stop again does not move it.
        if (mRunning)
            mStopTime = SystemClock.elapsedRealtime();
        mRunning = false;
        removeCallbacks(mTick);
        updateText();
    }

    /** Milliseconds since the base, up to now while it runs, else up to the stop. */
    public long getTimeElapsed() {
        // start does not move the base, so after stop and start again the time spent stopped is
        // counted too.
        return (mRunning ? SystemClock.elapsedRealtime() : mStopTime) - mBase;
    }

    private void updateText() {
        // Clamped at zero so a base set in the future shows 0:00 rather than negative digits.
        long elapsed = Math.max(0, getTimeElapsed());
        // The pattern's minimum integer digits, held between 1 and 3, set how many leading digits
        // of the milliseconds are shown.
        int digits = Math.max(1, Math.min(3, mMsFormat.getMinimumIntegerDigits()));
        // For elapsed 83456 ms and pattern "00": 456 / 10 = 45, so the text reads "1:23:45".
        long ms = (elapsed % 1000) / (long) Math.pow(10, 3 - digits);
        setText((elapsed / 60000) + ":" + mSecondsFormat.format((elapsed / 1000) % 60) + ":" + mMsFormat.format(ms));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh loop when the view leaves its window, so no more ticks run for it.
        removeCallbacks(mTick);
    }
}
