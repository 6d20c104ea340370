// Stand-in for androidx.loader's LoaderManager: the loaders of one activity or fragment. A
// loader loads on the main looper after the call that starts it, its result reaches
// onLoadFinished while the owner is started (or once it starts), and the owner's destruction
// resets every loader.
package androidx.loader.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class LoaderManager {
    private static final Map<LifecycleOwner, LoaderManager> MANAGERS = new WeakHashMap<>();

    private final LifecycleOwner owner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Running<?>> loaders = new HashMap<>();

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final class Running<D> {
        final Loader<D> loader;
        final LoaderCallbacks<D> callbacks;
        D data;
        boolean loaded, delivered;

        Running(Loader<D> loader, LoaderCallbacks<D> callbacks) {
            this.loader = loader;
            this.callbacks = callbacks;
        }

        void load() {
            if (loaders.get(loader.getId()) != this) return;
            data = loader.loadInBackground();
            loaded = true;
            deliver();
        }

        void deliver() {
            if (loaded && !delivered && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                delivered = true;
                callbacks.onLoadFinished(loader, data);
            }
        }

        void reset() {
            callbacks.onLoaderReset(loader);
            drop();
        }

        void drop() {
            loader.release(data);
            data = null;
        }
    }

    private LoaderManager(LifecycleOwner owner) {
        this.owner = owner;
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                for (Running<?> r : loaders.values().toArray(new Running<?>[0])) r.deliver();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                for (Running<?> r : loaders.values().toArray(new Running<?>[0])) r.reset();
                loaders.clear();
                synchronized (MANAGERS) {
                    MANAGERS.remove(owner);
                }
            }
        });
    }

    public static LoaderManager getInstance(LifecycleOwner owner) {
        synchronized (MANAGERS) {
            LoaderManager m = MANAGERS.get(owner);
            if (m == null) {
                m = new LoaderManager(owner);
                MANAGERS.put(owner, m);
            }
            return m;
        }
    }

    /** Drops the loader with this id, if any, and starts a new one from the callbacks. */
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        Running<?> old = loaders.remove(id);
        if (old != null) old.drop();
        Loader<D> loader = callbacks.onCreateLoader(id, args);
        loader.setId(id);
        Running<D> running = new Running<>(loader, callbacks);
        loaders.put(id, running);
        handler.post(running::load);
        return loader;
    }

    /** Drops the loader with this id, if any, and resets its callbacks. */
    public void destroyLoader(int id) {
        Running<?> running = loaders.remove(id);
        if (running != null) running.reset();
    }
}
