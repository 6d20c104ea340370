/*
 * Draws a ListPreference inside the app's preference_list layout with its title, its summary and
 * the display entry that matches the stored value. onCreateView supplies the layout and onBindView
 * fills it each time the row is bound. When the user picks an entry, the listener asks for a
 * redraw and calls Preferences.refresh, then returns true so that ListPreference stores the new
 * value.
 */
package com.ralveto.triplog.module.setting;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.StringUtils;

/**
 * ListPreference drawn with the app's list layout, showing the selected entry as its value.
 */
public class VelPreferenceList extends ListPreference {

    public VelPreferenceList(Context context) {
        super(context);
    }

    public VelPreferenceList(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor installs this listener, so an instance built with the
        // one-argument constructor does not redraw or call Preferences.refresh when its value
        // changes.
        this.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                notifyChanged();
                Preferences.refresh(context, true);
                return true;
            }
        });
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_preference_list_title);
        title.setText(getTitle());

        TextView summary = (TextView) view.findViewById(R.id.tv_preference_list_summary);
        summary.setText(getSummary());

        TextView value = (TextView) view.findViewById(R.id.tv_preference_list_value);
        // Turns the stored value into its label: with entryValues {"mi","km"} and entries
        // {"Miles","Kilometers"}, a stored "KM" shows "Kilometers" because the match ignores case.
        value.setText(getEntryByValue(getValue(), getEntries(), getEntryValues()));

        summary = (TextView) view.findViewById(R.id.tv_preference_list_summary);
        summary.setVisibility(StringUtils.isNotBlank(getSummary()) ? View.VISIBLE : View.GONE);

        // A blank label hides the value view instead of leaving an empty gap.
        value.setVisibility(StringUtils.isNotBlank(value.getText().toString()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // The view from super is discarded, so the ids looked up in onBindView must exist in
        // preference_list.
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_list, parent, false);
    }

    // Falls back to the first entry when no entry value matches.
    private CharSequence getEntryByValue(String value, CharSequence[] entries, CharSequence[] entryValues) {
        int index = 0;
        // The loop runs over entries but also indexes entryValues, so entryValues must be at least
        // as long as entries.
        for (int i = 0; i < entries.length; i++) {
            if (value.equalsIgnoreCase(entryValues[i].toString())) {
                index = i;
                break;
            }
        }
        return entries[index];
    }
}
