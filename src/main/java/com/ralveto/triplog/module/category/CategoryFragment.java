/*
 * Shows the categories in a RecyclerView in one of two modes. The arguments switch it into select
 * mode when they carry a previously chosen category or a label for a "no category" row. In select
 * mode, tapping an item or the empty row, or pressing back, posts a fragment result under SELECT
 * with the chosen or original category and then removes this fragment. In browse mode, tapping an
 * item or the add button opens CategoryEditFragment, but only when the preferences allow editing
 * categories.
 */
package com.ralveto.triplog.module.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;

public class CategoryFragment extends BaseMainFragment {

    /**
     * Used both as the argument key for the caller's current category and as the key of the
     * category in the result bundle.
     */
    public static final String SELECT_CATEGORY = "SELECT_CATEGORY";
    /**
     * Argument key for the label of the row that lets the user choose no category; null hides that
     * row.
     */
    public static final String SELECT_EMPTY_TEXT = "SELECT_EMPTY_TEXT";
    /**
     * Request key of the fragment result; callers listen for it on the parent fragment manager.
     */
    public static final String SELECT = "SELECT_CATEGORY_DEF_ID";
    private CategoryListIconAdapter adapter = null;
    /**
     * Kept so that backing out of select mode hands the caller its original choice unchanged.
     */
    private Category beforeSelectedCategory;
    private boolean isSelect = false;
    private String selectEmptyText;
    /**
     * Set when the editor is opened; onBackPressed checks it to restore this screen's title.
     */
    private CategoryEditFragment fragmentEdit;

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Activity;
    }

    public CategoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browse-mode title and action button; onCreateView replaces the title when select
        // mode is on.
        setActionbarBack(getStr(R.string.BusinessActivities), 0);
        setActionButton(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            beforeSelectedCategory = (Category) arguments.getSerializable(SELECT_CATEGORY);
            selectEmptyText = arguments.getString(SELECT_EMPTY_TEXT, null);
            // Either argument is enough, e.g. only SELECT_EMPTY_TEXT gives select mode with the
            // empty row shown and no prior category.
            isSelect = beforeSelectedCategory != null || selectEmptyText != null;
        }
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        TextView tvSelectEmpty = view.findViewById(R.id.tv_select_empty);
        View ib_list_add = view.findViewById(R.id.ib_list_add);
        final RecyclerView rv_category_list = view.findViewById(R.id.rv_category_list);
        if (isSelect) {
            setActionbarBack(getStr(R.string.category_select_business_activities), 1);
            tvSelectEmpty.setText(selectEmptyText);
            // The empty row answers the caller with a null category.
            tvSelectEmpty.setOnClickListener(view1 -> backSelectPage(null));
        }
        // Visibility depends only on whether a label was passed.
        tvSelectEmpty.setVisibility(selectEmptyText == null ? View.GONE : View.VISIBLE);

        adapter = new CategoryListIconAdapter(activity, !isSelect);
        adapter.setOnItemClickListener(category -> {
            onItemClick(category);
            return null;
        });
        rv_category_list.setLayoutManager(new LinearLayoutManager(activity));
        rv_category_list.setAdapter(adapter);
        // The add button appears only in browse mode and only when editing is permitted.
        ib_list_add.setVisibility(Preferences.isCanEditTaxRateAndCategory(activity) && !isSelect ? View.VISIBLE : View.GONE);
        // A null category asks onItemClick to open the editor for a new category.
        ib_list_add.setOnClickListener(view1 -> onItemClick(null));
        return view;
    }

    /**
     * In select mode the tap is returned to the caller; otherwise the edit permission is checked
     * here, which guards list taps and the add button alike.
     */
    public void onItemClick(Category category) {
        if (isSelect) {
            backSelectPage(category);
            return;
        }
        if (!Preferences.isCanEditTaxRateAndCategory(activity)) {
            return;
        }
        fragmentEdit = new CategoryEditFragment();
        forwardTo(fragmentEdit, category);
    }

    private void backSelectPage(Category category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECT_CATEGORY, category);
        // The bundle holds the chosen category under SELECT_CATEGORY, possibly null, and is
        // delivered to listeners registered for SELECT.
        getParentFragmentManager().setFragmentResult(CategoryFragment.SELECT, bundle);
        // Called after the result is posted, so the caller already has the answer when this screen
        // goes away.
        removeHasAnimations();
    }

    @Override
    public boolean onBackPressed() {
        if (isSelect) {
            // Back in select mode returns the category the caller supplied, so cancelling leaves
            // its selection as it was.
            backSelectPage(beforeSelectedCategory);
            return true;
        }
        if (fragmentEdit != null) {
            // Restores the list title the editor replaced and reports back as handled.
            setActionbarBack(getStr(R.string.BusinessActivities), 0);
            fragmentEdit = null;
            return true;
        }
        // Returning false leaves the back press to the default handling.
        return false;
    }

}
