/*
 * Worker that finishes at once with success, handing its input data on unchanged as its output.
 */
package androidx.work.impl.workers;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import androidx.work.Worker;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CombineContinuationsWorker extends Worker {

    @NonNull
    @Override
    public Worker.Result doWork() {
        // Copying input to output is its whole job.
        setOutputData(getInputData());
        return Worker.Result.SUCCESS;
    }
}
