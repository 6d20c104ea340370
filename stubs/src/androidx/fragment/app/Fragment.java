// Stand-in for androidx.fragment's Fragment: a piece of screen that its FragmentManager attaches,
// creates, gives a view in its container, starts, resumes and tears down again, with arguments,
// a lifecycle and a view lifecycle, a child FragmentManager, and results routed through its
// activity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment implements LifecycleOwner, ActivityResultCaller, View.OnCreateContextMenuListener {
    static final int INITIALIZING = 0, ATTACHED = 1, CREATED = 2, VIEW_CREATED = 3, STARTED = 4, RESUMED = 5;

    int state = INITIALIZING;
    /** The furthest state that the manager moves this fragment to (a pager's page off screen stays started). */
    int maxState = RESUMED;
    private final int contentLayoutId;
    private Bundle arguments;
    String tag;
    int containerId;
    ViewGroup container;
    boolean added, removing, hidden, hasMenu;
    FragmentActivity host;
    FragmentManager fragmentManager;
    Fragment parent;
    private FragmentManager childFragmentManager;
    View view;
    private LayoutInflater layoutInflater;
    private LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private ViewLifecycle viewLifecycleOwner;

    private static final class ViewLifecycle implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        @Override public Lifecycle getLifecycle() { return registry; }
    }

    public Fragment() {
        this(0);
    }

    public Fragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    // ---- state and relations ----

    public void setArguments(Bundle args) {
        if (fragmentManager != null && fragmentManager.isStateSaved()) throw new IllegalStateException("Fragment already added and state has been saved");
        arguments = args;
    }

    public final Bundle getArguments() { return arguments; }

    public final Bundle requireArguments() {
        if (arguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return arguments;
    }

    public Context getContext() { return host; }

    public final Context requireContext() {
        Context c = getContext();
        if (c == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return c;
    }

    public final FragmentActivity getActivity() { return host; }

    public final FragmentActivity requireActivity() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }

    public final Resources getResources() { return requireContext().getResources(); }

    public final String getString(int resId) { return getResources().getString(resId); }

    public final String getString(int resId, Object... formatArgs) { return getResources().getString(resId, formatArgs); }

    public final CharSequence getText(int resId) { return getResources().getText(resId); }

    public View getView() { return view; }

    public final View requireView() {
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return view;
    }

    public final String getTag() { return tag; }

    public final int getId() { return containerId; }

    /** @deprecated the manager this fragment is in, or null */
    @Deprecated
    public final FragmentManager getFragmentManager() { return fragmentManager; }

    public final FragmentManager getParentFragmentManager() {
        if (fragmentManager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return fragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            if (host == null) throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            childFragmentManager = new FragmentManager(host, this);
            childFragmentManager.moveAll(state);
        }
        return childFragmentManager;
    }

    public final Fragment getParentFragment() { return parent; }

    public final Fragment requireParentFragment() {
        if (parent == null) throw new IllegalStateException("Fragment " + this + " is not a child Fragment, it is directly attached to " + getContext());
        return parent;
    }

    public final boolean isAdded() { return host != null && added; }

    /**
     * Always false in this stub; the library gives true after a detach transaction until the
     * fragment is attached again.
     */
    public final boolean isDetached() { return false; }

    public final boolean isRemoving() { return removing; }

    public final boolean isHidden() { return hidden; }

    public final boolean isResumed() { return state >= RESUMED; }

    public final boolean isVisible() {
        return isAdded() && !isHidden() && view != null && view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE;
    }

    public final boolean isStateSaved() { return fragmentManager != null && fragmentManager.isStateSaved(); }

    /**
     * Only stores the flag, unlike the library, which also asks the host to rebuild the options
     * menu when the flag changes while the fragment is added and not hidden.
     */
    public void setHasOptionsMenu(boolean hasMenu) { this.hasMenu = hasMenu; }

    @Override
    public Lifecycle getLifecycle() { return lifecycle; }

    public LifecycleOwner getViewLifecycleOwner() {
        if (viewLifecycleOwner == null) throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        return viewLifecycleOwner;
    }

    public final LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) layoutInflater = onGetLayoutInflater(null);
        return layoutInflater;
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(requireContext());
    }

    // ---- callbacks ----

    public void onAttach(Context context) {
        if (host != null) onAttach((android.app.Activity) host);
    }

    /** @deprecated called from onAttach(Context) with the host activity */
    @Deprecated
    public void onAttach(android.app.Activity activity) {}

    public void onCreate(Bundle savedInstanceState) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentLayoutId != 0 ? inflater.inflate(contentLayoutId, container, false) : null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {}

    /** @deprecated runs once the view is made, as it did before */
    @Deprecated
    public void onActivityCreated(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroyView() {}

    public void onDestroy() {}

    public void onDetach() {}

    public void onHiddenChanged(boolean hidden) {}

    public void onLowMemory() {}

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {}

    /** The view's context menu is made by this fragment's onCreateContextMenu. */
    public void registerForContextMenu(View view) {
        view.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        requireActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    public void onSaveInstanceState(Bundle outState) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    // ---- actions through the host ----

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return host != null && host.shouldShowRequestPermissionRationale(permission);
    }

    /** The launcher starts through the activity the fragment is attached to when it is launched. */
    @Override
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
                                                                           ActivityResultCallback<O> callback) {
        // A launcher can be made at any state here, unlike the library, which throws
        // IllegalStateException when registerForActivityResult is called after the fragment is
        // created.
        int code = ComponentActivity.nextResultCode();
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                requireActivity().launchForResult(code, contract, input, callback);
            }

            @Override
            public void unregister() {
                if (host != null) host.forgetLauncher(code);
            }
        };
    }

    // ---- moves that the FragmentManager makes ----

    void moveTo(int target) {
        target = Math.min(target, maxState);
        while (state < target) {
            switch (state) {
                case INITIALIZING:
                    host = fragmentManager.host;
                    parent = fragmentManager.parent;
                    if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) lifecycle = new LifecycleRegistry(this);
                    state = ATTACHED;
                    onAttach((Context) host);
                    break;
                case ATTACHED:
                    state = CREATED;
                    // onCreate gets null here, and so do the savedInstanceState arguments of
                    // onCreateView, onViewCreated and onActivityCreated in createView, unlike the
                    // library, which passes the saved bundle when the fragment is restored after
                    // re-creation.
                    onCreate(null);
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    break;
                case CREATED:
                    createView();
                    state = VIEW_CREATED;
                    break;
                case VIEW_CREATED:
                    state = STARTED;
                    onStart();
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    if (viewLifecycleOwner != null) viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    break;
                default:
                    state = RESUMED;
                    onResume();
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    if (viewLifecycleOwner != null) viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    break;
            }
            if (childFragmentManager != null) childFragmentManager.moveAll(state);
        }
        while (state > target) {
            if (childFragmentManager != null) childFragmentManager.moveAll(state - 1);
            switch (state) {
                case RESUMED:
                    if (viewLifecycleOwner != null) viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    onPause();
                    state = STARTED;
                    break;
                case STARTED:
                    if (viewLifecycleOwner != null) viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    onStop();
                    state = VIEW_CREATED;
                    break;
                case VIEW_CREATED:
                    if (viewLifecycleOwner != null) viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    onDestroyView();
                    if (view != null && view.getParent() instanceof ViewGroup && view.getParent() == container) container.removeView(view);
                    view = null;
                    container = null;
                    viewLifecycleOwner = null;
                    layoutInflater = null;
                    state = CREATED;
                    break;
                case CREATED:
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    onDestroy();
                    state = ATTACHED;
                    break;
                default:
                    onDetach();
                    // the children leave the dropped manager, so that a new one can add them again
                    if (childFragmentManager != null) for (Fragment child : childFragmentManager.getFragments()) childFragmentManager.remove(child);
                    childFragmentManager = null;
                    layoutInflater = null;
                    host = null;
                    parent = null;
                    state = INITIALIZING;
                    break;
            }
        }
    }

    private void createView() {
        container = containerId != 0 ? fragmentManager.findContainer(containerId) : null;
        layoutInflater = null;
        LayoutInflater inflater = getLayoutInflater();
        View v = onCreateView(inflater, container, null);
        if (v != null) {
            view = v;
            viewLifecycleOwner = new ViewLifecycle();
            if (container != null) {
                if (v.getParent() == null) container.addView(v);
            }
            if (hidden) v.setVisibility(View.GONE);
            onViewMade(v);
            onViewCreated(v, null);
            viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
        onActivityCreated(null);
    }

    /** Between onCreateView and onViewCreated: where a dialog fragment puts the view in its dialog. */
    void onViewMade(View view) {}

    void performLowMemory() {
        onLowMemory();
        if (childFragmentManager != null) childFragmentManager.dispatchLowMemory();
    }

    void performConfigurationChanged(android.content.res.Configuration newConfig) {
        onConfigurationChanged(newConfig);
        if (childFragmentManager != null) childFragmentManager.dispatchConfigurationChanged(newConfig);
    }

    void setHidden(boolean hide) {
        if (hidden == hide) return;
        hidden = hide;
        if (view != null) view.setVisibility(hide ? View.GONE : View.VISIBLE);
        onHiddenChanged(hide);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (tag != null ? " tag=" + tag : "") + "}";
    }
}
