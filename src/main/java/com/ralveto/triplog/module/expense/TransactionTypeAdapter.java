/*
 * Builds and displays the grouped transaction types for TransactionTypeActivity. refresh rebuilds
 * the group lists, with group 0 holding the previously used types and then one group for each
 * TransactionTypeGroup value that has matches. Each such group is queried by group, visibility and
 * an optional name keyword, sorted by displayOrder then name. The group and child view methods
 * read those lists by position, so refresh must run before the list is shown, and
 * notifyDataSetChanged must follow each later refresh. The optional selected type is included even
 * when hidden and gets a check mark.
 */
package com.ralveto.triplog.module.expense;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.TransactionTypeGroup;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle expandable list view for transaction types
 * 
 */
public class TransactionTypeAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    /**
     * Static, so all instances share one set of lists, and each constructor replaces it with an
     * empty list.
     */
    private static List<List<TransactionType>> transactionTypeGroups;
    private TransactionType selectedType;

    public TransactionTypeAdapter(Activity activity) {
        this.activity = activity;
        transactionTypeGroups = new ArrayList<>();
    }

    public TransactionTypeAdapter(Activity activity, TransactionType t) {
        this(activity);
        selectedType = t;
    }

    /**
     * Return transaction type groups list.
     * 
     * @return the transactionTypeGroups
     */
    public List<List<TransactionType>> getLocationGroups() {
        return transactionTypeGroups;
    }

    /**
     * Refresh the list with matching search keyword.
     * 
     * @param keyword
     */
    public void refresh(String keyword) {
        if (transactionTypeGroups == null) {
            transactionTypeGroups = new ArrayList<>();
        }
        for (int i = 0; i < transactionTypeGroups.size(); i++) {
            transactionTypeGroups.get(i).clear();
        }
        transactionTypeGroups.clear();
        List<TransactionType> transactionTypes = TransactionType.getPreviouslyTransactionTypes(activity);
        // Group 0 is always present, even when empty, which is why getGroupView titles it by
        // position rather than from a child.
        transactionTypeGroups.add(transactionTypes);

        String groupBy = null;
        String orderBy = String.format("%s, %s", "displayOrder", "name");
        for (TransactionTypeGroup typeGroup : TransactionTypeGroup.values()) {
            // For an enum value X, selected id 7 and keyword ta the clause becomes: typeGroup =
            // 'X' and (hidden = 0  or id =7) and name LIKE '%ta%'.
            String where = String.format("%s = '%s'", "typeGroup", typeGroup.name());
            where += " and (hidden = 0 ";
            if (selectedType != null) {
                where = where + " or id =" + selectedType.getId() + ")";
            } else {
                where = where + ")";
            }
            // Quotes in the keyword are doubled so it stays inside the SQL literal
            where += StringUtils.isNotBlank(keyword) ? " and " + "name" + " LIKE '%" + keyword.replace("'", "''") + "%'" : "";
            transactionTypes = TransactionType.query(activity, TransactionType.class, null, where, groupBy, null, orderBy, null);
            // Empty groups are skipped, so positions after 0 follow enum order only among groups
            // with results.
            if (!transactionTypes.isEmpty()) {
                transactionTypeGroups.add(new ArrayList<TransactionType>());
                transactionTypeGroups.get(transactionTypeGroups.size() - 1).addAll(transactionTypes);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return transactionTypeGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return transactionTypeGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return transactionTypeGroups.get(groupPosition);
    }

    @Override
    public TransactionType getChild(int groupPosition, int childPosition) {
        return transactionTypeGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Any failure while reading the id, such as a missing id, yields 0.
        try {
            return transactionTypeGroups.get(groupPosition).get(childPosition).getId();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_location_group, null);
        }
        String title = groupPosition == 0 ? FlavorUtils.getString(activity, R.string.expense_previously_used)
                : transactionTypeGroups.get(groupPosition).get(0).typeGroup.toString();
        TextView txtTitle = (TextView) convertView.findViewById(R.id.tv_location_group_title);
        txtTitle.setText(title);
        convertView.findViewById(R.id.tv_location_group_divider)
                .setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        ImageView imgExpand = (ImageView) convertView.findViewById(R.id.ib_location_group_expand);

        imgExpand.setImageResource(isExpanded ? R.drawable.ic_location_list_close : R.drawable.ic_location_list_open);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_transactiontype_child, null);
        }
        TransactionType childTransactionType = transactionTypeGroups.get(groupPosition).get(childPosition);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.tv_transactiontype_child_name);
        txtTitle.setText(childTransactionType.getName(activity));

        // The check mark shows only on the row equal to the type passed to the constructor.
        convertView.findViewById(R.id.iv_transactiontype_child_selected).setVisibility(
                childTransactionType.equals(selectedType) ? View.VISIBLE : View.GONE);
        ((ImageView) convertView.findViewById(R.id.img_transactiontype))
                .setImageResource(childTransactionType.getIconResourceId(activity));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
