// Stand-in for androidx.viewpager2's FragmentStateAdapter: each ViewPager2 page is a fragment
// that createFragment makes once per position; it is added to the FragmentManager without a
// container, and its view is put into the page's FrameLayout once it exists (the pager may sit
// in a dialog, outside the host's own views).
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    private final FragmentManager manager;
    private final Map<Long, Fragment> fragments = new HashMap<>();
    private final Map<Long, ViewGroup> containers = new HashMap<>();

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

    @Override
    public long getItemId(int position) {
        return position;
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
            manager.beginTransaction().add(created, "f" + id).commitNowAllowingStateLoss();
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
