/*
 * Shows a searchable, sortable, expandable list of saved locations and hands the chosen location's
 * id back to the screen that opened it. onCreate finds the views first, then wires listeners, the
 * list adapter and the overflow menu, because those later steps use the views. Row actions come
 * back from the adapter's click callback as an "item" string and lead to edit, export, map,
 * delete, merge or import. Tapping a child row, or returning from the editor with a new location,
 * stores the id under "id" in the starting intent, sets SET_LOCATION_RESULT_CODE and finishes. The
 * list is refreshed with the current search text on resume and after every change.
 */
package com.ralveto.triplog.module.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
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
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.module.setting.SortLocationBy;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SearchLocationView;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class LocationActivity extends BaseFragmentActivity implements ExpandableListView.OnChildClickListener {
    /**
     * gotoSetLocationActivity starts this screen with the request code, and setResultData answers
     * with the result code. isFormLocationActivity checks that both match.
     */
    public static final int SET_LOCATION_REQUEST_CODE = 4040;
    public static final int SET_LOCATION_RESULT_CODE = 2001;

    /**
     * Holds the simple class name of the caller and is set by gotoSetLocationActivity.
     * NEW_LOCATION_TYPE is a boolean read from the editor's result, and editLocationResult acts on
     * it.
     */
    public static final String SOURCE_TYPE = "sourceType";
    public static final String NEW_LOCATION_TYPE = "newLocation";
    private LocationListAdapter adapter;
    private ExpandableListView locationListView;
    private SearchLocationView rlSearch;
    private TextView tvTitle;
    private View ib_location_sort;
    /**
     * Registered in a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Results go to editLocationResult.
     */
    private ActivityResultLauncher<Intent> editLocationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::editLocationResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);

        // initUi must run first, because initEvent, initAdapter and initPopWindow all use the
        // views it looks up.
        initUi();
        initEvent();

        initAdapter();
        initPopWindow();
    }

    private void initAdapter() {
        // The optional "locationId" extra is loaded and passed to the adapter as the current
        // location. The key is then removed from the bundle read here.
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        Location currentLocation = null;
        if (bundle != null) {
            Long id = (Long) bundle.getSerializable("locationId");

            if (id != null) {
                currentLocation = Location.load(this, Location.class, id);
            }
            bundle.remove("locationId");
        }
        adapter = new LocationListAdapter(this, locationListView, currentLocation);
        locationListView.setAdapter(adapter);
        locationListView.setOnChildClickListener(this);
        // Fills the list with an empty search string, which means no filter.
        adapter.refresh("");
        adapter.onClickInterface = new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent data) {
                // location stays null when the extra is missing. Edit then opens the editor for a
                // new entry, Export and Show do nothing, and deleteLocation and mergeLocation
                // return at once.
                Long locationId = (Long) data.getSerializableExtra("locationId");
                Location location = locationId == null ? null : Location.load(LocationActivity.this, Location.class, locationId);

                String item = data.getStringExtra("item");
                if (item == null) {
                    return;
                }
                switch (item) {
                    case "Edit":
                        editLocation(location);
                        break;
                    case "Export":
                        if (location != null) {
                            location.exportToContacts(LocationActivity.this);
                        }
                        break;
                    case "Show":
                        if (location != null) {
                            location.showOnMaps(LocationActivity.this);
                        }
                        break;
                    case "Delete":
                        // Logs the id and the loaded location before any delete checks run.
                        CrashLogger.log(String.format("LocationActivity.onCreate.onClick locationId: %s location: %s", locationId, location));
                        deleteLocation(location);
                        break;
                    case "Merge":
                        mergeLocation(location);
                        break;
                    case "Import":
                        // Uses startActivity rather than editLocationLauncher, so an import never
                        // reaches editLocationResult and never ends this screen. Only the "item"
                        // value is passed.
                        Intent intent = new Intent(LocationActivity.this, LocationEditActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("item", item);
                        intent.putExtras(bundle1);
                        LocationActivity.this.startActivity(intent);

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initPopWindow() {
        MorePopWindow mPopWindow = new MorePopWindow(this);
        // Keeps the menu open after a click so the recent-locations label can change in place. The
        // fill item dismisses the menu itself.
        mPopWindow.setAfterItemClickDismiss(false);

        mPopWindow.showOnClick(findViewById(R.id.ib_location_more), "");

        // The label gets a check mark when recent locations are shown. Otherwise two tabs are
        // appended to the label.
        String recentlyName = Preferences.showRecentLocations(this)
                ? "\u2713 " + getStr(R.string.location_activity_menu_recently)
                : getStr(R.string.location_activity_menu_recently) + "\t\t";

        mPopWindow.addMenuItem(recentlyName, null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                Preferences.setShowRecentLocations(activity, !Preferences.showRecentLocations(activity));
                // Reflect the toggled setting in the menu label
                String newName = Preferences.showRecentLocations(activity)
                        ? "\u2713 " + getStr(R.string.location_activity_menu_recently)
                        : getStr(R.string.location_activity_menu_recently) + "\t\t";
                // Index 0 is the recent-locations entry, because it is the first item added.
                mPopWindow.changeMenuItemName(0, newName);
                refreshData();
            }
        });
        mPopWindow.addMenuItem(getStr(R.string.location_activity_menu_fill), null, new MenuMoreAdapter.MenuAction<String>() {
            @Override
            public void onItemClicked(Activity activity, String item) {
                fillInMissingData();
                mPopWindow.dismiss();
            }
        });
    }


    private void initEvent() {
        // Tapping the title closes the screen without setting a result.
        tvTitle.setOnClickListener(view -> finish());

        // The add button opens the editor with no location, which sends id "-1".
        findViewById(R.id.ib_location_list_add).setOnClickListener(view -> editLocation(null));

        rlSearch.setClearOnClick(new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent data) {
                // Clearing the search puts the locations title back. Starting a search, in the
                // next listener, blanks the title.
                setActionbarTitle(getStr(R.string.drawer_menu_locations));
            }
        });

        rlSearch.setSearchOnClick(new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent data) {
                setActionbarTitle("");
            }
        });
        rlSearch.setViewOnTextChanged(new viewOnTextChangedInterface() {
            @Override
            public <T> void OnTextChanged(String mOnText) {
                // Searches only when the text is longer than two characters, or empty. For
                // example, "ab" does nothing, "abc" searches, and clearing the box searches with
                // empty text, which lists everything again.
                if (mOnText.length() > 2 || StringUtils.isEmpty(mOnText)) {
                    searchData();
                }
            }
        });
        rlSearch.getEditText().setOnKeyListener((v, keyCode, event) -> {
            // Enter searches at any length. The listener consumes every Enter event, both down and
            // up, and passes other keys through.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                searchData();
                return true;
            } else {
                return false;
            }
        });

        ib_location_sort.setOnClickListener(v -> showSortDialog());
    }

    private void initUi() {
        tvTitle = (TextView) findViewById(R.id.tv_location_title);
        ib_location_sort = findViewById(R.id.ib_location_sort);
        locationListView = (ExpandableListView) findViewById(R.id.elv_location_list);
        rlSearch = (SearchLocationView) findViewById(R.id.slv_location_search);
        rlSearch.reView();
    }


    private void showSortDialog() {
        // The choices are all SortLocationBy values in declaration order, with the saved mode
        // preselected.
        final List<SortLocationBy> list = Arrays.asList(SortLocationBy.values());
        NormalDialog.Companion.showSingleChoiceItems(this, getStr(R.string.location_activity_sort), null, list, Preferences.getLocationSortMode(this), null, null, NormalDialog.Companion.getTxtCancel(this), (d, which) -> {
            // A pick is saved only if the index is inside the list, so for example -1 changes
            // nothing. After saving, the search view is reset and the list refreshed.
            if (which >= 0 && which <= list.size() - 1) {
                Preferences.setLocationSortMode(this, list.get(which));
                rlSearch.reView();
                refreshData();
            }
            return true;
        });
    }

    protected void setActionbarTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void onResume() {
        // Refreshing here shows edits made in other screens, and the typed search text is kept.
        refreshData();
        super.onResume();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A negative group position, a missing child, or a location without an id all give "-1".
        Location location = groupPosition < 0 ? null : adapter.getChild(groupPosition, childPosition);
        setResultData(location == null || location.getId() == null ? "-1" : location.getId() + "");
        return true;
    }

    private void setResultData(String id) {
        // Reuses the starting intent, so extras the caller put in, such as SOURCE_TYPE, come back
        // together with "id".
        Intent intent = getIntent();
        intent.putExtra("id", id);
        setResult(SET_LOCATION_RESULT_CODE, intent);
        finish();
    }

    private void searchData() {
        adapter.search(rlSearch.getText().toString());
    }

    private void refreshData() {
        adapter.refresh(rlSearch.getText().toString());
    }

    private void editLocation(Location location) {
        Intent intent = new Intent(this, LocationEditActivity.class);
        Bundle bundle = new Bundle();
        // Sends the existing id as a string, or "-1" to ask for a new location.
        bundle.putString("id", location == null ? "-1" : location.getId().toString());
        intent.putExtras(bundle);

        editLocationLauncher.launch(intent);
    }

    /**
     * Deletion is refused while a trip, expense, time entry or trip rule still uses the location.
     * The checks run in that order, and the alert names only the first match. Only when nothing
     * matches does the confirm dialog appear, and confirming deletes the location and refreshes
     * the list.
     */
    private void deleteLocation(Location location) {
        if (location == null) return;

        Trip trip = Trip.findTripByLocation(this, location);
        if (trip != null) {
            TripLogViewUtils.alert(this, getStr(R.string.location_activity_not_delete_title), getStr(R.string.location_activity_not_delete_body, getStr(R.string.Trip).toLowerCase(), trip, getStr(R.string.Trip).toLowerCase()), null);
            return;
        }

        Expense expense = Expense.findExpenseByLocation(this, location);
        if (expense != null) {
            TripLogViewUtils.alert(this, getStr(R.string.location_activity_not_delete_title), getStr(R.string.location_activity_not_delete_body, getStr(R.string.transaction), expense, getStr(R.string.transaction)), null);
            return;
        }

        TimeEntry timeEntry = TimeEntry.findTimeEntryByLocation(this, location);
        if (timeEntry != null) {
            TripLogViewUtils.alert(this, getStr(R.string.location_activity_not_delete_title), getStr(R.string.location_activity_not_delete_body, getStr(R.string.Time), timeEntry, getStr(R.string.Time)), null);
            return;
        }

        TripRule tripRule = TripRule.findTripRuleByLocation(this, location);
        if (tripRule != null) {
            TripLogViewUtils.alert(this, getStr(R.string.location_activity_not_delete_title), getStr(R.string.location_activity_not_delete_body, getStr(R.string.trip_rule), tripRule, getStr(R.string.trip_rule)), null);
            return;
        }

        TripLogViewUtils.confirmDelete(this, location.toString(), (dialog, which) -> {
             location.delete();
            refreshData();
        });
    }

    private void mergeLocation(final Location deletedLocation) {
        // deletedLocation is the row's location. It is removed after its data moves to the target
        // the user picks.
        if (deletedLocation == null) return;

        List<Location> locations = Location.getLocationsOrderByAlphabet(this);
        // Labels are built from toString in alphabetical order, so a picked index maps straight
        // back into locations.
        String[] locationStrings = new String[locations.size()];
        for (int i = 0; i < locationStrings.length; i++) {
            locationStrings[i] = locations.get(i).toString();
        }
        List<String> list = Arrays.asList(locationStrings);
        NormalDialog.Companion.showSingleChoiceItems(this, getStr(R.string.location_activity_merge_title), null, list, null, null, getString(R.string.Cancel), (dialog, which) -> {
            // Only a real selection continues. Picking the same location only shows an alert. Any
            // other pick asks for confirmation, then calls mergeAndDelete, which refreshes the
            // list through its callback.
            if (which > -1) {
                final Location location = locations.get(which);
                if (location.equals(deletedLocation)) {
                    TripLogViewUtils.alert(this, getStr(R.string.location_activity_merge_same_title), getStr(R.string.location_activity_merge_same_body), null);
                } else {
                    DialogInterface.OnClickListener onOk12 = (alertDialog, whichButton) -> {
                        deletedLocation.mergeAndDelete(this, location, () -> refreshData());
                    };
                    TripLogViewUtils.confirm(this, getStr(R.string.Merge_and_Delete), getStr(R.string.location_activity_merge_delete_body, location, deletedLocation), onOk12, null);
                }
            }
            return true;
        });
        // The audit entry is written as soon as the choice dialog is shown, before the user picks
        // anything.
        AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "Choose the location to merge to");
    }

    @Override
    public void onPause() {
        // Stops the adapter's current-location lookup while the screen is not in front. The null
        // check covers a pause before initAdapter has run.
        if (this.adapter != null) this.adapter.stopFindCurrentLocation();
        super.onPause();
    }

    private void fillInMissingData() {
        // Returns silently when neither cell data nor Wi-Fi is on.
        if (!AndroidUtils.isCellDataOn(this) && !AndroidUtils.isWifiOn(this)) return;
        TripLogViewUtils.showProgressDialog(this, getStr(R.string.location_activity_menu_fill), getStr(R.string.location_activity_fillIn_missing_body), new SyncJob() {
            @Override
            public void run() {
                // Does the fill inside the SyncJob that the progress dialog runs. The list refresh
                // is posted to the main thread because it updates views.
                Location.fillInMissingData(LocationActivity.this);
                TripLogViewUtils.runOnMainThread(LocationActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }
        });
    }

    /**
     * Entry point for other screens. It does nothing if the root activity is finishing. When a
     * fragment is given, the fragment starts this screen so that the fragment receives the result.
     */
    public static void gotoSetLocationActivity(Class<?> source, Activity activity, Fragment fragment, Intent intent) {
        if (ViewUtils.getRootActivity(activity).isFinishing()) {
            return;
        }
        intent.setClass(activity, LocationActivity.class);
        intent.putExtra(SOURCE_TYPE, source.getSimpleName());
        if (fragment != null) {
            fragment.startActivityForResult(intent, LocationActivity.SET_LOCATION_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, LocationActivity.SET_LOCATION_REQUEST_CODE);
        }
    }

    public static boolean isFormLocationActivity(int requestCode, int resultCode) {
        // True only for a result that this screen sent back.
        return requestCode == SET_LOCATION_REQUEST_CODE && resultCode == SET_LOCATION_RESULT_CODE;
    }

    private void editLocationResult(ActivityResult result) {
        Intent intent = result.getData();
        // Acts only when the editor reports a new location. The id is read under the Location
        // class's simple name and defaults to -1, which becomes "-1".
        if (intent != null && intent.getBooleanExtra(NEW_LOCATION_TYPE, false)) {
            setResultData(intent.getLongExtra(Location.class.getSimpleName(), -1L) + "");
        }
    }
}
