// Stand-in for androidx.fragment's FragmentManager: holds the fragments added to an activity (or
// to a parent fragment), runs their transactions on the main thread, moves each fragment along
// with its host's state, and passes fragment results between them.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {
    final FragmentActivity host;
    final Fragment parent;
    int state = Fragment.INITIALIZING;
    private boolean stateSaved, destroyed, executing;
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Bundle> results = new HashMap<>();
    private final Map<String, ResultListener> resultListeners = new HashMap<>();

    private static final class ResultListener {
        final Lifecycle lifecycle;
        final FragmentResultListener listener;
        ResultListener(Lifecycle lifecycle, FragmentResultListener listener) { this.lifecycle = lifecycle; this.listener = listener; }
    }

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(added));
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = added.size() - 1; i >= 0; i--) if (tag.equals(added.get(i).tag)) return added.get(i);
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) if (added.get(i).containerId == id) return added.get(i);
        return null;
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean executePendingTransactions() {
        // A nested call returns false here, where the library throws IllegalStateException because
        // the manager is already executing transactions.
        if (executing) return false;
        boolean did = false;
        executing = true;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
                did = true;
            }
        } finally {
            executing = false;
        }
        return did;
    }

    // ---- fragment results ----

    public void setFragmentResult(String requestKey, Bundle result) {
        ResultListener l = resultListeners.get(requestKey);
        if (l != null && l.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            l.listener.onFragmentResult(requestKey, result);
        } else {
            results.put(requestKey, result);
        }
    }

    public void clearFragmentResult(String requestKey) {
        results.remove(requestKey);
    }

    /** The listener hears results while the owner is started; it goes when the owner is destroyed. */
    public void setFragmentResultListener(String requestKey, LifecycleOwner owner, FragmentResultListener listener) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        ResultListener entry = new ResultListener(lifecycle, listener);
        resultListeners.put(requestKey, entry);
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START && results.containsKey(requestKey) && resultListeners.get(requestKey) == entry) {
                    listener.onFragmentResult(requestKey, results.remove(requestKey));
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                    if (resultListeners.get(requestKey) == entry) resultListeners.remove(requestKey);
                }
            }
        });
    }

    public void clearFragmentResultListener(String requestKey) {
        resultListeners.remove(requestKey);
    }

    // ---- what transactions and the host do ----

    void enqueue(FragmentTransaction t, boolean allowStateLoss) {
        // After dispatchDestroy this still queues and posts the transaction, unlike the library,
        // which throws IllegalStateException for a destroyed manager, or drops the action when
        // state loss is allowed.
        if (!allowStateLoss && stateSaved) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        pending.add(t);
        handler.post(this::executePendingTransactions);
    }

    void runNow(FragmentTransaction t, boolean allowStateLoss) {
        if (!allowStateLoss && stateSaved) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        executePendingTransactions();
        t.run();
    }

    void add(Fragment f, int containerId, String tag) {
        if (f.fragmentManager != null && f.fragmentManager != this) throw new IllegalStateException("Fragment " + f + " is already added to another FragmentManager");
        if (added.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
        if (tag != null) f.tag = tag;
        if (containerId != 0) f.containerId = containerId;
        f.fragmentManager = this;
        f.added = true;
        f.removing = false;
        added.add(f);
        f.moveTo(state);
    }

    void remove(Fragment f) {
        if (!added.remove(f)) return;
        f.removing = true;
        f.moveTo(Fragment.INITIALIZING);
        f.added = false;
        f.fragmentManager = null;
    }

    void setMaxState(Fragment f, int max) {
        f.maxState = max;
        if (added.contains(f)) f.moveTo(state);
    }

    void replace(Fragment f, int containerId, String tag) {
        for (Fragment old : new ArrayList<>(added)) if (old != f && old.containerId == containerId) remove(old);
        if (!added.contains(f)) add(f, containerId, tag);
    }

    ViewGroup findContainer(int id) {
        View v = parent != null ? (parent.getView() != null ? parent.getView().findViewById(id) : null) : host.findViewById(id);
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id) + " for fragment in " + (parent != null ? parent : host));
        }
        return (ViewGroup) v;
    }

    /** Moves this manager, and every fragment in it, to the host's state. */
    void moveAll(int next) {
        state = next;
        if (next >= Fragment.STARTED) stateSaved = false;
        for (Fragment f : new ArrayList<>(added)) if (added.contains(f)) f.moveTo(next);
        executePendingTransactions();
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(added)) f.performLowMemory();
    }

    void dispatchConfigurationChanged(android.content.res.Configuration newConfig) {
        for (Fragment f : new ArrayList<>(added)) f.performConfigurationChanged(newConfig);
    }

    void dispatchDestroy() {
        moveAll(Fragment.INITIALIZING);
        destroyed = true;
        pending.clear();
    }

    void saveState() {
        stateSaved = true;
    }
}
