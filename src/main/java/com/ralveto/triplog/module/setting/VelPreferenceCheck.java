/*
 * A checkbox preference drawn with its own layout, where a ToggleButton sets the checked state.
 * onCreateView inflates preference_check, and onBindView fills the title and summary, hides a
 * blank summary, and sends each toggle through callChangeListener. The listener set in the XML
 * constructor refreshes Preferences before the change is accepted.
 */
package com.ralveto.triplog.module.setting;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.StringUtils;

public class VelPreferenceCheck extends CheckBoxPreference {
	/**
	 * This constructor adds no change listener, so toggles save without Preferences.refresh.
	 */
	public VelPreferenceCheck(Context context) {
		super(context);
	}

	public VelPreferenceCheck(final Context context, AttributeSet attrs) {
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
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.tv_preference_check_title)).setText(getTitle());
		((TextView) view.findViewById(R.id.tv_preference_check_summary)).setText(getSummary());
		view.findViewById(R.id.tv_preference_check_summary).setVisibility(
				StringUtils.isNotBlank(getSummary()) ? View.VISIBLE : View.GONE);
		ToggleButton tb = ((ToggleButton) view.findViewById(R.id.tb_preference_check));
		tb.setChecked(this.isChecked());
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked, which also persists the value, runs only when the change listener
				// accepts the new state.
				if (VelPreferenceCheck.this.callChangeListener(isChecked)) {
					VelPreferenceCheck.this.setChecked(isChecked);
				}
			}
		});
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view from super is discarded in favor of the custom layout, so every id used in
		// onBindView must exist in preference_check.
		super.onCreateView(parent);
		LayoutInflater li =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(R.layout.preference_check, parent, false);
	}
}
