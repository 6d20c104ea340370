/*
 * Builds the auto-start settings screen, where the user picks how trips start automatically
 * (Drive, Magic, Beacon, Bluetooth, Power, Apps, Schedule or Disabled) and sets up the sources
 * each mode needs. A change on the option list passes through company, test-driver, usage-access,
 * permission and Bluetooth checks before setAutoStartOption applies it. Applying an option saves
 * it, sets the matching timeout, refreshes preferences and turns app-level beacon monitoring on or
 * off. setScreenItemsByOption draws the same option into two copies of one settings layout, the
 * full one and the basic-plan one: it first hides every row, then shows only the rows that option
 * uses. Beacon setup binds a BeaconManager consumer and ranges nearby beacons into a multi-choice
 * dialog, and closing that dialog undoes the binding and the ranging.
 */
package com.ralveto.triplog.module.setting

import android.app.Activity
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.provider.Settings
import android.view.View
import androidx.core.view.children
import androidx.core.view.isVisible
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentSettingsAutoStartBinding
import com.brinedex.triplog.databinding.IncludeSettingAutoStartNormalBinding
import com.ralveto.appshared.CommonPreferences
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.domain.AutoStartOption
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.VelApplication
import com.ralveto.triplog.domain.Beacon
import com.ralveto.triplog.domain.TripLogDrive
import com.ralveto.triplog.domain.Vehicle
import com.ralveto.triplog.module.appUsage.DefineWhitelistAppFragment
import com.ralveto.triplog.module.autostart.BeaconDescriptor
import com.ralveto.triplog.module.autostart.BeaconMonitor
import com.ralveto.triplog.module.autostart.MagicTripService
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.gpstracking.GPSTrackingService
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.trip_log_device.DeviceConnectBroadcast
import com.ralveto.triplog.module.trip_log_device.DriveService
import com.ralveto.triplog.util.BluetoothUtils
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.TestDriverUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.service.ServiceUtils
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ralveto.triplog.views.dialog.NormalListDialog
import com.ralveto.triplog.views.preferenceView.PreferenceList
import com.ralveto.util.ObjectUtils
import dev.androidbroadcast.vbpd.fragmentViewBinding
import java.util.ArrayList
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager

class SettingsAutoStartFragment : BaseMainFragment2(R.layout.fragment_settings_auto_start) {

    /**
     * Registered in initDeviceConnect and unregistered in onDestroy; stays null until init runs.
     */
    private var deviceConnectBroadcast: DeviceConnectBroadcast? = null
    /**
     * Replaced by a new instance on each click of the TripLog device or vehicle row, so only the
     * latest configuration is held.
     */
    private var tripLogDriveConfiguration: TripLogDriveConfiguration? = null
    /**
     * Lazy because the fragment's activity exists only after attachment; the one application-wide
     * manager serves binding, ranging and teardown.
     */
    private val beaconManager by lazy {
        BeaconManager.getInstanceForApplication(activity.application)
    }
    /**
     * Set when beacon setup starts; it is unbound both when the beacon dialog is dismissed and in
     * onDestroy.
     */
    private var beaconConsumer: BeaconConsumer? = null
    /**
     * Working list behind the beacon dialog: saved beacons merged with beacons ranged in this
     * session, with no two entries sharing uuid, major and minor. It is cleared when the dialog
     * closes.
     */
    private val allBeacons: MutableList<Beacon> = ArrayList()
    /**
     * Created on the first beacon setup and reused afterwards; later setups replace its data
     * through updateMultipleChoiceData.
     */
    private var beaconSelectDialog: NormalListDialog<Beacon>? = null
    private val binding: FragmentSettingsAutoStartBinding by fragmentViewBinding(SettingsAutoStartBindingFactory())
    /**
     * Both callbacks restart DriveService, which the TripLog device and vehicle rows stop before
     * opening their selectors.
     */
    private val driveConfigurationListener: TripLogDriveConfiguration.Listener by lazy { initDriveConfigListener() }
    /**
     * Read once per fragment instance. It decides whether the full layout shows its advanced rows
     * and whether the basic-plan layout and upgrade icon are visible.
     */
    private val isBasicPlan by lazy { Preferences.isBasicPlan(activity) }

