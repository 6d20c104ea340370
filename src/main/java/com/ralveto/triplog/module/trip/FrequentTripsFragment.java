/*
 * Lists the saved trip rules, adds new ones under the next free numbered name, and sends the user
 * to other screens to pick or edit a rule's start and end locations. The list adapter loads and
 * edits rules and calls back into this fragment through its listener. Each location callback
 * stores the clicked rule in currentTripRule before launching an activity, and onActivityResult
 * writes the returned location into that same rule, so the result always lands on the rule clicked
 * last. The empty-state view is shown or hidden by initUi, onClick and onRemoveAllItem.
 */
package com.ralveto.triplog.module.trip;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TripRule;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.location.LocationMapEditActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.MyUtils;

import java.util.List;

public class FrequentTripsFragment extends BaseMainFragment implements View.OnClickListener, FrequentTripsListAdapter.OnItemClickListener {

    private RecyclerView rv_frequent_trips;
    private View ll_frequent_trips_empty;
    private View ib_frequent_trips_add;
    private FrequentTripsListAdapter mListAdapter;
    private TripRule currentTripRule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequent_trips, container, false);

        findView(view);
        setListener();
        initUi();
        return view;
    }

    private void initUi() {
        setAction(getStr(R.string.drawer_menu_frequent_trip_rules), 2, 0);

        // Queried here only to decide whether the empty view shows; the adapter loads its own copy
        // of the rules.
        List<TripRule> tripRules = TripRule.query(activity, TripRule.class);
        ll_frequent_trips_empty.setVisibility(tripRules.isEmpty() ? View.VISIBLE : View.GONE);

        mListAdapter = new FrequentTripsListAdapter(activity, this);
        // The reverse layout puts adapter position 0 at the bottom and the last position at the
        // top, which is why later code scrolls to getItemCount() - 1 to show the top of the list.
        rv_frequent_trips.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true));
        rv_frequent_trips.setAdapter(mListAdapter);
        rv_frequent_trips.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 15dp above every row, the first one included.
                outRect.top = MyUtils.dip2px(activity, 15.0F);
            }
        });

        rv_frequent_trips.scrollToPosition(mListAdapter.getItemCount() - 1);
    }

    private void setListener() {
        ib_frequent_trips_add.setOnClickListener(this);
    }

    private void findView(View view) {
        rv_frequent_trips = view.findViewById(R.id.rv_frequent_trips);
        ll_frequent_trips_empty = view.findViewById(R.id.ll_frequent_trips_empty);
        ib_frequent_trips_add = view.findViewById(R.id.ib_frequent_trips_add);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.FrequentTrips;
    }

    @Override
    public void onClick(View v) {
        TripRule tripRule = new TripRule(activity);

        // Fetches rules whose names look like a word followed by digits, newest id first, to find
        // the highest number already used.
        List<TripRule> exist = TripRule.query(activity, TripRule.class, null, " name REGEXP 'Rule [0-9]+'", "Id DESC");
        if (exist.isEmpty()) {
            tripRule.name = getStr(R.string.Rule) + " 1";
        } else {
            // Takes the largest number after stripping the rule prefix, for example "Rule 2" and
            // "Rule 7" give 7, so the new rule is named "Rule 8".
            int key = 0;
            try {
                // A name that does not parse ends the loop early, and the highest number found
                // before it is kept.
                for (int i = 0; i < exist.size(); i++) {
                    key = Math.max(Integer.valueOf(exist.get(i).name.replace(getStr(R.string.Rule) + " ", "")), key);
                }
            } catch (NumberFormatException e) {
                // keep the highest number found so far
            }
            tripRule.name = getStr(R.string.Rule) + " " + (key + 1);
        }

        // New rules default to the first active category in the ordered list and keep no category
        // when none exists.
        List<Category> all = Category.getAllActiveWithOrder(activity);
        if (!all.isEmpty()) tripRule.category = all.get(0);

        // Saved before the adapter is told, because the adapter rebuilds its list from storage
        // when notified.
        tripRule.save();

        mListAdapter.notifyInserted(mListAdapter.getItemCount() + 1);
        rv_frequent_trips.scrollToPosition(mListAdapter.getItemCount() - 1);

        // Hides the empty view once the first rule has been added.
        if (ll_frequent_trips_empty.getVisibility() != View.GONE) {
            ll_frequent_trips_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelectFromLocation(TripRule currentTripRule, int position) {
        this.currentTripRule = currentTripRule;
        // With no start location yet, the user picks one from the location list; otherwise the
        // existing location opens on the map edit screen.
        if (currentTripRule.fromLocation == null) {
            turnToLocation(true);
        } else {
            changeLocation(true);
        }
    }

    @Override
    public void onItemSelectToLocation(TripRule currentTripRule, int position) {
        this.currentTripRule = currentTripRule;
        if (currentTripRule.toLocation == null) {
            turnToLocation(false);
        } else {
            changeLocation(false);
        }
    }

    @Override
    public void onRemoveAllItem() {
        ll_frequent_trips_empty.setVisibility(View.VISIBLE);
    }

    /**
     * Request codes tell onActivityResult whether the returned location is the rule's start or its
     * end.
     */
    private static final int SELECT_FROM_LOCATION = 1021;
    private static final int SELECT_TO_LOCATION = 1022;

    private void turnToLocation(boolean isFrom) {
        Intent TurnToLocation = new Intent(activity, LocationActivity.class);
        startActivityForResult(TurnToLocation, isFrom ? SELECT_FROM_LOCATION : SELECT_TO_LOCATION);
    }

    private void changeLocation(boolean isFrom) {
        // Returns early if that end has no location, so the getId call below is never made on
        // null.
        boolean reset = isFrom ? currentTripRule.fromLocation == null : currentTripRule.toLocation == null;
        if (reset) return;
        Intent locationActivityIntent = new Intent(activity, LocationMapEditActivity.class);
        locationActivityIntent.putExtra("isFrequentTrip", true);
        locationActivityIntent.putExtra("locationId", (isFrom ? currentTripRule.fromLocation : currentTripRule.toLocation).getId());
        startActivityForResult(locationActivityIntent, isFrom ? SELECT_FROM_LOCATION : SELECT_TO_LOCATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either result code is accepted, because a location may come back from the list screen or
        // from the map edit screen.
        if ((resultCode == LocationMapEditActivity.FREQUNET_TRIP_RESULT_CODE || resultCode == LocationActivity.SET_LOCATION_RESULT_CODE) && data.getExtras() != null) {
            String locationIdString = data.getExtras().getString("id");

            // The location id comes back as a string; an empty id or one that loads no location
            // leaves the rule unchanged.
            if (TextUtils.isEmpty(locationIdString)) return;
            Location location = Location.load(activity, Location.class, Long.valueOf(locationIdString));

            if (location == null) return;
            if (requestCode == SELECT_FROM_LOCATION) {
                currentTripRule.fromLocation = location;
                currentTripRule.save();
                // The whole list is rebound, because the clicked row's position is not kept.
                mListAdapter.notifyDataSetChanged();
            } else if (requestCode == SELECT_TO_LOCATION) {
                currentTripRule.toLocation = location;
                currentTripRule.save();
                mListAdapter.notifyDataSetChanged();
            }
        }
    }
}
