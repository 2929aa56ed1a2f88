package androidx.work.impl.utils.taskexecutor;

import android.support.annotation.RestrictTo;

/**
 * Runs tasks on a background thread or on the main thread.
 *
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TaskExecutor {

    /**
     * Execute a {@link Runnable} on a background thread.
     *
     * @param runnable The {@link Runnable} to execute in the background.
     */
    void executeOnBackgroundThread(Runnable runnable);

    /**
     * Schedule a {@link Runnable} on the main thread.
     *
     * @param runnable The {@link Runnable} to run on the main thread.
     */
    void postToMainThread(Runnable runnable);
}
