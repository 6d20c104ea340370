// Stand-in for androidx.fragment's FragmentPagerAdapter: each ViewPager page is a fragment that
// getItem makes, added to the FragmentManager with the pager as its container.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.manager = fm;
    }

    /**
     * behavior is ignored in this stub.
     */
    public FragmentPagerAdapter(FragmentManager fm, int behavior) {
        this.manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container.getId() == View.NO_ID) throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            manager.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the fragment at once here; the library only detaches it, keeping its state, and
        // commits in finishUpdate.
        manager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
