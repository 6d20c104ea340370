/*
 * Feeds an ExpandableListView with saved locations split into labelled sections. refresh loads
 * every location in the sort order stored in preferences, puts it in the static locationAll list
 * and calls search. In Nearest mode this can wait for a position fix from LocationService. search
 * filters by name or address and passes the matches to locationGrouping, which rebuilds the static
 * locationGroups, drops empty groups, notifies the list and expands every group; the adapter
 * callbacks then read those groups. Each row gets a pop-up menu whose choices reach
 * onClickInterface as an Intent holding the location id and an action word.
 */
package com.ralveto.triplog.module.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.module.setting.SortLocationBy;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationListAdapter extends BaseExpandableListAdapter {

    /**
     * Static, so every adapter instance reads and rebuilds the same grouping. Empty groups are
     * removed from it, so a group's position does not always equal its GD_ constant; for example,
     * with no selected location the recent group sits at 0.
     */
    private static List<List<Location>> locationGroups = new ArrayList<>();
    /**
     * Unfiltered, already sorted list that search filters; static and final, so refresh replaces
     * its contents in place rather than the reference.
     */
    private static final List<Location> locationAll = new ArrayList<>();
    private final BaseFragmentActivity activity;
    private ExpandableListView locationListView;
    private Location selectedLocation;
    private LocationService findCurrentLocationService;
    private Location currentLocation;
    /**
     * Position of the recently added group after empty groups are removed, or -1 when that group
     * is empty; getGroupView uses it because that group's first child cannot tell it apart from
     * the category groups.
     */
    private int recentPos = -1;
    /**
     * Must be assigned before any row menu item is clicked, since onViewClick calls it directly.
     */
    public viewOnClickInterface onClickInterface;

    public LocationListAdapter(BaseFragmentActivity activity, ExpandableListView locationListView) {
        this.activity = activity;
        this.locationListView = locationListView;
    }

    /**
     * The given location is pinned alone in the first group and kept out of every other group.
     */
    public LocationListAdapter(BaseFragmentActivity activity, ExpandableListView view, Location selectedLocation) {
        this(activity, view);
        this.selectedLocation = selectedLocation;
    }

    public void refresh(String query) {
        // Stops a position lookup left from an earlier Nearest refresh before loading again.
        stopFindCurrentLocation();
        SortLocationBy sortMode = Preferences.getLocationSortMode(activity);
        if (SortLocationBy.Nearest == sortMode) {
            // In this mode search may run later, from the position callback, so the shown groups
            // keep their old contents until then.
            getLocationsOrderByNearest(activity, (locations -> {
                locationAll.clear();
                locationAll.addAll(locations);
                search(query);
            }));
        } else {
            List<Location> allWithSort = new ArrayList<>();
            switch (sortMode) {
                // default shares the StreetName branch, so any mode not listed falls back to
                // street-name order.
                default:
                case StreetName:
                    allWithSort = getLocationsOrderByStreetName(activity);
                    break;
                case Alphabet:
                    allWithSort = getLocationsOrderByAlphabet(activity);
                    break;
                case Recent:
                    allWithSort = Location.getLocationsOrderByRecent(activity);
                    break;
                case Visited:
                    allWithSort = getLocationsOrderByVisited(activity);
                    break;
            }
            locationAll.clear();
            locationAll.addAll(allWithSort);
            search(query);
        }
    }

    public void search(String query) {
        // With nothing loaded, the groups are cleared here because locationGrouping would still
        // add the selected and recent locations.
        if (locationAll.isEmpty()) {
            locationGroups.clear();
            notifyDataSetChanged();
        } else { // not empty
            List<Location> filtered = new ArrayList<>();
            if (TextUtils.isEmpty(query)) {
                filtered.addAll(locationAll);
                locationGrouping(filtered, "");
            } else {
                for (int i = 0; i < locationAll.size(); i++) {
                    Location location = locationAll.get(i);
                    // Case-insensitive substring match on name or address; query "Main" matches an
                    // address "12 main st" but not a null address.
                    if ((location.name != null && location.name.toLowerCase().contains(query.toLowerCase()))
                            || (location.address != null && location.address.toLowerCase().contains(query.toLowerCase()))) {
                        filtered.add(location);
                    }
                }
                locationGrouping(filtered, query);
            }
        }
    }

    /**
     * Groups data into selected, recently added, tollbooth, named, has address and no address groups
     *
     * @param locations input {@link Location} list
     * @param query     input query
     */
    private void locationGrouping(List<Location> locations, String query) {
        // Six empty slots are created first so the GD_ constants can index them directly.
        locationGroups.clear();
        for (int i = 0; i < 6; i++) {
            locationGroups.add(new ArrayList<>());
        }
        // Selected
        if (selectedLocation != null) {
            locationGroups.get(GD_SELECTED).add(selectedLocation);
            // List.remove uses equals, so the pinned location is dropped from the other candidates
            // and appears only once.
            locations.remove(selectedLocation);
        }
        // Recently added
        List<Location> recently = Location.query(activity, Location.class, null, null, "Id desc", "3");
        if (selectedLocation != null) {
            recently.remove(selectedLocation);
        }
        for (Location recentlyLocation : recently) {
            if (recentlyLocation == null) continue;
            if (StringUtils.isEmpty(query)
                    || (recentlyLocation.name != null && recentlyLocation.name.toLowerCase().contains(query.toLowerCase()))
                    || (recentlyLocation.address != null && recentlyLocation.address.toLowerCase().contains(query.toLowerCase()))) {
                locationGroups.get(GD_RECENTLY_ADDED).add(recentlyLocation);
                // Moving the match out of locations keeps it from also landing in a category
                // group.
                locations.remove(recentlyLocation);
            }
        }
        recentPos = -1;
        // Counts are read before empty groups are dropped, so positions 0 and 1 still mean
        // selected and recent here.
        if (getChildrenCount(0) > 0 && getChildrenCount(1) > 0) {
            recentPos = 1;
        } else if (getChildrenCount(1) > 0) {
            recentPos = 0;
        }
        // Others
        for (Location location : locations) {
            if (NumberUtils.isPositive(location.toll)) {
                locationGroups.get(GD_TOLL).add(location);
                continue;
            }
            if (StringUtils.isNotEmpty(location.name)) {
                locationGroups.get(GD_NAME).add(location);
                continue;
            }
            if (StringUtils.isNotEmpty(location.address)) {
                locationGroups.get(GD_ADDRESS).add(location);
                continue;
            }
            locationGroups.get(GD_NO_ADDRESS).add(location);
        }
        // Remove empty groups
        locationGroups = CollectionUtils.collect(locationGroups, list -> list.isEmpty() ? -1 : 0);
        notifyDataSetChanged();
        // Every remaining group is expanded after the change is notified.
        for (int i = 0; i < getGroupCount(); i++) {
            locationListView.expandGroup(i);
        }
    }

    /**
     * Passes location list sorted by nearest from current position to the callback. In case current location is not available, passes it sorted by street name
     */
    private void getLocationsOrderByNearest(Context context, OrderByNearestCallback callback) {
        // Only one LocationService is kept listening at a time.
        stopFindCurrentLocation();
        // A cached position lets later refreshes sort at once, without a new fix.
        if (currentLocation != null) {
            callback.sortCall(sortByNearest(currentLocation));
            return;
        }
        findCurrentLocationService = new LocationService(activity, (currentLocation) -> {
            // An invalid fix falls back to street-name order and is not cached, so the next
            // Nearest refresh asks for a position again.
            if (!LocationUtils.isValid(currentLocation.latitude, currentLocation.longitude)) {
                callback.sortCall(getLocationsOrderByStreetName(context));// no valid current location
                return;
            }
            this.currentLocation = currentLocation;
            callback.sortCall(sortByNearest(currentLocation));
        }, Collections.emptyList());
        findCurrentLocationService.startListening(false, true);
    }

    /**
     * Returns sorted {@link Location} list by nearest
     */
    private List<Location> sortByNearest(Location currentLocation) {
        List<Location> allLocations = Location.query(activity, Location.class);
        // Locations at equal distance fall back to Location's natural order.
        Collections.sort(allLocations, (l1, l2) -> {
            int diff = Float.compare(LocationUtils.getSimpleDistance(currentLocation.latitude, currentLocation.longitude, l1.latitude, l1.longitude),
                    LocationUtils.getSimpleDistance(currentLocation.latitude, currentLocation.longitude, l2.latitude, l2.longitude));
            if (diff != 0) {
                return diff;
            }
            // ASC
            return l1.compareTo(l2);
        });
        return allLocations;
    }

    public void stopFindCurrentLocation() {
        if (findCurrentLocationService != null) {
            findCurrentLocationService.stopListening();
            findCurrentLocationService = null;
        }
    }
    // Sort methods

    public static List<Location> getLocationsOrderByVisited(Context context) {
        List<Location> allLocations = Location.query(context, Location.class);
        Collections.sort(allLocations);
        // The per-destination COUNT(*) is aliased as meters so it can be read back through
        // Trip.meters.
        String[] cols = {" toLocation ", " COUNT(*) AS meters "};
        List<Trip> allVisitedLocations = Trip.query(context, Trip.class, cols,
                " toLocation IS NOT NULL ", " toLocation ", null, " meters ", null);
        // ASC
        Collections.sort(allVisitedLocations, (t1, t2) -> {
            int diff = Integer.compare(t1.meters, t2.meters);
            if (diff != 0) {
                return diff;
            }
            return t2.toLocation.compareTo(t1.toLocation);
        });
        for (int i = 0; i < allVisitedLocations.size(); i++) {
            Location l = allVisitedLocations.get(i).toLocation;
            // Removing before inserting keeps a visited location from appearing twice.
            allLocations.remove(l);
            allLocations.add(0, l);
        }
        return allLocations;
    }

    private List<Location> getLocationsOrderByAlphabet(Context context) {
        List<Location> allLocations = Location.query(context, Location.class);
        Collections.sort(allLocations, (l1, l2) -> {
            if (l2 == null) {// null comes first
                return 1;
            }
            // Names compare ignoring case with empty names last; equal names fall back to street
            // order.
            int diff = StringUtils.compareIgnoreCaseEmptyAtTheEnd(l1.name, l2.name);
            if (diff != 0) {
                return diff;
            }
            // ASC
            return sortByStreetName(context, l1, l2);
        });
        return allLocations;
    }

    private List<Location> getLocationsOrderByStreetName(Context context) {
        List<Location> allLocations = Location.query(context, Location.class);
        Collections.sort(allLocations, (l1, l2) -> sortByStreetName(context, l1, l2));
        return allLocations;
    }

    /**
     * Orders by address, then latitude, then longitude. Locations compare on getAddressComponent
     * when the guessed country is in Location.ENGLISH_COUNTRIES, otherwise on the address text
     * ignoring case with empty addresses last.
     */
    private int sortByStreetName(Context context, Location l1, Location l2) {
        if (l2 == null) {// null comes first
            return 1;
        }
        int diff;
        if (Location.ENGLISH_COUNTRIES.contains(Preferences.guessCountry(context))) {
            diff = ObjectUtils.compareTo(l1.getAddressComponent(), l2.getAddressComponent());
        } else {
            diff = StringUtils.compareIgnoreCaseEmptyAtTheEnd(l1.address, l2.address);
        }
        if (diff != 0) {
            return diff;
        }
        // Equal addresses are ordered by latitude, then longitude, with zero values placed last.
        diff = NumberUtils.compareZeroAtTheEnd(l1.latitude, l2.latitude);
        if (diff != 0) {
            return diff;
        }
        return NumberUtils.compareZeroAtTheEnd(l1.longitude, l2.longitude);
    }

    // Adapter methods

    @Override
    public int getGroupCount() {
        return locationGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws for a position outside the groups; the list only asks for positions below
        // getGroupCount.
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

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Any failure, such as a missing child, yields id 0 instead of an exception.
        try {
            return locationGroups.get(groupPosition).get(childPosition).getId();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean hasStableIds() { //Indicates whether the child and group IDs are stable across changes to the underlying data
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_location_group, null);
        }
        List<Location> locations = locationGroups.get(groupPosition);
        // Groups are never empty here, since empty ones were removed, so the first child exists
        // and decides the label.
        Location location = locations.get(0);
        String lbl;
        // The Selected label needs a selected location and position 0, the only place that group
        // can be.
        if (selectedLocation == null || groupPosition != GD_SELECTED || location == null) {
            // Checked before the category rules, because a recently added location with a toll
            // would otherwise be labelled Tollbooth.
            if (recentPos > -1 && (groupPosition == recentPos)) {
                lbl = activity.getStr(R.string.Recently_added).toUpperCase();
            } else if (NumberUtils.isPositive(location.toll)) {
                lbl = activity.getStr(R.string.Tollbooth).toUpperCase();
            } else if (StringUtils.isNotEmpty(location.name)) {
                lbl = activity.getStr(R.string.Named).toUpperCase();
            } else if (StringUtils.isNotEmpty(location.address)) {
                lbl = activity.getStr(R.string.Has_address).toUpperCase();
            } else {
                lbl = activity.getStr(R.string.No_address).toUpperCase();
            }
        } else {
            lbl = activity.getStr(R.string.Selected).toUpperCase();
        }
        ((TextView) convertView.findViewById(R.id.tv_location_group_title)).setText(lbl);

        // The divider is hidden only for the top group.
        convertView.findViewById(R.id.tv_location_group_divider).setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        ImageView img = convertView.findViewById(R.id.ib_location_group_expand);
        img.setImageResource(isExpanded ? R.drawable.ic_location_list_close : R.drawable.ic_location_list_open);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_location_child, null);
        }
        Location location = locationGroups.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_location_child_name)).setText(location.toString());
        TextView txtAddress = convertView.findViewById(R.id.tv_location_child_address);
        txtAddress.setText(location.getSubtitle());
        // The address line collapses when the subtitle is empty, so rows without one have no blank
        // line.
        txtAddress.setVisibility(!TextUtils.isEmpty(txtAddress.getText()) ? View.VISIBLE : View.GONE);
        // A new menu is built on every bind, including recycled rows, and tied to this row's
        // location.
        MorePopWindow<Location> menu = setupMoreMenu(location);
        menu.showOnClick(convertView.findViewById(R.id.ib_menu), location);
        return convertView;
    }

    private MorePopWindow<Location> setupMoreMenu(Location location) {
        MorePopWindow<Location> result = new MorePopWindow<>(activity);
        result.addMenuItem(activity.getStr(R.string.Edit), null, setMenuAction("Edit"));
        result.addMenuItem(activity.getStr(R.string.Delete), null, setMenuAction("Delete"));
        result.addMenuItem(activity.getStr(R.string.location_edit_show_google_map), null, setMenuAction("Show"));
        result.addMenuItem(activity.getStr(R.string.mnu_merge_location), null, setMenuAction("Merge"));
        result.addMenuItem(activity.getStr(R.string.mnu_import_location), null, setMenuAction("Import"));
        result.addMenuItem(activity.getStr(R.string.location_edit_to_contacts), null, setMenuAction("Export"));
        return result;
    }

    /**
     * Each menu item sends onClickInterface an Intent whose extras are the location id and this
     * action word; the receiver decides what to do.
     */
    private MenuMoreAdapter.MenuAction<Location> setMenuAction(String item) {
        return new MenuMoreAdapter.MenuAction<Location>() {
            @Override
            public void onItemClicked(Activity activity, Location location) {
                CrashLogger.log(String.format("LocationListAdapter.setMenuAction.onItemClicked location: %s", location));
                Intent intent = new Intent();
                intent.putExtra("locationId", Location.getId(location));
                intent.putExtra("item", item);
                onViewClick(intent);
            }
        };
    }

    private void onViewClick(Intent intent) {
        onClickInterface.onClick(intent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // GD = Group description
    private final static int GD_SELECTED = 0; // must be 0
    private final static int GD_RECENTLY_ADDED = 1;
    private final static int GD_TOLL = 2;
    private final static int GD_NAME = 3;
    private final static int GD_ADDRESS = 4;
    private final static int GD_NO_ADDRESS = 5;

    /**
     * Lets Nearest sorting deliver its list either at once from the cached position or later from
     * LocationService's callback.
     */
    interface OrderByNearestCallback {
        void sortCall(List<Location> locations);
    }
}
