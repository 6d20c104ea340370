/*
 * Lets the user choose a time of day in a dialog and stores it under the key as a zero-padded
 * "HH:mm" string. The hour and minute fields hold the state. onSetInitialValue fills them from the
 * stored string or the default. onBindDialogView loads them into the picker that
 * onCreateDialogView built. On Set, onDialogClosed reads the picker back into the fields and
 * persists the time if the change listener allows it. The row shows the stored string, or the XML
 * default when nothing is stored.
 */
package com.ralveto.triplog.module.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

/**
 * A {@link Preference} that displays a {@link android.widget.TimePicker} as a dialog
 * and persists the chosen time as an "HH:mm" string.
 */
public class VelPreferenceTimePicker extends DialogPreference {
    private int hour;
    private int minute;
    private TimePicker picker;
    private String defaultValue;

    public VelPreferenceTimePicker(Context context) {
        this(context, null);
    }

    public VelPreferenceTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelPreferenceTimePicker(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");

        this.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            // Returning true is what lets onDialogClosed go on to call persistString. The listener
            // also refreshes Preferences and redraws the row.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Preferences.refresh(context, true);
                notifyChanged();
                return true;
            }
        });
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_timepicker, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_preference_timepicker_title);
        title.setText(getTitle());
        TextView value = (TextView) view.findViewById(R.id.tv_preference_timepicker_value);
        value.setText(getSharedPreferences().getString(getKey(), defaultValue));
        TextView summary = (TextView) view.findViewById(R.id.tv_preference_timepicker_summary);
        if (StringUtils.isEmpty(getSummary())) {
            summary.setVisibility(View.GONE);
        } else {
            summary.setText(getSummary());
        }
    }

    /**
     * Hour 7 and minute 5 give "07:05", and 14 and 30 give "14:30". leftPad only adds zeros on the
     * left.
     */
    private static String getTimeString(int hour, int minute) {
        return StringUtils.leftPad(String.valueOf(hour), 2, '0') + ":"
                + StringUtils.leftPad(String.valueOf(minute), 2, '0');
    }

    /**
     * The hour stays 0 unless the text splits into exactly two parts. "7:5" gives 7, and
     * "07:05:00" gives 0. An hour part that cannot be read falls back to 0.
     */
    private static int getHour(String time) {
        int hour = 0;
        String[] split = StringUtils.split(time, ':');
        if (split != null && split.length == 2) {
            hour = NumberUtils.toInt(split[0], 0);
        }
        return hour;
    }

    /**
     * This is the same rule as getHour, applied to the second part: "09:45" gives 45, and "ab"
     * gives 0.
     */
    private static int getMinute(String time) {
        int minute = 0;
        String[] split = StringUtils.split(time, ':');
        if (split != null && split.length == 2) {
            minute = NumberUtils.toInt(split[1], 0);
        }
        return minute;
    }

    @Override
    protected View onCreateDialogView() {
        // A new picker is built each time the dialog view is created. The 12- or 24-hour choice
        // only changes how the picker looks, because getCurrentHour returns 0–23 and the stored
        // string is always in 24-hour form.
        picker = new TimePicker(getContext());
        picker.setIs24HourView(Constants.isUse24Hour());
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The fields only change on Set, so after Cancel the dialog reopens at the last confirmed
        // time.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancel or dismissing the dialog leaves the fields and the stored value unchanged.
        if (positiveResult) {
            hour = picker.getCurrentHour();
            minute = picker.getCurrentMinute();
            String time = getTimeString(hour, minute);
            if (callChangeListener(time)) {
                persistString(time);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, a missing default becomes "00:00" so that getPersistedString has a
        // fallback. Otherwise the default text sets the fields directly, and text that does not
        // split into two parts gives 0:00.
        String time = ObjectUtils.toString(defaultValue);
        // This is kept for onBindView, which shows it when the key has no stored string.
        this.defaultValue = time;
        if (restoreValue) {
            if (time == null) {
                time = getTimeString(0, 0);
            }
            time = getPersistedString(time);
        }
        hour = getHour(time);
        minute = getMinute(time);
    }
}
