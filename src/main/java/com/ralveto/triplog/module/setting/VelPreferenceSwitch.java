/*
 * Shows a title and a status icon built from the location permission state and three device
 * settings. The icon is worked out again on every bind, and nothing is stored. The icon is ok when
 * the settings are ready and the state is 1, warning when they are ready and the state is 2, and
 * error in every other case.
 */
package com.ralveto.triplog.module.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.PermisionUtils;

/**
 * Preference showing an icon for the location permission and power settings status.
 */
public class VelPreferenceSwitch extends Preference {

    /**
     * This context is kept for the PermisionUtils checks in onBindView.
     */
    private Context mContext;

    public VelPreferenceSwitch(Context context) {
        super(context);
        mContext = context;
    }

    public VelPreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_switch, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_preference_switch_title);
        title.setText(getTitle());

        int locPermissionState = PermisionUtils.checkLocationPermissionsStatus(mContext);
        // Ready needs high-accuracy location, power-save mode off and battery optimizations
        // ignored. If any one of these fails, the icon is error whatever the permission state.
        boolean isReady = PermisionUtils.isLocationHighAccuracy(mContext) && !PermisionUtils.isPowerSaveMode(mContext)
                && PermisionUtils.isIgnoringBatteryOptimizations(mContext);

        ImageView imgView = (ImageView) view.findViewById(R.id.img_preference_switch);
        // Error is the default, so a ready device with any state other than 1 or 2, such as 0,
        // still shows error.
        int iconId = R.drawable.ic_permission_error;
        if (isReady && locPermissionState == 1) {
            iconId = R.drawable.ic_permission_ok;
        } else if (isReady && locPermissionState == 2) {
            iconId = R.drawable.ic_permission_warning;
        }
        imgView.setImageResource(iconId);
    }
}
