/*
 * Backs a vehicle list with one row per stored vehicle, pairing each vehicle with a cached
 * odometer reading in VehicleListData. Construction runs refresh, which rebuilds the rows from the
 * local database, and then loadWebOdometer, which fetches current odometers on a background thread
 * and writes them back into matching rows on the main thread. getView draws each row according to
 * mMod and attaches a popup menu. Most menu actions (merge, default marking, delete, odometer
 * adjustment) end by calling refresh. An edit request leaves the adapter as an Intent through
 * onClickInterface, so the hosting fragment decides what to open.
 */
package com.ralveto.triplog.module.vehicle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.NumberInputDialog;
import com.ralveto.triplog.views.dialog.ProgressDialog;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class VehicleListAdapter extends BaseAdapter {
    private MainActivity activity;
    private BaseMainFragment mFragment;
    /**
     * 0：默认列表；1：隐藏菜单；2：为 TripLogDrive 选择车辆
     */
    private int mMod = 0;
    /**
     * 仅在{@link #mMod} == 2 时使用
     */
    private Vehicle mSelectVehicle;
    /**
     * Rows shown by the list; an odometer of -1 in a row means no reading has been fetched or
     * carried over, and getView then falls back to the local reading.
     */
    private List<VehicleListData> mListItems = new ArrayList<>();
    /**
     * Set while the loading dialog from loadWebOdometer is up and reset to null when that dialog
     * is dismissed.
     */
    private ProgressDialog getCurrentOdometerDialog;
    /**
     * Invoked on the main thread only after the fetched odometers have been written into the rows
     * and the list has been notified.
     */
    public Function0<Unit> loadWebOdometerCallback;
    /**
     * Receives the Intent built by the Edit menu item; while it is null, edit requests are
     * dropped.
     */
    public viewOnClickInterface onClickInterface;

    /**
     * Order matters: the rows must exist before loadWebOdometer runs, because it returns at once
     * on an empty list.
     */
    private void init() {
        refresh();

        loadWebOdometer();
    }

    public VehicleListAdapter(MainActivity activity, BaseMainFragment fragment, int mMod) {
        this.activity = activity;
        mFragment = fragment;
        this.mMod = mMod;
        init();
    }

    /**
     * Use for trip log drive
     */
    public VehicleListAdapter(MainActivity activity, BaseMainFragment fragment, int mMod, Vehicle vehicle) {
        // The delegated constructor already runs refresh and loadWebOdometer before mSelectVehicle
        // is set; only getView reads that field, and getView runs later.
        this(activity, fragment, mMod);
        this.mSelectVehicle = vehicle;
    }

    /**
     * Shows a progress dialog, fetches every row's current odometer off the main thread, then
     * dismisses the dialog, stores the readings in the rows and redraws the list.
     */
    private void loadWebOdometer() {
        if (mListItems.isEmpty()) {
            return;
        }
        // Snapshot the rows so the background loop indexes a stable list even if refresh replaces
        // mListItems meanwhile; odometers[i] always belongs to items.get(i).
        final List<VehicleListData> items = new ArrayList<>(mListItems);
        final int[] odometers = new int[items.size()];
        TripLogViewUtils.runBackground(activity, () -> {
            // Dialog creation is posted to the main thread because this runnable itself runs in
            // the background.
            TripLogViewUtils.runOnMainThread(activity, () -> {
                if (getCurrentOdometerDialog == null) {
                    getCurrentOdometerDialog = NormalDialog.Companion.initProgressDialog(activity, activity.getStr(R.string.vehicles_loading_odometer),
                            null, true, false, null);
                    getCurrentOdometerDialog.show();
                }
            });
            for (int i = 0; i < items.size(); i++) {
                VehicleListData item = items.get(i);
                odometers[i] = Vehicle.getCurrentOdometer(activity, item.vehicle);
            }
            try {
                // Waits one second after the fetches finish before the dialog is dismissed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            TripLogViewUtils.runOnMainThread(activity, () -> {
                if (getCurrentOdometerDialog != null && getCurrentOdometerDialog.isShowing()) {
                    getCurrentOdometerDialog.dismiss();
                    getCurrentOdometerDialog = null;
                }
                // Matches rows by Vehicle.equals rather than by index, because refresh may have
                // rebuilt mListItems during the fetch; rows absent from the snapshot keep their
                // current odometer.
                for (VehicleListData row : mListItems) {
                    for (int i = 0; i < items.size(); i++) {
                        if (row.vehicle.equals(items.get(i).vehicle)) {
                            row.odometer = odometers[i];
                        }
                    }
                }
                notifyDataSetChanged();
                if (loadWebOdometerCallback != null) {
                    loadWebOdometerCallback.invoke();
                }
            });
        });
    }

    /**
     * Rebuilds the rows from every stored vehicle. A vehicle keeps a reading only when an existing
     * row has the same non-null serverId, and then it takes the larger of that row's odometer and
     * today's local reading: a fetched 12000 against a local 11800 keeps 12000. Every other
     * vehicle starts at -1.
     */
    public void refresh() {
        List<Vehicle> vehicleList = Vehicle.query(activity, Vehicle.class);
        List<VehicleListData> listItems = new ArrayList<>();
        for (Vehicle vehicle : vehicleList) {
            int odometer = -1;
            for (VehicleListData tmpItem : mListItems) {
                if (tmpItem.vehicle.serverId != null && tmpItem.vehicle.serverId.equals(vehicle.serverId)) {
                    int tmpOdometer = Vehicle.getCurrentOdometerLocal(activity, vehicle, new Date());
                    odometer = Math.max(tmpItem.odometer, tmpOdometer);
                }
            }
            listItems.add(new VehicleListData(vehicle, odometer));
        }
        mListItems.clear();
        mListItems.addAll(listItems);

        // In mode 2, vehicles whose state passes MyUtils.checkMacString are left out of the
        // selectable rows.
        if (mMod == 2) {
            Iterator<VehicleListData> iterator = mListItems.iterator();
            while (iterator.hasNext()) {
                VehicleListData item = iterator.next();
                if (MyUtils.checkMacString(item.vehicle.state)) {
                    iterator.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public VehicleListData getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they do not follow a vehicle across a refresh.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VehicleListData item = getItem(position);
        Vehicle vehicle = item.vehicle;
        View view;
        // Reuses a recycled row view; the settings below are reapplied on every bind, so a
        // recycled view keeps nothing from its previous vehicle.
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.fragment_vehicles_list_item, null);
        } else {
            view = convertView;
        }

        TextView make = view.findViewById(R.id.tv_make);
        TextView plateStateVin = view.findViewById(R.id.tv_vehicle_plate_state_vin);

        TextView tvCurrentodo = view.findViewById(R.id.tv_vehicle_list_currentodo);
        ImageView ib_menu = view.findViewById(R.id.ib_menu);

        // Mode 0 shows the menu only to users who pass isShareVehiclesAdminOrNormalUser and
        // otherwise hides it with INVISIBLE, keeping its space; mode 1 removes it with GONE.
        if (mMod == 0) {
            ib_menu.setVisibility(Preferences.isShareVehiclesAdminOrNormalUser(activity) ? View.VISIBLE : View.INVISIBLE);
        } else if (mMod == 1) {
            ib_menu.setVisibility(View.GONE);
        } else if (mMod == 2) {
            // In mode 2 the menu button becomes a disabled approval mark, visible only on the row
            // whose vehicle equals mSelectVehicle.
            ib_menu.setEnabled(false);
            ib_menu.setImageResource(R.drawable.ic_menu_blue_approval);

            if (vehicle.equals(mSelectVehicle)) {
                ib_menu.setVisibility(View.VISIBLE);
            } else {
                ib_menu.setVisibility(View.INVISIBLE);
            }
        }

        // Tapping the odometer text opens the same adjustment dialog as the menu's adjust item.
        tvCurrentodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustVehicleOdometer(vehicle);
            }
        });

        if (make != null) make.setText(vehicle.toString());

        // Each present part is followed by two spaces, so plate ABC and state CA with nothing else
        // give "ABC  CA  "; the advisory fuel rate text is added only when the rate is positive.
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(vehicle.plate)) {
            sb.append(vehicle.plate)
                    .append("  ");
        }

        if (StringUtils.isNotEmpty(vehicle.state)) {
            sb.append(vehicle.state)
                    .append("  ");
        }

        if (StringUtils.isNotEmpty(vehicle.vin)) {
            sb.append(vehicle.vin)
                    .append("  ");
        }

        if (vehicle.fuelType != null) {
            sb.append(vehicle.fuelType)
                    .append("  ");
        }

        if (vehicle.engineSize != null) {
            sb.append(vehicle.engineSize.getDisplay(vehicle.fuelType))
                    .append("  ");
        }

        Date now = new Date();
        float advisoryFuelRate = vehicle.getAdvisoryFuelRate(now);
        if (advisoryFuelRate > 0) {
            sb.append(activity.getStr(R.string.vehicles_item_state,
                    Preferences.currencyString(advisoryFuelRate),
                    Preferences.getUnitSystem().getLength()));
        }
        plateStateVin.setText(sb);
        // -1 means no reading was fetched or carried over, so today's local reading is computed
        // instead.
        int odometer = item.odometer;
        tvCurrentodo.setText(NumberUtils.toString(odometer != -1 ? odometer : Vehicle.getCurrentOdometerLocal(activity, vehicle,
                new Date()), 6));

        // A new popup is built on every bind, so its default/non-default label matches the
        // vehicle's current state.
        MorePopWindow<Vehicle> menuMoreWindow = setupMoreMenu(vehicle);
        menuMoreWindow.showOnClick(view.findViewById(R.id.ib_menu), vehicle);

        return view;
    }

    /**
     * Builds the row's popup with items in this order: edit, merge, mark or unmark default,
     * delete, adjust odometer.
     */
    private MorePopWindow<Vehicle> setupMoreMenu(Vehicle vehicle) {
        MorePopWindow<Vehicle> window = new MorePopWindow<>(activity);

        window.addMenuItem(activity.getStr(R.string.Edit), null, (activity, data) -> {
            Intent intent = new Intent();
            // The item string tells the host which action was picked; a missing vehicle sends id
            // 0.
            intent.putExtra("vehicleId", data == null ? 0 : data.getId());
            intent.putExtra("item", "Edit");
            onViewClick(intent);
        });

        // Kept in its own variable because the menu lambdas receive an activity parameter that
        // shadows the field; all strings come from this MainActivity.
        MainActivity mainActivity = activity;
        window.addMenuItem(mainActivity.getStr(R.string.mnu_merge_vehicle), null, (activity, data) -> {
            // Does nothing if the activity is already closing.
            if (activity.isFinishing()) {
                return;
            }
            final List<Vehicle> vehicleList = Vehicle.query(activity, Vehicle.class);
            NormalDialog.Companion.showSingleChoiceItems(activity, mainActivity.getStr(R.string.vehicles_item_menu_merge_dialog_title),
                    null, vehicleList, null, null, mainActivity.getStr(R.string.Cancel), (dialog, which) -> {
                        // A negative index means no vehicle was chosen. Choosing the row's own
                        // vehicle only shows an alert; any other vehicle asks for confirmation
                        // before mergeAndDelete, which is given refresh to call.
                        if (which > -1) {
                            Vehicle toVehicle = vehicleList.get(which);
                            if (toVehicle.equals(data)) {
                                TripLogViewUtils.alert(activity, mainActivity.getStr(R.string.vehicles_item_menu_merge_same),
                                        mainActivity.getStr(R.string.vehicles_item_menu_merge_same_info), null);
                            } else {
                                TripLogViewUtils.confirm(activity, mainActivity.getStr(R.string.Merge_and_Delete),
                                        mainActivity.getStr(R.string.vehicles_item_menu_merge_check_body, toVehicle, data),
                                        (dialog1, which1) -> data.mergeAndDelete(activity, toVehicle, this::refresh), null);
                            }
                        }
                        return true;
                    });
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Choose the vehicle to merge to");
        });

        // The label is fixed when the menu is built, but the click re-reads isDefault, so the
        // action toggles whatever the state is at click time.
        window.addMenuItem(activity.getStr(vehicle.isDefault() ? R.string.mnu_unmark_default : R.string.mnu_mark_default),
                null, new MenuMoreAdapter.MenuAction<Vehicle>() {
                    @Override
                    public void onItemClicked(Activity activity, Vehicle data) {
                        if (data.isDefault()) {
                            // Storing default id 0 clears the default vehicle.
                            Preferences.setDefaultVehicleId(activity, 0);
                            TripLogViewUtils.alert(activity, mainActivity.getStr(R.string.vehicles_item_menu_unmark_title),
                                    mainActivity.getStr(R.string.vehicles_item_menu_unmark_body, data), null);
                        } else {
                            Preferences.setDefaultVehicleId(activity, data.getId());
                            TripLogViewUtils.alert(activity, mainActivity.getStr(R.string.vehicles_item_menu_mark_title),
                                    mainActivity.getStr(R.string.vehicles_item_menu_mark_body, data), null);
                        }
                        refresh();
                    }
                });

        window.addMenuItem(activity.getStr(R.string.Delete), null, new MenuMoreAdapter.MenuAction<Vehicle>() {
            @Override
            public void onItemClicked(Activity activity, Vehicle data) {
                // Deletion is refused if the vehicle has any trip, gas, expense or state mileage
                // record. record holds the first of these found, checked in that order, and is
                // null only when none exist.
                ActiveRecordBase record = Trip.lastTrip(activity, data);
                Gas lastGas = Gas.lastGas(activity, data);
                Expense lastExpense = Expense.lastExpense(activity, data);
                StateMileage lastStateMileage = StateMileage.anyStateMileageOfVehicle(activity, data);

                if (record == null) {
                    if (lastGas != null) {
                        record = lastGas;
                    } else if (lastExpense != null) {
                        record = lastExpense;
                    } else {
                        record = lastStateMileage;
                    }
                }

                if (record != null) {
                    TripLogViewUtils.alert(activity, mainActivity.getStr(R.string.vehicles_item_menu_delete_failed_title),
                            mainActivity.getStr(R.string.vehicles_item_menu_delete_failed_body), null);
                } else {
                    TripLogViewUtils.confirmDelete(activity, data.toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            data.delete();
                            refresh();
                        }
                    });
                }
            }
        });

        window.addMenuItem(activity.getStr(R.string.adjust_vehicle_odometer_title), null, (activity, data) -> {
            adjustVehicleOdometer(data);
        });

        return window;
    }

    /**
     * Fetches the vehicle's current odometer, then opens a number dialog prefilled with it; a
     * valid entry is saved as the vehicle's initial odometer preference and the list is refreshed.
     */
    public void adjustVehicleOdometer(Vehicle vehicle) {
        Vehicle.getCurrentOdometer(activity, vehicle, true, (odometer) -> {
            NumberInputDialog dialog = new NumberInputDialog(true, mFragment,
                    activity.getStr(R.string.edit_vehicle_odometer_number_form), odometer, (value) -> {
                        // Null or negative input changes nothing.
                        if (value == null || value < 0) {
                            return null;
                        }
                        // 特殊读数用于开关调试模式
                        if (value == 999999) {
                            MyUtils.enableDebug(activity);
                            return null;
                        }
                        // Zero is reserved as well: it turns debug mode off and is never stored as
                        // an odometer.
                        if (value == 0) {
                            MyUtils.disableDebug(activity);
                            return null;
                        }
                        Preferences.setVehicleInitialOdometer(activity, vehicle.getId(), value);
                        refresh();
                        return null;
                    });
            dialog.show(mFragment);
            return null;
        });
    }

    /**
     * Passes the intent on to the host listener when one is set; otherwise the click is ignored.
     */
    private void onViewClick(Intent intent) {
        if (onClickInterface != null) {
            onClickInterface.onClick(intent);
        }
    }
}
