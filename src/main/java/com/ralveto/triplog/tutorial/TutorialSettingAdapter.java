/*
 * Supplies the tracking-option list: five groups, each with exactly one child. A group row shows
 * an icon, the option name and an arrow that reflects its expanded state. A child row shows a
 * larger icon and a description, plus a select button. The button stores the matching
 * AutoStartOption, starts background services and then hands control to onClickInterface. Every
 * per-row value comes from a switch keyed by group position, so the positions must match the order
 * of the names added in the constructor.
 */
package com.ralveto.triplog.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.interfaces.viewOnClickInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Five tracking options, each a group with one child holding the icon, description and select
 * button. Positions 0 to 4 link groups, setAutoStartOption, the three icon/info helpers and the
 * iBeacon link at 2. Reorder them all together.
 */
public class TutorialSettingAdapter extends BaseExpandableListAdapter {

    /**
     * Must be set before any select button is clicked, because onViewClick calls it without a null
     * check.
     */
    public viewOnClickInterface onClickInterface;
    /**
     * Group titles. The index of each name is the position that every switch in this class uses.
     */
    List<String> groups;
    private final Activity activity;

    public TutorialSettingAdapter(Activity activity) {
        this.activity = activity;

        groups = new ArrayList<>();
        groups.add("MagicTrip");
        groups.add("Bluetooth");
        groups.add("iBeacon");
        groups.add("Plug-N-Go");
        groups.add("Manual");
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each option has exactly one child, so childPosition is always 0 and is ignored
        // elsewhere.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Returns the group name, since the child's content is chosen from groupPosition alone.
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled row is reused as is. Only a new row is inflated, with no parent.
        if (convertView == null) convertView = activity.getLayoutInflater().inflate(R.layout.activity_tutorial_setting_list_group, null);

        ImageView iv_group_icon = convertView.findViewById(R.id.iv_tutorialsetting_group_icon);
        TextView tv_group_item = convertView.findViewById(R.id.tv_tutorialsetting_group_item);
        ImageView iv_group_arrow = convertView.findViewById(R.id.iv_tutorialsetting_group_arrow);

        iv_group_icon.setBackgroundResource(getGroupIcon(groupPosition));
        tv_group_item.setText(getGroup(groupPosition).toString());
        // The arrow image is swapped on every bind, so recycled rows never keep a stale expanded
        // state.
        iv_group_arrow.setBackgroundResource(isExpanded ? R.drawable.ic_location_list_open : R.drawable.icon_right_arrow_gray);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) convertView = activity.getLayoutInflater().inflate(R.layout.activity_tutorial_setting_list_child, null);

        ImageView iv_child_icon = convertView.findViewById(R.id.iv_tutorialsetting_child_icon);
        TextView tv_child_info = convertView.findViewById(R.id.tv_tutorialsetting_child_info);
        TextView tv_child_settracking = convertView.findViewById(R.id.tv_tutorialsetting_child_settracking);
        TextView tv_child_under_link = convertView.findViewById(R.id.tv_tutorialsetting_child_under_link);

        iv_child_icon.setBackgroundResource(getChildIcon(groupPosition));
        tv_child_info.setText(getChildInfo(groupPosition));
        // A fresh listener is attached on each bind and captures the current groupPosition. A
        // recycled row therefore selects the option it now shows.
        tv_child_settracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option is saved and services started before the callback runs, so
                // MainActivity opens with the new choice already stored.
                setAutoStartOption(groupPosition);
                onViewClick(new Intent());
            }
        });

        // Only the iBeacon row, position 2, shows the underlined link. The flag is applied on each
        // bind.
        if (groupPosition == 2) {
            tv_child_under_link.setVisibility(View.VISIBLE);
            tv_child_under_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_child_under_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.openUrl(activity, "https://tracker-product.example/ibeacon/");
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the link's space, so every child row keeps the same
            // height.
            tv_child_under_link.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Maps positions 0 to 4 onto AutoStartOption values. Any other position stores nothing but
     * still starts the services.
     */
    private void setAutoStartOption(int groupPosition) {
        switch (groupPosition) {
            case 0: {
                Preferences.setAutoStartOption(activity, AutoStartOption.Magic);
            }
            break;
            case 1: {
                Preferences.setAutoStartOption(activity, AutoStartOption.Bluetooth);
            }
            break;
            case 2: {
                Preferences.setAutoStartOption(activity, AutoStartOption.Beacon);

                // Only the beacon option also turns on beacon monitoring, through the application
                // object cast to VelApplication.
                VelApplication velApplication = (VelApplication) activity.getApplication();
                velApplication.updateBeaconMonitoring(true);
            }
            break;
            case 3: {
                Preferences.setAutoStartOption(activity, AutoStartOption.Power);
            }
            break;
            case 4: {
                Preferences.setAutoStartOption(activity, AutoStartOption.Disabled);
            }
            break;
        }

        // Runs after every selection, whichever option was stored.
        VelApplication.startBackgroundServices(activity);
    }

    private void onViewClick(Intent intent) {
        // Passes on the empty intent from getChildView, and fails if onClickInterface was never
        // set.
        onClickInterface.onClick(intent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Positions outside 0 to 4 fall back to the MagicTrip child icon.
     */
    private int getChildIcon(int pos) {
        int icon = R.drawable.icon_tutorial_child_magictrip;
        switch (pos) {
            case 0: {
                icon = R.drawable.icon_tutorial_child_magictrip;
            }
            break;
            case 1: {
                icon = R.drawable.icon_tutorial_child_bluetooth;
            }
            break;
            case 2: {
                icon = R.drawable.icon_tutorial_child_ibeacon_p;
            }
            break;
            case 3: {
                icon = R.drawable.icon_tutorial_child_plug;
            }
            break;
            case 4: {
                icon = R.drawable.icon_tutorial_child_manual_p;
            }
            break;
        }
        return icon;
    }

    /**
     * Positions outside 0 to 4 get an empty description.
     */
    private String getChildInfo(int pos) {
        String info = "";
        switch (pos) {
            case 0: {
                info = "Track wherever you go. It starts a trip when you drive for a minute or two, and stops when idle for 5 minutes.";
            }
            break;
            case 1: {
                info = "Activated by car bluetooth and it recognizes the vehicle. Please go to menu > Settings, and set up the bluetooth device first.";
            }
            break;
            case 2: {
                info = "The most reliable way to trigger auto start. Get an iBeacon and plug in to car USB port or cigarette lighter adapter.";
            }
            break;
            case 3: {
                info = "Activated by plugging in to power and speed over 5 mph. To stop, just park and unplug or turn off the engine.";
            }
            break;
            case 4: {
                info = "With a push of a button on the app or widget, you have the full control when to start and stop trips.";
            }
            break;
        }
        return info;
    }

    /**
     * Positions outside 0 to 4 fall back to the MagicTrip group icon, like getChildIcon.
     */
    private int getGroupIcon(int pos) {
        int icon = R.drawable.icon_tutorial_group_magic;
        switch (pos) {
            case 0: {
                icon = R.drawable.icon_tutorial_group_magic;
            }
            break;
            case 1: {
                icon = R.drawable.icon_tutorial_group_bluetooth;
            }
            break;
            case 2: {
                icon = R.drawable.icon_tutorial_group_ibea;
            }
            break;
            case 3: {
                icon = R.drawable.icon_tutorial_group_plug;
            }
            break;
            case 4: {
                icon = R.drawable.icon_tutorial_group_manual;
            }
            break;
        }
        return icon;
    }
}
