/*
 * Stand-in for the pre-1.0 WorkManager Worker, which no served version has: a unit of background
 * work whose doWork gives a Result constant and may set output data from its input data.
 */
package androidx.work;

public abstract class Worker {

    public enum Result {
        /**
         * Only SUCCESS here, unlike WorkManager's Result, which also has FAILURE and RETRY.
         */
        SUCCESS
    }

    private final Data mInputData = new Data();
    private Data mOutputData;

    public abstract Result doWork();

    public final Data getInputData() {
        return mInputData;
    }

    public final void setOutputData(Data outputData) {
        mOutputData = outputData;
    }
}
