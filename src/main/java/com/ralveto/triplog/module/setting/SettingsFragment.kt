/*
 * Builds the settings screen: it inflates either the basic-plan or the normal settings layout into
 * the scroll container, then shows or hides rows based on stored Preferences values. It wires
 * listeners that send some changes to the server before the switch or list takes the new value,
 * and it runs a step-by-step OBD odometer setup. init calls initUi first so the rows exist, then
 * initListener, then initOperate, which may start setupVehicleOdometer right away. The lazy views
 * psEnableFloatingWindow and pnObdVehicleOdometer are looked up in the inflated layout, so nothing
 * may touch them before initUi runs. The overlay-permission launcher brings the floating-window
 * switch back in line after the system settings screen closes.
 */
package com.ralveto.triplog.module.setting

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentSettingsContainerBinding
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.Vehicle
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.obd.OBDConnection
import com.ralveto.triplog.module.obd.OBDUtils
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.WebActivity
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ralveto.triplog.views.dialog.NormalListDialog
import com.ralveto.triplog.views.dialog.NumberInputDialog
import com.ralveto.triplog.views.preferenceView.PreferenceEdit
import com.ralveto.triplog.views.preferenceView.PreferenceList
import com.ralveto.triplog.views.preferenceView.PreferenceNormal
import com.ralveto.triplog.views.preferenceView.PreferenceSwitch
import com.ralveto.util.NumberUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.androidbroadcast.vbpd.viewBindingFragment

