// Stand-in for androidx.work's WorkManager: keeps the enqueued work of this process and runs each
// periodic request's Worker at once and then every interval, on the main looper's clock (so
// Robolectric runs it when its clock gets there). The work is not kept across process restarts.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WorkManager {
    private static WorkManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Entry> unique = new LinkedHashMap<>();

    private static final class Entry {
        final PeriodicWorkRequest request;
        WorkInfo.State state = WorkInfo.State.ENQUEUED;
        Runnable next;
        Entry(PeriodicWorkRequest request) { this.request = request; }
    }

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new instance with an empty work list is made whenever a different application context
        // comes in; the library keeps one instance per process.
        if (instance == null || instance.appContext != app) instance = new WorkManager(app);
        return instance;
    }

    public synchronized ListenableFuture<List<WorkInfo>> getWorkInfosByTag(String tag) {
        List<WorkInfo> infos = new ArrayList<>();
        for (Entry e : unique.values()) {
            if (e.request.tags.contains(tag)) infos.add(new WorkInfo(e.request.id, e.state, e.request.tags));
        }
        return Futures.immediateFuture(infos);
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        Entry old = unique.get(uniqueWorkName);
        if (old != null && old.state != WorkInfo.State.CANCELLED) {
            if (policy == ExistingPeriodicWorkPolicy.KEEP) return;
            cancel(old);
        }
        Entry entry = new Entry(request);
        unique.put(uniqueWorkName, entry);
        schedule(entry, 0);
    }

    private void cancel(Entry e) {
        e.state = WorkInfo.State.CANCELLED;
        if (e.next != null) handler.removeCallbacks(e.next);
    }

    private void schedule(Entry e, long delayMillis) {
        e.next = () -> run(e);
        handler.postDelayed(e.next, delayMillis);
    }

    private void run(Entry e) {
        synchronized (this) {
            if (e.state == WorkInfo.State.CANCELLED) return;
            e.state = WorkInfo.State.RUNNING;
        }
        try {
            Worker worker = e.request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(appContext, new WorkerParameters(e.request.id, e.request.tags));
            // doWork runs on the main thread and its Result is ignored, so a failure or retry
            // brings no backoff and the next run is just one interval later, unlike the library's
            // background executor and retry handling.
            worker.doWork();
        } catch (Exception ex) {
            Log.e("WorkManager", "Work " + e.request.workerClass.getName() + " failed", ex);
        }
        synchronized (this) {
            if (e.state == WorkInfo.State.CANCELLED) return;
            e.state = WorkInfo.State.ENQUEUED;
            schedule(e, e.request.intervalMillis);
        }
    }
}
