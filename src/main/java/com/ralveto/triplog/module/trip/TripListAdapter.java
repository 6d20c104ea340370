/*
 * Backs an animated expandable list that shows one month of trips, with days (TripDay) as groups
 * and single trips, flattened from each day's segments, as children. refresh(Calendar) queries the
 * month's trips, rebuilds the parallel lists tripDays and childrenLists, and notifies the list,
 * which then binds group and child rows by position from those lists. The open or closed flag for
 * each day lives in ExpandedState, keyed by the day's date; getGroupView reads it whenever a row
 * is bound, and saveState writes it out. Most row taps and popup menu picks do not act here: they
 * pack an Intent with an "item" action string plus the trip or day and hand it to
 * onClickInterface. Expanding a group schedules a chained scan that, one on-screen row at a time,
 * fades in a suggested place name over unnamed start and end locations.
 */
package com.ralveto.triplog.module.trip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.TripUnitPicker;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.module.time.TimeEditFragment;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.AnimatedExpandableListView;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.triplog.views.popupWindow.NormalListPopupWindow;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Children are served through getRealChildrenCount and getRealChildView of the animated base
 * adapter. Each TripUnitPicker cell is built with this adapter, so its ScrollItemCall callbacks
 * (changeCategory, clickDeleteTrip, clickRoute) land here.
 */
