/*
 * Map fragment that, once its map view is built, passes that view to the host that needs it: a
 * TripEditFragment parent, or a LocationMapEditActivity when the fragment sits directly in an
 * activity.
 */
package com.ralveto.triplog.module.trip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralveto.triplog.module.location.LocationMapEditActivity;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

public class TripLogMapFragment extends SupportMapFragment {

	public final static String MAP_FRAGMENT_TAG = "TRIPLOG_MAP_FRAGMENT";

	/**
	 * Kept public and without arguments so the framework can recreate the fragment; options travel
	 * through the argument bundle instead.
	 */
	public TripLogMapFragment() {
	}

	public static TripLogMapFragment newInstance(GoogleMapOptions options) {

		TripLogMapFragment fragment = new TripLogMapFragment();

		Bundle args = new Bundle();
		args.putParcelable("MapOptions", options);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		Fragment parentFragment = getParentFragment();
		// A parent fragment of any other type gets no callback, and the activity is only checked
		// when there is no parent fragment.
		if (parentFragment != null
				&& parentFragment instanceof TripEditFragment) {
			((TripEditFragment) parentFragment).onMapFragmentViewCreate(v);
		} else if (parentFragment == null) {
			if (getActivity() instanceof LocationMapEditActivity)
				((LocationMapEditActivity) getActivity())
						.onMapFragmentViewCreate(v);
		}
		return v;
	}

}