class SettingsFragment : BaseMainFragment2(
    layoutId = R.layout.fragment_settings_container,
) {
    companion object {
        /**
         * Argument key read by initOperate; when it is true, the odometer setup dialog sequence
         * starts as soon as the screen opens.
         */
        const val IS_DISTANCE_COUNTER_RESET = "isDistanceCounterReset"
    }

    private val binding by viewBindingFragment(FragmentSettingsContainerBinding::bind)
    /**
     * Read once on first access and cached for the fragment's lifetime, so a plan change while
     * this fragment exists does not change which layout or listeners are used.
     */
    private val isBasicPlan by lazy { Preferences.isBasicPlan(activity) }
    private val settingLayout by lazy { if (isBasicPlan) R.layout.include_settings_basic else R.layout.include_settings_normal }

    /**
     * Resolved on first access and then cached, so the first access must come after initUi has
     * inflated settingLayout into fsvAll.
     */
    private val psEnableFloatingWindow by lazy { binding.root.findViewById<PreferenceSwitch>(R.id.ps_enable_floating_window) }
    private val pnObdVehicleOdometer by lazy { binding.root.findViewById<PreferenceNormal>(R.id.pn_obd_vehicle_odometer) }
    /**
     * Runs when the user returns from the system overlay-permission screen and ignores the result
     * values. On Android M and later, the switch is set to whether overlay permission is now
     * granted; on older versions nothing changes.
     */
    private val overlayPermissionLauncher = getLauncherResult { _, _, _ ->
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
            psEnableFloatingWindow.setChecked(Settings.canDrawOverlays(getActivity()))
        }
    }

    override fun getPageOption(): BasePageOption = BasePageOption(
        getStr(R.string.general_settings_title), 0, 0,
        MainActivity.Page.Setting,
    )

    /**
     * The order matters: initListener and initOperate look up rows that exist only after initUi
     * has inflated the layout.
     */
    override fun init(view: View, savedInstanceState: Bundle?) {
        initUi()
        initListener()
        initOperate()
    }

    private fun initOperate() {
        arguments?.also {
            if (it.getBoolean(IS_DISTANCE_COUNTER_RESET, false)) {
                setupVehicleOdometer()
            }
        }
    }

    private fun initUi() {
        // Inflates and attaches the chosen layout into fsvAll; every later findViewById on
        // binding.root depends on this step.
        layoutInflater.inflate(settingLayout, binding.fsvAll, true)
        with(binding.root) {
            val peBackupDirectory = findViewById<PreferenceEdit>(R.id.pe_backup_directory)!!
            val psUploadOnCell = findViewById<PreferenceSwitch>(R.id.ps_upload_on_cell)!!
            val plGasPriceEnding = findViewById<PreferenceList>(R.id.pl_gas_price_ending)!!
            val plTaxYearStartMonth = findViewById<PreferenceList>(R.id.pl_tax_year_start_month)!!

            // The two layouts have different trip-settings containers, so the plan decides which
            // ids are looked up; all of them follow showMileage.
            if (isBasicPlan) {
                findViewById<View>(R.id.ll_trip_settings_basic_can).visibility =
                    if (Preferences.showMileage(activity)) View.VISIBLE else View.GONE
                findViewById<View>(R.id.ll_trip_settings_preview).visibility =
                    if (Preferences.showMileage(activity)) View.VISIBLE else View.GONE
            } else {
                findViewById<View>(R.id.ll_trip_settings).visibility =
                    if (Preferences.showMileage(activity)) View.VISIBLE else View.GONE
            }
            findViewById<View>(R.id.ps_trip_show_odometer).visibility =
                if (Preferences.showOdometers(activity)) View.VISIBLE else View.GONE

            // isQ is true only on Android 10 or later with no stored backup directory.
            val isQ = AndroidUtils.onOrAbove(Build.VERSION_CODES.Q) && TextUtils.isEmpty(Preferences.getBackupDirectory(activity))
            // The backup-directory row is hidden on Android 11 and later, and on Android 10 when
            // no directory is stored. For example, API 29 with a stored directory keeps the row
            // visible.
            peBackupDirectory.visibility = if (AndroidUtils.onOrAbove(Build.VERSION_CODES.R) || isQ) View.GONE else View.VISIBLE
            psUploadOnCell.visibility = if (Preferences.showReceipts(activity)) View.VISIBLE else View.GONE
            // Line flags follow the visibility just set. The date row shows its line only when
            // both rows below it are hidden. The backup row shows its line only when the upload
            // row is hidden. The upload row shows its line only when it is visible and the backup
            // row is hidden.
            findViewById<PreferenceList>(R.id.pl_date_default).setIsShowLine(!(peBackupDirectory.visibility == View.VISIBLE || psUploadOnCell.visibility == View.VISIBLE))
            peBackupDirectory.setIsShowLine(!(psUploadOnCell.visibility == View.VISIBLE))
            psUploadOnCell.setIsShowLine(!(peBackupDirectory.visibility == View.VISIBLE) && (psUploadOnCell.visibility == View.VISIBLE))
            // The switch is updated only when the stored flag is on. It is then checked below
            // Android M, or when overlay permission is granted; if the flag is off, the layout's
            // own state stays.
            if (Preferences.isFloatingWindowEnable(activity))
                psEnableFloatingWindow.setChecked(!AndroidUtils.onOrAbove(Build.VERSION_CODES.M) || Settings.canDrawOverlays(activity))//when has OnFloatWindow permission
            //gas
            plGasPriceEnding.visibility = if (Preferences.showFuel(activity)) View.VISIBLE else View.GONE
            // The unit-system row shows its line only when the gas-price row below it is visible.
            findViewById<PreferenceList>(R.id.pl_unit_system).setIsShowLine(plGasPriceEnding.visibility == View.VISIBLE)

            //tax
            plTaxYearStartMonth.visibility = if (Preferences.getnUsers(activity) <= 5 && !FlavorUtils.isEmburse(getActivity())) View.VISIBLE else View.GONE
            findViewById<View>(R.id.pe_report_subtitle).visibility = if (plTaxYearStartMonth.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            findViewById<View>(R.id.ps_canadian_tiered_rate).visibility = if (plTaxYearStartMonth.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            findViewById<View>(R.id.ps_uk_tiered_rate).visibility = if (plTaxYearStartMonth.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            plGasPriceEnding.setIsShowLine(plTaxYearStartMonth.visibility == View.VISIBLE)
        }
    }

    private fun initListener() {
        with(binding.root) {
            if (isBasicPlan) {
                // A listener object with its own lastTime ignores taps that come within 500 ms of
                // the last accepted tap, so a double tap cannot open the upgrade screen twice.
                findViewById<View>(R.id.img_basic_upgrade).setOnClickListener(object : View.OnClickListener {
                    private var lastTime: Long = 0

                    override fun onClick(view: View) {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastTime > 500) {
                            lastTime = currentTime
                            val intent = Intent(activity, UnlockPremiumActivity::class.java)
                            StartActivityUtils.putIntent(intent)
                            activity.startActivity(intent)
                        }
                    }
                })
            }

            // newValue must match a ThemeMode constant name; returning true lets the list keep the
            // new value right away.
            findViewById<PreferenceList>(R.id.pl_appearance_theme).setOnPreferenceChangeListener { _, newValue ->
                FlavorUtils.setAppTheme(activity, FlavorUtils.ThemeMode.valueOf(newValue!!))
                true
            }
//            weekly
            findViewById<PreferenceSwitch>(R.id.ps_trip_mileage_summary_weeks).also { ps ->
                ps.setOnPreferenceChangeListener { _, newValue ->
                    val progressDialog = TripLogViewUtils.showProgressDialog(
                        activity,
                        getStr(R.string.Syncing___),
                        getStr(R.string.general_settings_upload_configuration_dialog_body),
                        false, false, false, null, null
                    )
                    // A strict "true" maps to 4 weeks; "false", null or any other text maps to 0.
                    val params = hashMapOf<String, Any>(
                        "emailSummaryWeeks" to if (newValue.toBooleanStrictOrNull() == true) 4 else 0
                    )
                    // The listener returns false, so the switch does not flip on its own; only a
                    // successful server update checks it, and a failure leaves the old state.
                    SetupUtils.upDateUserConfig(activity, params) { success, _ ->
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }

                        if (success) {
                            ps.setChecked(newValue.toBooleanStrictOrNull() ?: false)
                        }
                    }
                    false
                }
            }

            //monthly
            findViewById<PreferenceSwitch>(R.id.ps_trip_mileage_summary_months).also { ps ->
                ps.setOnPreferenceChangeListener { _, newValue ->
                    val progressDialog = TripLogViewUtils.showProgressDialog(
                        activity,
                        getStr(R.string.Syncing___),
                        getStr(R.string.general_settings_upload_configuration_dialog_body),
                        false, false, false, null, null
                    )
                    // Same flow as the weekly switch, but a strict "true" maps to 3 months and
                    // anything else to 0.
                    val params = hashMapOf<String, Any>(
                        "emailSummaryMonths" to if (newValue.toBooleanStrictOrNull() == true) 3 else 0
                    )
                    SetupUtils.upDateUserConfig(activity, params) { success, _ ->
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }

                        if (success) {
                            ps.setChecked(newValue.toBooleanStrictOrNull() ?: false)
                        }
                    }
                    false
                }
            }

            //time tracking mode
            findViewById<PreferenceList>(R.id.pl_time_tracking_mode).also { pl ->
                pl.setOnPreferenceChangeListener { preference, newValue ->
                    val params = mutableMapOf<String, Any?>("useHours" to (newValue == "ClockInOut"))
                    // The listener returns false below, so the list keeps its old value until the
                    // server replies. Only a reply with an empty errMessage stores newValue; an
                    // error message or a transport error shows an alert and leaves the value
                    // unchanged.
                    HttpUtils.putDataProgressDialog(activity, getStr(R.string.Update), getStr(R.string.Upload_setting___), "/api/users", params, object : HttpUtils.ResponseCallback {
                        override fun success(responseStr: String?) {
                            val response = Gson().fromJson<HttpUtils.SimpleEntry<String>>(responseStr ?: "", object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type)
                            if (response.errMessage.isNotEmpty()) {
                                TripLogViewUtils.alert(activity, getStr(R.string.Error), response.errMessage, null)
                            } else {
                                pl.setStringValue(newValue, false)
                            }
                        }

                        override fun error(errMsg: String?) {
                            TripLogViewUtils.alert(activity, getStr(R.string.Error), errMsg, null)
                        }
                    })
                    false
                }
            }

            //timeReminderByBusinessHours
            findViewById<PreferenceSwitch>(R.id.ps_time_reminder_by_business_hours).also { ps ->
                ps.setOnPreferenceChangeListener { _, newValue ->
                    val params = mutableMapOf<String, Any?>("timeReminderByBusinessHours" to newValue.toBoolean())
                    // Same pattern as time tracking mode: the switch value is stored only after a
                    // reply with an empty errMessage.
                    HttpUtils.putDataProgressDialog(activity, getStr(R.string.Update), getStr(R.string.Upload_setting___), "/api/users", params, object : HttpUtils.ResponseCallback {
                        override fun success(responseStr: String?) {
                            val response = Gson().fromJson<HttpUtils.SimpleEntry<String>>(responseStr ?: "", object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type)
                            if (response.errMessage.isNotEmpty()) {
                                TripLogViewUtils.alert(activity, getStr(R.string.Error), response.errMessage, null)
                            } else {
                                ps.setStringValue(newValue, false)
                            }
                        }

                        override fun error(errMsg: String?) {
                            TripLogViewUtils.alert(activity, getStr(R.string.Error), errMsg, null)
                        }
                    })
                    false
                }
            }

            // Turning the switch off always commits. Turning it on commits at once below Android M
            // or when permission is already granted; otherwise a dialog is shown and false is
            // returned, and the overlay launcher callback sets the final state.
            psEnableFloatingWindow.setOnPreferenceChangeListener { _, newValue ->
                if (newValue.toBooleanStrictOrNull() == false) {
                    true
                } else {
                    if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M) && !Settings.canDrawOverlays(activity)) {
                        TripLogViewUtils.twoButtonDialog(activity,
                            getStr(R.string.general_settings_over_apps_title),
                            getStr(R.string.general_settings_over_apps_body),
                            NormalDialog.getTxtOk(activity), NormalDialog.getTxtCancel(activity),
                            { _, which ->
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    //request permission
                                    overlayPermissionLauncher.launch(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}")))
                                }
                            }, null)
                        false
                    } else {
                        true
                    }
                }
            }

            //OBD II
            findViewById<PreferenceNormal>(R.id.pn_obd_how_to).setOnClick {
                WebActivity.openUrlOnChrome(activity, "https://help.app-vendor.example/en/articles/2404354-obd-ii-scan-tools")
            }
            findViewById<PreferenceNormal>(R.id.pn_obd_bluetooth_device).setOnClick {
                // Stops without a dialog when the paired-device lookup returns null.
                val bluetoothDevices = AndroidUtils.getPairedBluetoothDevices(activity, this@SettingsFragment) ?: return@setOnClick
                val address = Preferences.getOBDBluetoothAddress(activity)
                // Preselects the paired device whose address matches the stored one; with no
                // match, nothing is preselected.
                val bluetoothDevice = bluetoothDevices.find { bluetoothDevice -> bluetoothDevice.address == address }

                NormalListDialog.createSingleChoiceItems(
                    activity, getStr(R.string.general_settings_select_obd_ii_device_title), null, bluetoothDevices,
                    bluetoothDevice, null, null,
                    NormalDialog.getTxtCancel(activity)
                ) { _, which ->
                    if (which in 0..bluetoothDevices.size - 1) {
                        it.setStringValue(bluetoothDevices[which].address)
                    }
                    true
                }.showDialog()
            }

            //obd vehicle odometer
            pnObdVehicleOdometer.setOnClickListener(object : View.OnClickListener {
                private var lastTime: Long = 0

                override fun onClick(v: View?) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastTime > 500) {
                        lastTime = currentTime
                        setupVehicleOdometer()
                    }
                }
            })
        }
    }

    /**
     * Requires a chosen OBD connection type and a stored Bluetooth address, and alerts and returns
     * at the first one missing. It then scrolls the odometer row into view and, after
     * confirmation, reads the VIN and distance. Next it asks which vehicle to link, and last it
     * asks for the dashboard odometer.
     */
    fun setupVehicleOdometer() {
        if (Preferences.getOBDConnection(activity) == OBDConnection.None) {
            TripLogViewUtils.alert(activity, getStr(R.string.general_settings_select_obd_ii_type_title), getStr(R.string.general_settings_select_obd_ii_type_body), null)
            return
        }

        if (Preferences.getOBDBluetoothAddress(activity) == null) {
            TripLogViewUtils.alert(activity, getStr(R.string.general_settings_select_obd_device_title), getStr(R.string.general_settings_select_obd_device_body), null)
            return
        }

        // Scrolls to the row's bottom edge so the odometer row is in view behind the dialogs.
        binding.fsvAll.smoothScrollTo(0, pnObdVehicleOdometer.bottom)
        TripLogViewUtils.confirm(activity, getStr(R.string.general_settings_obd_instructions_title), getStr(R.string.general_settings_obd_instructions_body), { _, _ ->
            OBDUtils.readVinAndDistance(activity, true) { data ->
                val vehicles = Vehicle.query(activity, Vehicle::class.java)
                // The read finishes later, so no dialog is shown if the activity is already
                // finishing.
                if (activity.isFinishing) return@readVinAndDistance
                NormalDialog.showSingleChoiceItems(activity, getStr(R.string.general_settings_select_vin_dialog_title, data.vin), null, vehicles, null, null, null, NormalDialog.getTxtCancel(activity), object : NormalDialog.OnClickListener<Vehicle> {
                    override fun onClick(dialog: AlertDialog, which: Int): Boolean {
                        // A negative index, such as from the cancel button, closes the list
                        // without changing any vehicle.
                        if (which < 0) return true
                        val vehicle = vehicles[which]
                        // The VIN is saved before the odometer prompt, so it stays linked even if
                        // that prompt is cancelled or given a non-positive value.
                        vehicle.vin = data.vin
                        vehicle.save()

                        NumberInputDialog(
                            false, null, getStr(R.string.general_settings_edit_odometer_title, data.distance), vehicle.obdOdometer ?: 0,
                            { distance ->
                                if (NumberUtils.isPositive(distance)) {//save the entered odometer
                                    vehicle.obdDistance = data.distance
                                    vehicle.obdOdometer = distance.toInt()
                                    vehicle.save()
                                    Preferences.setVehicleInitialOdometer(activity, vehicle.id, distance.toInt())

                                    TripLogViewUtils.alert(activity, getStr(R.string.general_settings_setup_done_title), getStr(R.string.general_settings_setup_done_body, vehicle), null)
                                }
                            }).show(this@SettingsFragment)
                        // Logged as soon as the odometer prompt is shown, whatever the user
                        // enters.
                        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Enter Odometer from Vehicle Dashboard (code:${data.distance})")

                        return true
                    }
                })
                // Logged once the vehicle list has been requested, before any choice is made.
                AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Select Vehicle for VIN ${data.vin}")
            }
        }, null)
    }


    override fun onBackPressed(): Boolean {
        return false
    }
}
