// Stand-in for androidx.viewpager2's FragmentStateAdapter: each ViewPager2 page is a fragment
// that createFragment makes once per position; it is added to the FragmentManager without a
// container, and its view is put into the page's FrameLayout once it exists (the pager may sit
// in a dialog, outside the host's own views). Only the pager's current page is resumed; the
// others stay started until they become current.
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    private final FragmentManager manager;
    /**
     * Fragments stay for the adapter's whole life: none is removed, and none has its state saved
     * when its item goes away or its page is recycled, both of which the library does.
     */
    private final Map<Long, Fragment> fragments = new HashMap<>();
    private final Map<Long, ViewGroup> containers = new HashMap<>();
    private ViewPager2 pager;
    private final ViewPager2.OnPageChangeCallback resumeCurrent = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            FragmentTransaction t = manager.beginTransaction();
            for (Map.Entry<Long, Fragment> page : fragments.entrySet()) {
                if (page.getKey() != getItemId(position)) t.setMaxLifecycle(page.getValue(), Lifecycle.State.STARTED);
            }
            Fragment current = fragments.get(getItemId(position));
            if (current != null) t.setMaxLifecycle(current, Lifecycle.State.RESUMED);
            t.commitNowAllowingStateLoss();
        }
    };

    public FragmentStateAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentStateAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    private FragmentStateAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment createFragment(int position);

    /**
     * This stub has no containsItem; the library expects it to be overridden along with getItemId.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getParent() instanceof ViewPager2) {
            pager = (ViewPager2) recyclerView.getParent();
            pager.registerOnPageChangeCallback(resumeCurrent);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (pager != null) pager.unregisterOnPageChangeCallback(resumeCurrent);
        pager = null;
    }

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FragmentViewHolder.create(parent);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        long id = getItemId(position);
        containers.put(id, holder.getContainer());
        Fragment fragment = fragments.get(id);
        if (fragment == null) {
            Fragment created = createFragment(position);
            fragments.put(id, created);
            created.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_START) placeView(id);
            });
            boolean current = pager == null || pager.getCurrentItem() == position;
            manager.beginTransaction().setMaxLifecycle(created, current ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED)
                    .add(created, "f" + id).commitNowAllowingStateLoss();
        }
        placeView(id);
    }

    /** Puts the page fragment's view, once it has one, into the page's container. */
    private void placeView(long id) {
        Fragment fragment = fragments.get(id);
        ViewGroup container = containers.get(id);
        View view = fragment != null ? fragment.getView() : null;
        if (view == null || container == null || view.getParent() == container) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
