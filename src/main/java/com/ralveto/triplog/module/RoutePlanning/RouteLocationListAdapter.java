/*
 * Supplies an expandable list of locations for route planning and tracks which ones the user has
 * ticked. refresh loads locations by the sort preference and filter, places the three newest by Id
 * in group 1, and sorts the rest into tollbooth, named, address and no-address groups. The groups
 * are then passed through CollectionUtils.collect with a lambda that gives -1 for empty ones.
 * showSelected instead builds a single group from the ticked list. getGroupView works out each
 * title from the group's first child, and recentPos marks where the recently added group ends up.
 */
package com.ralveto.triplog.module.RoutePlanning;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setting.SortLocationBy;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLocationListAdapter extends BaseExpandableListAdapter {
	/**
	 * Index of the recently added group among the six buckets that refresh builds.
	 */
	private static final int RECENTLY_ADDED_POSITION = 1;
	private List<List<Location>> locationGroups;
	/**
	 * Never cleared by refresh or showSelected, so ticks survive filter changes and switching
	 * views.
	 */
	private final List<Location> lstSelected;
	private final MainActivity activity;
	private boolean isShowSelcet;
	/**
	 * -1 means no group gets the recently added title.
	 */
	private int recentPos;
	
	public RouteLocationListAdapter(MainActivity activity) {
		locationGroups = new ArrayList<List<Location>>();
		lstSelected = new ArrayList<Location>();
		this.activity = activity;
		isShowSelcet = false;
		recentPos = -1;
	}
	
	public void refresh(final String filter) {
		isShowSelcet = false;
		List<Location> locations;
		String filterValue = filter;
		if (Preferences.getLocationSortMode(activity) == SortLocationBy.Recent) {
			// In Recent mode the raw filter is used and filterValue stays unescaped; the later
			// in-memory match uses the filter either way.
			locations = Location.getLocationsOrderByRecent(activity, filter);
		} else {
			// Single quotes are doubled so the text can sit inside a SQL string literal, for
			// example O'Hare becomes O''Hare.
			filterValue = StringUtils.isBlank(filter) ? null : filter.replace("'", "''");
			String where = filterValue==null ? null : "name LIKE '%"
					+filterValue+"%' OR address LIKE '%" +filterValue+"%'";
			if (Preferences.showRecentLocations(activity)) {
				// 60 days in milliseconds is 60·24·3600·1000 = 5,184,000,000, more than an int can
				// hold, so the factors are long literals.
				String whereRecent = "syncTime > " + (System.currentTimeMillis()
						-60l*24l*3600l*1000l);
				if (StringUtils.isEmpty(where)) {
					where = whereRecent;
				} else {
					where = "("+where + ") and " + whereRecent;
				}
			}
			locations = Location.query(activity, Location.class, null, where);
			Collections.sort(locations);
		}
		
		locationGroups.clear();
		// Six fixed buckets, indexes 0 to 5, are filled before the empty ones are dealt with by
		// collect.
		for (int i=0; i<6; ++i)
			locationGroups.add(new ArrayList<Location>());
		
		// This query ignores the where clause and takes the three highest Ids of all locations, so
		// the filter is applied by hand below.
		for (Location l : Location.query(activity, Location.class,
				null, null, "Id desc", "3")) {//Recent
			if (l == null)
				continue;
			// Case-insensitive match on name or address; with no filter all three recent locations
			// are kept.
			if (!StringUtils.isEmpty(filterValue) &&
					!(l.name != null && l.name.toLowerCase().contains(filter.toLowerCase())) &&
					!(l.address != null && l.address.toLowerCase().contains(filter.toLowerCase())))
				continue;
			
			locationGroups.get(RECENTLY_ADDED_POSITION).add(l);
			// The location is removed from the main list so it does not also appear in a content
			// group; indexOf depends on Location.equals.
			int pos = locations.indexOf(l);
			if (pos != -1)
				locations.remove(pos);
		}
		// Worked out before collect runs: with group 0 empty and group 1 holding two items,
		// recentPos is 0, the index group 1 takes once empty groups are gone.
		recentPos = -1;
		if (getChildrenCount(0) > 0 && getChildrenCount(1) > 0)
			recentPos = 1;
		else if (getChildrenCount(1) > 0)
			recentPos = 0;

		for (final Location l : locations) {
			// Priority order: a positive toll beats a name, a name beats an address.
			if (NumberUtils.isPositive(l.toll))
				locationGroups.get(2).add(l);
			else if (StringUtils.isNotEmpty(l.name))
				locationGroups.get(3).add(l);
			else if (StringUtils.isNotEmpty(l.address))
				locationGroups.get(4).add(l);
			else
				locationGroups.get(5).add(l);
		}
		locationGroups = CollectionUtils.collect(locationGroups,
				input -> input.isEmpty() ? -1 : 0);
	}
	
	public void showSelected() {
		isShowSelcet = true;
		locationGroups.clear();
		// A group is added only when something is ticked, so with no selection the list has no
		// groups.
		if (selectedSize() > 0)
			locationGroups.add(new ArrayList<Location>());
		for (Location l : lstSelected) 
			locationGroups.get(0).add(l);
		
		locationGroups = CollectionUtils.collect(locationGroups,
				input -> input.isEmpty() ? -1 : 0);
	}
	
	@Override
	public Location getChild(int groupPosition, int childPosition) {
		return locationGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return locationGroups.get(groupPosition).get(childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = this.activity.getLayoutInflater().inflate(R.layout.fragment_routeplanning_child, null);
		}
    	final Location loc = locationGroups.get(groupPosition).get(childPosition);
		TextView name =
			v.findViewById(R.id.tv_location_child_name);
        name.setText(loc.toString());
        TextView tv_address = v.findViewById(R.id.tv_location_child_address);
        tv_address.setText(loc.getSubtitle());
        tv_address.setVisibility(
        		StringUtils.isEmpty(tv_address.getText()) ? View.GONE : View.VISIBLE);
        
        CheckBox cb = v.findViewById(R.id.chk_route_planning);
        
        // The checkbox state is restored from lstSelected on every bind, because a recycled view
        // may still show another location's state.
        cb.setChecked(lstSelected.contains(loc));
        
        // A new listener is set on each bind, bound to the location this row shows now.
        cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox)v).isChecked();
				if (isChecked)
					addSelect(loc);
				else
					delSelect(loc);
			}
		});

        return v;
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
	public int getGroupCount() {
		return locationGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = this.activity.getLayoutInflater().inflate(R.layout.fragment_location_group, null);
		}
		final int group = groupPosition;
		// The title comes from the first child, so every group reaching here must have at least
		// one location.
		Location loc = (Location)((List<?>)getGroup(group)).get(0);
		
		String title;
		if (isShowSelcet)
			title = this.activity.getStr(R.string.Selected).toUpperCase();
		else if (-1 < this.recentPos && group == this.recentPos) {
    		title = this.activity.getStr(R.string.Recently_added).toUpperCase();
    	} else if (NumberUtils.isPositive(loc.toll))
    		title = this.activity.getStr(R.string.Tollbooth).toUpperCase();
    	else if (StringUtils.isNotEmpty(loc.name))
    		title = this.activity.getStr(R.string.Named).toUpperCase();
    	else if (StringUtils.isNotEmpty(loc.address))
    		title = this.activity.getStr(R.string.Has_address).toUpperCase();
    	else
    		title = this.activity.getStr(R.string.No_address).toUpperCase();

        TextView tv = v.findViewById(R.id.tv_location_group_title);
        tv.setText(title);
        
        View divider = v.findViewById(R.id.tv_location_group_divider);
        // The divider is hidden only above the first group.
        divider.setVisibility(group == 0 ? View.GONE : View.VISIBLE);
        
        ImageView indicator = v.findViewById(R.id.ib_location_group_expand);
        indicator.setImageResource(isExpanded ? R.drawable.ic_location_list_close
        		: R.drawable.ic_location_list_open);
        
        return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public void addSelect(Location loc){
		// Duplicates are ignored, judged by Location.equals.
		if(!lstSelected.contains(loc)){
			this.lstSelected.add(loc);
		}
		return ;
	}
	
	public void delSelect(Location loc){
		this.lstSelected.remove(loc);
		return ;
	}
	
	public int selectedSize(){
		return this.lstSelected.size();
	}
	
	public Location getLocation(int index){
	    // An index at or past the end returns null instead of throwing.
	    return this.lstSelected.size() > index ? lstSelected.get(index) : null;
	}
	
	
}
