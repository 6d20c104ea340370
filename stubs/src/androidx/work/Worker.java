// Stand-in for androidx.work's Worker: the job that WorkManager makes and runs; doWork says how
// it went.
package androidx.work;

import android.content.Context;

/**
 * Unlike WorkManager's Worker, this has no getId, getTags or getInputData, and Result holds no
 * output.
 */
public abstract class Worker {
    private final Context appContext;
    private final WorkerParameters params;

    public Worker(Context context, WorkerParameters workerParams) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        params = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public abstract Result doWork();

    public abstract static class Result {
        Result() {}

        public static Result success() {
            return new Success();
        }

        public static Result failure() {
            return new Failure();
        }

        public static Result retry() {
            return new Retry();
        }

        static final class Success extends Result {}

        static final class Failure extends Result {}

        static final class Retry extends Result {}
    }
}
