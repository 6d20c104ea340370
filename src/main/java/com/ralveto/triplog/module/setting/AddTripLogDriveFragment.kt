/*
 * Lets the user link a new trip-log drive by scanning for Bluetooth devices and tapping one. Setup
 * stops the drive service, sets the add-device preference flag and asks for Bluetooth; scanning
 * starts only once Bluetooth is reported open. The scan listener fills the shared address list,
 * and the nested adapter shows it as plain text rows. Tapping a row saves a drive with that MAC
 * and hands it to the vehicle screen. onDestroy stops the scan, clears the flag and restarts the
 * service.
 */
package com.ralveto.triplog.module.setting

import android.bluetooth.BluetoothDevice
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentAddTriplogDriveBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.TripLogDrive
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.trip_log_device.DriveService
import com.ralveto.triplog.module.vehicle.VehiclesFragment
import com.ralveto.triplog.util.BleScanUtils
import com.ralveto.triplog.util.MyUtils

import dev.androidbroadcast.vbpd.viewBindingFragment

class AddTripLogDriveFragment : BaseMainFragment2(R.layout.fragment_add_triplog_drive) {
    private val binding by viewBindingFragment(FragmentAddTriplogDriveBinding::bind)
    override fun getPageOption(): BasePageOption
        = BasePageOption(getStr(R.string.td_add_link_vehicle_title), 2, 0, null)
    /**
     * Holds MAC address strings. The adapter receives this same list instance, so addresses added
     * by the scan listener appear once notifyDataSetChanged runs.
     */
    private val data = mutableListOf<String>()
    private val adapter: AddTripLogDriveAdapter by lazy { createDriveAdapter() }
    /**
     * The listener and bleScanUtils refer to each other. Both are lazy, so neither needs the other
     * while the fragment is being constructed.
     */
    private val onScanListener: BleScanUtils.OnScanResultListener by lazy { initOnScanListener() }
    private val bleScanUtils: BleScanUtils by lazy { createBleScanUtils() }
    /**
     * Queried once, on first use inside the scan callback. It hides devices whose MAC is already
     * saved.
     */
    private val savedTripLogDrives by lazy { TripLogDrive.query(activity, TripLogDrive::class.java) }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initRecycleView()
        // Stopping the service here pairs with starting it in onDestroy. Likewise, the preference
        // flag set true here is set false there, so the two places must change together.
        DriveService.stop(activity.applicationContext)
        Preferences.setAddTripLogDevice(activity, true)
        // Nothing is scanned yet; startFindDevice runs only from onBluetoothOpened.
        openBluetooth(true)
    }

    private fun initRecycleView(){
        binding.rvAddDeviceFound.layoutManager = LinearLayoutManager(activity)
        binding.rvAddDeviceFound.adapter = adapter
        binding.rvAddDeviceFound.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Gives every row, the first included, a 1dp gap above it.
                outRect.top = MyUtils.dip2px(activity, 1f)
            }
        })
    }

    override fun onBluetoothOpened() {
        startFindDevice()
    }

    private fun startFindDevice() {
        bleScanUtils.startScan()
    }

    override fun onBackPressed(): Boolean {
        return backTo(SelectTripLogDriveFragment())
    }

    override fun onDestroy() {
        bleScanUtils.stopScan()
        Preferences.setAddTripLogDevice(activity, false)
        DriveService.start(activity.applicationContext)
        super.onDestroy()
    }

    private fun createDriveAdapter(): AddTripLogDriveAdapter {
        return AddTripLogDriveAdapter(activity, data)
    }

    private fun createBleScanUtils(): BleScanUtils = BleScanUtils(
        activity, 2, onScanListener
    )

    private fun initOnScanListener() = object : BleScanUtils.OnScanResultListener {
        override fun onScanAllResult(
            lastDevices: List<BluetoothDevice>,
            nowDevices: List<BluetoothDevice>,
        ) {
            // The list is filled by the first callback that yields any unsaved device; every later
            // callback stops the scan instead of adding more. If all devices seen so far are
            // already saved, data stays empty and scanning goes on.
            if (data.isNotEmpty()) {
                bleScanUtils.stopScan()
                return
            }
            // Only list devices that are not saved yet
            data.addAll(nowDevices
                .filter { f -> !savedTripLogDrives.any { it.mac == f.address } }
                .map { it.address })
            adapter.notifyDataSetChanged()
        }

        override fun onScanAllResult(
            newFound: BluetoothDevice,
            scannedAllDevices: List<BluetoothDevice>,
        ) {
        }


        override fun onScanUnsavedResult(
            newFound: BluetoothDevice,
            scannedAllDevices: List<BluetoothDevice>,
        ) {
        }
    }

    class AddTripLogDriveAdapter(var activity: MainActivity, var data: List<String>)
        : RecyclerView.Adapter<AddTripLogDriveAdapter.AddTripLogDriveViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AddTripLogDriveViewHolder {
            val textView = TextView(activity)
            textView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.setBackgroundColor(Color.parseColor("#ffffff"))
            textView.setTextColor(Color.parseColor("#000000"))
            textView.textSize = MyUtils.sp2px(activity, 5f)
            val padding = MyUtils.dip2px(activity, 10f)
            textView.setPadding(padding, padding, padding, padding)
            return AddTripLogDriveViewHolder(textView)
        }

        override fun onBindViewHolder(holder: AddTripLogDriveViewHolder, position: Int) {
            holder.textView.text = data[position]
            // Saves a new drive holding only the tapped MAC, then passes it on so a vehicle can be
            // chosen for it.
            holder.textView.setOnClickListener {
                val tripLogDrive = TripLogDrive(activity)
                tripLogDrive.mac = data[position]
                tripLogDrive.save()
                VehiclesFragment.selectTripLogDriveVehicle(activity, tripLogDrive)
            }
        }

        override fun getItemCount(): Int = data.size

        class AddTripLogDriveViewHolder(var textView: TextView) : RecyclerView.ViewHolder(textView) {}
    }
}
