/*
 * Lists the user's vehicles through VehicleListAdapter so one can be picked for an odometer
 * adjustment, which the adapter performs in adjustVehicleOdometer. A tapped row or the adapter's
 * web-odometer callback leads to that adjustment; the callback goes straight to it when only one
 * vehicle is listed. The add button and an "Edit" action from the adapter instead forward to
 * VehicleEditFragment, which is kept in editFragment so the next back press restores the title and
 * clears it.
 */
package com.ralveto.triplog.module.adjustOdometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.vehicle.VehicleEditFragment;
import com.ralveto.triplog.module.vehicle.VehicleListAdapter;

public class AdjustOdometerFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {
    /**
     * Non-null after an edit fragment was forwarded to; onBackPressed uses it to consume one back
     * press and then resets it.
     */
    private BaseMainFragment   editFragment;
    private VehicleListAdapter adapter;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setActionbarBack(activity.getString(R.string.adjust_vehicle_odometer_title), 0);
        setActionButton(0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_vehicles, group, false);
        ListView list = view.findViewById(R.id.vehicle_list);
        list.setAdapter(adapter = new VehicleListAdapter(activity, this, 1));
        list.setOnItemClickListener(this);


        adapter.onClickInterface = new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                // A missing extra gives id 0, which is passed to Vehicle.load as is.
                Long id = intent.getLongExtra("vehicleId", 0);
                Vehicle entity = Vehicle.load(activity, Vehicle.class, id);

                // Only the "Edit" action is handled; any other item value does nothing here.
                if (intent.getStringExtra("item").equals("Edit")) {
                    editFragment = new VehicleEditFragment();
                    forwardTo(editFragment, entity);
                }
            }
        };


        // With a single vehicle there is nothing to choose, so the adjustment opens at once; with
        // zero or several the list waits for a tap.
        adapter.loadWebOdometerCallback = () -> {
            if (adapter.getCount() == 1) {
                Vehicle vehicle = adapter.getItem(0).vehicle;
                showOdometer(vehicle);
            }
            return null;
        };


        // The add button reuses onItemClick with position -1 as the sentinel for creating a new
        // vehicle.
        View.OnClickListener addEvent= clickedView -> onItemClick(null, getView(), -1, 0);
        view.findViewById(R.id.ib_list_add).setOnClickListener(addEvent);
        return view;
    }

    private void showOdometer(Vehicle vehicle) {
        adapter.adjustVehicleOdometer(vehicle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // -1 comes only from the add button; it opens the edit screen with a null vehicle, so a
        // new one is created.
        if (pos == -1) {
            editFragment = new VehicleEditFragment();
            forwardTo(editFragment, null);
        } else {
            Vehicle vehicle = adapter.getItem(pos).vehicle;
            showOdometer(vehicle);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes one back press after an edit screen, restoring the "Vehicles" title; otherwise
        // returns false so default back handling runs.
        if (editFragment != null) {
            setActionbarBack(getStr(R.string.Vehicles), 0);
            editFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.AdjustVehicleOdometer;
    }
}
