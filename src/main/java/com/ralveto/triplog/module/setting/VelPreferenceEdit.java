/*
 * An edit-text preference shown with the preference_list layout: title, summary, and the current
 * text as a value line that is hidden when blank. The change listener set by the XML constructor
 * refreshes Preferences and calls notifyChanged so the row is bound again after an edit.
 */
package com.ralveto.triplog.module.setting;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.StringUtils;

public class VelPreferenceEdit extends EditTextPreference {
	public VelPreferenceEdit(Context context) {
		// This constructor adds no change listener, so edits skip Preferences.refresh and the
		// extra notifyChanged.
		super(context);
	}

	public VelPreferenceEdit(final Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences.refresh(context, true);
				// Asks for this row to be bound again so the value line can follow the edit.
				VelPreferenceEdit.this.notifyChanged();
				return true;
			}
		});
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.tv_preference_list_title)).setText(getTitle());
		((TextView) view.findViewById(R.id.tv_preference_list_summary)).setText(getSummary());
		TextView value = (TextView) view.findViewById(R.id.tv_preference_list_value);
		value.setText(this.getText());
		view.findViewById(R.id.tv_preference_list_summary)
				.setVisibility(StringUtils.isNotBlank(getSummary()) ? View.VISIBLE : View.GONE);
		// On each bind, the dialog's EditText gets the edittext_normal background and 30 pixels of
		// top padding.
		getEditText().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.edittext_normal));
		getEditText().setPadding(0, 30, 0, 0);
		// The value line is hidden when the stored text is blank, so an empty preference shows
		// only the title and summary.
		value.setVisibility(StringUtils.isNotBlank(value.getText().toString()) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view from super is discarded in favor of preference_list, whose ids onBindView
		// relies on.
		super.onCreateView(parent);
		LayoutInflater li =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(R.layout.preference_list, parent, false);
	}
}