    /**
     * Runs on return from the system overlay-permission screen opened by showBgPopupEditDialog. It
     * copies the real grant into the popup switch, so the switch reads on only if drawing over
     * other apps is allowed.
     */
    private val drawOverlaysPermissionLauncher = getLauncherResult { _, _, _ ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingAutoStartBinding.psAutoStopPopup.setChecked(Settings.canDrawOverlays(getActivity()))
        }
    }

    override fun getPageOption(): BasePageOption {
        return BasePageOption(
            getStr(R.string.settings_auto_start_settings),
            0,
            0,
            MainActivity.Page.AutoStartOn
        )
    }


    /**
     * Listeners are wired before initUi sets the screen from the stored option.
     */
    override fun init(view: View, savedInstanceState: Bundle?) {
        initEvent()
        initData()
        initUi()
    }

    private fun initUi() {
        // Only the full layout's summary is set here; onDeviceReady later updates both layouts.
        binding.includeAutoStartNormal.pnAutoStartTripLogDevices.setSummaryStr(TripLogDrive.query(activity, TripLogDrive::class.java).size.toString() + " devices")
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            // On Android Q and above, a popup switch left on without overlay permission is shown
            // as off.
            if (!Settings.canDrawOverlays(activity)) {
                binding.includeAutoStartNormal.psAutoStopPopup.setChecked(false)
            }
        }
        val autoStartOption = Preferences.getAutoStartOption(activity)
        // The !! throws if no option is stored; the stored value decides which rows are visible.
        setScreenItemsByOption(autoStartOption!!)
        initBasicUi()
    }

    /**
     * On the basic plan the locked layout is shown with every row disabled and no option picker,
     * so its rows only display values. A click on its root goes to the premium listener set in
     * initEvent.
     */
    private fun initBasicUi() {
        binding.includeAutoStartBasicPlanHide.root.isVisible = isBasicPlan
        binding.imgBasicUpgrade.isVisible = isBasicPlan
        binding.includeAutoStartBasicPlanHide.plAutoStartOption.isVisible = false

        val llAutoStartAll = binding.includeAutoStartBasicPlanHide.llAutoStartAll
        llAutoStartAll.children.forEach { view -> view.isEnabled = false }
    }

    private fun initData() {
        initDeviceConnect()
    }

    private fun initDriveConfigListener(): TripLogDriveConfiguration.Listener {
        return object : TripLogDriveConfiguration.Listener {
            override fun onDeviceSelectionDismissed() {
                DriveService.start(activity.applicationContext)
            }

            override fun onVehicleSelectionDismissed() {
                DriveService.start(activity.applicationContext)
            }
        }
    }

    /**
     * Each time a device becomes ready, the stored TripLogDrive records are counted again. This
     * keeps the summary on both layouts in step with devices added while the screen is open; for
     * example, three stored devices show as "3 devices".
     */
    private fun initDeviceConnect() {
        deviceConnectBroadcast = DeviceConnectBroadcast.registerDeviceConnectBroadcast(activity, object : DeviceConnectBroadcast.OnDeviceConnectListener {
            override fun onDeviceReady(device: BluetoothDevice) {
                val s = TripLogDrive.query(activity, TripLogDrive::class.java).size.toString() + " devices"
                binding.includeAutoStartNormal.pnAutoStartTripLogDevices.setSummaryStr(s)
                binding.includeAutoStartBasicPlanHide.pnAutoStartTripLogDevices.setSummaryStr(s)
            }

            override fun onDeviceDisconnected(device: BluetoothDevice) {}
        })
    }

    private fun refreshPermissionsUi() {
        binding.imgPermissions.setImageResource(PermisionUtils.getAllPermissionIcon(activity))
    }

    /**
     * The permission icon is refreshed on every resume, so it reflects grants changed in system
     * settings or on the permissions screen.
     */
    override fun onResume() {
        super.onResume()
        refreshPermissionsUi()
    }

    private fun initEvent() {

        val settingAutoStartNormal = binding.includeAutoStartNormal
        // Only the quiz's first callback acts: it opens the auto-start guide and dismisses the
        // quiz. The other two callbacks do nothing.
        binding.autoStartTakeQuiz.onClickAntiShake {
            Res.getQuizDialog(activity,
                getStr(R.string.auto_start_quiz_title),
                getStr(R.string.auto_start_quiz_bf),
                getStr(R.string.auto_start_quiz_bl),
                { dialog, which ->
                    activity.changeFragment(SettingsAutoStartGuideFragment())
                    dialog!!.dismiss()
                },
                { dialog, which ->
                },
                {
                })
        }
        // Test drivers get a limit notice instead of the permissions list.
        binding.clPermissions.onClickAntiShake {
            if (TestDriverUtils.isTestDriver) {
                TestDriverUtils.showTestModeLimit(activity)
            } else {
                activity.changeFragment(SettingsPermissionImpliedListFragment())
            }
        }

        // The upgrade icon is visible only on the basic plan, set by initBasicUi.
        binding.imgBasicUpgrade.onClickAntiShake {
            activity.changeFragment(SubscriptionFragment.getInstance())
        }

        // Only the full layout's option list has this listener. Returning false rejects the change
        // at once. When permissions must first be asked for, the grant callback applies the option
        // itself through setAutoStartOption, or opens Bluetooth first for Drive. The checks run in
        // order: company-set option, test-driver intercept, usage access for Apps, then basic
        // permissions for any option other than Disabled.
        settingAutoStartOption.setOnPreferenceChangeListener { _, value ->
            if (Preferences.getCompanyAutoStartOption(activity) != null) {
                // A company-set option blocks every local change.
                Preferences.showCompanyAutoStartWarn(activity, null)
                return@setOnPreferenceChangeListener false
            }
            val option = ObjectUtils.valueOf(AutoStartOption::class.java, value)
            if (checkTestDriveOption(option!!)) return@setOnPreferenceChangeListener false
            if (!checkAppUsagePermission(option)) return@setOnPreferenceChangeListener false
            if (option !== AutoStartOption.Disabled) {
                if (!PermisionUtils.isGotBasicPermissions(activity, option)) {
                    activity.checkPermission(option) {
                        // With permissions just granted, Drive with Bluetooth closed opens
                        // Bluetooth rather than applying the option; onBluetoothOpened applies
                        // Drive.
                        if (option == AutoStartOption.Drive && BluetoothUtils.isClosedBluetooth()) {
                            openBluetooth(true)
                        } else {
                            setAutoStartOption(option, settingAutoStartOption)
                        }
                    }
                    return@setOnPreferenceChangeListener false
                }
            }
            // Reached when the option is Disabled or its basic permissions are already held.
            setAutoStartOption(option, settingAutoStartOption)
            true
        }

        settingAutoStartNormal.plDeviceTrackingMode.setOnPreferenceChangeListener { _, value ->
            val autoStartOption = Preferences.getAutoStartOption(activity)
            // The mode is saved for every option, but preferences are refreshed only while Drive
            // is active; refreshSettingUi shows this row only for Drive.
            CommonPreferences.setDeviceTrackingMode(activity, value)
            if (autoStartOption === AutoStartOption.Drive) {
                Preferences.refresh(activity, true)
            }
            true
        }

        settingAutoStartNormal.pnAutoStartSetupBeacon.setOnClick {
            clickAutoStartSetupBeacon()
        }

        settingAutoStartNormal.pnAutoStartBeaconVehicle.setOnClick {
            // Lists the saved beacons. Choosing one opens a single-choice vehicle list with that
            // beacon's current vehicle preselected.
            val beacons = Beacon.query(activity, Beacon::class.java)
            val dialog = NormalListDialog.createNormalItems(activity, getStr(R.string.td_select_beacon_to_link), null, beacons!!,
                null, null, null, null, NormalDialog.getTxtCancel(activity)) { _, which ->
                if (which < 0) return@createNormalItems true
                // Negative indexes come from dialog buttons, not rows, so they are never treated
                // as a beacon choice.
                val beacon = beacons[which]
                val vehicles = Vehicle.query(activity, Vehicle::class.java)
                // a null entry lets the user unlink the vehicle
                vehicles.add(null)
                val linkDialog = NormalListDialog.createSingleChoiceItems(
                    activity, getStr(R.string.td_select_vehicle_to_link), null, vehicles, beacon.vehicle, null, null,
                    NormalDialog.getTxtCancel(activity)) { _, index ->
                    if (index < 0) return@createSingleChoiceItems true
                    // Picking the appended null entry sets the vehicle to null, which removes the
                    // link; the beacon is then saved with saveWithoutSync.
                    beacon.vehicle = vehicles[index]
                    beacon.saveWithoutSync()
                    true
                }
                linkDialog.setItemShowFun { view, vehicle1 ->
                    view.text = vehicle1?.yearMakeModel ?: getStr(R.string.Unlink)
                }
                linkDialog.showDialog()
                true
            }
            // Each row reads as linked or not linked, depending on whether the beacon has a
            // vehicle.
            dialog.setItemShowFun { view, beacon ->
                view.text = if (beacon.vehicle == null) FlavorUtils.getString(
                    dialog.context, R.string.td_link_vehicle_not, beacon.beaconLabel
                ) else FlavorUtils.getString(
                    dialog.context, R.string.td_link_vehicle, beacon.beaconLabel, beacon.vehicle.yearMakeModel
                )
            }

            dialog.showDialog()
        }

        // Any exception while listing paired devices is shown as an alert instead of being passed
        // on.
        settingAutoStartNormal.pnAutoStartSource.setOnClick {
            try {
                setupBluetoothDevices(activity, false)
            } catch (e: Exception) {
                TripLogViewUtils.alert(activity, getStr(R.string.settings_auto_select_bluetooth_failed),
                    getStr(R.string.settings_auto_select_bluetooth_failed_body), null
                )
            }

        }

        settingAutoStartNormal.pnAutoStartBluetoothVehicle.setOnClick {
            // Only paired devices already saved as auto-start sources are offered. For example,
            // with four paired devices of which two addresses are saved, two rows appear. A null
            // paired list ends the click with no dialog.
            var devices: List<BluetoothDevice> = AndroidUtils.getPairedBluetoothDevices(activity, this) ?: return@setOnClick
            val autoStartBluetoothAddresses = Preferences.getAutoStartBluetoothAddresses(activity)
            devices = devices.filter { s -> autoStartBluetoothAddresses.contains(s.address) }

            val dialog = NormalListDialog.createNormalItems(activity, getStr(R.string.settings_auto_select_bluetooth_link), null,
                devices, null, null, null, null, NormalDialog.getTxtCancel(activity)) { _, which ->
                if (which < 0) return@createNormalItems true
                val device = devices[which]
                // The current link is read from preferences by device address, to preselect it in
                // the vehicle list.
                val vehicle = Vehicle.load(activity, Vehicle::class.java, Preferences.getBluetoothVehicleId(activity, device.address))
                val vehicles = Vehicle.query(activity, Vehicle::class.java)
                // a null entry lets the user unlink the vehicle
                vehicles.add(null)

                val linkDialog = NormalListDialog.createSingleChoiceItems(
                    activity, getStr(R.string.settings_auto_select_vehicle_link), null, vehicles, vehicle, null, null,
                    NormalDialog.getTxtCancel(activity)) { _, index ->
                    if (index > -1) {
                        // Choosing the null unlink entry stores 0L instead of a vehicle id; a
                        // negative index stores nothing.
                        Preferences.setBluetoothVehicleId(activity, device.address, vehicles[index]?.id ?: 0L)
                    }
                    true
                }
                linkDialog.setItemShowFun { view, vehicle1 ->
                    view.text = vehicle1?.yearMakeModel ?: getStr(R.string.Unlink)
                }
                linkDialog.showDialog()
                true
            }
            dialog.setItemShowFun { view, device ->
                val vehicle = Vehicle.load(activity, Vehicle::class.java, Preferences.getBluetoothVehicleId(activity, device.address))
                view.text = if (vehicle == null) {
                    FlavorUtils.getString(dialog.context, R.string.td_link_vehicle_not, device.name)
                } else {
                    FlavorUtils.getString(dialog.context, R.string.td_link_vehicle, device.name, vehicle.yearMakeModel)
                }
            }

            dialog.showDialog()

        }

        settingAutoStartNormal.pnAutoStartTripLogDevices.setOnClick {
            activity.changeFragment(SelectTripLogDriveFragment())
        }
        // DriveService is stopped before the selector opens; driveConfigurationListener starts it
        // again when the selection is dismissed.
        settingAutoStartNormal.pnAutoStartTripLog.setOnClick {
            LogUtils.log(getActivity(), "Stopping DriveService to configure devices")
            DriveService.stop(getActivity())
            tripLogDriveConfiguration = TripLogDriveConfiguration(getActivity(), driveConfigurationListener)
            tripLogDriveConfiguration!!.showDeviceSelector()
        }
        settingAutoStartNormal.pnAutoStartTripLogVehicle.setOnClick {
            LogUtils.log(getActivity(), "Stopping DriveService to link devices")
            DriveService.stop(getActivity())
            tripLogDriveConfiguration = TripLogDriveConfiguration(getActivity(), driveConfigurationListener)
            tripLogDriveConfiguration!!.showVehicleSelector()
        }
        settingAutoStartNormal.pnAutoStartDefineWhitelistApp.setOnClick {
            activity.changeFragment(DefineWhitelistAppFragment())
        }

        settingAutoStartNormal.plAutoStartDeviceBtnColorView.setOnClick {
            activity.changeFragment(SettingDeviceBtnColorFragment())
        }

        // Returns the verdict of showBgPopupEditDialog, so turning the switch on can be refused
        // until overlay permission exists.
        settingAutoStartNormal.psAutoStopPopup.setOnPreferenceChangeListener { _, value ->
            showBgPopupEditDialog(value)
        }

        // Both driving-event switches share one warning flow; the flag adds Magic-specific text to
        // the body.
        settingAutoStartNormal.psTrackDrivingEvent.setOnPreferenceChangeListener { _, value ->
            showWarningDialog(value, false)
        }

        settingAutoStartNormal.psTrackDrivingEventMagic.setOnPreferenceChangeListener { _, value ->
            showWarningDialog(value, true)
        }


        binding.llSettingSchedule.onClickAntiShake {
            activity.changeFragment(SettingsAutoStartPhoneSilenceFragment())
        }
        // Views without a listener of their own, sharing one click throttle.
        val lastClick = Ref.LongRef()
        binding.imgIn.setOnClickListener(AutoStartSettingClickListener(lastClick, 500, binding.imgIn, this))
        binding.imgPermissions.setOnClickListener(PermissionClickListener(lastClick, 500, binding.imgPermissions, this))
        binding.tvSettingSchedule.setOnClickListener(TimeRuleClickListener(lastClick, 500, binding.tvSettingSchedule, this))
        binding.includeAutoStartBasicPlanHide.root.setOnClickListener(UnlockPremiumClickListener(lastClick, 500, binding.includeAutoStartBasicPlanHide.root, this))

    }

    /**
     * Switching off is accepted at once. Switching on, or any value other than exactly true or
     * false, returns false and shows a warning instead. Only after Accept and a granted
     * phone-state permission are the switches set on, in both layouts, so the two stay in step.
     * Cancel changes nothing.
     */
    private fun showWarningDialog(newValue: String, magicTrip: Boolean): Boolean {
        val boolValue = newValue.toBooleanStrictOrNull()
        if (boolValue == false) {
            return true
        }

        var body = getStr(R.string.settings_auto_driving_behavior_body)
        if (magicTrip) {
            body += getStr(R.string.settings_auto_driving_behavior_body_magic)
        }

        // Accept asks for the phone-state permission before changing anything; Cancel has no
        // action.
        TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.Warning), body, getStr(R.string.Accept), NormalDialog.getTxtCancel(activity), { _, _ ->
            PermisionUtils.verifyReadPhoneStatePermissions(activity, null, false) { granted ->
                if (!granted) return@verifyReadPhoneStatePermissions
                if (magicTrip) {
                    binding.includeAutoStartNormal.psTrackDrivingEventMagic.setChecked(true)
                    binding.includeAutoStartBasicPlanHide.psTrackDrivingEventMagic.setChecked(true)
                } else {
                    binding.includeAutoStartNormal.psTrackDrivingEvent.setChecked(true)
                    binding.includeAutoStartBasicPlanHide.psTrackDrivingEvent.setChecked(true)
                }
            }
        }, null)
        return false
    }

    /**
     * Follows the same pattern: turning off is accepted, turning on is gated. On Android M and
     * above without overlay permission, an alert leads to this package's system overlay settings
     * and the change is refused; drawOverlaysPermissionLauncher later sets the switch from the
     * real result. Below M, or with the permission already held, turning on is accepted.
     */
    private fun showBgPopupEditDialog(newValue: String): Boolean {
        val boolValue = newValue.toBooleanStrictOrNull()
        if (boolValue == false) {
            return true
        }
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
            if (!Settings.canDrawOverlays(activity)) {
                TripLogViewUtils.alert(activity, getStr(R.string.Permission), getStr(R.string.settings_auto_permission_display_background)) { _, _ ->
                    drawOverlaysPermissionLauncher.launch(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
                }
                return false
            }
        }
        return true
    }

    /**
     * App-level beacon monitoring is paused first, so this screen's ranging runs alone. The dialog
     * opens at once with its loading text and fills in as the consumer connects and ranging
     * reports beacons. Dismissing the dialog resumes monitoring.
     */
    private fun clickAutoStartSetupBeacon() {
        (activity.application as VelApplication).updateBeaconMonitoring(false)
        BeaconMonitor.configureBeaconParsers(beaconManager)
        beaconConsumer = getBeaconConsumer()
        beaconManager.bind(beaconConsumer!!)
        showSelectBeaconDialog()
    }

    /**
     * The consumer gives the manager the activity's context and its bind and unbind calls. Once
     * connected, it installs the range notifier and starts ranging every region from
     * BeaconMonitor.
     */
    private fun getBeaconConsumer(): BeaconConsumer {
        return object : BeaconConsumer {
            override fun onBeaconServiceConnect() {
                // Range results are moved to the main thread before allBeacons or the dialog is
                // touched. Results are ignored when the list is empty or the fragment has no
                // activity.
                beaconManager.addRangeNotifier { beaconResultList, _ ->
                    if (beaconResultList.isNotEmpty() && activity != null) {
                        TripLogViewUtils.runOnMainThread(activity) {
                            var added = false
                            // A ranged beacon is added only if no entry matches its uuid, major
                            // and minor. For example, a beacon reported in every ranging cycle is
                            // added once. The dialog is refreshed only when something new
                            // appeared.
                            for (rangedBeacon in beaconResultList) {
                                val beacon = Beacon(activity, BeaconDescriptor(rangedBeacon))
                                val known = allBeacons.firstOrNull {
                                    it.uuid == beacon.uuid && it.major == beacon.major && it.minor == beacon.minor
                                }
                                if (known == null) {
                                    allBeacons.add(beacon)
                                    added = true
                                }
                            }
                            if (added) {
                                showSelectBeaconDialog()
                            }
                        }
                    }
                }
                // A RemoteException while starting ranging is logged, and the dialog then keeps
                // showing only saved beacons.
                try {
                    for (region in BeaconMonitor.getRegions()) {
                        beaconManager.startRangingBeaconsInRegion(region)
                    }
                } catch (e: RemoteException) {
                    LogUtils.log(getActivity(), null, "Failed to start ranging beacons from settings: %s", e)
                }
            }

            override fun getApplicationContext(): Context {
                return activity.applicationContext
            }

            override fun unbindService(connection: ServiceConnection) {
                activity.unbindService(connection)
            }

            override fun bindService(intent: Intent, connection: ServiceConnection, mode: Int): Boolean {
                return activity.bindService(intent, connection, mode)
            }
        }
    }

    /**
     * Called at setup and again for each newly ranged beacon. Saved beacons are queried again each
     * time and merged into the working list by union, which puts saved beacons first and drops
     * duplicates under Beacon equality. The saved list also supplies the checked items.
     */
    private fun showSelectBeaconDialog() {

        val existingBeacons = Beacon.query(activity, Beacon::class.java)!!
        val union = existingBeacons.union(allBeacons)
        allBeacons.clear()
        allBeacons.addAll(union)

        if (beaconSelectDialog == null) {
            beaconSelectDialog = NormalListDialog.createMultipleChoiceItems(activity, getStr(R.string.settings_auto_select_beacons), null, allBeacons, existingBeacons, NormalDialog.getTxtOk(activity), null, null) { dialog, which, isChecked ->
                if (which >= 0 && which < allBeacons.size) {
                    // Each toggle writes straight to storage: checking adds the beacon from its
                    // uuid, major and minor, and unchecking deletes the stored match.
                    val data = allBeacons[which]
                    if (isChecked) {
                        Beacon.add(activity, BeaconDescriptor(UUID.fromString(data.uuid), data.major, data.minor))
                    } else {
                        val beacon: Beacon? = Beacon.queryByData(activity, data.uuid, data.major, data.minor)
                        beacon?.deleteWithoutSync()
                    }
                    true
                } else {
                    // An index outside the list, such as the OK button, closes the dialog.
                    dialog.dismiss(activity)
                    false
                }
            }
            beaconSelectDialog?.let {
                it.setItemShowFun { view, beacon -> view.text = beacon.beaconLabel }
                // Items are matched by uuid, major and minor, so a ranged beacon and its saved
                // copy count as one item when checked state is applied.
                it.setDataEqualsFun { data1: Beacon?, data2: Beacon? ->
                    data1?.uuid == data2?.uuid &&
                            data1?.major == data2?.major &&
                            data1?.minor == data2?.minor
                }
                it.emptyStr = getStr(R.string.settings_auto_beacons_loading)
                // Dismissal undoes the setup in reverse order: range notifiers are removed,
                // ranging stops, the consumer is unbound and app-level monitoring resumes. The
                // working list is then emptied, so the next setup starts from saved beacons only.
                it.setOnDismissListener {
                    beaconManager.removeAllRangeNotifiers()
                    try {
                        for (region in BeaconMonitor.getRegions()) {
                            beaconManager.stopRangingBeaconsInRegion(region)
                        }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    if (beaconConsumer != null) {
                        beaconManager.unbind(beaconConsumer!!)
                    }
                    (activity.application as VelApplication).updateBeaconMonitoring(true)
                    allBeacons.clear()
                }
            }

        } else {
            // An existing dialog is refreshed in place with the merged list and the saved beacons
            // as checked items.
            beaconSelectDialog!!.updateMultipleChoiceData(allBeacons, existingBeacons)
        }
        // Shown only when not already visible, so refreshes from ranging never stack dialogs.
        if (beaconSelectDialog != null && !beaconSelectDialog!!.isShowing) {
            beaconSelectDialog?.showDialog()
        }
    }

    /**
     * Applies Drive to the option list. The option listener opens Bluetooth instead of applying
     * Drive when Bluetooth is closed.
     */
    public override fun onBluetoothOpened() {
        this@SettingsAutoStartFragment.setAutoStartOption(AutoStartOption.Drive, settingAutoStartOption)
    }

    /**
     * The PreferenceList argument is the row whose displayed value is updated; every caller here
     * passes the full layout's option list. Returns with no effect when the fragment is detached.
     */
    private fun setAutoStartOption(option: AutoStartOption, autoStartOption: PreferenceList) {
        if (activity == null) return

        autoStartOption.setStringValue(option.toString(), false)
        // The timeout preference becomes 5 for Magic and 15 for Beacon, Drive, Power and
        // Bluetooth, the same defaults refreshSettingUi shows. Apps, Schedule and Disabled keep
        // the stored timeout.
        if (AutoStartOption.Magic == option) {
            Preferences.setInt(activity, getString(R.string.auto_start_timeout), 5)
        } else if (AutoStartOption.Beacon == option || AutoStartOption.Drive == option || AutoStartOption.Power == option || AutoStartOption.Bluetooth == option) {
            Preferences.setInt(activity, getString(R.string.auto_start_timeout), 15)
        }

        // Rows are redrawn before the option is saved and preferences are refreshed.
        setScreenItemsByOption(option)

        Preferences.setAutoStartOption(activity, option)
        Preferences.refresh(activity, true)

        // Beacon monitoring is on only when Beacon is the new option, so leaving Beacon turns it
        // off.
        val mainActivity: MainActivity = this.activity
        (mainActivity.application as VelApplication).updateBeaconMonitoring(option === AutoStartOption.Beacon)
        mainActivity.refreshDrawerList()
        mainActivity.refreshAutoStartInfo()
    }


    /**
     * Returns true when the option is intercepted: a test driver choosing Drive or Beacon sees a
     * test-mode dialog and the change is rejected. Every other case returns false.
     */
    private fun checkTestDriveOption(option: AutoStartOption): Boolean {
        if (!Preferences.isTestDriver()) {
            return false
        }
        if (AutoStartOption.Drive == option) {
            TestDriverUtils.showTestDriverDeviceDialog(null, activity)
        } else if (AutoStartOption.Beacon == option) {
            TestDriverUtils.showTestDriverBeaconDialog(null, activity)
        } else {
            return false
        }
        return true
    }

    /**
     * Returns false only for Apps without usage access. The TripLog flavor offers to open the
     * usage-access settings, while other flavors get a not-available alert. The option is not
     * applied in either case, so the user must choose Apps again after granting access.
     */
    private fun checkAppUsagePermission(option: AutoStartOption): Boolean {
        if (option === AutoStartOption.Apps && !PermisionUtils.isUsageAccess(activity)) {
            if (FlavorUtils.isTripLog()) {
                TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.gig_apps_auto_start), getStr(R.string.settings_auto_gig_apps_body, FlavorUtils.getAppName(), FlavorUtils.getAppName()), getStr(R.string.settings_auto_gig_apps_allow), NormalDialog.getTxtCancel(activity),
                    { _, _ -> PermisionUtils.startUsageAccess(activity) }, null)
            } else {
                TripLogViewUtils.alert(activity, getStr(R.string.Sorry), getStr(R.string.settings_auto_gig_apps_not_available), null)
            }
            return false
        }
        return true
    }


    /**
     * Lists paired devices in a multi-choice dialog, checking each device whose address is already
     * saved as an auto-start source; each toggle saves the updated address set at once. The More
     * button reopens the dialog with showAll true and closes this one.
     */
    private fun setupBluetoothDevices(activity: Activity, showAll: Boolean) {
        val listNormal = ArrayList<BluetoothDevice>()

        val pairedBluetoothDevices = AndroidUtils.getPairedBluetoothDevices(activity, this) ?: return
        for (bluetoothDevice in pairedBluetoothDevices) {
            // uncategorized devices are listed only when showing all
            if (showAll || bluetoothDevice.bluetoothClass.majorDeviceClass != BluetoothClass.Device.Major.UNCATEGORIZED) {
                listNormal.add(bluetoothDevice)
            }
        }

        val autoStartBluetoothAddresses = Preferences.getAutoStartBluetoothAddresses(activity)
        // The checked list is built from listNormal, so saved addresses of devices hidden by the
        // class filter stay in storage but are not shown.
        val listChecked = listNormal.filter { d -> autoStartBluetoothAddresses.contains(d.address) }.toMutableList()


        val dialog = NormalListDialog.createMultipleChoiceItems(activity, getStr(R.string.settings_auto_select_paired_bluetooth), null, listNormal, listChecked, NormalDialog.getTxtOk(activity), getStr(R.string.More), null
        ) { dialog, which, isChecked ->
            // -2 is the "More" button
            if (which == DialogInterface.BUTTON_NEGATIVE) setupBluetoothDevices(activity, true)
            // After the More branch, any negative index, whether OK or More, dismisses this
            // dialog.
            if (which < 0) {
                dialog.dismiss(activity)
                return@createMultipleChoiceItems false
            }
            // which indexes listNormal, the same list the dialog displays.
            val address = listNormal[which].address
            // The saved set is changed in place and written back whole; for example, checking a
            // third device saves all three addresses.
            if (isChecked) {
                autoStartBluetoothAddresses.add(address)
            } else {
                autoStartBluetoothAddresses.remove(address)
            }
            Preferences.setAutoStartBluetoothAddresses(activity, autoStartBluetoothAddresses)
            true
        }
        dialog.setItemShowFun { view, data -> view.text = data.name }
        dialog.showDialog()
    }

    /**
     * Both layouts are redrawn for the option: the full one with advanced rows unless on the basic
     * plan, the basic one always with advanced rows. In each layout initPreferenceUi must run
     * before refreshSettingUi, because it hides the rows that refreshSettingUi then shows.
     */
    private fun setScreenItemsByOption(option: AutoStartOption) {
        //显示用户通常设置的页面
        initPreferenceUi(binding.includeAutoStartNormal, !isBasicPlan)
        refreshSettingUi(binding.includeAutoStartNormal, option, !isBasicPlan)
        setSpeedThresholdData(binding.includeAutoStartNormal, option, !isBasicPlan)

        //显示用户基础设置的页面
        initPreferenceUi(binding.includeAutoStartBasicPlanHide, true)
        refreshSettingUi(binding.includeAutoStartBasicPlanHide, option, true)
        setSpeedThresholdData(binding.includeAutoStartBasicPlanHide, option, true)

    }

    /**
     * Shows only the rows the option uses; every other row keeps the hidden state from
     * initPreferenceUi. The timeout title is reset first because the Magic branch replaces it.
     * With showAdvancedFun false, only the core rows appear; for example, Bluetooth then shows its
     * source and vehicle rows but not the popup, timeout or tracking switches.
     */
    private fun refreshSettingUi(autoStartSettings: IncludeSettingAutoStartNormalBinding, option: AutoStartOption, showAdvancedFun: Boolean) {
        autoStartSettings.plAutoStartTimeout.setTitleStr(getStr(R.string.settings_auto_start_timeout))
        when (option) {
            AutoStartOption.Drive -> {
                autoStartSettings.plDeviceTrackingMode.setVisibility(View.VISIBLE)
                autoStartSettings.pnAutoStartTripLogDevices.setVisibility(View.VISIBLE)
                autoStartSettings.pnAutoStartTripLogDevices.setIsShowLine(showAdvancedFun)
                autoStartSettings.plAutoStartDeviceBtnColorView.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setDefValue(15)
                autoStartSettings.psTrackDrivingEvent.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEvent.setIsShowLine(false)
            }

            AutoStartOption.Magic -> {
                autoStartSettings.plMagicTripResponse.setVisibility(View.VISIBLE)
                autoStartSettings.plMagicTripResponse.setIsShowLine(showAdvancedFun)
                autoStartSettings.plAutoStartTimeout.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setTitleStr(getStr(R.string.settings_auto_start_timeout_title))
                autoStartSettings.plAutoStartTimeout.setDefValue(5)
                autoStartSettings.psTrackDrivingEvent.setVisibility(View.GONE)
                autoStartSettings.psTrackDrivingEventMagic.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEventMagic.setIsShowLine(false)
            }

            AutoStartOption.Beacon -> {
                autoStartSettings.pnAutoStartSetupBeacon.setVisibility(View.VISIBLE)
                autoStartSettings.pnAutoStartBeaconVehicle.setVisibility(View.VISIBLE)
                autoStartSettings.pnAutoStartBeaconVehicle.setIsShowLine(showAdvancedFun)
                autoStartSettings.psAutoStopPopup.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setDefValue(15)
                autoStartSettings.psTrackDrivingEvent.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEvent.setIsShowLine(false)
            }

            AutoStartOption.Bluetooth -> {
                autoStartSettings.pnAutoStartSource.setVisibility(View.VISIBLE)
                autoStartSettings.pnAutoStartBluetoothVehicle.setVisibility(View.VISIBLE)
                autoStartSettings.pnAutoStartBluetoothVehicle.setIsShowLine(showAdvancedFun)
                autoStartSettings.psAutoStopPopup.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setDefValue(15)
                autoStartSettings.psTrackDrivingEvent.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEvent.setIsShowLine(false)
            }

            AutoStartOption.Power -> {
                autoStartSettings.plAutoStartPowerSource.setVisibility(View.VISIBLE)
                autoStartSettings.plAutoStartPowerSource.setIsShowLine(showAdvancedFun)
                autoStartSettings.psAutoStopPopup.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.plAutoStartTimeout.setDefValue(15)
                autoStartSettings.psTrackDrivingEvent.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEvent.setIsShowLine(false)
            }

            AutoStartOption.Apps -> {
                autoStartSettings.pnAutoStartDefineWhitelistApp.setVisibility(View.VISIBLE)
                autoStartSettings.pnAutoStartDefineWhitelistApp.setIsShowLine(showAdvancedFun)
                autoStartSettings.plAutoStartTimeout.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEvent.setVisibility(View.GONE)
                autoStartSettings.psTrackDrivingEventMagic.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEventMagic.setIsShowLine(false)
            }

            // tvSettingSchedule and llSettingSchedule belong to the outer binding, so hiding them
            // here affects the whole screen. initPreferenceUi shows them again between the two
            // passes of setScreenItemsByOption, so the basic-layout pass sets their final state.
            AutoStartOption.Schedule -> {
                autoStartSettings.plAutoStartOption.setIsShowLine(showAdvancedFun)
                binding.tvSettingSchedule.setVisibility(View.GONE)
                binding.llSettingSchedule.setVisibility(View.GONE)
                autoStartSettings.psMagicTripDetailedNotif.setVisibility(View.GONE)
                autoStartSettings.psTrackDrivingEventMagic.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSettings.psTrackDrivingEventMagic.setIsShowLine(false)

            }

            else -> {}
        }
    }

    /**
     * Shortcut to the full layout; the overlay launcher updates the popup switch here only, not in
     * the basic layout.
     */
    private val settingAutoStartBinding: IncludeSettingAutoStartNormalBinding
        get() = binding.includeAutoStartNormal


    /**
     * The option list that accepts user changes; the basic layout's copy stays hidden.
     */
    private val settingAutoStartOption: PreferenceList
        get() = binding.includeAutoStartNormal.plAutoStartOption

    /**
     * Resets a layout to its base state: every option-specific row hidden, the schedule entry
     * shown and separator lines on. Here only the detailed notification and driving-event switches
     * depend on showAdvancedFun.
     */
    private fun initPreferenceUi(autoStartSettings: IncludeSettingAutoStartNormalBinding, showAdvancedFun: Boolean) {
        autoStartSettings.pnAutoStartDefineWhitelistApp.setVisibility(View.GONE)
        autoStartSettings.psTrackDrivingEventMagic.setVisibility(View.GONE)
        autoStartSettings.pnAutoStartTripLog.setVisibility(View.GONE)
        autoStartSettings.pnAutoStartTripLogVehicle.setVisibility(View.GONE)
        autoStartSettings.plAutoStartPowerSource.setVisibility(View.GONE)
        autoStartSettings.pnAutoStartSetupBeacon.setVisibility(View.GONE)
        autoStartSettings.pnAutoStartBeaconVehicle.setVisibility(View.GONE)
        autoStartSettings.pnAutoStartSource.setVisibility(View.GONE)
        autoStartSettings.pnAutoStartBluetoothVehicle.setVisibility(View.GONE)
        autoStartSettings.plMagicTripResponse.setVisibility(View.GONE)
        autoStartSettings.psAutoStopPopup.setVisibility(View.GONE)
        autoStartSettings.plAutoSaveSpeedThreshold.setVisibility(View.GONE)
        autoStartSettings.plAutoStartTimeout.setVisibility(View.GONE)
        autoStartSettings.psMagicTripDetailedNotif.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)

        autoStartSettings.plDeviceTrackingMode.setVisibility(View.GONE)
        autoStartSettings.pnAutoStartTripLogDevices.setVisibility(View.GONE)
        autoStartSettings.plAutoStartDeviceBtnColorView.setVisibility(View.GONE)

        autoStartSettings.psTrackDrivingEvent.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)


        // These views sit outside the include, so each call resets them for the whole screen.
        binding.tvSettingSchedule.setVisibility(View.VISIBLE)
        binding.llSettingSchedule.setVisibility(View.VISIBLE)

        //显示线条
        autoStartSettings.plMagicTripResponse.setIsShowLine(true)
        autoStartSettings.pnAutoStartTripLogDevices.setIsShowLine(true)
        autoStartSettings.pnAutoStartBeaconVehicle.setIsShowLine(true)
        autoStartSettings.pnAutoStartBluetoothVehicle.setIsShowLine(true)
        autoStartSettings.plAutoStartOption.setIsShowLine(true)
        autoStartSettings.pnAutoStartDefineWhitelistApp.setIsShowLine(true)
        autoStartSettings.plAutoStartPowerSource.setIsShowLine(true)

    }

    /**
     * Only chooses the threshold lists: Magic, Drive, Beacon and Apps use the magic arrays, while
     * Bluetooth and Power use the other pair. Schedule and Disabled leave the row hidden, as
     * initPreferenceUi set it.
     */
    private fun setSpeedThresholdData(autoStartSetting: IncludeSettingAutoStartNormalBinding, option: AutoStartOption, showAdvancedFun: Boolean) {
        when (option) {
            AutoStartOption.Magic, AutoStartOption.Drive, AutoStartOption.Beacon, AutoStartOption.Apps -> {
                autoStartSetting.plAutoSaveSpeedThreshold.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSetting.plAutoSaveSpeedThreshold.setEntriesData(R.array.auto_start_speed_threshold_magic_names)
                autoStartSetting.plAutoSaveSpeedThreshold.setEntryValuesData(R.array.auto_start_speed_threshold_magic_values)
            }

            AutoStartOption.Bluetooth, AutoStartOption.Power -> {
                autoStartSetting.plAutoSaveSpeedThreshold.setVisibility(if (showAdvancedFun) View.VISIBLE else View.GONE)
                autoStartSetting.plAutoSaveSpeedThreshold.setEntriesData(R.array.auto_start_speed_threshold_names)
                autoStartSetting.plAutoSaveSpeedThreshold.setEntryValuesData(R.array.auto_start_speed_threshold_names)
            }

            else -> {}
        }
    }

    /**
     * Public launcher whose result callback brings the screen back in line with the stored option
     * once the launched screen returns.
     */
    val compareOptionsLaunch = getLauncherResult { _, _, _ -> compareOptions() }

    /**
     * Reads the stored option again rather than relying on the list. Magic and Apps send
     * MagicTripService a RESUME command, and Bluetooth opens the paired-device picker, showing any
     * failure as an alert. Rows and app beacon monitoring then follow the option. The !! throws if
     * no option is stored.
     */
    private fun compareOptions() {
        val option = Preferences.getAutoStartOption(activity)
        // Puts the stored option back into the list's displayed value.
        settingAutoStartOption.setStringValue(option.toString())
        if (option === AutoStartOption.Magic || option === AutoStartOption.Apps) {
            val magicService = Intent(activity, MagicTripService::class.java)
            // The command is keyed by the enum's class name.
            magicService.putExtra(GPSTrackingService.Command::class.java.name, GPSTrackingService.Command.RESUME)
            magicService.putExtra("From", "TRIPLIST")
            ServiceUtils.startService(activity, magicService)
        } else if (option === AutoStartOption.Bluetooth) {
            try {
                setupBluetoothDevices(activity, false)
            } catch (e: Exception) {
                TripLogViewUtils.alert(activity, getStr(R.string.settings_auto_select_bluetooth_failed),
                    getStr(R.string.settings_auto_select_bluetooth_failed_body), null
                )
            }
        }
        setScreenItemsByOption(option!!)
        (activity.application as VelApplication).updateBeaconMonitoring(option === AutoStartOption.Beacon)
    }

    /**
     * Releases the beacon binding in case the fragment is destroyed while beacon setup is open,
     * and unregisters the device-connect receiver from initDeviceConnect.
     */
    override fun onDestroy() {
        if (beaconConsumer != null) {
            beaconManager.unbind(beaconConsumer!!)
        }
        if (deviceConnectBroadcast != null) {
            activity.unregisterReceiver(deviceConnectBroadcast)
        }
        super.onDestroy()
    }

    override fun onBackPressed() = false

}
