/*
 * Shows the saved locations in an expandable list and lets the user search, sort, add, edit,
 * import, merge, delete, map and export them, plus fill in missing location data from the overflow
 * menu. The fragment borrows the activity's shared toolbar views (banner, sort button, more
 * button, search bar) and sets their visibility and handlers when its view is created. Row actions
 * come back from the adapter as an Intent carrying a "locationId" and an "item" action name. Each
 * change ends in a refresh of the adapter using whatever text is in the search bar, so the active
 * filter survives edits.
 */
package com.ralveto.triplog.module.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripRule;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.interfaces.viewOnTextChangedInterface;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.module.setting.SortLocationBy;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SearchLocationView;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationFragment extends BaseMainFragment implements ExpandableListView.OnChildClickListener {

	private ExpandableListView locationListView;
	private LocationListAdapter adapter = null;
	private SearchLocationView rlSearch;
	private View ib_main_menu_sort;
	private View v_main_banner;
	private View ib_list_add;
	/**
	 * Holds the most recently opened edit screen; every add, edit or import replaces it with a new
	 * instance.
	 */
	private LocationEditFragment editFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarBack(getStr(R.string.Locations), 0);

		setActionButton(0);
		// The popup keeps itself open after a click, so the fill action dismisses it by hand once
		// fillInMissingData has returned.
		MorePopWindow mPopWindow = new MorePopWindow<String>(activity);
		mPopWindow.setAfterItemClickDismiss(false);
		mPopWindow.showOnClick(activity.getIbMenuMore(), "");
		mPopWindow.addMenuItem(getStr(R.string.location_activity_menu_fill), null, new MenuMoreAdapter.MenuAction<String>() {
			@Override
			public void onItemClicked(Activity activity1, String data) {
				fillInMissingData();
				mPopWindow.dismiss();
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_locations,
				container, false);
		findView(layout);

		// These views belong to the activity rather than this layout, so their visibility has to
		// be set again each time this page's view is built.
		v_main_banner.setVisibility(View.GONE);
		ib_main_menu_sort.setVisibility(View.VISIBLE);
		activity.getIbMenuMore().setVisibility(View.VISIBLE);
		rlSearch.setVisibility(View.VISIBLE);

		ib_main_menu_sort.setOnClickListener(v -> showSortDialog());
		ib_list_add.setOnClickListener(v->{
			activity.closeHelpBubble();
			// A null location opens the edit screen for a new entry.
			editLocation(null);
		});

		adapter = new LocationListAdapter(activity, locationListView);
		locationListView.setAdapter(adapter);
		locationListView.setOnChildClickListener(this);

		// The first load uses an empty filter, so the list starts unfiltered.
		adapter.refresh("");
		rlSearch.reView();

		rlSearch.setClearOnClick(new viewOnClickInterface() {
			@Override
			public <T> void onClick(Intent intent) {
				setActionbarBack(getStr(R.string.Locations), 0);
				hideInput();
			}
		});

		rlSearch.setSearchOnClick(new viewOnClickInterface() {
			@Override
			public <T> void onClick(Intent intent) {
				setActionbarBack("", 0);
			}
		});

		rlSearch.setViewOnTextChanged(new viewOnTextChangedInterface() {
			@Override
			public <T> void OnTextChanged(String s) {
				// Searches only once at least three characters are typed, or when the text is
				// cleared. For example, "ab" does nothing, "abc" filters, and "" reloads
				// everything.
				if (s.length() > 2 || StringUtils.isEmpty(s)) {
					searchData();
				}
			}
		});

		// Enter forces a search whatever the text length, and the key is consumed.
		rlSearch.getEditText().setOnKeyListener((v, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				searchData();
				return true;
			}
			return false;
		});

		// The adapter reports row menu choices here. Show and Export need a loaded location; Edit
		// with no location falls through to creating a new one; Merge and Delete return early on
		// null themselves. An unknown or missing action name is ignored.
		adapter.onClickInterface = new viewOnClickInterface() {
			@Override
			public <T> void onClick(Intent intent) {
				Location location = null;
				Long locationId = (Long) intent.getSerializableExtra("locationId");
				if (locationId != null) {
					location = Location.load(activity, Location.class, locationId);
				}
				String item = intent.getStringExtra("item");
				if (item == null) {
					return;
				}
				switch (item) {
					case "Show"://location show
						if (location != null) {
							location.showOnMaps(activity);
						}
						break;
					case "Edit"://location edit
						editLocation(location);
						break;
					case "Import"://location import
						// Import does not go through forwardTo. It swaps a new edit screen into
						// the container directly, with slide animations, and passes the action
						// name as an argument instead of a location.
						editFragment = new LocationEditFragment();
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
						Bundle bundle = new Bundle();
						bundle.putString("item", item);
						editFragment.setArguments(bundle);
						transaction.replace(R.id.container, editFragment);
						transaction.commit();
						break;
					case "Merge"://location Merge
						mergeLocation(location);
						break;
					case "Delete"://location delete
						deleteLocation(location);
						break;
					case "Export"://location export
						if (location != null) {
							location.exportToContacts(activity);
						}
						break;
				}
			}
		};
		return layout;
	}

	private void showSortDialog() {
		List<SortLocationBy> items = Arrays.asList(SortLocationBy.values());
		// The current sort mode is preselected. A valid choice saves the new mode, resets the
		// search bar and reloads the list.
		NormalDialog.Companion.showSingleChoiceItems(activity, getStr(R.string.location_activity_sort), null, items, Preferences.getLocationSortMode(activity), null, null, NormalDialog.Companion.getTxtCancel(activity), (dialog, which) -> {
			if (which >= 0 && which <= items.size() - 1) {
				Preferences.setLocationSortMode(activity, items.get(which));
				rlSearch.reView();
				refreshData();
			}
			return true;
		});
	}


	/**
	 * Only the add button and the list come from this fragment's layout; the rest are looked up on
	 * the activity.
	 */
	private void findView(View layout) {
		ib_list_add=layout.findViewById(R.id.ib_list_add);
		v_main_banner=activity.findViewById(R.id.v_main_banner);
		ib_main_menu_sort = activity.findViewById(R.id.ib_main_menu_sort);
		locationListView = (ExpandableListView) layout.findViewById(R.id.elv_location_list);
		rlSearch=activity.findViewById(R.id.slv_main_menu_search);

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
		// A negative group position opens the edit screen with no location, as for a new entry.
		// Returning false leaves the click unconsumed.
		editLocation(groupPosition < 0 ? null : adapter.getChild(groupPosition, childPosition));
		return false;
	}
	
	private void initHelpBubble() {
		ArrayList<HelpBubbleRvAdapter.HelpBubbleData> dataList = new ArrayList<>();
		dataList.add(new HelpBubbleRvAdapter.HelpBubbleData("hjkashdvihbhsjdbhcakbkfg", "11:20", "IpdbD5SKwtM", "http://e.hiphotos.baidu.com/image/pic/item/359b033b5bb5c9eac1754f45df39b6003bf3b396.jpg"));
		activity.showHelpBubble(dataList);
	}
	private void searchData() {
		// Search and refresh both pass the current search text to the adapter, but call different
		// adapter methods.
		adapter.search(rlSearch.getText().toString());
	}

	private void refreshData() {
		adapter.refresh(rlSearch.getText().toString());
	}

	private void editLocation(Location loc) {
		editFragment = new LocationEditFragment();
		forwardTo(editFragment, loc);
	}

	/**
	 * Deletion is blocked when the location is still referenced. Trips, expenses, time entries and
	 * trip rules are checked in that order, and the first match is named in an alert. Only when
	 * none refer to it does a confirmation run the delete and refresh.
	 */
	private void deleteLocation(final Location loc) {
		if (loc == null)
			return;

		// check if any trips, expenses, time entries, or trip rules reference this location.
		Trip t = Trip.findTripByLocation(activity, loc);
		if (t != null) {
			TripLogViewUtils.alert(
					activity,
					getStr(R.string.location_activity_not_delete_title),
					getStr(R.string.location_activity_not_delete_body, getStr(R.string.Trip).toLowerCase(), t, getStr(R.string.Trip).toLowerCase()),
					null);
			return;
		}

		Expense e = Expense.findExpenseByLocation(activity, loc);
		if (e != null) {
			TripLogViewUtils.alert(
					activity,
					getStr(R.string.location_activity_not_delete_title),
					getStr(R.string.location_activity_not_delete_body, getStr(R.string.transaction), e, getStr(R.string.transaction)),
					null
			);
			return;
		}

		TimeEntry te = TimeEntry.findTimeEntryByLocation(activity, loc);
		if (te != null) {
			TripLogViewUtils.alert(
					activity,
					getStr(R.string.location_activity_not_delete_title),
					getStr(R.string.location_activity_not_delete_body, getStr(R.string.Time), te, getStr(R.string.Time)),
					null
			);
			return;
		}

		TripRule tr = TripRule.findTripRuleByLocation(activity, loc);
		if (tr != null) {
			TripLogViewUtils.alert(
					activity,
					getStr(R.string.location_activity_not_delete_title),
					getStr(R.string.location_activity_not_delete_body, getStr(R.string.trip_rule), tr, getStr(R.string.trip_rule)),
					null
			);
			return;
		}

		final DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				loc.delete();
				refreshData();
			}
		};

		TripLogViewUtils.confirmDelete(activity, loc.toString(), action);
	}

	private void mergeLocation(final Location s) {
		if (s == null)
			return;

		// The labels are built in the same order as locs, so the chosen index maps straight back
		// to the target location.
		final List<Location> locs = Location.getLocationsOrderByAlphabet(activity);

		String[] ar = new String[locs.size()];
		for (int i=0; i<ar.length; i++)
			ar[i] = locs.get(i).toString();

		final List<String> list = Arrays.asList(ar);

		NormalDialog.Companion.showSingleChoiceItems(activity, getStr(R.string.location_activity_merge_title), null, list, null, null, getStr(R.string.Cancel), (dialogInterface, whichButton) -> {
			// A negative index, meaning no item was picked, leaves everything unchanged.
			if (whichButton > -1) {
				final Location d = locs.get(whichButton);

				// check if they are the same location being merged into itself
				if (d.equals(s)) {
					TripLogViewUtils.alert(
							activity,
							getStr(R.string.location_activity_merge_same_title),
							getStr(R.string.location_activity_merge_same_body),
							null);
				}
				else {
					final DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The source location s is merged into the chosen d, and the list
							// refreshes through the callback once the merge finishes.
							s.mergeAndDelete(activity, d, () -> refreshData());
						}
					};

					TripLogViewUtils.confirm(
							activity,
							getStr(R.string.Merge_and_Delete),
							getStr(R.string.location_activity_merge_delete_body, d, s),
							action,
							null);
				}
			}

			return true;
		});
		// The audit entry is written as soon as the chooser is shown, whatever the user picks
		// afterwards.
		AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "location choose the location to merge to");
	}

	@Override
	public void onPause() {
		// The adapter exists only after onCreateView, so a pause before that skips stopping the
		// current-location lookup.
		if (adapter != null)
			adapter.stopFindCurrentLocation();

		super.onPause();
	}

	private void fillInMissingData() {
		// Does nothing when neither mobile data nor Wi-Fi is on.
		if (!AndroidUtils.isCellDataOn(activity) && !AndroidUtils.isWifiOn(activity))
			return;

		TripLogViewUtils.showProgressDialog(
				activity,
				getStr(R.string.location_activity_menu_fill),
				getStr(R.string.location_activity_fillIn_missing_body),
				new SyncJob() {
					@Override
					public void run() {
						Location.fillInMissingData(activity);
						// The refresh is handed to the main thread, because the job runs under the
						// progress dialog rather than on the UI thread directly.
						ViewUtils.runOnMainThread(activity, () -> refreshData());
					}
				});
	}
	@Override
	public boolean onBackPressed() {
		// While the search bar is active, Back closes it, restores the title and reruns the search
		// with the remaining text, and consumes the press. Otherwise returning false leaves Back
		// to the caller.
		if (rlSearch.isActive()) {
			rlSearch.reView();
			setActionbarBack(getStr(R.string.Locations), 0);
			searchData();
			return true;
		}
		return false;
	}

		@Override
	public MainActivity.Page getPage() {
		return MainActivity.Page.Location;
	}

}
