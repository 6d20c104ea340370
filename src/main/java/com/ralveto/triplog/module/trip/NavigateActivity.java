/*
 * Shows saved locations grouped by NavigateListAdapter, lets the user filter them with a search
 * box, and on a tap opens the chosen location on maps and closes. onCreate reads an optional
 * "locationId" extra, loads that location and hands it to the adapter to pin at the top, then
 * wires the title, add button and search callbacks. The searchQuery field is shared state: each
 * search stores the current text, and refreshes from onResume and onActivityResult reuse it, so
 * the filter survives a trip to the location editor. After every reload all groups are expanded
 * again.
 */
package com.ralveto.triplog.module.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.interfaces.viewOnTextChangedInterface;
import com.ralveto.triplog.module.location.LocationEditActivity;
import com.ralveto.triplog.views.SearchLocationView;
import com.ralveto.util.StringUtils;

public class NavigateActivity extends FragmentActivity implements ExpandableListView.OnChildClickListener {

    private NavigateListAdapter adapter;
    private TextView            tvTitle;

    private ExpandableListView  locationListView;

    /**
     * Null until the first search, so the first loads are unfiltered; afterwards it holds the last
     * text taken from the search view.
     */
    private String              searchQuery;

    private SearchLocationView  rlSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_navigate);

        Long locationId = null;
        // getIntent() is guarded so a missing intent just means no preselected location.
        Bundle extras = (getIntent() == null ? null : getIntent().getExtras());
        if (extras != null) {
            // The id is read as a Serializable and cast to Long; when the key is absent this
            // yields null and nothing is preselected.
            locationId = (Long) extras.getSerializable("locationId");
        }

        Location selectedLoc = null;
        if (locationId != null) {
            selectedLoc = Location.load(this, Location.class, locationId);
        }
        if (extras != null) {
            extras.remove("locationId");
        }

        tvTitle = (TextView) findViewById(R.id.tv_location_title);
        // Tapping the title closes the screen.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View ibAddLocation = findViewById(R.id.ib_location_add);
        ibAddLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddLocation();
            }
        });

        // The selected location is given once here; the adapter keeps it pinned in the first group
        // on every later refresh.
        adapter = new NavigateListAdapter(this, selectedLoc);
        adapter.refresh(searchQuery);

        locationListView = (ExpandableListView) findViewById(R.id.elv_location_list);
        locationListView.setAdapter(adapter);
        locationListView.setOnChildClickListener(this);
        expandGroup();

        rlSearch = (SearchLocationView) findViewById(R.id.slv_location_search);
        rlSearch.reView();
        rlSearch.setClearOnClick(new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                setActionbarTitle("Navigate to Destination");
            }
        });
        rlSearch.setSearchOnClick(new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                setActionbarTitle("");
            }
        });
        rlSearch.setViewOnTextChanged(new viewOnTextChangedInterface() {
            @Override
            public <T> void OnTextChanged(String text) {
                // Typing only refilters at three or more characters or when the box is emptied, so
                // "ab" leaves the list as it is but clearing back to empty restores the full list.
                if (text.length() > 2 || StringUtils.isEmpty(text))
                    searchData();
            }
        });
        rlSearch.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter searches at any length and consumes the key event; other keys fall through
                // to the edit text.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchData();
                    return true;
                }
                return false;
            }
        });

        initWindow();
        super.onCreate(savedInstanceState);
    }

    protected void setActionbarTitle(String title) {

        tvTitle.setText(title);
    }

    @Override
    protected void onResume() {
        refreshData();
        super.onResume();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A negative group position yields no location, so the click is reported as not handled.
        Location location = groupPosition < 0 ? null : adapter.getChild(groupPosition, childPosition);
        if (location != null) {
            // The activity finishes right after handing off to maps, so returning here means
            // starting over.
            location.showOnMaps(this);
            finish();
            return true;
        }
        return false;
    }

    private void searchData() {
        searchQuery = rlSearch.getText().toString();
        adapter.refresh(searchQuery);
        // refresh replaces the adapter's lists without notifying, so the view must be told
        // explicitly before groups are re-expanded.
        adapter.notifyDataSetChanged();
        expandGroup();
    }

    private void refreshData() {
        adapter.refresh(searchQuery);
        adapter.notifyDataSetChanged();
        expandGroup();
    }

    /**
     * The group count is read after each refresh because empty groups are dropped and the count
     * changes with the filter.
     */
    private void expandGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            locationListView.expandGroup(i);
        }
    }

    private void AddLocation() {

        Intent intent = new Intent(this, LocationEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", "-1");
        intent.putExtras(bundle);
        // onActivityResult reloads for any request code, so the request code here is not checked
        // on return.
        startActivityForResult(intent, 20189);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload happens whatever the result code, so even a cancelled edit refreshes the list
        // with the current searchQuery.
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }

    private void initWindow() {
        // Status bar spacer in Lollipop or higher
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP)) {
            // The layout's root is set to fit system windows, and a light blue view as tall as the
            // status bar is appended to the content frame.
            ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
            View activityRootView = mContentView.getChildAt(0);
            if (activityRootView != null) {
                activityRootView.setFitsSystemWindows(true);
            }
            View statusBarSpacer = new View(this);
            ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarSpacer.setLayoutParams(flp);
            statusBarSpacer.setBackgroundColor(getResources().getColor(R.color.light_blue));
            mContentView.addView(statusBarSpacer);
        }
    }

    private static int getStatusBarHeight(Context context) {
        // The status bar height is looked up by its platform dimension name rather than a
        // constant.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

}
