/*
 * Lets the user search saved locations, tick some of them in an expandable list, and open a round
 * trip through them in an external map view. The search box, route checkbox and add button belong
 * to the activity's layout and are wired here; typing, Enter and the back key pass the query to
 * the adapter, which holds both the list data and the selection. Planning starts only when
 * something is selected: a location listener waits for a precise enough fix, then a background
 * thread asks the directions service for an optimized waypoint order. The reply comes back through
 * a Handler, which puts the selected locations in that order and opens a map intent that starts
 * and ends at the current position.
 */
package com.ralveto.triplog.module.RoutePlanning;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.interfaces.viewOnTextChangedInterface;
import com.ralveto.triplog.module.base.BaseMainFragment2;
import com.ralveto.triplog.module.base.BasePageOption;
import com.ralveto.triplog.module.location.LocationEditFragment;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SearchLocationView;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanningFragment extends BaseMainFragment2 {

    /**
     * Looked up from the activity layout rather than this fragment's view, so these controls are
     * shared page chrome that this fragment makes visible in initUi.
     */
    private CheckBox chk_main_route_planning;
    private SearchLocationView slv_main_menu_search;

    private View ib_main_route_add;
    private View ib_list_planning;

    private ExpandableListView locationListView; // 位置検索、ルート結果リスト
    private RouteLocationListAdapter adapter = null; // ルート結果リストアダプタ

    /**
     * Null until the first search, so the first adapter refresh in initUi is given a null query.
     */
    private String searchQuery; // 現在まで検索したクエリ

    /**
     * Selected locations in the order the directions service returned; cleared and rebuilt on each
     * reply, and left empty when the reply does not match the selection size.
     */
    private final List<Location> ordered = new ArrayList<>();
    /**
     * Created on the first accepted fix and then reused, so later plans overwrite its coordinates
     * instead of allocating again.
     */
    private Location location; // Current location
    private LocationService.CurrentLocationListener mLocationListener; // 現在位置取得リスナー

    public RoutePlanningFragment() {
        super(R.layout.fragment_routeplanning);
    }


    @Override
    public BasePageOption getPageOption() {
        return new BasePageOption(FlavorUtils.getString(R.string.RoutePlanning), 0, 0, MainActivity.Page.Route);
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // The views must be found before initUi and initEvent, which use them directly.
        initHelpBubble();
        findView(view);
        initUi();
        initEvent();
    }

    private void initUi() {
        chk_main_route_planning.setVisibility(View.VISIBLE);
        ib_main_route_add.setVisibility(View.VISIBLE);
        slv_main_menu_search.setVisibility(View.VISIBLE);
        slv_main_menu_search.reView();

        adapter = new RouteLocationListAdapter(activity);
        adapter.refresh(searchQuery);
        locationListView.setAdapter(adapter);
        // Every group is expanded after each data change so that child rows stay visible without
        // the user opening groups.
        expandGroup();
    }

    private void initEvent() {
        // ルート選択ボタンの状態変化イベント（チェックのON/OFF）
        chk_main_route_planning.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Checked means show only the selected route locations, so the search box is hidden
            // while that filter is on.
            slv_main_menu_search.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            setActionbarBack(isChecked ? getStr(R.string.RoutePlanning) : (slv_main_menu_search.getEditText().isShown() ? "" : getStr(R.string.RoutePlanning)), 0);
            // ルート選択の場合は選択された中のルートを弁別
            if (isChecked) {
                setActionbarBack(getStr(R.string.RoutePlanning), 0);
                if (adapter != null) {
                    adapter.showSelected();
                    adapter.notifyDataSetChanged();
                    expandGroup();
                }
            } else {
                // Unchecking leaves the selected-only view by running the stored query again, so
                // the earlier search results come back.
                refreshData();
            }
        });
        // 新規登録ボタンの状態変化イベント（クリック）
        ib_main_route_add.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("from", "RoutePlanningFragment");
            activity.changeFragment(new LocationEditFragment(), bundle);
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Add location");
        });
        // ルート設計リストボタンの状態変化イベント（クリック）
        ib_list_planning.setOnClickListener(view -> {
            // Planning needs at least one selected location; otherwise an alert is shown and no
            // location request starts.
            if (adapter.selectedSize() > 0) {
                TripLogViewUtils.toast(activity, getStr(R.string.route_planning_start), Toast.LENGTH_LONG);
                startFindCurrentLocation();
            } else
                TripLogViewUtils.alert(activity, getStr(R.string.route_planning_not_select), getStr(R.string.route_planning_not_select_body), null);
        });
        // ルート結果のリストにルートを選択・削除
        locationListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, l) -> {
            Location location = null;
            if (groupPosition >= 0) location = adapter.getChild(groupPosition, childPosition);
            CheckBox chkbox = view.findViewById(R.id.chk_route_planning);
            // The checkbox is toggled by hand because the click goes to the row, and the selection
            // in the adapter follows the new checked state.
            chkbox.setChecked(!chkbox.isChecked());
            if (chkbox.isChecked()) {
                adapter.addSelect(location);
            } else {
                adapter.delSelect(location);
            }
            return false;
        });
        // クリアボタンをクリックするとタイトルを戻してキーボードを隠す
        slv_main_menu_search.setClearOnClick(new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                setActionbarBack(getStr(R.string.RoutePlanning), 0);
                hideInput();
            }
        });
        // 検索ボタンをクリックするとタイトルを消す
        slv_main_menu_search.setSearchOnClick(new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                setActionbarBack("", 0);
            }
        });
        // テキストを入力する時にデータを検索
        slv_main_menu_search.setViewOnTextChanged(new viewOnTextChangedInterface() {
            @Override
            public <T> void OnTextChanged(String text) {
                // Searches only after three or more characters, or when the box is cleared: "ab"
                // does nothing, "abc" searches, and "" restores the unfiltered list.
                if (text.length() > 2 || StringUtils.isEmpty(text)) searchData();
            }
        });
        // Enterキーを押す時にデータを検索
        slv_main_menu_search.getEditText().setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            // Returning true consumes Enter so the edit text does not also handle it.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                searchData();
                return true;
            }
            return false;
        });
    }

    private void findView(View view) {
        chk_main_route_planning = activity.findViewById(R.id.chk_main_route_planning);
        ib_main_route_add = activity.findViewById(R.id.ib_main_route_add);
        ib_list_planning = view.findViewById(R.id.ib_list_planning);
        locationListView = view.findViewById(R.id.elv_location_list);
        slv_main_menu_search = activity.findViewById(R.id.slv_main_menu_search);
    }

    private void initHelpBubble() {
        ArrayList<HelpBubbleRvAdapter.HelpBubbleData> dataList = new ArrayList<>();
        if (FlavorUtils.isMBurse()) {
            dataList.add(new HelpBubbleRvAdapter.HelpBubbleData(
                    "Route Planning Tutorial", "1:13", "YPb1oaF8hdo", "https://media.example/thumbnails/route-planning-a.jpg"
            ));
        } else {
            dataList.add(new HelpBubbleRvAdapter.HelpBubbleData(
                    "TripLog Tutorial - Route Planning", "1:20", "_EKgchoCSAw", "https://media.example/thumbnails/route-planning-b.jpg"
            ));
        }

        activity.showHelpBubble(dataList);
    }

    private void searchData() {
        searchQuery = slv_main_menu_search.getText().toString();
        refreshData();
    }

    private void refreshData() {
        adapter.refresh(searchQuery);
        adapter.notifyDataSetChanged();
        expandGroup();
    }

    private void expandGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            locationListView.expandGroup(i);
        }
    }

    // 現在地の取得を開始
    private void startFindCurrentLocation() {
        // Stops any earlier request so only one listener is active and an older fix cannot start a
        // second route query.
        if (mLocationListener != null) {
            mLocationListener.stopListener();
        }
        mLocationListener = new LocationService.CurrentLocationListener(activity) {
            @Override
            public void onLocationChanged(android.location.Location location) {
                LogUtils.log(RoutePlanningFragment.this.activity, "LocationService.onLocationChanged=" + location);
                // Fixes with accuracy of 200 m or worse are ignored and the listener keeps running
                // until a closer one arrives.
                if (location == null || location.getAccuracy() >= 200) { // 許容範囲: 200m
                    return;
                }
                // Stopping here, before the route query, means a single accepted fix starts at
                // most one query.
                if (mLocationListener != null) {
                    mLocationListener.stopListener();
                    mLocationListener = null;
                }
                if (RoutePlanningFragment.this.location == null) {
                    RoutePlanningFragment.this.location = new Location();
                }
                RoutePlanningFragment.this.location.latitude = location.getLatitude();
                RoutePlanningFragment.this.location.longitude = location.getLongitude();
                super.onLocationChanged(location);

                // ルートを計算
                new Thread(getOrder).start();
            }
        };
        LocationService.getNowLocation(activity, mLocationListener);
    }

    // Google Mapsでルートの順番を取得する
    Runnable getOrder = () -> {
        try {
            // On success, what is 0 and the raw JSON text is sent; on IOException, what is -1 and
            // the exception is sent, which the handler treats as a service failure.
            String order = LocationUtils.queryGoogleMaps("/maps/api/directions/json", getMapQuery());
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = order;
            RoutePlanningFragment.this.getHandler.sendMessage(msg); //これを書いてhandlerに通知
        } catch (IOException e) {
            Message msg = Message.obtain();
            msg.what = -1;
            msg.obj = e;
            RoutePlanningFragment.this.getHandler.sendMessage(msg); //これを書いてhandlerに通知
        }
    };

    /**
     * Receives the query result on the thread that created it and does all UI work: alerts,
     * parsing and launching the map.
     */
    private Handler getHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj != null) {
                String order = msg.obj.toString();
                // Status is found by a plain text match on the JSON, so this depends on the exact
                // spacing " : " in the response.
                if (order.indexOf("\"status\" : \"OK\"") > -1) {
                    // Takes the text between the first brackets after the waypoint_order key; for
                    // example, "[ 2, 0, 1 ]" gives " 2, 0, 1 ", which is split into three index
                    // strings.
                    String orderInfo = order.substring(order.indexOf("\"waypoint_order\""));
                    orderInfo = orderInfo.substring(orderInfo.indexOf("[") + 1, orderInfo.indexOf("]"));
                    Log.w("order info:", orderInfo);
                    orderLocs(orderInfo.split(","));
                } else {
                    TripLogViewUtils.alert(activity, "", getStr(R.string.route_planning_not_address), null);
                }
            } else {
                TripLogViewUtils.alert(activity, "", getStr(R.string.route_planning_not_service), null);
            }
        }
    };

    private String getMapQuery() {
        // Origin and destination are both the current position, making a loop; with selections A
        // and B the query is "origin=X&destination=X&waypoints=optimize:true|A|B".
        StringBuilder query = new StringBuilder("origin=" + getGoogleMapAddress(location) + "&destination=" + getGoogleMapAddress(location) + "&waypoints=optimize:true");
        // Waypoints are added in the adapter's selection order, which is the order the returned
        // indices refer to.
        for (int i = 0; i < adapter.selectedSize(); i++) {
            query.append("|").append(getGoogleMapAddress(adapter.getLocation(i)));
        }
        return query.toString();
    }

    private void orderLocs(String[] orderInfo) {
        ordered.clear();
        // Indices are used only when their count equals the selection; each is trimmed and parsed
        // with a default of 0, so order "2,0,1" gives selected items 2, 0 and 1.
        if (adapter.selectedSize() == orderInfo.length) {
            for (int i = 0; i < orderInfo.length; i++) {
                ordered.add(adapter.getLocation(NumberUtils.toInt(orderInfo[i].trim(), 0)));
            }
        }
        // For order 2,0,1 the URL becomes saddr=X&daddr=L2%20to:L0%20to:L1%20to:X, closing the
        // loop at the start.
        String urlStr = "http://maps.google.com/maps?saddr=" + getGoogleMapAddress(location);
        for (int i = 0; i < ordered.size(); i++) {
            urlStr += (i == 0 ? "&daddr=" : "%20to:") + getGoogleMapAddress(ordered.get(i));
        }
        urlStr += "%20to:" + getGoogleMapAddress(location);
        Log.w("urlString:", urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        intent.addFlags(0);
        // The handler may deliver after the fragment is detached, and startActivity on a detached
        // fragment would throw.
        if (isAdded()) startActivity(intent);
    }

    /**
     * Uses the URL-encoded street address when one is set and the coordinates otherwise; a null
     * location gives null.
     */
    public static String getGoogleMapAddress(Location location) {
        if (location == null) {
            return null;
        }
        String address = location.getCoordinates();
        if (StringUtils.isNotEmpty(location.address)) {
            address = LocationUtils.encodeAddressURL(location.address);
        }
        return address;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops pending location updates so no route query starts for a destroyed fragment.
        if (mLocationListener != null) {
            mLocationListener.stopListener();
            mLocationListener = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // An active search takes the back press: the box is reset, the list shows the unfiltered
        // data again, and the title comes back; otherwise false lets the caller handle back.
        if (slv_main_menu_search.isActive()) {
            slv_main_menu_search.reView();
            slv_main_menu_search.setText("");
            searchData();
            setActionbarBack(getStr(R.string.RoutePlanning), 0);
            return true;
        }
        return false;
    }
}
