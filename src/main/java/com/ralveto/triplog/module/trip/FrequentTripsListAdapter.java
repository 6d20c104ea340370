/*
 * RecyclerView adapter for the list of trip rules. Each row shows a rule's name, enabled switch,
 * category, one-way or round-trip mode, and its start and end locations, with text colors and
 * icons chosen by whether the rule is disabled. Most row actions edit the rule in place: they
 * reload it, change one field, save it and refresh the row. Location picks are handed to
 * OnItemClickListener instead. The list is loaded once in the constructor and rebuilt from storage
 * only by notifyInserted and notifyRemoved. Handlers capture the row position at bind time, while
 * the menu and category handlers look up the rule's current index again with indexOf.
 */
package com.ralveto.triplog.module.trip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.TripRule;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.popupWindow.NormalListPopupWindow;
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FrequentTripsListAdapter extends RecyclerView.Adapter<FrequentTripsListAdapter.FrequentTripsViewHolder> implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    private OnItemClickListener mListener;
    private List<TripRule> mTripRules;
    /**
     * Set by a switch toggle; the next bind, for whichever row comes first, turns off the switch's
     * enable effect once before setting its state.
     */
    private boolean isClickSwitch;
    private final List<Category> categories;
    /**
     * Row index that showRenameDialog edits; the menu's Rename action sets it just before opening
     * the dialog.
     */
    private int currentPosition;

    /**
     * Text color for the rows of disabled rules.
     */
    private final int disabledColor;
    /**
     * Text color for the rows of enabled rules.
     */
    private final int enabledColor;

    public FrequentTripsListAdapter(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        if (context instanceof Activity) {
            // mActivity stays null when the context is not an Activity, and it is passed as-is to
            // the empty-name alert.
            mActivity = (Activity) context;
        }
        mListener = onItemClickListener;
        mTripRules = TripRule.query(mContext, TripRule.class);

        disabledColor = FlavorUtils.getColor(mContext, 97);
        enabledColor = FlavorUtils.getColor(mContext, 88);
        // Categories are loaded once, so categories added later are not offered until a new
        // adapter is built.
        categories = Category.getAllActiveWithOrder(mContext);
    }

    private void showRenameDialog() {
        final TripRule tripRule = mTripRules.get(currentPosition);
        // The dialog is pre-filled with the current name, and its callback receives the button
        // pressed and the entered text.
        TripLogViewUtils.showInputDialog(mContext, FlavorUtils.getString(R.string.frequent_trips_rule_name), null, tripRule.name, FlavorUtils.getString(R.string.Save), mContext.getString(android.R.string.cancel), (dialog, which, inputText) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Empty text shows an alert and saves nothing.
                if (TextUtils.isEmpty(inputText)) {
                    TripLogViewUtils.alert(mActivity, FlavorUtils.getString(R.string.frequent_trips_input_empty), FlavorUtils.getString(R.string.frequent_trips_input_empty_body), null);
                    return;
                }
                // Reloads before setting the name so that field changes saved elsewhere are not
                // overwritten by this stale copy.
                tripRule.reload();
                tripRule.name = inputText;
                tripRule.save();
                notifyItemChanged(currentPosition);
            }
        });
    }

    @Override
    public FrequentTripsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_frequent_trips, parent, false);

        return new FrequentTripsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrequentTripsViewHolder holder, int position) {
        // setData runs before setListener so that setting the switch state does not fire a
        // listener; the new rule's listener is attached afterwards.
        setData(holder, position);
        setListener(holder, position);
    }

    /**
     * The position passed in is frozen into the view tags and the lambdas below. It stays valid
     * only because inserts and removals rebind every row.
     */
    private void setListener(final FrequentTripsViewHolder holder, int position) {
        setOnClickListener(holder.img_frequent_rule, position);
        setOnClickListener(holder.rl_from, position);
        setOnClickListener(holder.rl_to, position);

        final TripRule tripRule = mTripRules.get(position);
        holder.switch_frequent_rule.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            isClickSwitch = true;
            tripRule.reload();
            // The switch shows "enabled", which is the inverse of the stored disabled flag.
            tripRule.disabled = !isChecked;
            tripRule.save();
            notifyItemChanged(position);
        });
        holder.img_frequent_menu.setOnClickListener((v) -> {
            // The menu offers Rename, then Enable or Disabled depending on the rule's state, then
            // Delete. The handler matches the chosen item by its text rather than by its index.
            final List<String> items = new ArrayList<>();
            items.add(FlavorUtils.getString(R.string.Rename));
            items.add(FlavorUtils.getString(tripRule.disabled ? R.string.Enable : R.string.Disabled));
            items.add(FlavorUtils.getString(R.string.Delete));
            new SimpleMenuPopupWindow<>(mContext, tripRule, items, (index, value) -> {
                // Finds the rule's current index when the item is chosen, rather than the position
                // it had when the row was bound.
                int itemPosition = mTripRules.indexOf(value);
                String item = items.get(index);
                if (FlavorUtils.getString(R.string.Rename).equals(item)) {
                    currentPosition = itemPosition;
                    showRenameDialog();
                } else if (FlavorUtils.getString(R.string.Enable).equals(item)) {
                    tripRule.disabled = false;
                    tripRule.save();
                    notifyItemChanged(itemPosition);
                } else if (FlavorUtils.getString(R.string.Disabled).equals(item)) {
                    tripRule.disabled = true;
                    tripRule.save();
                    notifyItemChanged(itemPosition);
                } else if (FlavorUtils.getString(R.string.Delete).equals(item)) {
                    // Removes the rule from storage; notifyRemoved then rebuilds the list and
                    // reports when it becomes empty.
                    tripRule.delete();
                    notifyRemoved(itemPosition);
                }
            }).toggle(v);
        });
        holder.tv_frequent_activity.setOnClickListener((v) -> {
            NormalListPopupWindow<Category> categoryNormalListPopupWindow = new NormalListPopupWindow<>(mContext, categories, (popupWindow, category) -> {
                int itemPosition = mTripRules.indexOf(tripRule);
                // Choosing nothing, or the category the rule already has, returns without saving
                // or refreshing.
                if (category == null || category.equals(tripRule.category)) return true;
                tripRule.reload();
                tripRule.category = category;
                tripRule.save();
                notifyItemChanged(itemPosition);
                return true;
            }, (binding, itemBinding, category) -> {
                // Each popup row shows the category's toString text.
                itemBinding.tv.setText(category.toString());
                return null;
            });
            // Right-aligns the popup with the tapped view. For example, a 300px view and a 200px
            // popup give an offset of 100px.
            categoryNormalListPopupWindow.setOffsetX(v.getWidth() - categoryNormalListPopupWindow.getWidth());
            categoryNormalListPopupWindow.setShowArrow(false);
            categoryNormalListPopupWindow.toggle(v);
        });
    }

    /**
     * Rebuilds the list from storage before notifying, so the new rule is counted in getItemCount.
     */
    public void notifyInserted(int position) {
        mTripRules = TripRule.query(mContext, TripRule.class);
        notifyItemInserted(position);
        // Rebinding every row renumbers the position tags and the switch positions of the rows
        // the insert shifted, so their edits keep going to their own rules.
        notifyDataSetChanged();
    }

    /**
     * Reloads the list after a delete, rebinds every row, and tells the listener when no rules are
     * left so it can show the empty view.
     */
    public void notifyRemoved(int position) {
        mTripRules = TripRule.query(mContext, TripRule.class);
        notifyItemRemoved(position);
        notifyDataSetChanged();

        if (mTripRules.isEmpty()) mListener.onRemoveAllItem();
    }

    private void setOnClickListener(View view, int position) {
        // The tag holds the adapter position that onClick reads back to find the rule.
        view.setTag(position);
        view.setOnClickListener(this);
    }

    private void setData(final FrequentTripsViewHolder holder, int position) {
        TripRule tripRule = mTripRules.get(position);

        if (isClickSwitch) {
            isClickSwitch = false;
            holder.switch_frequent_rule.setEnableEffect(false);
        }
        // The listener of the rule this row showed before is dropped first, so setting the state
        // saves nothing. Enabled is the stored disabled flag inverted.
        holder.switch_frequent_rule.setOnCheckedChangeListener(null);
        holder.switch_frequent_rule.setChecked(!tripRule.disabled);
        holder.switch_frequent_rule.setEnableEffect(true);

        // An empty name shows the generic rule label, and a missing category shows the
        // choose-activity prompt.
        holder.tv_frequent_rule_name.setText(StringUtils.isEmpty(tripRule.name) ? FlavorUtils.getString(R.string.Rule) : tripRule.name);
        holder.tv_frequent_activity.setText(tripRule.category == null ? FlavorUtils.getString(R.string.choose_activity) : FlavorUtils.getString(R.string.frequent_trips_set_as, tripRule.category.name));

        holder.tv_frequent_rule.setText(FlavorUtils.getString(tripRule.oneWayOnly ? R.string.frequent_trips_one_way : R.string.frequent_trips_both_directions));

        // With a location set, the select prompt and its line are hidden and the name and address
        // are shown; otherwise the reverse. The same applies to the end location below.
        boolean haveFromLocation = tripRule.fromLocation != null;
        holder.tv_from_select.setVisibility(haveFromLocation ? View.GONE : View.VISIBLE);
        holder.tv_from_select_line.setVisibility(haveFromLocation ? View.GONE : View.VISIBLE);
        holder.tv_frequent_from_name.setVisibility(haveFromLocation ? View.VISIBLE : View.GONE);
        holder.tv_frequent_from_address.setVisibility(haveFromLocation ? View.VISIBLE : View.GONE);
        if (haveFromLocation) {
            holder.tv_frequent_from_name.setText(tripRule.fromLocation.toString());
            holder.tv_frequent_from_address.setText(tripRule.fromLocation.getSubtitle());
            // Hides the address again when the location has no subtitle, overriding the VISIBLE
            // set a few lines up.
            holder.tv_frequent_from_address.setVisibility(tripRule.fromLocation.getSubtitle() == null ? View.GONE : View.VISIBLE);
        }
        boolean haveToLocation = tripRule.toLocation != null;
        holder.tv_to_select.setVisibility(haveToLocation ? View.GONE : View.VISIBLE);
        holder.tv_to_select_line.setVisibility(haveToLocation ? View.GONE : View.VISIBLE);
        holder.tv_frequent_to_name.setVisibility(haveToLocation ? View.VISIBLE : View.GONE);
        holder.tv_frequent_to_address.setVisibility(haveToLocation ? View.VISIBLE : View.GONE);
        if (haveToLocation) {
            holder.tv_frequent_to_name.setText(tripRule.toLocation.toString());
            holder.tv_frequent_to_address.setText(tripRule.toLocation.getSubtitle());
            holder.tv_frequent_to_address.setVisibility(tripRule.toLocation.getSubtitle() == null ? View.GONE : View.VISIBLE);
        }

        int btnTextColor = tripRule.disabled ? disabledColor : enabledColor;
        holder.tv_frequent_rule.setTextColor(btnTextColor);
        holder.tv_frequent_rule_name.setTextColor(btnTextColor);
        holder.tv_frequent_activity.setTextColor(btnTextColor);
        holder.tv_frequent_from_name.setTextColor(btnTextColor);
        holder.tv_frequent_to_name.setTextColor(btnTextColor);

        // The icon combines two flags: gray for disabled or green for enabled, and one-way or
        // round-trip from oneWayOnly.
        if (tripRule.disabled) {
            holder.img_frequent_rule.setImageResource(tripRule.oneWayOnly ? R.drawable.ic_frequent_one_way_gray : R.drawable.ic_frequent_round_trip_gray);
        } else {
            holder.img_frequent_rule.setImageResource(tripRule.oneWayOnly ? R.drawable.ic_frequent_one_way_green : R.drawable.ic_frequent_round_trip_green);
        }
    }

    private int getCategorySelectedIndex(Category category) {
        // Returns the index of the category in the active list, or -1 when it is not there, using
        // equals for the match.
        return categories.contains(category) ? categories.indexOf(category) : -1;
    }

    @Override
    public int getItemCount() {
        return mTripRules.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored in the tag by setOnClickListener, then reloads the rule so
        // that only the field changed below differs from storage.
        final int position = (int) v.getTag();
        TripRule tripRule = mTripRules.get(position);
        tripRule.reload();
        int id = v.getId();
        if (id == R.id.img_frequent_rule) {
            // Tapping the direction icon flips between one-way and both directions.
            tripRule.oneWayOnly = !tripRule.oneWayOnly;
        } else if (id == R.id.rl_from) {
            // Location rows hand the rule to the listener and return without saving; the fragment
            // saves once a location comes back.
            mListener.onItemSelectFromLocation(tripRule, position);
            return;
        } else if (id == R.id.rl_to) {
            mListener.onItemSelectToLocation(tripRule, position);
            return;
        }

        // Any other tagged view falls through here and saves the reloaded rule unchanged.
        tripRule.save();
        notifyItemChanged(position);
    }

    /**
     * Implemented by FrequentTripsFragment, which opens the location screens and manages the empty
     * view.
     */
    public interface OnItemClickListener {
        void onItemSelectFromLocation(TripRule tripRule, int position);

        void onItemSelectToLocation(TripRule tripRule, int position);

        void onRemoveAllItem();
    }

    /**
     * Looks up each row's views by id once, when the row view is created, so binding does not
     * search the view tree again.
     */
    static class FrequentTripsViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_frequent_rule_name;
        private final SwitchButton switch_frequent_rule;
        private final ImageView img_frequent_menu;
        private final View rl_from;
        private final TextView tv_from_select;
        private final TextView tv_from_select_line;
        private final TextView tv_frequent_from_name;
        private final TextView tv_frequent_from_address;
        private final ImageView img_frequent_rule;
        private final TextView tv_frequent_rule;
        private final TextView tv_frequent_activity;
        private final View rl_to;
        private final TextView tv_to_select;
        private final TextView tv_to_select_line;
        private final TextView tv_frequent_to_name;
        private final TextView tv_frequent_to_address;

        public FrequentTripsViewHolder(View itemView) {
            super(itemView);
            tv_frequent_rule_name = itemView.findViewById(R.id.tv_frequent_rule_name);
            switch_frequent_rule = itemView.findViewById(R.id.switch_frequent_rule);
            img_frequent_menu = itemView.findViewById(R.id.img_frequent_menu);
            rl_from = itemView.findViewById(R.id.rl_from);
            tv_from_select = itemView.findViewById(R.id.tv_from_select);
            tv_from_select_line = itemView.findViewById(R.id.tv_from_select_line);
            tv_frequent_from_name = itemView.findViewById(R.id.tv_frequent_from_name);
            tv_frequent_from_address = itemView.findViewById(R.id.tv_frequent_from_address);
            img_frequent_rule = itemView.findViewById(R.id.img_frequent_rule);
            tv_frequent_rule = itemView.findViewById(R.id.tv_frequent_rule);
            tv_frequent_activity = itemView.findViewById(R.id.tv_frequent_activity);
            rl_to = itemView.findViewById(R.id.rl_to);
            tv_to_select = itemView.findViewById(R.id.tv_to_select);
            tv_to_select_line = itemView.findViewById(R.id.tv_to_select_line);
            tv_frequent_to_name = itemView.findViewById(R.id.tv_frequent_to_name);
            tv_frequent_to_address = itemView.findViewById(R.id.tv_frequent_to_address);
        }
    }
}
