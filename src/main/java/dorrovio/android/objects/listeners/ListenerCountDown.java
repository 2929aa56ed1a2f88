/*
 * Callbacks for a countdown's start, ticks, early stop and end, each told the milliseconds left.
 */
package dorrovio.android.objects.listeners;

/**
 * Hears a CountDownNotAccurate: its start, each tick, a stop before the end and its end. Times
 * are the milliseconds left.
 */
public interface ListenerCountDown {

    void onStarted(long millisUntilFinished);

    void onTick(long millisUntilFinished);

    void onStopped(long millisUntilFinished);

    void onFinish(long millisUntilFinished);
}
