/*
 * Shows TripLog drives in a RecyclerView, one row per drive with its MAC, a status line and its
 * bound vehicle. The adapter reads the caller's list directly, so the owner changes that list and
 * then asks for a redraw. Row taps go to ClickItemCallBack with the row's position at the time of
 * the tap.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;

import java.util.List;

public class RvDriveAdapter extends RecyclerView.Adapter<RvDriveAdapter.MyViewHolder> {

    private Context mContext;
    private List<TripLogDrive> mDevices;
    private ClickItemCallBack mCallBack;

    /**
     * Keeps the given list by reference and does not copy it, so additions, removals and sorts
     * made by the owner appear on the next bind.
     */
    public RvDriveAdapter(Context context, List<TripLogDrive> list, ClickItemCallBack callBack) {
        mContext = context;
        mDevices = list;
        mCallBack = callBack;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_rv_drive, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        TripLogDrive tripLogDrive = mDevices.get(i);
        // The view named for the name shows the MAC, while the view named for the MAC shows the
        // status text set below.
        myViewHolder.tv_item_drive_name.setText(tripLogDrive.getMac());
        // Not connectable is checked first, so a drive flagged connected but not connectable still
        // shows as not in range.
        if (!tripLogDrive.isConnectable) {
            myViewHolder.tv_item_drive_mac.setText("Not in range");
            myViewHolder.tv_item_drive_mac.setTextColor(Color.parseColor("#7a7a7a"));
            myViewHolder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else if (!tripLogDrive.connected) {
            myViewHolder.tv_item_drive_mac.setText("Connectable");
            myViewHolder.tv_item_drive_mac.setTextColor(Color.parseColor("#2977C2"));
            myViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            // Binding a connectable, unconnected row clears its connectable flag. Unless a new
            // scan result sets the flag again, the next redraw shows this row as not in range.
            tripLogDrive.setConnectable(false);
        } else {
            myViewHolder.tv_item_drive_mac.setText("Connected");
            myViewHolder.tv_item_drive_mac.setTextColor(Color.parseColor("#4cc193"));
            myViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        Vehicle vehicle = tripLogDrive.getVehicle();
        // A drive with no vehicle gets a fixed placeholder; otherwise the vehicle's toString is
        // shown.
        String vehicleDesc = vehicle == null ? "No bound vehicle" : vehicle.toString();
        myViewHolder.tv_item_drive_vehicle.setText(vehicleDesc);

        if (mCallBack != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, so it matches
                    // the list after a re-sort.
                    mCallBack.onClickItem(myViewHolder.getLayoutPosition(), v);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_item_drive_name;
        private final TextView tv_item_drive_mac;
        private final TextView tv_item_drive_vehicle;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_drive_name = (TextView) itemView.findViewById(R.id.tv_item_drive_name);
            tv_item_drive_mac = (TextView) itemView.findViewById(R.id.tv_item_drive_mac);
            tv_item_drive_vehicle = (TextView) itemView.findViewById(R.id.tv_item_drive_vehicle);
        }
    }

    public interface ClickItemCallBack {

        void onClickItem(int position, View view);

    }

}
