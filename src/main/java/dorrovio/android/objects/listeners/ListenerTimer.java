/*
 * Receives a TimerNew's periodic time left and its single end call.
 */
package dorrovio.android.objects.listeners;

/**
 * Hears a TimerNew: a tick about every second with the time left, then the end.
 */
public interface ListenerTimer {

    /**
     * maxTimeMs is the full duration, so remainingTimeMs / maxTimeMs gives the fraction left, e.g.
     * 1500 / 3000 is half.
     */
    void onTick(long remainingTimeMs, long maxTimeMs);

    void onFinish();
}
