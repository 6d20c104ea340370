/*
 * Feeds an expandable list in which each group is a list of calendar entries, headed by the first
 * entry's start date. Each child row shows one entry with its time, address, guests and a
 * collapsible map. Rows are recycled through ChildViewHolder, which binds listeners, opens entries
 * in their source calendar, and launches the trip editor using the entry as a trip end (type 1) or
 * a trip start (type 2). Both before editing and on every bind, checkRepeatTrip looks for an
 * existing trip that matches by location on the same day or, for entries without a location, by
 * time within one minute. Expanded state survives recycling through the detail view's tag, which
 * setData reads and onClick writes.
 */
package com.ralveto.triplog.module.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.renderscript.Long2;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.util.DateUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

class CalendarDataAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The outer list holds the groups and the inner lists hold their children; an inner list may
     * be null or empty, which yields zero children and a blank header.
     */
    private List<List<CalendarData>> mData;

    public CalendarDataAdapter(Context context, List<List<CalendarData>> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mData.get(groupPosition) == null ||
                mData.get(groupPosition).isEmpty()) {
            return 0;
        }
        return mData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    /**
     * Does no null check, so it relies on positions already bounded by getChildrenCount.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, so they change when data shifts; hasStableIds reports false to
     * match.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
     * Use this overload instead of the plain notifyDataSetChanged to refresh and then expand every
     * group, so all entries show without tapping a header.
     */
    public void notifyDataSetChanged(ExpandableListView  expandableListView) {
        super.notifyDataSetChanged();
        //expand the group
        for (int i = 0; i < getGroupCount(); i++) {
            expandableListView.expandGroup(i); // expand elements by default
        }
    }

    /**
     * Builds a new TextView on each call rather than reusing convertView. The label is the weekday
     * followed by DATE_LABEL_FORMAT of the group's first entry, and a null or empty group gets an
     * unlabeled view.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(17f);
        tv.setPadding(0, MyUtils.dip2px(mContext, 10), 0, 0);
        List<CalendarData> childList = mData.get(groupPosition);
        if (childList != null && !childList.isEmpty()) {
            Date date = childList.get(0).getStartDate();
            String time = DateFormat.format("EEE, " + Constants.DATE_LABEL_FORMAT, date).toString();
            tv.setText(time);
        }
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // The first inflation caches every subview in a holder stored as the row's tag, and
        // recycled rows fetch it back instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_to_trip_data, parent, false);
            viewHolder = new ChildViewHolder(mContext);
            viewHolder.tv_calendar_name = convertView.findViewById(R.id.tv_calendar_name);
            viewHolder.tv_calendar_time = convertView.findViewById(R.id.tv_calendar_time);
            viewHolder.tv_calendar_location = convertView.findViewById(R.id.tv_calendar_location);
            viewHolder.map_calendar_location = convertView.findViewById(R.id.map_calendar_location);
            viewHolder.btn_calendar_start = convertView.findViewById(R.id.btn_calendar_start);
            viewHolder.btn_calendar_end = convertView.findViewById(R.id.btn_calendar_end);
            viewHolder.img_calendar_open_close = convertView.findViewById(R.id.img_calendar_open_close);
            viewHolder.rl_calendar_detailed = convertView.findViewById(R.id.rl_calendar_detailed);
            viewHolder.img_calendar_add = convertView.findViewById(R.id.img_calendar_add);
            viewHolder.tv_calendar_guests_msg = convertView.findViewById(R.id.tv_calendar_guests_msg);
            viewHolder.tv_calendar_guests = convertView.findViewById(R.id.tv_calendar_guests);
            viewHolder.img_calendar_more = convertView.findViewById(R.id.img_calendar_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Binding runs on every call, since a recycled row may now show a different entry;
        // setIndex records the position later sent to the trip editor.
        CalendarData data = mData.get(groupPosition).get(childPosition);
        setData(viewHolder, data);
        viewHolder.setListener(data);
        viewHolder.setIndex(groupPosition, childPosition);
        return convertView;
    }

    private void setData(ChildViewHolder mViewHolder, CalendarData data) {
        // Start and end are both formatted with SHORT_TIME_FORMAT and joined by a dash into one
        // range label.
        String calendarTime = Constants.SHORT_TIME_FORMAT.format(data.getStartDate()) + " - " + Constants.SHORT_TIME_FORMAT.format(data.getEndDate());
        mViewHolder.tv_calendar_name.setText(data.getSummary());
        mViewHolder.tv_calendar_time.setText(calendarTime);

        String location = data.getLocation() == null ? "" : data.getLocation().address;
        // A missing location and an empty address both show the placeholder string instead.
        mViewHolder.tv_calendar_location.setText(TextUtils.isEmpty(location) ? FlavorUtils.getString(mContext, R.string.calendar_data_adapter_no_address) : location);

        // 3: match either the trip's from or to location / time
        Trip trip = mViewHolder.checkRepeatTrip(3, data);
        // Shown only when a matching trip is found; the lookup queries the trip store each time a
        // row is bound.
        mViewHolder.img_calendar_add.setVisibility(trip == null ? View.GONE : View.VISIBLE);

        List<CalendarData.Guests> guests = data.getAttendees();
        if (guests != null && !guests.isEmpty()) {
            mViewHolder.tv_calendar_guests_msg.setVisibility(View.VISIBLE);
            mViewHolder.tv_calendar_guests.setVisibility(View.VISIBLE);

            // Each guest is prefixed with a comma and a space, which substring(2) strips from the
            // first one. Name N with email E gives N<E>, and a guest with only one of them shows
            // that one alone, so guests (N, E) and (no name, F) read "N<E>, F".
            StringBuilder ssb = new StringBuilder();
            for (int i = 0; i < guests.size(); i++) {
                CalendarData.Guests g = guests.get(i);
                String name = g.getName();
                String email = g.getEmail();
                ssb.append(", ").append(TextUtils.isEmpty(name) ? "" : name) //contactName + <email>
                        .append(TextUtils.isEmpty(name) || TextUtils.isEmpty(email) ? "" : "<")
                        .append(TextUtils.isEmpty(email) ? "" : email)
                        .append(TextUtils.isEmpty(name) || TextUtils.isEmpty(email) ? "" : ">");
            }
            // The plural resource is chosen for more than one guest; the first text lists the
            // guests and the second shows their count.
            mViewHolder.tv_calendar_guests_msg.setText(FlavorUtils.getString(mContext, guests.size() > 1 ? R.string.calendar_data_adapter_Guests : R.string.calendar_data_adapter_Guest, ssb.substring(2)));
            mViewHolder.tv_calendar_guests.setText(FlavorUtils.getString(mContext, guests.size() > 1 ? R.string.calendar_data_adapter_guests : R.string.calendar_data_adapter_guest, guests.size()));
        } else {
            mViewHolder.tv_calendar_guests_msg.setVisibility(View.GONE);
            mViewHolder.tv_calendar_guests.setVisibility(View.GONE);
        }

        //tag不是当前条目,折叠
        Object tag = mViewHolder.rl_calendar_detailed.getTag();
        // 1 means collapsed and 2 means expanded. A row stays expanded only when the stored tag is
        // this very entry object, so a recycled row that was expanded for another entry collapses.
        int index = 1;
        if (tag != null && tag == data) {
            index = 2;
        }
        mViewHolder.rl_calendar_detailed.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        mViewHolder.img_calendar_open_close.setImageResource(index == 1 ? R.drawable.ic_location_list_open : R.drawable.ic_location_list_close);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds one child row's views and acts as both its click listener and its map callback;
     * mActivity is set only when the context is an ExportFromCalendarToTripActivity and stays null
     * otherwise.
     */
    static class ChildViewHolder implements OnMapReadyCallback, View.OnClickListener {
        //view
        TextView tv_calendar_name;
        TextView tv_calendar_time;
        TextView tv_calendar_location;
        ImageView img_calendar_open_close;
        View img_calendar_add;
        View img_calendar_more;
        MapView map_calendar_location;
        View rl_calendar_detailed;
        TextView tv_calendar_guests_msg;
        TextView tv_calendar_guests;
        View btn_calendar_start;
        View btn_calendar_end;

        Context mContext;
        /**
         * Group and child position of the bound entry, sent as a Point when the trip editor is
         * opened from ExportFromCalendarToTripActivity.
         */
        int mChildIndex, mGroupIndex;
        ExportFromCalendarToTripActivity mActivity;

        public ChildViewHolder(Context context) {
            mContext = context;
            if (context instanceof ExportFromCalendarToTripActivity) {
                mActivity = (ExportFromCalendarToTripActivity) context;
            }
        }

        public void setIndex(int mGroupIndex, int mChildIndex) {
            this.mGroupIndex = mGroupIndex;
            this.mChildIndex = mChildIndex;
        }

        /**
         * The map is shown only for an entry that has a location with a nonzero latitude. The
         * entry goes into the map's tag so that onMapReady can read it once the map loads
         * asynchronously.
         */
        public void setMap(CalendarData data) {
            if (map_calendar_location == null) {
                return;
            }

            if (data == null || data.getLocation() == null || data.getLocation().latitude == 0) {
                map_calendar_location.setVisibility(View.GONE);
            } else {
                map_calendar_location.setVisibility(View.VISIBLE);
                map_calendar_location.setClickable(false);
                map_calendar_location.setTag(data);
                map_calendar_location.onCreate(null);
                map_calendar_location.getMapAsync(this);
            }
        }

        /**
         * Reads the entry from the map's tag, set by setMap, and shows a static preview: gestures
         * and toolbar off, and the camera at zoom 13 on the location with one marker.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapsInitializer.initialize(mContext.getApplicationContext());
            FlavorUtils.adaptMap(mContext, googleMap);
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
            CalendarData headData = (CalendarData) map_calendar_location.getTag();

            Location location = headData.getLocation();
            LatLng latLng = new LatLng(location.latitude, location.longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_location)).position(latLng));
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        /**
         * Tags each control with the entry so that onClick and startEdit get it back from the
         * clicked view.
         */
        private void setListener(CalendarData data) {
            img_calendar_open_close.setTag(data);
            img_calendar_open_close.setOnClickListener(this);

            btn_calendar_start.setTag(data);
            btn_calendar_start.setOnClickListener(this);

            btn_calendar_end.setTag(data);
            btn_calendar_end.setOnClickListener(this);

            // A new popup is built on each bind. Its menu gets one item for type 1, which opens
            // the link through an ACTION_VIEW intent, or one for types 2 and 3, which opens it
            // through WebActivity in Chrome, and none for other types.
            MorePopWindow popWindow = new MorePopWindow((Activity) mContext);
            popWindow.setAfterItemClickDismiss(false);
            popWindow.showOnClick(img_calendar_more, data);
            int type = data.getType();
            // 1: Google, 2: Outlook, 3: Salesforce
            if (type == 1) {
                popWindow.addMenuItem(FlavorUtils.getString(mContext, R.string.calendar_data_adapter_open_google), null, new MenuMoreAdapter.MenuAction<CalendarData>() {
                    @Override
                    public void onItemClicked(Activity activity, CalendarData clickedItem) {
                        // Each item dismisses the popup itself before opening the link.
                        popWindow.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(clickedItem.getHtmlLink()));
                        activity.startActivity(intent);
                    }
                });
            } else if (type == 2 || type == 3) {
                popWindow.addMenuItem(FlavorUtils.getString(mContext, type == 2 ? R.string.calendar_data_adapter_open_outlook : R.string.calendar_data_adapter_open_salesforce), null, new MenuMoreAdapter.MenuAction<CalendarData>() {
                    @Override
                    public void onItemClicked(Activity activity, CalendarData clickedItem) {
                        popWindow.dismiss();
                        WebActivity.openUrlOnChrome(activity, clickedItem.getHtmlLink());
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // The end button passes type 1, which checkRepeatTrip matches against a trip's
            // destination or end time. The start button passes type 2, matched against a trip's
            // origin or start time. Both check for duplicates first.
            switch (v.getId()) {
                case R.id.btn_calendar_end://startTime -- to
                    startEdit(1, true, v);
                    break;
                case R.id.btn_calendar_start://endTime -- from
                    startEdit(2, true, v);
                    break;
                case R.id.img_calendar_open_close:
                    //折叠 打开
                    if (rl_calendar_detailed.getVisibility() == View.VISIBLE) {
                        // Tag 1 means collapsed, and an expanded row's tag holds its entry. setData
                        // reads it back when the row is rebound.
                        rl_calendar_detailed.setTag(1);
                        rl_calendar_detailed.setVisibility(View.GONE);
                        img_calendar_open_close.setImageResource(R.drawable.ic_location_list_open);
                    } else {
                        // Storing the entry as the tag lets setData keep this row expanded when it
                        // is rebound to the same entry; the map is loaded only on expanding.
                        rl_calendar_detailed.setTag(img_calendar_open_close.getTag());
                        rl_calendar_detailed.setVisibility(View.VISIBLE);
                        img_calendar_open_close.setImageResource(R.drawable.ic_location_list_close);
                        setMap((CalendarData) img_calendar_open_close.getTag());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * With needCheck set and a matching trip found, shows a dialog describing that trip,
         * leaving missing times or locations blank; its continue button calls startEdit again with
         * needCheck false, which skips the check. Otherwise it opens MainActivity on the TripEdit
         * page with the entry and type, and expects a result under EDIT_TRIP_REQUEST_CODE when
         * hosted by ExportFromCalendarToTripActivity.
         */
        private void startEdit(int calendarType, boolean needCheck, View v) {
            CalendarData data = (CalendarData) v.getTag();
            Trip trip = checkRepeatTrip(calendarType, data);
            if (needCheck && trip != null) {
                //Date date, Date startTime, Date endTime, String fromAddress, String toAddress
                String message = mActivity.getStr(R.string.calendar_data_adapter_start_edit_title,
                        DateFormat.format(Constants.SHORT_DATE_FORMAT, trip.date),
                        trip.startTime == null ? "" : DateUtils.format(Constants.SHORT_TIME_FORMAT, trip.startTime),
                        trip.endTime == null ? "" : DateUtils.format(Constants.SHORT_TIME_FORMAT, trip.endTime),
                        trip.fromLocation == null ? "" : trip.fromLocation.getAddressOrCoordinates(),
                        trip.toLocation == null ? "" : trip.toLocation.getAddressOrCoordinates()
                );
                TripLogViewUtils.twoButtonDialog(mActivity,
                        mActivity.getStr(R.string.calendar_data_adapter_add_repeatedly),
                        message, mActivity.getStr(R.string.Cancel),
                        mActivity.getStr(R.string.calendar_data_adapter_continue_add), null, (dialog, which) -> startEdit(calendarType, false, v));
            } else {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra(MainActivity.Page.class.getName(), MainActivity.Page.TripEdit);
                intent.putExtra(CalendarData.class.getName(), data);
                intent.putExtra("EXTRA_FROM_CALENDAR_TYPE", calendarType);
                if (mActivity != null) {
                    // The Point packs the row as x = group and y = child.
                    intent.putExtra("EXTRA_DATE_INDEX", new Point(mGroupIndex, mChildIndex));
                    mActivity.startActivityForResult(intent, ExportFromCalendarToTripActivity.EDIT_TRIP_REQUEST_CODE);
                } else {
                    mContext.startActivity(intent);
                }
            }
        }

        /**
         * Returns the first trip that duplicates the entry for the given type, or null. With a
         * location, it loads trips whose date falls in the entry's local day and compares
         * coordinates: type 1 against the trip's destination, type 2 against its origin, and type
         * 3 against either. Without a location, type 1 looks for a trip ending in the minute of
         * the entry's start, and type 2 for one starting in the minute of its end. Type 3 tries
         * both and prefers the first result. Other types return null.
         */
        public Trip checkRepeatTrip(int calendarType, CalendarData data) {
            Location location = data.getLocation();
            if (location != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(data.getStartDate());
                // Truncating to midnight and then adding one calendar day gives the bounds [day
                // 00:00, next day 00:00). A start at 14:30 therefore matches any trip dated that
                // day, and a 23- or 25-hour day is still covered whole.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long time1 = calendar.getTime().getTime();
                calendar.add(Calendar.DATE, 1);
                long time2 = calendar.getTime().getTime();
                List<Trip> trips = Trip.query(mContext, Trip.class, null, "date >= " + time1 + " AND date < " + time2);
                // Trips are checked in query order and the first match wins.
                for (int i = 0; i < trips.size(); i++) {
                    Trip trip = trips.get(i);
                    if (calendarType == 1 && comparedLocation(location, trip.toLocation)) {
                        return trip;
                    }
                    if (calendarType == 2 && comparedLocation(location, trip.fromLocation)) {
                        return trip;
                    }
                    //相同的地点
                    if (calendarType == 3
                            && (comparedLocation(location, trip.fromLocation)
                            || comparedLocation(location, trip.toLocation))) {
                        return trip;
                    }
                }
            } else {
                //开始时间在对应的某间一分钟有
                if (calendarType == 1) {
                    Long2 point = getOneMinPoint(data.getStartDate());
                    return Trip.querySingle(mContext, Trip.class, null, "endTime >= " + point.x + " AND endTime < " + point.y);
                } else if (calendarType == 2) {
                    //结束时间
                    Long2 point = getOneMinPoint(data.getEndDate());
                    return Trip.querySingle(mContext, Trip.class, null, "startTime >= " + point.x + " AND startTime < " + point.y);
                } else if (calendarType == 3) {
                    //结束时间和开始时间在当前的同一分钟有数据
                    Long2 point = getOneMinPoint(data.getStartDate());
                    Trip trip1 = Trip.querySingle(mContext, Trip.class, null, "endTime >= " + point.x + " AND endTime < " + point.y);
                    Long2 point2 = getOneMinPoint(data.getEndDate());
                    Trip trip2 = Trip.querySingle(mContext, Trip.class, null, "startTime >= " + point2.x + " AND startTime < " + point2.y);
                    return trip1 == null ? trip2 : trip1;
                }
            }
            return null;
        }

        /**
         * Returns [start of minute, start of next minute) in milliseconds: 09:15:42.300 gives x =
         * 09:15:00.000 and y = 09:16:00.000.
         */
        private Long2 getOneMinPoint(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long time1 = calendar.getTime().getTime();
            calendar.add(Calendar.MINUTE, 1);
            long time2 = calendar.getTime().getTime();
            return new Long2(time1, time2);
        }

        /**
         * Both coordinates must differ by strictly less than 0.00005 degrees, about 5.5 m of
         * latitude and less in longitude away from the equator. A null trip location never
         * matches, while the first argument must be non-null.
         */
        private boolean comparedLocation(Location location, Location trip) {
            if (trip == null) {
                return false;
            }
            return Math.abs(location.latitude - trip.latitude) < .00005 && Math.abs(location.longitude - trip.longitude) < .00005;
        }
    }
}
