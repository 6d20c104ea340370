/*
 * Loads the localization settings and removes five entries from the locale category when
 * Preferences.getnUsers returns more than 5.
 */
package com.ralveto.triplog.module.setting;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;

public class SettingsLocalizationFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingslocalization);
		// For example, 6 hides the entries and 5 keeps them all. The category and each removed key
		// must exist in the XML for these lookups to succeed.
		if (Preferences.getnUsers(getActivity()) > 5) {
			PreferenceCategory category =
					(PreferenceCategory) findPreference(getText(R.string.locale_setting));
			category.removePreference(findPreference(getText(R.string.gas_price_ending)));
			category.removePreference(findPreference(getText(R.string.tax_year_start_month)));
			category.removePreference(findPreference(getText(R.string.report_subtitle)));
			category.removePreference(findPreference(getText(R.string.canadian_tiered_rate)));
			category.removePreference(findPreference(getText(R.string.uk_tiered_rate)));
		}		
	}
}
