/*
 * Shows a preference row with no dialog, using the preference_normal layout for its title, its
 * summary and a stored string value. onGetDefaultValue reads the XML default as a string, and
 * onSetInitialValue keeps it in defaultValue. onBindView uses that default when the key has no
 * stored string. showValue writes the value view and hides it for empty text. It uses tvValue,
 * which onBindView sets, so it only works after the row has been bound. When a change is accepted,
 * the listener calls Preferences.refresh and returns true.
 */
package com.ralveto.triplog.module.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

public class VelPreferenceNormal extends Preference {

    // The current default value for this Preference.
    private String defaultValue;

    private TextView tvValue;

    public VelPreferenceNormal(Context context) {
        super(context);
    }

    public VelPreferenceNormal(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Preferences.refresh(context, true);
                return true;
            }
        });
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // A null default leaves the field unchanged, so onBindView may fall back to null and hide
        // the value.
        if (defaultValue != null) {
            this.defaultValue = ObjectUtils.toString(defaultValue);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_preference_normal_title);
        title.setText(getTitle());

        TextView summary = (TextView) view.findViewById(R.id.tv_preference_normal_summary);
        summary.setText(getSummary());

        summary = (TextView) view.findViewById(R.id.tv_preference_normal_summary);
        summary.setVisibility(StringUtils.isNotBlank(getSummary()) ? View.VISIBLE : View.GONE);

        tvValue = (TextView) view.findViewById(R.id.tv_preference_normal_value);
        // The text shown comes straight from SharedPreferences on every bind, so it follows
        // changes made elsewhere under the same key.
        showValue(getSharedPreferences().getString(getKey(), defaultValue));
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_normal, parent, false);
    }

    public void showValue(String value) {
        // Null or empty text hides the view, so a blank value takes up no space.
        if (!StringUtils.isEmpty(value)) {
            tvValue.setVisibility(View.VISIBLE);
            tvValue.setText(value);
        } else {
            tvValue.setVisibility(View.GONE);
        }
    }
}
