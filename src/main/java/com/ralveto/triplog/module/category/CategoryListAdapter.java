/*
 * Lists every category, sorted by purpose then id, and gives each row a pop-up menu to merge the
 * category into another one or to delete it. refresh reloads the whole list from the database. The
 * constructor calls it, and so does every completed merge or delete, so the rows follow the stored
 * data. The pop-up window is built once in the constructor and is bound again to a row's category
 * each time getView draws that row. getView needs that window to exist, and the constructor sets
 * it before the adapter can be used.
 */
package com.ralveto.triplog.module.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.appwidget.CategoryIconPicker;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.module.main.MorePopWindow;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private List<Category> mListItems = new ArrayList<Category>();
    private MainActivity activity;
    private MorePopWindow<Category> morePopWindow;

    public CategoryListAdapter(final MainActivity activity) {
        this.activity = activity;
        refresh();
        setupMoreMenu();
    }

    public void refresh() {
        // Null selection and arguments select every row. The order clause sorts by purpose first
        // and breaks ties by Id.
        final List<Category> selectAll = Category.query(activity, Category.class, null, null, "purpose, Id");
        mListItems.clear();
        mListItems.addAll(selectAll);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Category getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a row slot rather than a stored category.
        // After a refresh it can point at a different category.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Category item = getItem(position);

        if (convertView == null) {
            // Only a new row is inflated, and it has no parent. A recycled row is reused as it is
            // and only gets its text and icon reset below.
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_category_list_item, null);
        }
        final CategoryIconPicker picker = convertView.findViewById(R.id.cip_widget_purpose);
        final TextView tvPurpose = convertView.findViewById(R.id.tv_purpose);
        final TextView tvName = convertView.findViewById(R.id.tv_name);

        picker.setCategoryIcon(item);
        tvPurpose.setText("[" + item.purpose.name() + "]");
        tvName.setText(item.name + (item.disabled ? " (disabled)" : ""));
        // Binding on every draw makes a recycled row's menu button act on the category now shown,
        // not on the one that row showed before.
        morePopWindow.showOnClick(convertView.findViewById(R.id.ib_menu), item);
        return convertView;
    }

    private void setupMoreMenu() {
        morePopWindow = new MorePopWindow<Category>(activity);
        morePopWindow.addMenuItem("Merge to Another Activity", null, new MenuMoreAdapter.MenuAction<Category>() {
            @Override
            public void onItemClicked(Activity activity, final Category category) {
                // Stops here if the host activity is closing, so no dialog is built on it.
                if (activity.isFinishing()) {
                    return;
                }
                // The query includes the category being merged, which is why the same-category
                // check below exists. The dialog's which index maps straight back into this list
                // because the labels are built in its order.
                final List<Category> listCategory = Category.query(activity, Category.class);
                int categorySize = listCategory.size();
                String[] categoryArray = new String[categorySize];
                for (int i = 0; i < categorySize; i++) {
                    categoryArray[i] = listCategory.get(i).toString();
                }
                new AlertDialog.Builder(activity) //
                        .setTitle("Choose the Activity to merge to").setNegativeButton(android.R.string.cancel, null) //
                        .setItems(categoryArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Category toCategory = listCategory.get(which);
                                if (toCategory.equals(category)) {
                                    TripLogViewUtils.alert(activity, "Cannot merge to the same Activity",
                                            "Merge cancelled. Please select a different Activity to merge to.", null);
                                } else {
                                    ViewUtils.confirm(activity, "Merge and Delete", "This will update all the related records to point to the new Activity \""
                                            + toCategory + "\", and delete the old Activity \"" + category + "\". Do you want to continue?",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    category.mergeAndDelete(toCategory, true);
                                                    // The old category is gone from storage after the
                                                    // merge, so the list is reloaded to drop its row.
                                                    refresh();
                                                }
                                            }, null);
                                }

                            }
                        }) //
                        .show();
                // Runs right after show() returns, so the entry records that the chooser appeared,
                // whatever the user picks later.
                AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Choose the Activity to merge to");

            }
        });
        morePopWindow.addMenuItem("Delete Activity", null, new MenuMoreAdapter.MenuAction<Category>() {
            @Override
            public void onItemClicked(Activity activity, final Category category) {
                // Looks for at most one Trip and one Expense that use this category. Either one
                // blocks deletion.
                Trip trip = Trip.querySingle(activity, Trip.class, null, "category = " + category.getId());
                Expense expense = Expense.querySingle(activity, Expense.class, null, "category = " + category.getId());

                // A Trip wins when both exist, so the message names it. For example, a Trip using
                // category 7 gives a message containing "recorded in the Trip: " followed by that
                // trip's text.
                ActiveRecordBase record = trip != null ? trip : expense;

                if (record != null) {
                    TripLogViewUtils.alert(activity, "Can not delete activity", "This activity cannot be deleted because it is recorded in the "
                            + record.getClass().getSimpleName() + ": " + record + "\n\nYou have to first delete all the records assigned to this activity.", null);
                } else {
                    TripLogViewUtils.confirmDelete(activity, category.toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            category.delete();
                            refresh();
                        }
                    });
                }
            }
        });

    }

}
