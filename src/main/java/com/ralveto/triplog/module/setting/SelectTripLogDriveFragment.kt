/*
 * Shows the user's stored trip log drives in two lists: the drive connected now and all the other
 * saved drives. The connected list starts from the connected device stored in Preferences, then is
 * replaced from device ready and disconnect broadcasts. After each change the saved list is read
 * again from storage without the connected MAC. Both adapters share one menu callback for choosing
 * a vehicle, unlinking and deleting. Bluetooth opening is requested in onCreate, and init starts
 * DriveService, builds the lists and then registers the broadcast receiver, which onDestroy
 * unregisters.
 */
package com.ralveto.triplog.module.setting

import android.bluetooth.BluetoothDevice
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentSelectTriplogDriveBinding
import com.brinedex.triplog.databinding.ItemSavedTriplogDriveBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.TripLogDrive
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.trip_log_device.DeviceConnectBroadcast
import com.ralveto.triplog.module.trip_log_device.DriveService
import com.ralveto.triplog.module.vehicle.VehiclesFragment
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.views.popupWindow.MorePopWindow
import dev.androidbroadcast.vbpd.viewBinding

class SelectTripLogDriveFragment : BaseMainFragment2(R.layout.fragment_select_triplog_drive),
    DeviceConnectBroadcast.OnDeviceConnectListener {
    private val binding: FragmentSelectTriplogDriveBinding by viewBinding(
        FragmentSelectTriplogDriveBinding::bind
    )
    /**
     * Both adapters share this one handler, so a menu action does the same thing whichever list
     * the row is in.
     */
    private val callback: OnClickItemMenuCallback by lazy { initOnClickItemMenuCallback() }


    /**
     * Saved devices, except the one connected now.
     */
    private val savedDevices: MutableList<TripLogDrive> by lazy {
        (TripLogDrive.query(
            activity,
            TripLogDrive::class.java
        ))
    }
    private val savedAdapter by lazy { SavedTripLogDriveAdapter(activity, savedDevices, callback) }

    /**
     * Include devices connected now.
     */
    private val nowSavedDevices: MutableList<TripLogDrive> = ArrayList()
    private val nowSavedAdapter by lazy {
        SavedTripLogDriveAdapter(
            activity,
            nowSavedDevices,
            callback
        )
    }

    /**
     * The receiver is registered the first time this property is read, and this fragment is passed
     * in as the listener.
     */
    private val broadcast by lazy {
        DeviceConnectBroadcast.registerDeviceConnectBroadcast(activity, this)
    }

    override fun getPageOption(): BasePageOption
        = BasePageOption(getStr(R.string.td_select_devices_title), 2, 0, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openBluetooth(true)
    }

    private fun initOnClickItemMenuCallback() = object : OnClickItemMenuCallback {

        override fun onSelectVehicleMenu(drive: TripLogDrive) {
            VehiclesFragment.selectTripLogDriveVehicle(activity, drive)
        }

        // The drive may sit in either list, so both adapters are refreshed after the cleared
        // vehicle is saved.
        override fun onUnlinkMenu(drive: TripLogDrive) {
            drive.vehicle = null
            drive.save()
            savedAdapter.notifyDataSetChanged()
            nowSavedAdapter.notifyDataSetChanged()
        }

        // Removes the drive from storage and from whichever list holds it, then rebinds both
        // adapters so the deleted row disappears.
        override fun onDeleteMenu(drive: TripLogDrive) {
            drive.delete()

            if (savedDevices.contains(drive)) {
                savedDevices.remove(drive)
            }
            if (nowSavedDevices.contains(drive)) {
                nowSavedDevices.remove(drive)
            }

            savedAdapter.setList(savedDevices)
            nowSavedAdapter.setList(nowSavedDevices)
        }

    }

    /**
     * UI setup runs before setListener, so the adapters are attached before the receiver is
     * registered and can deliver device callbacks.
     */
    override fun init(view: View, savedInstanceState: Bundle?) {
        DriveService.start(activity)
        initUi(view)
        setListener()
    }

    override fun onBluetoothOpened() {
        super.onBluetoothOpened()
    }

    override fun onBluetoothOpenErr() {
        super.onBluetoothOpenErr()
    }

    private fun initUi(view: View) {
        val connectedDevice = Preferences.getConnectedDevice(activity)
        if (connectedDevice != null) {
            nowSavedDevices.add(connectedDevice)

            // The filtered copy is built before clear(), and the kept items are copied back into
            // the same list instance. For example, with stored A, B, C and connected B,
            // savedDevices becomes A, C.
            savedDevices.filter { it.mac != connectedDevice.mac }
                .also {
                    savedDevices.clear()
                    savedDevices.addAll(it)
                }
        }
        // One decoration is shared by both RecyclerViews and adds a 1dp gap under every row.
        val decoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = MyUtils.dip2px(activity, 1F)
            }
        }

        binding.rvSelectDeviceSaved.addItemDecoration(decoration)
        binding.rvSelectDeviceSaved.layoutManager = LinearLayoutManager(activity)
        binding.rvSelectDeviceSaved.adapter = savedAdapter

        binding.rvSelectDeviceFound.addItemDecoration(decoration)
        binding.rvSelectDeviceFound.layoutManager = LinearLayoutManager(activity)
        binding.rvSelectDeviceFound.adapter = nowSavedAdapter

        changeConnectText()
    }

    private fun setListener() {
        binding.imgSelectDeviceAdd.setOnClickListener {
            activity.changeFragment(AddTripLogDriveFragment())
        }
        // Touch the lazy property so the receiver gets registered
        broadcast
    }

    override fun onBackPressed(): Boolean {
        return backTo(SettingsAutoStartFragment())
    }

    override fun onDestroy() {
        activity.unregisterReceiver(broadcast)
        super.onDestroy()
    }

    /**
     * Replaces any previous entry with the stored drive that matches the device MAC. The saved
     * list is then read again, so the newly connected drive leaves it.
     */
    override fun onDeviceReady(device: BluetoothDevice) {
        nowSavedDevices.clear()

        val drive = TripLogDrive.queryByMac(activity, device.address)
        nowSavedDevices.add(drive)
        nowSavedAdapter.setList(nowSavedDevices)

        changeConnectText()
        changeSavedDevices()
    }

    override fun onDeviceDisconnected(device: BluetoothDevice) {
        // Disconnects from other devices are ignored, and only the drive shown as connected is
        // cleared.
        if (nowSavedDevices.size > 0 && nowSavedDevices[0].mac == device.address) {
            nowSavedDevices.clear()
            nowSavedAdapter.setList(nowSavedDevices)
            changeConnectText()
            changeSavedDevices()
        }
    }

    /**
     * Reads storage fresh on each call, so drives added or deleted elsewhere show up here. With
     * stored A, B and connected A the saved list shows B, and after A disconnects it shows A, B.
     */
    private fun changeSavedDevices() {
        val list = TripLogDrive.query(activity, TripLogDrive::class.java)

        if (nowSavedDevices.size > 0) {
            nowSavedDevices[0].also { connectedDevice ->
                list.filter { it.mac != connectedDevice.mac }
                    .also {
                        list.clear()
                        list.addAll(it)
                    }
            }
        }

        // The list is filled in place rather than reassigned, because savedAdapter keeps a
        // reference to this instance.
        savedDevices.clear()
        savedDevices.addAll(list)
        savedAdapter.setList(savedDevices)
    }

    private fun changeConnectText() {
        // The two labels are set from the same test, so only one of them is visible at a time.
        binding.tvSelectDeviceNotFind.visibility =
            if (nowSavedDevices.isEmpty()) View.VISIBLE else View.GONE
        binding.tvSelectDeviceFound.visibility =
            if (nowSavedDevices.isEmpty()) View.GONE else View.VISIBLE
    }

    class SavedTripLogDriveAdapter(
        val activity: MainActivity,
        val dataList: List<TripLogDrive>,
        val callback: OnClickItemMenuCallback
    ) : BaseAdapter<ItemSavedTriplogDriveBinding, TripLogDrive>() {
        private val morePopWindow: MorePopWindow<TripLogDrive> by lazy { initMoreMenu() }

        override val inflater: (LayoutInflater, ViewGroup, Boolean) -> ItemSavedTriplogDriveBinding
            get() = ItemSavedTriplogDriveBinding::inflate

        override fun convert(holder: VBViewHolder<ItemSavedTriplogDriveBinding>, item: TripLogDrive) {
            holder.binding.run {
                tvSavedMac.text = item.mac
                // A drive with no vehicle shows an empty text instead of "null".
                tvSavedVehicle.text = "${item.vehicle ?: ""}"
                // The popup is bound to the row's item on every bind, so its actions receive the
                // drive of the tapped row.
                morePopWindow.showOnClick(imgSavedMenu, item)
            }

        }

        init {
            setList(dataList)
            initMoreMenu()
        }

        /**
         * Menu actions pass the bound drive to the fragment callback, and the !! assumes
         * showOnClick always supplied an item.
         */
        private fun initMoreMenu() = MorePopWindow<TripLogDrive>(activity).apply {
            setWidth(300)
            addMenuItem(
                FlavorUtils.getString(activity, R.string.choose_vehicle),
                null,
                action = { activity, drive ->
                    callback.onSelectVehicleMenu(drive!!)
                })
            addMenuItem(
                FlavorUtils.getString(activity, R.string.Unlink),
                null,
                action = { activity, drive ->
                    callback.onUnlinkMenu(drive!!)
                })
            // The Delete entry is added only if the Preferences check passes when the menu is
            // built, so a later change in that state does not change menus that already exist.
            if (Preferences.isShareVehiclesAdminOrNormalUser(activity)) {
                addMenuItem(FlavorUtils.getString(activity, R.string.Delete),
                    null,
                    action = { activity, drive ->
                        callback.onDeleteMenu(drive!!)
                    })
            }
        }
    }

    /**
     * The fragment implements this in initOnClickItemMenuCallback, and every adapter row's popup
     * menu calls into it.
     */
    interface OnClickItemMenuCallback {
        fun onSelectVehicleMenu(drive: TripLogDrive)
        fun onUnlinkMenu(drive: TripLogDrive)
        fun onDeleteMenu(drive: TripLogDrive)
    }
}