public class TripListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements
        TripUnitPicker.ScrollItemCall {

    /**
     * Ids of locations whose suggestion animation has finished or been cancelled.
     * startLocationSuggested skips any location already in this set, so a location is not offered
     * a name again while this adapter lives.
     */
    private final Set<Long> suggestedLocationIds = new HashSet<>();
    /**
     * Per-day expanded flags, restored from the activity's private preferences in the constructor
     * and written back only by saveState().
     */
    private final ExpandedState expandedState;
    /**
     * Receives every Intent built by onViewClick. It must be assigned before the first row or menu
     * click, because onViewClick calls it directly.
     */
    public viewOnClickInterface onClickInterface;
    private MainActivity activity;
    /**
     * tripDays and childrenLists are parallel: childrenLists.get(i) holds the trip rows for
     * tripDays.get(i). Both are cleared and refilled together in refresh(Calendar), so their sizes
     * match after every refresh.
     */
    private List<TripDay> tripDays = new ArrayList<>();
    private List<List<ChildrenData>> childrenLists = new ArrayList<>();
    /**
     * Start of the month on display. refresh() with no argument reloads this month, and
     * refresh(Calendar) replaces it with the Calendar it is given.
     */
    private Calendar firstDayOfMonth;
    /**
     * Used to format labels in getMonthList and to parse them back in refresh(String), so a label
     * picked from that list maps back to its month.
     */
    private static final String MONTH_LABEL_FORMAT = "MMM yyyy";
    /**
     * Number of vehicles, recounted on each refresh. The vehicle label on a day's last trip row is
     * shown only when this is above 1.
     */
    private int vehicleCount;
    private final AnimatedExpandableListView mTripListView;
    /**
     * Active categories, loaded once in the constructor in their set order. The category popup in
     * getRealChildView offers them as choices.
     */
    private List<Category> categories;

    /**
     * Starts on the current month, truncated to the first day at midnight by DateUtils.truncate.
     * No trips are loaded here; the list stays empty until one of the refresh methods runs.
     */
    public TripListAdapter(MainActivity activity, AnimatedExpandableListView tripListView) {
        this.activity = activity;
        expandedState = new ExpandedState(activity.getApplicationContext(), activity.getPreferences(Context.MODE_PRIVATE));
        firstDayOfMonth = DateUtils.truncate(Calendar.getInstance(), Calendar.MONTH);
        categories = Category.getAllActiveWithOrder(activity);
        mTripListView = tripListView;
        // The suggestion scan reads child views that are already on screen, so it is posted 2300
        // ms after a group expands rather than run during the expand. It begins at the expanded
        // group's first child.
        mTripListView.setOnGroupExpandListener(groupPosition -> mTripListView.postDelayed(() -> startLocationSuggested(activity, groupPosition, 0), 2300));
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return childrenLists.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return tripDays.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenLists.get(groupPosition).get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tripDays.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, because refresh rebuilds both
        // lists and the same position can hold a different day or trip afterwards.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches a group row's subviews in the row's tag so a recycled row is not searched again with
     * findViewById.
     */
    private static class ViewHolder {
        TextView tvDay, tvWeek, tv_group_mile_unit, tvMile, tvMoney;
        View vRowHeader, v_map, v_trip_list_group_split;
        MorePopWindow<ViewHolder> morePopWindow;
    }

    /**
     * 绘制组节点；
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled view is reused only when its tag is a ViewHolder. Any other view is replaced
        // by a freshly inflated group row, whose subviews are looked up once and cached in its
        // tag.
        if (null != convertView && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_trip_list_item, null);

            holder = new ViewHolder();
            holder.vRowHeader = convertView.findViewById(R.id.row_header);
            holder.tvDay = convertView.findViewById(R.id.tv_trip_list_group_day);
            holder.tvWeek = convertView.findViewById(R.id.tv_trip_list_group_week);
            holder.tvMile = convertView.findViewById(R.id.tv_trip_list_group_mile);
            holder.tv_group_mile_unit = convertView.findViewById(R.id.tv_group_mile_unit);
            holder.tvMoney = convertView.findViewById(R.id.tv_trip_list_group_money);
            holder.v_map = convertView.findViewById(R.id.v_map);
            holder.v_trip_list_group_split = convertView.findViewById(R.id.v_trip_list_group_split);

            convertView.setTag(holder);
        }


        // When the position is past the current data, the row is returned without being bound,
        // which avoids an out-of-range get on tripDays.
        if (groupPosition >= tripDays.size()) {
            return convertView;
        }

        final TripDay tripDay = tripDays.get(groupPosition);
        // Tapping the header toggles the group with animation. expandGroupWithAnimation and
        // collapseGroupWithAnimation save the new state in expandedState before the list changes,
        // so the rebind that follows keeps it.
        holder.vRowHeader.setOnClickListener(v -> {
            if (mTripListView.isGroupExpanded(groupPosition)) {
                collapseGroupWithAnimation(groupPosition, true);
            } else {
                expandGroupWithAnimation(groupPosition, true);
            }
        });

        // Day of month and abbreviated weekday in the default locale, upper-cased. For example, a
        // 5th that falls on a Tuesday shows "05" and "TUE" in an English locale.
        holder.tvDay.setText(StringUtils.toUpperCase(DateFormat.format("dd", tripDay.date).toString()));
        holder.tvWeek.setText(StringUtils.toUpperCase(DateFormat.format("EEE", tripDay.date).toString()));

        // The digit count passed to NumberUtils.toString is 1 when
        // Preferences.showTripMileageDecimal() is on and 0 otherwise. The unit label comes from
        // the shared unit system.
        String mileage = NumberUtils.toString(tripDay.mileage, Preferences.showTripMileageDecimal() ? 1 : 0);
        holder.tvMile.setText(mileage);
        holder.tv_group_mile_unit.setText(CommonPreferences.getUnitSystem().getLength());

        // The money column and its divider are switched to visible only when mileage rates are
        // enabled. The deduction is shown in currency format.
        if (Preferences.showMileageRates(activity)) {
            holder.v_trip_list_group_split.setVisibility(View.VISIBLE);
            holder.tvMoney.setVisibility(View.VISIBLE);
            String deduction = CommonPreferences.currencyString(tripDay.deduction);
            holder.tvMoney.setText(deduction);
        }

        holder.v_map.setOnClickListener(v -> clickRoute(tripDay));

        // While a group is animating, its expansion is left alone. Otherwise the stored flag
        // drives the list: TRUE expands the group if it is not already open, and FALSE or no entry
        // (null) collapses it. The stored state therefore overrides whatever state the list view
        // held.
        if (!getGroupInfo(groupPosition).animating) {
            Boolean isExpand = expandedState.isExpanded(tripDay.date);
            // TRUE/FALSE/NULL
            if (Boolean.TRUE == isExpand) {
                if (!mTripListView.isGroupExpanded(groupPosition)) {
                    mTripListView.expandGroup(groupPosition);
                }
            } else {
                mTripListView.collapseGroup(groupPosition);
            }
        }

        return convertView;
    }

    /**
     * 绘制子节点；
     */
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        // Each child row reads its ChildrenData entry, prepared in refresh(Calendar), by group and
        // child position.
        ChildrenData childrenData = childrenLists.get(groupPosition).get(childPosition);

        TripUnitPicker cellPicker;
        // A TripUnitPicker is its own tag. A recycled view is reused when its tag is one;
        // otherwise a new picker is made and used as the row view.
        if (convertView != null && convertView.getTag() instanceof TripUnitPicker) {
            cellPicker = (TripUnitPicker) (convertView.getTag());
        } else {
            convertView = cellPicker = new TripUnitPicker(activity, this);
            cellPicker.setTag(cellPicker);
        }

        final Trip trip = childrenData.trip;
        // Passes the size of the trip's segment and the trip's index within that segment, both
        // recorded when refresh flattened the segments.
        cellPicker.setValue(childrenData.tripDay, trip, childrenData.childrenSize, childrenData.childrenIndex);

        ImageView tv_trip_item_note = cellPicker.getNoteIcon();
        ImageView tv_trip_item_menu = cellPicker.getMenuButton();
        // A new trip menu is built on every bind, so its items follow the trip's current lock and
        // finish state and the current preferences.
        MorePopWindow<Trip> morePopWindow = setupTripMenu(trip);
        morePopWindow.showOnClick(tv_trip_item_menu, trip);
        // The delete button is hidden for trips locked against deletion. The note icon appears
        // only when the trip has tags or notes.
        cellPicker.tv_trip_item_del.setVisibility(trip.isLockedDelete() ? View.GONE : View.VISIBLE);
        tv_trip_item_note.setVisibility(StringUtils.isNotEmpty(trip.tags) || StringUtils.isNotEmpty(trip.notes) ? View.VISIBLE : View.GONE);

        // Only the last trip row of a day shows the note row. The vehicle name there appears only
        // when more than one vehicle exists, and a trip without a vehicle gets empty text.
        if (childPosition == childrenLists.get(groupPosition).size() - 1) {
            cellPicker.getNoteRow().setVisibility(View.VISIBLE);
            cellPicker.getVehicleTextView().setVisibility(vehicleCount > 1 ? View.VISIBLE : View.GONE);
            cellPicker.getVehicleTextView().setText(trip.vehicle == null ? "" : trip.vehicle.getYearMakeModel());
        } else {
            cellPicker.getNoteRow().setVisibility(View.GONE);
        }

        // The note listener reads the trip back from the view's tag and sends it with action
        // "noteicon".
        tv_trip_item_note.setTag(trip);
        tv_trip_item_note.setOnClickListener(v -> {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            Trip t = (Trip) v.getTag();
            bundle.putSerializable("trip", t);

            intent.putExtras(bundle);
            intent.putExtra("item", "noteicon");
            onViewClick(intent);

        });

        cellPicker.getStartLocTextView().setTag(trip);
        cellPicker.getStartLocTextView().setOnClickListener(v -> {

            // For a trip with an app-locked status, a tap on the start location opens edit
            // instead. Otherwise the trip goes out with action "StartLoc", passed first through
            // exchangeTripLoc.
            if (trip.isAppLockedStatus()) {
                setEdit(trip);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putSerializable("trip", exchangeTripLoc((Trip) v.getTag()));

                intent.putExtras(bundle);
                intent.putExtra("item", "StartLoc");
                onViewClick(intent);
            }
        });

        // Builds the "tripsId" extra for the end-location action: the trip's id, plus ",nextId"
        // when another trip follows in the same segment. For example, trip 42 followed by trip 43
        // gives "42,43", and a last trip gives "42". A trip with no id gets no end-location
        // listener here.
        String id = trip.getId() == null ? null : trip.getId().toString();

        if (id != null) {

            if (childrenData.nextId != -1) {
                id += "," + childrenData.nextId;
            }

            cellPicker.tvEndLoc.setTag(id);
            cellPicker.tvEndLoc.setOnClickListener(v -> {

                // The end location goes to edit when this trip or the next trip in the segment has
                // an app-locked status. Otherwise the action "EndLoc" is sent with an empty Trip
                // and the id string from the view's tag.
                if (trip.isAppLockedStatus() || Status.isAppLockedStatus(childrenData.nextStatus)) {
                    setEdit(trip);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("trip", new Trip());
                    intent.putExtras(bundle);
                    intent.putExtra("item", "EndLoc");
                    intent.putExtra("tripsId", v.getTag().toString());
                    onViewClick(intent);
                }
            });
        }

        cellPicker.getCategoryRow().setTag(trip);
        // Tapping the category row always opens the trip for edit, with no lock check.
        cellPicker.getCategoryRow().setOnClickListener(v -> setEdit((Trip) v.getTag()));

        cellPicker.getVehicleTextView().setTag(trip);
        // The vehicle label sends the whole day through the "tripDay" extra, with the trip slot
        // set to null.
        cellPicker.getVehicleTextView().setOnClickListener(v -> {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("trip", (Trip) null);
            bundle.putSerializable("tripDay", tripDays.get(groupPosition));
            intent.putExtras(bundle);
            intent.putExtra("item", "vehicle");
            onViewClick(intent);

        });


        // For an app-locked trip the category pill opens edit. Otherwise it shows a popup of the
        // active categories. Picking null or the trip's current category sends nothing; any other
        // pick sends action "Purpose" with the trip and the new category. The picker callback
        // returns true in every case.
        cellPicker.rtv_category.setOnClickListener(v -> {

            if (trip.isAppLockedStatus()) {
                setEdit(trip);
            } else {
                NormalListPopupWindow purposePopupWindow = new NormalListPopupWindow<Category>(activity, categories,
                        (adapterView, category) -> {
                            if (category != null && !category.equals(trip.category)) {
                                Intent intent = new Intent();
                                intent.putExtra("trip", trip);
                                intent.putExtra("category", category);
                                intent.putExtra("item", "Purpose");
                                onViewClick(intent);
                            }
                            return true;
                        }, null);
                purposePopupWindow.show(v);
            }
        });

        // Every child row gets its own day-summary menu for its group's day, opened from the row's
        // group menu button.
        MorePopWindow morePopWindowSum = setupSummaryMenu(tripDays.get(groupPosition));
        morePopWindowSum.showOnClick(cellPicker.img_group_item_menu, tripDays.get(groupPosition));

        return convertView;
    }

    /**
     * 重新刷新数据的入口
     */
    public void refresh() {
        // Reloads the month on display, for example after a day is deleted from the summary menu.
        refresh(firstDayOfMonth);
    }

    /**
     * Turns a month label back into a month. A label in "MMM yyyy" form, parsed in the default
     * locale, gives midnight on the first of that month. An empty label, or one that fails to
     * parse, leaves the current month in place.
     */
    public void refresh(String dateAtStartOfMonth) {
        Date date = firstDayOfMonth.getTime();

        // try get the date using format
        FastDateFormat format = FastDateFormat.getInstance(MONTH_LABEL_FORMAT, Locale.getDefault());
        if (!StringUtils.isEmpty(dateAtStartOfMonth)) {
            try {
                date = format.parse(dateAtStartOfMonth);
            } catch (ParseException e) {
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        refresh(calendar);
    }

    /**
     * Toggles between the Business and Personal categories by looking each up by its localized
     * name. Any purpose other than Business moves to Business. When the target category is not
     * found, nothing is sent.
     */
    @Override
    public void changeCategory(Trip trip) {

        Category changeTo;
        if (trip.category.purpose == Purpose.Business) {
            changeTo = Category.findByName(activity, Purpose.Personal.getLocalizedName());
        } else {
            changeTo = Category.findByName(activity, Purpose.Business.getLocalizedName());
        }

        if (changeTo == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("trip", trip);
        intent.putExtra("category", changeTo);
        intent.putExtra("item", "Purpose");

        onViewClick(intent);

    }

    @Override
    public void clickDeleteTrip(Trip trip) {
        this.deleteTrip(trip);
    }

    /**
     * A null trip is ignored. Otherwise the trip is sent with action "Delete" and the delete
     * itself is left to the listener.
     */
    private void deleteTrip(Trip trip) {
        if (trip == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("trip", trip);
        intent.putExtras(bundle);
        intent.putExtra("item", "Delete");
        onViewClick(intent);
    }

    @Override
    public void clickRoute(TripDay tripDay) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("trip", null);
        intent.putExtras(bundle);
        intent.putExtra("item", "RouteMap");
        intent.putExtra("tripDay", tripDay);
        onViewClick(intent);
    }

    /**
     * One trip row, with its day, its segment's size, its index in that segment, and the id and
     * status of the next trip in the segment. The last trip of a segment has nextId -1 and
     * nextStatus null, which getRealChildView uses to leave ",nextId" out of the end-location tag.
     */
    private static class ChildrenData {
        private final TripDay tripDay;
        private final Trip trip;
        private final int childrenSize;
        private final int childrenIndex;
        private final long nextId;
        private final Status nextStatus;

        public ChildrenData(TripDay tripDay, Trip trip, int childrenSize, int childrenIndex, long nextId, Status nextStatus) {
            this.tripDay = tripDay;
            this.trip = trip;
            this.childrenSize = childrenSize;
            this.childrenIndex = childrenIndex;
            this.nextId = nextId;
            this.nextStatus = nextStatus;
        }
    }

    /**
     * 初始化并绘制数据
     */
    public void refresh(Calendar firstDayOfMonth) {
        // Keeps the Calendar it is given, not a copy. The end bound is taken from a clone, so
        // adding a month does not move the stored start.
        this.firstDayOfMonth = firstDayOfMonth;

        Calendar lastDayOfMonth = (Calendar) firstDayOfMonth.clone();
        lastDayOfMonth.add(Calendar.MONTH, 1);

        // Half-open range from the first of this month up to, but not including, the first of next
        // month, newest first. For a month starting at time T, a trip at exactly T is included and
        // one at the next month's start is not.
        List<Trip> trips = Trip.query(activity, Trip.class, null,
                "date >= " + firstDayOfMonth.getTimeInMillis() + " AND date < " + lastDayOfMonth.getTimeInMillis(), "date DESC");

        tripDays.clear();
        tripDays.addAll(TripDay.newTripDays(trips));

        childrenLists.clear();
        if (!tripDays.isEmpty()) {


            for (int i = 0; i < tripDays.size(); i++) {
                TripDay tripDay = tripDays.get(i);
                List<List<Trip>> segments = tripDay.getSegments();
                List<ChildrenData> childrenDataList = new ArrayList<>();

                // Flattens each day's segments into one child list. For a segment [A, B, C]: A
                // gets next B, B gets next C, and C gets -1 and null; all three record size 3 with
                // indexes 0, 1 and 2. Null entries are skipped but still count toward the segment
                // size and the indexes.
                for (int j = 0; j < segments.size(); j++) {
                    List<Trip> segment = segments.get(j);
                    for (int k = 0; k < segment.size(); k++) {
                        Trip item = segment.get(k);
                        if (item != null) {
                            Trip nextTrip = (k == segment.size() - 1) ? null : segment.get(k + 1);
                            long nextTripId = nextTrip == null ? -1 : nextTrip.getId();
                            Status status = nextTrip == null ? null : nextTrip.status;
                            childrenDataList.add(new ChildrenData(tripDay, item, segment.size(), k, nextTripId, status));
                        }
                    }
                }
                childrenLists.add(childrenDataList);
            }


            // 第一组默认展开
            if (tripDays.size() > 0) {
                // The first day in the list opens by default, but only when it has no stored
                // state. A day the user collapsed earlier stays collapsed.
                Date date = tripDays.get(0).date;
                if (expandedState.isExpanded(date) == null) {
                    expandedState.setExpanded(date, true);
                }
            }
        }

        // The vehicle count is read before notifyDataSetChanged, so rows bound after the refresh
        // see the new count.
        vehicleCount = getVehicleCount();

        this.notifyDataSetChanged();
    }

    /**
     * Finds the running trip: an unfinished trip that has a start time. When several match, the
     * one with the latest start wins; on equal starts the first found stays, because the
     * comparison is strict. Every day is then collapsed and saved as collapsed, the winner's day
     * is expanded without animation, and the list scrolls to the trip's row. When no trip is
     * running, nothing changes.
     */
    public void scrollToRunningItem() {

        if (tripDays == null || tripDays.size() < 1) {
            return;
        }

        int index_group = -1, index_child = -1;
        Trip ret_trip = null;
        for (int i = 0; i < childrenLists.size(); i++) {
            for (int j = 0; j < childrenLists.get(i).size(); j++) {
                Trip item_trip = childrenLists.get(i).get(j).trip;
                if (!item_trip.isFinished() && item_trip.startTime != null) {
                    if (index_group == -1) {
                        index_group = i;
                        index_child = j;
                        ret_trip = item_trip;
                    } else if (ret_trip.startTime.getTime() < item_trip.startTime.getTime()) {
                        index_group = i;
                        index_child = j;
                        ret_trip = item_trip;
                    }
                }
            }
        }

        if (ret_trip == null) {
            return;
        }

        setExpandedStateForAllDays(false);
        expandGroupWithAnimation(index_group, false);
        // Bounds check so the list view is never asked to scroll to a group or child outside the
        // current data.
        if (index_group < childrenLists.size() && index_child < childrenLists.get(index_group).size()) {
            mTripListView.scroll(index_group, index_child);
        }
    }

    /**
     * The flag is saved before the list view changes. Otherwise the next getGroupView bind would
     * read the old flag and undo the expand.
     */
    private void expandGroupWithAnimation(int groupPosition, boolean isAnimation) {
        expandedState.setExpanded(tripDays.get(groupPosition).date, true);
        if (isAnimation)
            mTripListView.expandGroupWithAnimation(groupPosition);
        else
            mTripListView.expandGroup(groupPosition);
    }

    /**
     * Like expandGroupWithAnimation, the collapsed flag is stored first so the next bind keeps the
     * group closed.
     */
    private void collapseGroupWithAnimation(int groupPosition, boolean isAnimation) {
        expandedState.setExpanded(tripDays.get(groupPosition).date, false);
        if (isAnimation)
            mTripListView.collapseGroupWithAnimation(groupPosition);
        else
            mTripListView.collapseGroup(groupPosition);
    }

    /**
     * Sets the same state for every loaded day, without animation, and saves each flag so later
     * binds agree with it.
     */
    private void setExpandedStateForAllDays(boolean shouldExpand) {
        if (tripDays != null) {
            for (int i = 0; i < tripDays.size(); i++) {
                expandedState.setExpanded(tripDays.get(i).date, shouldExpand);
                if (shouldExpand) {
                    mTripListView.expandGroup(i);
                } else {
                    mTripListView.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Index of the category in the active list, or -1 when the category is absent.
     */
    private int getCategorySelectedIndex(Category category) {
        return categories.contains(category) ? categories.indexOf(category) : -1;
    }

    /**
     * 列表日期菜单
     */
    private MorePopWindow<TripDay> setupSummaryMenu(final TripDay tripDay) {
        final MorePopWindow morePopWindow = new MorePopWindow(activity);
        morePopWindow.setOffsetY(-MyUtils.dip2px(activity, 20));
        morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.ExpandAll), null, (menuActivity, item1) -> {
            // Expand all groups
            setExpandedStateForAllDays(true);
        });
        morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.CollapseAll), null, (menuActivity, item) -> {
            // Collapse all groups
            setExpandedStateForAllDays(false);
        });
        morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_all_map), null, (menuActivity, item) -> {
            clickRoute(tripDay);
        });


        if (!tripDay.isLockedDelete()) {
            morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.mnu_delete_day),
                    null, (menuActivity, item) -> TripLogViewUtils.confirmDelete(activity, tripDay.toString(),
                            (dialogInterface1, i1) -> {
                                // After confirmation the day's trips are deleted and the month is
                                // reloaded before the "DeleteDay" notice goes out, so the listener
                                // sees a list that no longer contains the day.
                                tripDay.delete();

                                refresh();

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("trip", (Trip) null);
                                intent.putExtras(bundle);
                                intent.putExtra("item", "DeleteDay");
                                onViewClick(intent);
                            }));
        }

        if (!Preferences.isUserLocked() && !FlavorUtils.isHumana(activity)) {
            morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.mnu_copy_day), null,
                    (menuActivity, item) -> {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("trip", (Trip) null);
                        bundle.putSerializable("tripDay", tripDay);
                        intent.putExtras(bundle);
                        intent.putExtra("item", "CopyDay");
                        onViewClick(intent);
                    });
        }

        return morePopWindow;
    }

    /**
     * For a locked user the menu holds at most two items: Edit when the trip's status is not
     * app-locked, and Delete when unlock-delete is enabled and the trip is not locked against
     * deletion. For any other user, each item below has its own condition, checked in order.
     */
    private MorePopWindow<Trip> setupTripMenu(final Trip trip) {
        final MorePopWindow morePopWindow = new MorePopWindow<>(activity);
        boolean isUserLocked = Preferences.isUserLocked();
        if (isUserLocked) {
            if (!trip.isAppLockedStatus()) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.Edit), null, (menuActivity, item) -> {
                    setEdit(trip);
                });
            }

            if (Preferences.isUnlockDelete() && !trip.isLockedDelete()) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.mnu_delete_trip),
                        null, (menuActivity, item) -> {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trip", trip);
                            intent.putExtras(bundle);
                            intent.putExtra("item", "Delete");
                            onViewClick(intent);
                        });
            }

        } else {
            if (!trip.isAppLockedStatus()) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.Edit), null, (menuActivity, item) -> {
                    setEdit(trip);
                });
            }


            morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_add_notes,
                    Preferences.getNotesLabel(activity)), null, (menuActivity, item) -> {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("trip", trip);
                intent.putExtras(bundle);
                intent.putExtra("item", "AddNotes");
                onViewClick(intent);
            });

            // Stop is offered only while the trip is unfinished.
            if (!trip.isFinished()) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_stop_trip),
                        null, (menuActivity, item) -> {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trip", trip);
                            intent.putExtras(bundle);
                            intent.putExtra("item", "Stop");
                            onViewClick(intent);

                        });
            }

            if (!trip.isAppLockedStatus()) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_merge),
                        null, (menuActivity, item) -> {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trip", trip);
                            intent.putExtras(bundle);
                            intent.putExtra("item", "Merge");
                            onViewClick(intent);
                        });
            }

            // Insert previous trip is offered only when a preference check fails and the trip has
            // a start time.
            if (!Preferences.isFloridaDot(activity)) {

                if (trip.startTime != null) {
                    morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_insert), null,
                            (menuActivity, item) -> {

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("trip", trip);
                                intent.putExtras(bundle);
                                intent.putExtra("item", "Previous");
                                onViewClick(intent);
                            });
                }
            }

            // A return trip needs both locations set, and they must not be equal.
            if (trip.fromLocation != null && trip.toLocation != null && !trip.fromLocation.equals(trip.toLocation)) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.mnu_create_return_trip), null,
                        (menuActivity, item) -> {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trip", trip);
                            intent.putExtras(bundle);
                            intent.putExtra("item", "Return");
                            onViewClick(intent);
                        });
            }

            if (!FlavorUtils.isHumana(activity)) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.mnu_copy_trip), null,
                        (menuActivity, item) -> {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trip", trip);
                            intent.putExtras(bundle);
                            intent.putExtra("item", "Copy");
                            onViewClick(intent);
                        });
            }

            // The shortest trip that may be split is three route intervals, converted to minutes.
            // With a 60 s interval that gives 3 minutes, so only trips longer than 3 minutes
            // qualify. The trip must also not be locked against deletion and must not use the AM
            // tracking method.
            float minSplitDuration = Preferences.getRouteIntervalSeconds(activity) * 3f / 60f;
            if (!trip.isLockedDelete() && trip.getTrackingMethod() != TrackingMethod.AM && trip.durationMins > minSplitDuration) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_split), null,
                        (menuActivity, item) -> {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trip", trip);
                            intent.putExtras(bundle);
                            intent.putExtra("item", "Split");
                            onViewClick(intent);
                        });
            }

            if (CommonPreferences.showExpenses(activity)) {

                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_create_transaction),
                        null, new MenuMoreAdapter.MenuAction<Trip>() {
                            @Override
                            public void onItemClicked(Activity activity, Trip item) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("trip", trip);
                                intent.putExtras(bundle);
                                intent.putExtra("item", "Transaction");
                                onViewClick(intent);
                            }
                        });
            }

            // A time card needs the time and time-clock options on, plus a finished trip whose end
            // time is strictly after its start time.
            if (Preferences.showTime(activity)
                    && Preferences.isShowTimeClock(activity)
                    && trip.isFinished()
                    && trip.startTime != null
                    && trip.endTime != null
                    && trip.endTime.getTime() > trip.startTime.getTime()) {

                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.trip_item_menu_create_time_card), null,
                        new MenuMoreAdapter.MenuAction<Trip>() {
                            @Override
                            public void onItemClicked(Activity activity, Trip item) {
                                // Uses the trip the menu passes in and the activity given to the
                                // callback. The time edit screen opens on the adapter's own
                                // activity, because the callback parameter hides that field. A
                                // null result means an entry for this trip already exists, so only
                                // a warning is shown.
                                TimeEntry timeEntry = TimeEntry.createTimeByTrip(activity, item);

                                if (timeEntry == null) {
                                    TripLogViewUtils.alert(activity, "Warning", "The time entry already exists.", null);
                                } else {
                                    TimeEditFragment.intoByTimeEntry(TripListAdapter.this.activity, timeEntry);
                                }
                            }
                        });
            }

            // For users who are not locked, Delete is added last and needs only that the trip is
            // not locked against deletion.
            if (!trip.isLockedDelete()) {
                morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.mnu_delete_trip),
                        null, (menuActivity, item) -> {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("trip", trip);
                            intent.putExtras(bundle);
                            intent.putExtra("item", "Delete");
                            onViewClick(intent);
                        });
            }
        }

        return morePopWindow;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows handle their own taps through the listeners set in getRealChildView, so the
        // list never selects a child.
        return false;
    }

    /**
     * 获取月份列表
     */
    public List<String> getMonthList() {
        List<String> monthList = new ArrayList<>();
        String orderBy = "date";
        // Ordered by "date" ascending, so querySingle returns the earliest trip.
        Trip earlestTrip = Trip.querySingle(activity, Trip.class, null, null, orderBy);
        Calendar beginMonth = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        Date earltsDate = new Date();

        if (earlestTrip != null && earlestTrip.date != null) {
            earltsDate = earlestTrip.date;
        }

        beginMonth.setTime(earltsDate);
        // Both ends are truncated to the first of their month, so getMonthsDiff counts whole
        // calendar months.
        beginMonth = DateUtils.truncate(beginMonth, Calendar.MONTH);
        calendar = DateUtils.truncate(calendar, Calendar.MONTH);
        int months = getMonthsDiff(beginMonth, calendar);
        FastDateFormat format = FastDateFormat.getInstance(MONTH_LABEL_FORMAT, Locale.getDefault());

        for (int i = 0; i <= months; i++) {
            monthList.add(format.format(beginMonth.getTime()));
            beginMonth.add(Calendar.MONTH, 1);
        }

        // reorder, we want latest month first
        Collections.reverse(monthList);

        if (Preferences.isTestDriver()) {
            if (monthList.size() > 2) {
                monthList = monthList.subList(0, 2);
            }
            monthList.add(FlavorUtils.getString(activity, R.string.year_list_item_td_register));
        }
        return monthList;
    }


    /**
     * 模块月总里程
     */
    public String getMonthMileage() {
        // Totals the mileage of the days loaded for the month on display. The decimal digit count
        // follows the same setting as the group rows, and the unit label is appended.
        float total = 0;
        for (int i = 0; i < tripDays.size(); i++) {
            total += tripDays.get(i).mileage;
        }
        return NumberUtils.toString(total, Preferences.showTripMileageDecimal() ? 1 : 0) + " " + CommonPreferences.getUnitSystem().getLength();
    }

    /**
     * 模块月总扣款
     */
    public String getMonthDeduction() {
        // Totals the deduction of the loaded days and formats it as currency.
        float total = 0;
        for (int i = 0; i < tripDays.size(); i++) {
            total += tripDays.get(i).deduction;
        }
        return CommonPreferences.currencyString(total);
    }

    private int getVehicleCount() {
        // Loads every vehicle just to count them.
        return Vehicle.query(activity, Vehicle.class).size();
    }

    /**
     * A null trip is ignored. Otherwise the trip is sent with action "Edit".
     */
    private void setEdit(Trip trip) {
        if (trip == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("trip", trip);
        intent.putExtras(bundle);
        intent.putExtra("item", "Edit");
        onViewClick(intent);
    }

    /**
     * 点击事件，统一回调到上层
     */
    private void onViewClick(Intent intent) {
        // The single exit point for row and menu actions. The receiver reads "item" to tell which
        // action was chosen.
        onClickInterface.onClick(intent);
    }

    /**
     * 比较两个月份的时间差
     */
    private int getMonthsDiff(Calendar left, Calendar right) {
        // Calendar.MONTH counts from zero. From November of one year (10) to February of the next
        // (1), the result is 1 × 12 + 1 − 10 = 3. A left month later than the right one gives a
        // negative count, and getMonthList then builds no labels.
        return (right.get(Calendar.YEAR) - left.get(Calendar.YEAR)) * 12 + right.get(Calendar.MONTH) - left.get(Calendar.MONTH);
    }

    /**
     * When Preferences.isTripsReverseOrder() is on, returns the object from
     * ActiveRecordUtils.clone with start and end locations and odometers swapped. The id is set
     * again by hand. With the preference off, or for null, the argument is returned as is.
     */
    private Trip exchangeTripLoc(Trip tripParam) {
        if (tripParam == null || !Preferences.isTripsReverseOrder()) {
            return tripParam;
        }

        Trip copy = ActiveRecordUtils.clone(tripParam);
        copy.setId(tripParam.getId());
        copy.fromLocation = tripParam.toLocation;
        copy.toLocation = tripParam.fromLocation;
        copy.startOdometer = tripParam.endOdometer;
        copy.endOdometer = tripParam.startOdometer;
        return copy;
    }

    public void saveState() {
        // Writes the expanded flags to preferences. The owner must call it, because setExpanded
        // only updates memory.
        expandedState.save();
    }

    // Saves and restores the expanded state for the adapter
    private static class ExpandedState {

        private static final String KEY_EXPANDED_STATE_DATA = "expanded_state_data";
        private static final String KEY_EXPANDED_STATE_TIMESTAMP = "expanded_state_timestamp";
        private static final String KEY_EXPANDED = "expanded";
        private static final String KEY_DATE = "date";
        private final Context context;

        private final Map<Date, Boolean> expanded = new HashMap<Date, Boolean>();

        private final SharedPreferences preferences;

        public ExpandedState(Context context, SharedPreferences preferences) {
            this.context = context;
            this.preferences = preferences;
            restore();
        }

        public Boolean isExpanded(Date date) {
            return expanded.get(date);
        }

        public void setExpanded(Date date, boolean isExpanded) {
            expanded.put(date, isExpanded);
        }

        /**
         * The JSON is built in full before anything is written. If any entry fails, the error is
         * logged and the previous saved data stays. commit() writes synchronously.
         */
        public void save() {
            JSONArray jsonArray = new JSONArray();

            for (Map.Entry<Date, Boolean> entry : expanded.entrySet()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put(KEY_DATE, entry.getKey().getTime());
                    obj.put(KEY_EXPANDED, entry.getValue());
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    LogUtils.log(context, "Failed saving expanded state: " + e);
                    return;
                }
            }
            SharedPreferences.Editor e = preferences.edit();
            e.putString(KEY_EXPANDED_STATE_DATA, jsonArray.toString());
            e.putLong(KEY_EXPANDED_STATE_TIMESTAMP, new Date().getTime());
            e.commit();
        }

        /**
         * Restores only data saved on the same calendar day. A timestamp of 0 means nothing was
         * ever saved, and data from an earlier day is ignored, so every day starts from the
         * defaults.
         */
        private void restore() {

            // Handle cases where the save is null or was invalidated
            long timestamp = preferences.getLong(KEY_EXPANDED_STATE_TIMESTAMP, 0);
            if (timestamp == 0 || !DateUtils.isSameDay(new Date(timestamp), new Date())) {
                return;
            }
            String data = preferences.getString(KEY_EXPANDED_STATE_DATA, "");
            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                // The map is cleared only once the saved data has passed both checks. If the JSON
                // is malformed, the error is logged and the entries read before the error stay in
                // the map.
                expanded.clear();
                JSONArray arr = new JSONArray(data);
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject obj = arr.getJSONObject(i);
                    expanded.put(new Date(obj.getLong(KEY_DATE)), obj
                            .getBoolean(KEY_EXPANDED));
                }
            } catch (JSONException e) {
                LogUtils.log(context, "Failed restoring expanded state: " + e);
            }
        }
    }

    // 开始位置推荐
    public void startLocationSuggested(Context context, int indexGroup, int indexChild) {

        if (indexGroup > mTripListView.getCount() - 1) {
            return;
        }

        for (int i = indexGroup; i < mTripListView.getCount(); i++) {
            if (mTripListView.isGroupExpanded(i)) {
                int childrenCount = getChildrenCount(i);
                // When the start child is past the end of this group, the group is passed over and
                // the next group is scanned from its first child.
                if (indexChild > childrenCount - 1) {
                    indexChild = 0;
                } else {
                    for (int j = indexChild; j < childrenCount; j++) {
                        int flatPos = mTripListView.getFlatListPosition(
                                ExpandableListView.getPackedPositionForChild(i, j));
                        int visibleFirstPosi = mTripListView.getFirstVisiblePosition();
                        int visibleLastPosi = mTripListView.getLastVisiblePosition();

                        // Only rows in the visible flat range are used. getChildAt is indexed from
                        // the first visible position, so flat position 7 with the first visible
                        // position at 5 gives child view 2.
                        if (flatPos >= visibleFirstPosi && flatPos <= visibleLastPosi) {
                            View view = mTripListView.getChildAt(flatPos - visibleFirstPosi);
                            if (view instanceof TripUnitPicker) {
                                TripUnitPicker cellPicker = (TripUnitPicker) view;
                                Trip trip = childrenLists.get(i).get(j).trip;
                                Location startLocation = trip.fromLocation;
                                Location endLocation = trip.toLocation;
                                // Keeps startLocation only when it exists, has an empty name, has
                                // not been suggested yet, shows its start text, and
                                // isNeedSuggested agrees; otherwise it is cleared. The end
                                // location goes through the same test.
                                if (startLocation != null && TextUtils.isEmpty(startLocation.name)
                                        && !suggestedLocationIds.contains(startLocation.getId()) &&
                                        cellPicker.tvStartLoc.getVisibility() == View.VISIBLE &&
                                        startLocation.isNeedSuggested(context)) {
                                } else {
                                    startLocation = null;
                                }

                                if (endLocation != null && TextUtils.isEmpty(endLocation.name)
                                        && !suggestedLocationIds.contains(endLocation.getId()) &&
                                        cellPicker.tvEndLoc.getVisibility() == View.VISIBLE &&
                                        endLocation.isNeedSuggested(context)) {
                                } else {
                                    endLocation = null;
                                }

                                //开始和结束状态无效
                                if (startLocation == null && endLocation == null) {
                                    continue;
                                }

                                // Works out where the scan resumes. With 3 children, child 1
                                // resumes at child 2 of the same group; child 2 is the last, so
                                // the scan moves to the next group at child 0.
                                boolean bNext = (j < childrenCount - 1);
                                int indexGroupNext = (bNext == false) ? i + 1 : i;
                                int indexChildNext = (bNext == true) ? j + 1 : 0;

                                if (startLocation != null) {
                                    Location finalEndLocation = endLocation;
                                    // Start then end: the start suggestion runs first, and its
                                    // callback marks the start id and then runs the end suggestion
                                    // if one is pending. The id is marked whatever the result, so
                                    // a location with no nearby name is not tried again.
                                    startSuggestedAnimations(context, trip.fromLocation, cellPicker.tvStartLoc, cellPicker.tv_startloc_suggested, ret -> {
                                        suggestedLocationIds.add(trip.fromLocation.getId());
                                        if (finalEndLocation != null) {
                                            startSuggestedAnimations(context, trip.toLocation, cellPicker.tvEndLoc, cellPicker.tv_endloc_suggested, ret2 -> {
                                                suggestedLocationIds.add(trip.toLocation.getId());
                                                //继续查找余下的项目
                                                startLocationSuggested(context, indexGroupNext, indexChildNext);
                                                return null;
                                            });
                                        } else {
                                            //继续查找余下的项目
                                            startLocationSuggested(context, indexGroupNext, indexChildNext);
                                        }
                                        return null;
                                    });
                                } else {
                                    startSuggestedAnimations(context, trip.toLocation, cellPicker.tvEndLoc, cellPicker.tv_endloc_suggested, ret2 -> {
                                        suggestedLocationIds.add(trip.toLocation.getId());
                                        //继续查找余下的项目
                                        startLocationSuggested(context, indexGroupNext, indexChildNext);
                                        return null;
                                    });
                                }

                                // Stops this pass after one animation has been started; the
                                // callbacks continue the scan.
                                return;
                            }
                        }
                    }
                }
            }
            indexChild = 0;
        }
    }

    /**
     * Reports false at once for a null location. Otherwise it asks LocationUtilsAndroid for nearby
     * places and shows the first place's name. When no places come back it reports false without
     * animating. After an animation it reports true, whether the animation ended or was cancelled.
     */
    private void startSuggestedAnimations(Context context, Location location, TextView textView, TextView tv_suggest_loc, Function1<Boolean, Unit> callback) {
        if (location == null) {
            callback.invoke(false);
            return;
        }

        LocationUtilsAndroid.findNearbyNameAndAddress(context, location.latitude, location.longitude, locationNames -> {
            if (!locationNames.isEmpty()) {
                tv_suggest_loc.setText(locationNames.get(0).getName());
                startLocationAnimations(textView, tv_suggest_loc, success -> {
                    callback.invoke(true);
                    return null;
                });
            } else {
                callback.invoke(false);
            }
            return null;
        });
    }

    /**
     * Runs two 5-second sequences side by side to cross-fade the names. The original text holds 1
     * s, fades out over 0.5 s, stays hidden 3 s, then fades back over 0.5 s. The suggestion does
     * the reverse: hidden 1 s, fades in over 0.5 s (1 to 1.5 s), shown 3 s, fades out over 0.5 s
     * (4.5 to 5 s). Only the suggestion sequence has a listener, so it alone decides the callback
     * result.
     */
    private void startLocationAnimations(TextView textView, TextView tv_suggest_loc, Function1<Boolean, Unit> callback) {
        textView.clearAnimation();
        tv_suggest_loc.clearAnimation();

        //原始动画
        ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(textView, "alpha", 1.0f);
        objAnim1.setDuration(1000);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        animator7.setDuration(500);
        ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(textView, "alpha", 0f);
        objAnim2.setDuration(3000);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
        animator8.setDuration(500);
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(objAnim1, animator7, objAnim2, animator8);

        //推荐动画
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tv_suggest_loc, "alpha", 0f);
        animator1.setDuration(1000);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tv_suggest_loc, "alpha", 0f, 1f);
        animator2.setDuration(500);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(tv_suggest_loc, "alpha", 1f);
        animator3.setDuration(3000);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(tv_suggest_loc, "alpha", 1f, 0f);
        animator4.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator1, animator2, animator3, animator4);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At 1000 ms, just as the suggestion starts to fade in, the view is made visible
                // and its paint gets a horizontal two-color gradient. The gradient width is the
                // smaller of the view width and text size times letter count: a 40 px size and 10
                // letters give 400, capped to 300 on a 300 px wide view.
                tv_suggest_loc.postDelayed(() -> {
                    tv_suggest_loc.setVisibility(View.VISIBLE);
                    TextPaint paint = tv_suggest_loc.getPaint();

                    int numLetters = !TextUtils.isEmpty(tv_suggest_loc.getText()) ? tv_suggest_loc.getText().length() : 0;
                    float realTextWidth = Math.min(tv_suggest_loc.getWidth(), paint.getTextSize() * numLetters);
                    LinearGradient linearGradient = new LinearGradient(0, 0, realTextWidth, 0, Color.parseColor("#356DDD"), Color.parseColor("#35DDB3"), Shader.TileMode.CLAMP);
                    paint.setShader(linearGradient);
                }, 1000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The suggestion view is hidden again when the sequence ends, leaving the original
                // text fully visible, and the result reported is true.
                tv_suggest_loc.setVisibility(View.GONE);
                callback.invoke(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled sequence also hides the suggestion, but reports false.
                tv_suggest_loc.setVisibility(View.GONE);
                callback.invoke(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(as, animatorSet);
        animatorSet2.start();
    }

}
