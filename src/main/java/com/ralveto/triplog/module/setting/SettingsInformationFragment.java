/*
 * Loads the information settings and attaches click handlers to three entries. One opens an email
 * composer whose subject is the app title plus " for Android", one opens the store listing for the
 * installed package, and one shows the next tip.
 */
package com.ralveto.triplog.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.module.tip.Tip;

public class SettingsInformationFragment extends PreferenceFragment {
	View mView;
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingsinformation);
		final Activity activity = getActivity();
		// Each handler captures the activity from onCreate and returns true, which marks the click
		// as handled.
		findPreference(getText(R.string.contact_us)).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference pref) {
						ViewUtils.sendEmail(activity,
								getString(R.string.title_main) + " for Android", "");
						return true;
					}
				});
		findPreference(getText(R.string.visit_us)).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference pref) {
						// The market: URL uses the package name at runtime, so it always points at
						// the installed package.
						ViewUtils.openUrl(activity, "market://details?id="
								+ activity.getPackageName());
						return true;
					}
				});
		findPreference(getText(R.string.did_you_know)).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference pref) {
						Tip.showNextTip(activity);
						return true;
					}
				});		
	}
}
