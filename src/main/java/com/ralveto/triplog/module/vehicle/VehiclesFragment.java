/*
 * Shows the vehicle list and turns taps into navigation. Without a TripLogDrive argument the list
 * runs in management mode, and rows or the add button open VehicleEditFragment for users who pass
 * isShareVehiclesAdminOrNormalUser. With a drive, the adapter runs in mode 2, and tapping a row
 * stores that vehicle on the drive and moves to SelectTripLogDriveFragment.
 * selectTripLogDriveVehicle builds the arguments for that selection mode. Edits started from the
 * row menu are tracked in editFragment so the back key can restore the title.
 */
package com.ralveto.triplog.module.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setting.SelectTripLogDriveFragment;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.List;

/**
 * 显示小车列表
 */
public class VehiclesFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {
    /**
     * Argument key for the boolean that puts the screen into vehicle selection.
     */
    public static final String IS_SELECT_VEHICLE = "isSelectVehicle";

    private boolean isSelectVehicle;

    /**
     * Drive that is being given a vehicle; it is non-null only when passed in the arguments, and
     * it decides the adapter mode.
     */
    private TripLogDrive mTripLogDrive;

    private VehicleListAdapter adapter;

    /**
     * Set only when editing starts from the row menu; onBackPressed checks it.
     */
    private BaseMainFragment editFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before the title is chosen from isSelectVehicle.
        initData();

        setActionbarBack(getStr(isSelectVehicle ? R.string.vehicles_title : R.string.Vehicles), 0);
        setActionButton(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicles, container, false);
        View addBtn = view.findViewById(R.id.ib_list_add);
        addBtn.setVisibility(Preferences.isShareVehiclesAdminOrNormalUser(activity) ? View.VISIBLE : View.GONE);
        ListView list = view.findViewById(R.id.vehicle_list);
        if (mTripLogDrive == null) {
            adapter = new VehicleListAdapter(activity, this, 0);
        } else {
            adapter = new VehicleListAdapter(activity, this, 2, mTripLogDrive.vehicle);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // Only the Edit action is handled; the vehicle is reloaded by its id before the editor
        // opens.
        adapter.onClickInterface = new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                long vehicleId = intent.getLongExtra("vehicleId", 0);
                Vehicle vehicle = Vehicle.load(activity, Vehicle.class, vehicleId);
                if (intent.getStringExtra("item").equals("Edit")) {
                    editFragment = new VehicleEditFragment();
                    forwardTo(editFragment, vehicle == null ? null : vehicle);
                }
            }
        };

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Vehicle> vehicles = Vehicle.query(activity, Vehicle.class, null, " disabled = 0");
                // Exactly five enabled vehicles shows a notice first, and its OK button still
                // opens the editor.
                if (vehicles.size() == 5) {
                    showOutDialog();
                } else {
                    // Position -1 tells onItemClick to open the editor for a new vehicle.
                    onItemClick(null, getView(), -1, 0);
                }
            }
        });

        return view;
    }

    private void initData() {
        // With no arguments both fields keep their defaults, which leaves the screen in management
        // mode.
        if (getArguments() == null) return;
        isSelectVehicle = getArguments().getBoolean(IS_SELECT_VEHICLE);
        mTripLogDrive = (TripLogDrive) getArguments().getSerializable("TripLogDrive");
    }

    private void showOutDialog() {
        TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.Notice), getStr(R.string.vehicles_over_dialog_body), getStr(R.string.OK),
                getStr(R.string.Cancel), (dialog, which) -> {
                    onItemClick(null, getView(), -1, 0);
                }, (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Vehicle vehicle = null;
        // A negative position comes from the add button and leaves vehicle null.
        if (position >= 0) {
            VehicleListData item = adapter.getItem(position);
            vehicle = item.vehicle;
        }

        // Outside selection mode, permitted users edit the tapped vehicle, or create a new one
        // when vehicle is null.
        if (!isSelectVehicle && Preferences.isShareVehiclesAdminOrNormalUser(activity)) {
            forwardTo(new VehicleEditFragment(), vehicle);
            return;
        }
        // In selection mode, a permitted user adding a vehicle goes to the editor with this
        // screen's arguments, so the drive is passed along.
        if (vehicle == null && Preferences.isShareVehiclesAdminOrNormalUser(activity)) {
            forwardTo(getArguments(), new VehicleEditFragment());
            return;
        }

        // The choice is saved on the drive before switching to the drive selection screen.
        if (isSelectVehicle) {
            mTripLogDrive.vehicle = vehicle;
            mTripLogDrive.save();
            activity.changeFragment(new SelectTripLogDriveFragment());
        }
    }

    /**
     * Opens this screen in selection mode for the given drive; the "TripLogDrive" key must match
     * what initData reads.
     */
    public static void selectTripLogDriveVehicle(MainActivity activity, TripLogDrive tripLogDrive) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("TripLogDrive", tripLogDrive);
        arguments.putBoolean(IS_SELECT_VEHICLE, true);
        activity.changeFragment(new VehiclesFragment(), arguments);
    }

    @Override
    public boolean onBackPressed() {
        // 从编辑页返回时，恢复标题栏并消费返回事件
        if (editFragment != null) {
            setActionbarBack(getStr(R.string.Vehicles), 0);
            editFragment = null;
            return true;
        }

        // Returning false leaves the back press unconsumed.
        return false;
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Vehicle;
    }

}
