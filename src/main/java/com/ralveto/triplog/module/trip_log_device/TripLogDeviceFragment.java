/*
 * Lists TripLog drives so the user can connect to one or bind one to a vehicle, depending on the
 * "type" argument. Stored drives go into a list that the adapter shares. Broadcasts for scan
 * results, scan failures and connection changes update and re-sort that list. Between onResume and
 * onPause a handler redraws the list every 600 ms. In type 1, tapping a connectable drive marks it
 * as connecting; in type 2, a tap opens a dialog whose rows bind a vehicle to the chosen drive.
 * The receiver is unregistered on back press or in onDestroy, whichever comes first.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.base.BaseFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setting.SettingsFragment;
import com.ralveto.triplog.util.BluetoothUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TripLogDeviceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RvDriveAdapter.ClickItemCallBack {

    /**
     * Set only when the fragment is attached to a MainActivity; otherwise it stays null.
     */
    private MainActivity mContext;

    private SwipeRefreshLayout srl_trip_log_drive;
    private RecyclerView rv_trip_log_drive;
    private RvDriveAdapter mAdapter;

    private BroadcastReceiver mReceiver;
    private Handler mHandler;

    /**
     * The adapter shares this list. The callbacks here change it in place, and the changes appear
     * on the handler's periodic redraw or on an explicit notify.
     */
    private ArrayList<TripLogDrive> mDevices;
    /**
     * With 1, row taps start a connection; with 2, they open the link-vehicle dialog. The value
     * comes from the "type" argument and defaults to 1.
     */
    private int mType = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mContext = (MainActivity) context;
        }
    }

    @Override
    public boolean onBackPressed() {
        mContext.changeFragment(new SettingsFragment());
        // Unregistering here and setting the field to null stops onDestroy from unregistering the
        // same receiver a second time.
        activity.unregisterReceiver(mReceiver);
        mReceiver = null;
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_log_drive, container, false);

        srl_trip_log_drive = (SwipeRefreshLayout) view.findViewById(R.id.srl_trip_log_drive);
        rv_trip_log_drive = (RecyclerView) view.findViewById(R.id.rv_trip_log_drive);
        initUi();
        initData();
        return view;
    }

    private void initUi() {
        setActionbarBack("TripLog Drive", 1);
        srl_trip_log_drive.setOnRefreshListener(this);
        srl_trip_log_drive.setColorSchemeResources(R.color.color_4183c4);
        // The spinner shows from the start and is cleared only when a scan result or a scan
        // failure arrives.
        srl_trip_log_drive.setRefreshing(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_trip_log_drive.setLayoutManager(layoutManager);
    }

    private AlertDialog mDialog;

    private void initDialog() {
        LayoutInflater service = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (service == null) {
            return;
        }
        View view = service.inflate(R.layout.dialog_link_vehicle, null);
        RecyclerView rvVehicle = (RecyclerView) view.findViewById(R.id.rv_vehicle);
        mDialog = new AlertDialog.Builder(mContext).setView(view).setTitle("Link Vehicle").create();
        rvVehicle.setLayoutManager(new LinearLayoutManager(mContext));
        rvVehicle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1 pixel gap under each vehicle row.
                outRect.bottom = 1;
            }
        });
        // The dialog's rows are all stored vehicles, read once when the dialog is built.
        rvVehicle.setAdapter(new MyAdapter(mContext, Vehicle.query(mContext, Vehicle.class)));

    }


    private void initData() {
        mHandler = new MyHandler(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type", 1);
        }

        mDevices = new ArrayList<>();
        List<TripLogDrive> query = TripLogDrive.query(mContext, TripLogDrive.class);
        if (query != null && !query.isEmpty()) {
            // indexOf matches with TripLogDrive's equals. The stored drives are added only if the
            // drive marked as connecting is among them; otherwise the list starts empty and fills
            // from scan results.
            int index = query.indexOf(TripLogDrive.getConnecting(mContext));
            if (index != -1) {
                // Only that drive's connectable flag is set from the current Bluetooth connection
                // state; the other drives keep their stored values.
                query.get(index).setConnectable(BluetoothUtil.isConnected());
                mDevices.addAll(query);
            }
        }

        // The adapter gets this same list instance, so later changes to mDevices are what it
        // draws.
        mAdapter = new RvDriveAdapter(mContext, mDevices, this);
        rv_trip_log_drive.setAdapter(mAdapter);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;
                if (action.equals("ScanResultAction")) {
                    //display device
                    scanResult(intent);
                } else if (action.equals("ScanFailedAction")) {
                    //handle error
                    scanFailed(intent);
                } else if (action.equals("ConnectionStateChangeAction")) {
                    ConnectionStateChange(intent);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ScanResultAction");
        filter.addAction("ScanFailedAction");
        filter.addAction("ConnectionStateChangeAction");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver. The
        // three actions match the branches in onReceive.
        ContextCompat.registerReceiver(activity, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


        if (mType == 2) {
            // Only type 2 builds the dialog, and only type 2 taps show it.
            initDialog();
        }

    }


    /**
     * Type 1 marks the connecting drive as connectable and connected. Any other value, including
     * the -1 default, clears only its connectable flag and re-sorts, leaving connected unchanged.
     * Drives are matched by MAC, and the loop stops at the first match.
     */
    private void ConnectionStateChange(Intent intent) {

        // 1 = connected, 2 = bluetooth disconnected, anything else = out of range
        int type = intent.getIntExtra("ConnectionStateChange", -1);
        if (type == 1) {

            TripLogDrive connecting = TripLogDrive.getConnecting(activity);
            // When no drive is marked as connecting, the list is left alone, but the toast below
            // is still shown.
            if (connecting != null) {
                for (int i = 0; i < mDevices.size(); i++) {
                    TripLogDrive tripLogDrive = mDevices.get(i);
                    if (connecting.mac.equals(tripLogDrive.mac)) {
                        tripLogDrive.setConnectable(true);
                        tripLogDrive.setConnected(true);
                        break;
                    }
                }
            }

        } else {
            TripLogDrive connecting = TripLogDrive.getConnecting(mContext);
            if (connecting != null) {
                for (int i = 0; i < mDevices.size(); i++) {
                    TripLogDrive tripLogDrive = mDevices.get(i);
                    if (connecting.mac.equals(tripLogDrive.mac)) {
                        tripLogDrive.setConnectable(false);
                        break;
                    }
                }
                // With its flag cleared, the drive ranks last in sortDevices whatever its
                // connected flag says.
                sortDevices();
            }
        }
        // The toast is posted to the activity's UI thread. Values other than 1 get different
        // messages but the same list update above.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (type == 1) {
                    Toast.makeText(activity, "connected to TripLog drive", Toast.LENGTH_SHORT).show();
                } else {
                    if (type == 2) {
                        Toast.makeText(activity, "Bluetooth is disconnected", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "device is out of range", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Expects the intent to carry a ScanResult extra. When the scanned address matches the drive
     * marked as connecting, START is requested again, and this happens before the list is updated.
     */
    private void scanResult(Intent intent) {

        ScanResult scanResult = intent.getParcelableExtra("ScanResult");
        BluetoothDevice device = scanResult.getDevice();

        TripLogDrive connecting = TripLogDrive.getConnecting(mContext);
        if (connecting != null) {
            if (connecting.mac.equals(device.getAddress())) {
                startService(TripLogDriveService.Command.START);
            }
        }

        // 0 = not in list yet, 1 = became connectable, 2 = already connectable
        int type = 0;

        // Finds the drive by MAC. A known drive that is not connectable is made connectable (type
        // 1); a known connectable drive is left as it is (type 2).
        for (int i = 0; i < mDevices.size(); i++) {
            TripLogDrive tripLogDrive = mDevices.get(i);
            if (tripLogDrive.getMac().equals(device.getAddress())) {
                if (tripLogDrive.isConnectable) {
                    type = 2;
                } else {
                    tripLogDrive.setConnectable(true);
                    type = 1;
                }
                break;
            }
        }

        // An address not yet in the list is added as a new connectable drive. The new object is
        // not saved here.
        if (mDevices.isEmpty() || type == 0) {
            TripLogDrive drive = new TripLogDrive(mContext, "TripLogDrive", device.getAddress(), null);
            drive.setConnectable(true);
            mDevices.add(drive);
        }

        // No notify is sent; the sorted list appears on the handler's next 600 ms tick.
        sortDevices();
        srl_trip_log_drive.setRefreshing(false);
    }

    /**
     * Ranks drives 0 for connectable and connected, 1 for connectable only, 2 for not connectable.
     * Collections.sort is stable, so drives with equal rank keep their order. For example, ranks
     * [2, 0, 1, 0] become [0, 0, 1, 2], with the two 0s in their original order.
     */
    private void sortDevices() {
        Collections.sort(mDevices, new Comparator<TripLogDrive>() {
            @Override
            public int compare(TripLogDrive o1, TripLogDrive o2) {
                int r1 = o1.isConnectable ? (o1.connected ? 0 : 1) : 2;
                int r2 = o2.isConnectable ? (o2.connected ? 0 : 1) : 2;
                return Integer.compare(r1, r2);
            }
        });
    }

    private void scanFailed(Intent intent) {

        int type = intent.getIntExtra("ScanFailedType", -1);
        // On Android 6.0 and above, a permission error asks for coarse location, and the flow
        // continues in onRequestPermissionsResult. On older versions it goes straight to the
        // enable-Bluetooth prompt.
        if (type == BluetoothUtil.ERROR_TYPE_BT_PERMISSIONS) {

            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, BluetoothUtil.PERMISSION_CODE);
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BluetoothUtil.OPEN_BLUETOOTH_CODE);
            }

        } else if (type == BluetoothUtil.ERROR_TYPE_BT_OFF) {
            // With Bluetooth off, every drive is marked not connectable and redrawn at once
            // instead of waiting for the handler tick.
            for (int i = 0; i < mDevices.size(); i++) {
                mDevices.get(i).setConnectable(false);
            }
            mAdapter.notifyDataSetChanged();
        }
        // Every failure type, including unknown ones, stops the spinner.
        srl_trip_log_drive.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        startService(TripLogDriveService.Command.UPDATE_DRIVER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BluetoothUtil.OPEN_BLUETOOTH_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    startService(TripLogDriveService.Command.UPDATE_DRIVER);
                } else {
                    // Declining brings the prompt back at once, so it repeats until the user
                    // enables Bluetooth.
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BluetoothUtil.OPEN_BLUETOOTH_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BluetoothUtil.PERMISSION_CODE) {
            // The flow moves on to the enable-Bluetooth prompt only when the first permission is
            // granted. A denial or an empty result ends the flow with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BluetoothUtil.OPEN_BLUETOOTH_CODE);
            }
        }
    }

    @Override
    public void onClickItem(int position, View view) {
        // The position comes from the adapter's getLayoutPosition, so it indexes the current order
        // of mDevices.
        TripLogDrive tripLogDrive = mDevices.get(position);
        if (mType == 1) {
            // In type 1, tapping a drive that is not connectable does nothing.
            if (tripLogDrive.isConnectable) {
                tripLogDrive.setConnecting(mContext);
                startService(TripLogDriveService.Command.START);
            }
        } else if (mType == 2) {
            // The selection is kept for linkVehicle, which the dialog's rows call later. mDialog
            // is built only when mType is 2, which matches this branch.
            selectTripLogDrive = tripLogDrive;
            mDialog.show();
            AuditTrail.addAuditTrail(mContext, AuditTrail.AuditTrailType.PopupMessage, "Link Vehicle");
        }
    }

    private TripLogDrive selectTripLogDrive;

    /**
     * Needs selectTripLogDrive to have been set by a type 2 tap. The drive is saved and reloaded,
     * and after that the dialog closes and the list is redrawn.
     */
    private void linkVehicle(Vehicle vehicle) {

        selectTripLogDrive.setVehicle(vehicle);
        selectTripLogDrive.save();
        selectTripLogDrive.reload();
        Toast.makeText(mContext, "Successfully bound vehicle", Toast.LENGTH_SHORT).show();
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            activity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mHandler != null) {
            // Message 2 acts only while the redraw loop is on. The lifecycle calls onPause first,
            // and its message 3 is already queued ahead of this one, so by the time this message
            // is handled the loop is off and it is dropped.
            mHandler.sendEmptyMessage(2);
        }
        startService(TripLogDriveService.Command.CANCEL_UPDATE_DRIVER);
        startService(TripLogDriveService.Command.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message 1 starts the 600 ms redraw loop and is ignored if the loop is already running.
        // onPause sends the matching stop.
        mHandler.sendEmptyMessage(1);
        startService(TripLogDriveService.Command.UPDATE_DRIVER);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Message 3 turns the loop off. The next pending tick then does nothing and schedules no
        // new tick, which ends the chain.
        mHandler.sendEmptyMessage(3);
        startService(TripLogDriveService.Command.CANCEL_UPDATE_DRIVER);
    }

    private void startService(final TripLogDriveService.Command command) {
    }

    /**
     * Adapter for the link-vehicle dialog. As an inner class, its row clicks can call the
     * fragment's linkVehicle directly.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private Context mContext;

        private List<Vehicle> datas;

        public MyAdapter(Context context, List<Vehicle> datas) {
            mContext = context;
            this.datas = datas;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_link_vehicle, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
            final Vehicle vehicle = datas.get(position);
            if (vehicle != null) {
                holder.mViewById.setText(vehicle.toString());
            }

            // The listener is on the text view, so only taps on that view bind the vehicle. It is
            // set again on each bind, so it refers to the vehicle this row currently shows.
            holder.mViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkVehicle(vehicle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView mViewById;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                mViewById = (TextView) itemView.findViewById(R.id.tv_link_vehicle);
            }
        }
    }


    // 1 = start periodic list refresh, 2 = refresh tick, 3 = stop refresh
    static class MyHandler extends Handler {

        /**
         * True from a handled message 1 until message 3, which keeps only one chain of ticks
         * running at a time.
         */
        private boolean isRefresh = false;

        /**
         * A weak reference, so pending messages do not keep the fragment alive. Once the fragment
         * is collected, messages are dropped.
         */
        private WeakReference<TripLogDeviceFragment> fragment;

        public MyHandler(TripLogDeviceFragment fragment) {
            this.fragment = new WeakReference<TripLogDeviceFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TripLogDeviceFragment deviceFragment = fragment.get();
            if (deviceFragment == null) return;

            if (msg.what == 1 && !isRefresh) {
                isRefresh = true;
                // Clears any tick left from an earlier run before starting, so a restart never
                // runs two 600 ms chains at once.
                removeMessages(2);
                sendEmptyMessage(2);
            } else if (msg.what == 2 && isRefresh) {
                deviceFragment.mAdapter.notifyDataSetChanged();
                // Each tick redraws the whole list and schedules the next tick 600 ms later, which
                // is 100 redraws a minute.
                sendEmptyMessageDelayed(2, 600);
            } else if (msg.what == 3) {
                // Only clears the flag. A tick already queued stays queued and ends the chain when
                // it finds the flag off.
                isRefresh = false;
            }

        }
    }
}
