/*
 * Shows the trip settings loaded from the settingstrip XML, with no extra handling.
 */
package com.ralveto.triplog.module.setting;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinedex.triplog.R;

public class SettingsTripFragment extends PreferenceFragment {
	View mView;
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingstrip);
	}
}
