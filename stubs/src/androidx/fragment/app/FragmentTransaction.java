// Stand-in for androidx.fragment's FragmentTransaction: a list of add / replace / remove /
// show / hide / max-lifecycle steps that the FragmentManager runs together.
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.add(fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) throw new IllegalArgumentException("Must use non-zero containerViewId");
        ops.add(() -> manager.replace(fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    /** The fragment goes no further than that state (STARTED or RESUMED), and back to it if it is past it. */
    public FragmentTransaction setMaxLifecycle(Fragment fragment, Lifecycle.State max) {
        // Any state below RESUMED, CREATED included, becomes STARTED here; the library also
        // accepts CREATED as a maximum.
        ops.add(() -> manager.setMaxState(fragment, max.isAtLeast(Lifecycle.State.RESUMED) ? Fragment.RESUMED : Fragment.STARTED));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(() -> fragment.setHidden(false));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(() -> fragment.setHidden(true));
        return this;
    }

    /** Animations are not played here. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public boolean isEmpty() {
        return ops.isEmpty();
    }

    public int commit() {
        manager.enqueue(this, false);
        return -1;
    }

    public int commitAllowingStateLoss() {
        manager.enqueue(this, true);
        return -1;
    }

    public void commitNow() {
        manager.runNow(this, false);
    }

    public void commitNowAllowingStateLoss() {
        manager.runNow(this, true);
    }

    void run() {
        for (Runnable op : ops) op.run();
    }
}
