/*
 * Sorts saved locations into up to six groups for an expandable list: a pinned selected location,
 * up to three most recently added, then the rest split into toll, named, address-only and neither.
 * refresh loads the rows either in recently viewed order or through a SQL LIKE filter with an
 * optional 60-day syncTime window, then fills the groups and drops the empty ones. Because empty
 * groups are removed, getGroupView works out each header from recentPos and from the group's first
 * location, using the same priority as the split. locationGroups is static, so every instance
 * shares it, and each constructor call or refresh replaces it.
 */
package com.ralveto.triplog.module.trip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.setting.SortLocationBy;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigateListAdapter extends BaseExpandableListAdapter {

    /**
     * Static: building a second adapter resets the groups the first one shows until it refreshes
     * again.
     */
    private static List<List<Location>> locationGroups;
    private final Activity              activity;
    private Location                    selectedLocation;
    /**
     * Index of the "recently added" group after empty groups are dropped, or -1 when there is
     * none.
     */
    private int                         recentPos = -1;

    public NavigateListAdapter(Activity activity) {
        this.activity = activity;
        locationGroups = new ArrayList<List<Location>>();
    }

    public NavigateListAdapter(Activity activity, Location selectedLocation) {
        this(activity);
        this.selectedLocation = selectedLocation;
    }

    public List<List<Location>> getLocationGroups() {
        return locationGroups;
    }

    public void refresh(String searchQuery) {
        List<Location> locations;
        if (Preferences.getLocationSortMode(activity) == SortLocationBy.Recent) // sort by recently viewed
        {
            locations = Location.getLocationsOrderByRecent(activity, searchQuery);
        } else
        {
            // A blank query becomes null, so no where clause is built. Single quotes are doubled
            // to stay inside the SQL literal, e.g. O'Hare becomes O''Hare, and the text is matched
            // anywhere in name or address.
            searchQuery = StringUtils.isBlank(searchQuery) ? null : searchQuery;
            String sqlQuery = searchQuery == null ? null : searchQuery.replace("'", "''");
            String where = sqlQuery == null ? null : "name LIKE '%" + sqlQuery + "%' OR address LIKE '%" + sqlQuery + "%'";

            if (Preferences.showRecentLocations(activity)) // show recent locations
            {
                // last 60 days
                long start = System.currentTimeMillis() - (60L * (24L * 60L * 60L * 1000L));
                // The window is 60 × 86,400,000 = 5,184,000,000 ms, past the int range, hence the
                // long literals. The search filter is wrapped in parentheses so its OR stays
                // inside the AND.
                String tWhere = "syncTime > " + start;
                where = StringUtils.isEmpty(where) ? tWhere : "(" + where + ") and " + tWhere;
            }
            locations = Location.query(activity, Location.class, null, where);
            Collections.sort(locations);
        }

        // Fixed slots before pruning: 0 selected, 1 recent, 2 toll, 3 named, 4 address only, 5
        // neither.
        locationGroups = new ArrayList<List<Location>>();
        for (int i = 0; i < 6; i++)
            locationGroups.add(new ArrayList<Location>());

        // add selected location

        if (selectedLocation != null) {
            // The selected location is shown even if it does not match the search, and its equal
            // entry is taken out of the main list so it appears once.
            locationGroups.get(0).add(selectedLocation);
            int i = locations.indexOf(selectedLocation);
            if (i != -1)
                locations.remove(i);
        }

        // The three highest Ids are fetched with no filter and no date window, so the search is
        // applied to them in memory below.
        List<Location> recent = Location.query(activity, Location.class, null, null, "Id desc", "3"); // <-- get 3 recent
        if (selectedLocation != null) {
            // In case the selected location is also one of the top 3 most recent.
            int idx = recent.indexOf(selectedLocation);
            if (idx != -1)
                recent.remove(idx);
        }

        for (Location l : recent) { // <-- add to recent locations
            if (l == null)
                continue;
            // With no query every recent location is kept; otherwise name or address must contain
            // the query, ignoring case.
            if (StringUtils.isEmpty(searchQuery) || //
                    (l.name != null && l.name.toLowerCase().contains(searchQuery.toLowerCase())) || //
                    (l.address != null && l.address.toLowerCase().contains(searchQuery.toLowerCase()))) //
            {
                locationGroups.get(1).add(l);
                // Only the first equal occurrence is removed from the main list.
                int i = locations.indexOf(l); // remove if it occurs later
                if (i != -1)
                    locations.remove(i);
            }
        }

        // Computed against the unpruned slots: with both a selected and a recent group the recent
        // one stays at 1; with only recent, the empty slot 0 is dropped and it moves to 0.
        recentPos = -1;
        if (getChildrenCount(0) > 0 && getChildrenCount(1) > 0)
            recentPos = 1;
        else if (getChildrenCount(1) > 0)
            recentPos = 0;

        for (Location l : locations) { // <-- add to categories
            // A positive toll wins even over a name, matching the header order in getGroupView.
            if (NumberUtils.isPositive(l.toll))
                locationGroups.get(2).add(l);
            else if (StringUtils.isNotEmpty(l.name))
                locationGroups.get(3).add(l);
            else if (StringUtils.isNotEmpty(l.address))
                locationGroups.get(4).add(l);
            else
                locationGroups.get(5).add(l);
        }
        // The condition scores empty groups -1 and others 0; recentPos and getGroupView, which
        // reads each group's first item, both assume only non-empty groups remain, in slot order.
        locationGroups = CollectionUtils.collect(locationGroups, new CollectionUtils.MatchingCondition<List<Location>>() {
            @Override
            public int compare(List<Location> list) {
                return list.isEmpty() ? -1 : 0;
            }
        });
    }

    @Override
    public int getGroupCount() {
        return locationGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return locationGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return locationGroups.get(groupPosition);
    }

    @Override
    public Location getChild(int groupPosition, int childPosition) {
        return locationGroups.get(groupPosition).get(childPosition);
    }

    // get id of location
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        try {
            // Any failure, such as a position out of range, yields id 0 instead of throwing.
            return locationGroups.get(groupPosition).get(childPosition).getId();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable because the groups are rebuilt on every refresh.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.fragment_location_group, null);
        }
        String header = null;
        List<Location> locations = locationGroups.get(groupPosition);
        // Safe to read the first item because pruned groups are never empty.
        Location loc = locations.get(0);

        // With a selected location, group 0 always holds it. Other groups take their header from
        // the first location's category, e.g. a group whose first item has toll > 0 is
        // "TOLLBOOTH".
        if (selectedLocation != null && groupPosition == 0 && loc != null) //selected location
            header = "SELECTED";
        else if (recentPos > -1 && groupPosition == recentPos) //recent added
            header = "RECENTLY ADDED";
        else if (NumberUtils.isPositive(loc.toll)) //toll booth
            header = "TOLLBOOTH";
        else if (StringUtils.isNotEmpty(loc.name)) //named
            header = "NAMED";
        else if (StringUtils.isNotEmpty(loc.address)) //has address
            header = "HAS ADDRESS";
        else
            header = "NO ADDRESS";

        TextView tvGroup = (TextView) view.findViewById(R.id.tv_location_group_title);
        tvGroup.setText(header);

        TextView divider = (TextView) view.findViewById(R.id.tv_location_group_divider);
        // The first group has no divider above it.
        divider.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

        ImageView ibGroup = (ImageView) view.findViewById(R.id.ib_location_group_expand);
        ibGroup.setBackgroundResource(isExpanded ? R.drawable.ic_location_list_close : R.drawable.ic_location_list_open);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.activity_navigate_child, null);
        }
        Location location = locationGroups.get(groupPosition).get(childPosition);

        TextView name = (TextView) view.findViewById(R.id.tv_location_child_name);
        name.setText(location.toString());

        TextView address = (TextView) view.findViewById(R.id.tv_location_child_address);
        address.setText(location.getSubtitle());
        // The subtitle line is hidden when the location has no subtitle text.
        address.setVisibility(address.getText().length() == 0 ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, which shift whenever pruning removes a group.
        return groupPosition;
    }

}
