/*
 * Creates or edits a single Load through a form, and keeps that one Load object as the shared
 * state for every step. The load comes from the "Load" intent extra, or is built fresh when there
 * is none. initUi fills the form from it, and initEvent wires the clicks. Most clicks open a
 * selection screen through a result launcher; its callback writes the chosen value into the load
 * and the matching field. saveLoad copies the typed fields into the load, validates them and
 * saves. calculatePay asks the server for a driver's pay and stores it on the load.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.brinedex.triplog.databinding.ActivityEditLoadBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Customer
import com.ralveto.triplog.domain.Driver
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.Priority
import com.ralveto.triplog.domain.Trailer
import com.ralveto.triplog.domain.TrailerType
import com.ralveto.triplog.domain.Truck
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.JsonUtil
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.rounding
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.ralveto.triplog.util.httpUtils.SimpleResponseCallback
import com.ralveto.triplog.util.onClickAntiShake
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class EditLoadActivity : BaseActivity<ActivityEditLoadBinding>() {

    /**
     * Lazily created on first access in initUi; every launcher callback and save call then changes
     * this same instance, so edits build up in it until saved.
     */
    val load: Load by lazy { initLoad() }

    override val inflater: (LayoutInflater) -> ActivityEditLoadBinding
        get() = ActivityEditLoadBinding::inflate

    override fun init() {
        super.init()
        initUi()
        initEvent()
    }

    private fun initLoad(): Load {
        // Casts the "Load" serializable extra; when the intent or extra is absent, a new Load is
        // built with this activity as argument.
        return (intent?.getSerializableExtra("Load") as Load?) ?: Load(this)
    }

    private fun initEvent() {
        binding.apply {

            ethTrailerType.onClickAntiShake {
                val intent = Intent(this@EditLoadActivity, SelectTrailerTypeActivity::class.java)
                load.trailerType?.let { intent.putExtra("TrailerType", it) }
                // When the launcher is null this falls back to plain startActivity, which returns
                // no result, so the selection would not reach the load.
                if (trailerTypeLaunch == null) startActivity(intent)
                else trailerTypeLaunch.launch(intent)
            }

            ethPriority.onClickAntiShake {
                val intent = Intent(this@EditLoadActivity, SelectPriorityActivity::class.java)
                // Unlike the other pickers, the priority level is passed even when it is null, as
                // a pair through StartActivityUtils.putIntent.
                StartActivityUtils.putIntent(intent, "Priority" to load.priority)
                if (priorityLaunch == null) startActivity(intent)
                else priorityLaunch.launch(intent)
            }

            ethTruck.onClickAntiShake {
                val intent = Intent(this@EditLoadActivity, SelectTruckActivity::class.java)
                load.truck?.let { intent.putExtra("Truck", it) }
                if (truckLaunch == null) startActivity(intent)
                else truckLaunch.launch(intent)
            }

            ethTrailer.onClickAntiShake {
                val intent = Intent(this@EditLoadActivity, SelectTrailerActivity::class.java)
                load.trailer?.let { intent.putExtra("Trailer", it) }
                if (trailerLaunch == null) startActivity(intent)
                else trailerLaunch.launch(intent)
            }

            // Rebuild the current driver from the stored "first last" name so it is preselected
            ethDriver1.onClickAntiShake {
                // The first space-separated word becomes firstName and everything after it and one
                // space becomes lastName; e.g. "Ann Lee " (the form selectDriverResult1 stores)
                // gives "Ann" and "Lee ".
                val driver = if (load.driverName1.isBlank()) null
                else {
                    load.driverName1.split(" ").let { segs ->
                        Driver().apply {
                            firstName = segs[0]
                            lastName = load.driverName1.substring(firstName.length + 1)
                            disabled = false
                            email = load.driverEmail1 ?: ""
                        }
                    }
                }
                val intent = Intent(this@EditLoadActivity, SelectDriverActivity::class.java)
                if (driver != null) intent.putExtra("Driver", driver)
                if (driverLaunch1 == null) startActivity(intent)
                else driverLaunch1.launch(intent)
            }

            // Same rebuild as driver 1, using the second name and email slot.
            ethDriver2.onClickAntiShake {
                val driver = if (load.driverName2.isBlank()) null
                else {
                    load.driverName2.split(" ").let { segs ->
                        Driver().apply {
                            firstName = segs[0]
                            lastName = load.driverName2.substring(firstName.length + 1)
                            disabled = false
                            email = load.driverEmail2 ?: ""
                        }
                    }
                }
                val intent = Intent(this@EditLoadActivity, SelectDriverActivity::class.java)
                if (driver != null) intent.putExtra("Driver", driver)
                if (driverLaunch2 == null) startActivity(intent)
                else driverLaunch2.launch(intent)
            }

            ethCustomer.onClickAntiShake {
                val intent = Intent(this@EditLoadActivity, SelectCustomerActivity::class.java)
                load.customer?.let { intent.putExtra("Customer", it) }
                if (customerLaunch == null) startActivity(intent)
                else customerLaunch.launch(intent)
            }

            tvPayDriver1.onClickAntiShake {
                // Passes the slot's email and its pay field; calculatePay writes the server price
                // into that field.
                calculatePay(load.driverEmail1, etPayDriver1)
            }

            tvPayDriver2.onClickAntiShake {
                calculatePay(load.driverEmail2, etPayDriver2)
            }

            tvCustomerPhone.onClickAntiShake {
                MyUtils.callPhone(this@EditLoadActivity, load.customer?.phone)
            }

            tvSave.onClickAntiShake {
                saveLoad()
            }

            rtvSave.onClickAntiShake {
                saveLoad()
            }

            rtvCancel.onClickAntiShake {
                cancelLoad()
            }

            imgBack.onClickAntiShake {
                finish()
            }
        }
    }

    private fun saveLoad() {
        binding.apply {
            // Typed values are copied into the load before validation, so they stay in the load
            // even when a check below fails.
            load.loadNumber = ethLoadNumber.getEditTextStr()
            load.puNumber = ethPuNumber.getEditTextStr()
            // A blank or non-numeric weight becomes 0, while blank or unparseable driver prices
            // below become null.
            load.weight = ethWeight.getEditTextStr().toIntOrNull() ?: 0
            load.driverPrice1 = etPayDriver1.text.toString().toFloatOrNull()
            load.driverPrice2 = etPayDriver2.text.toString().toFloatOrNull()
            load.notes = etNotes.text.toString()
            // Checks run in order and only the first failure is shown; the load is saved only if
            // all pass.
            when {
                load.loadNumber.isBlank() -> {
                    TripLogViewUtils.alert(this@EditLoadActivity, "Error", "Load number cannot be empty", null)
                }

                load.trailerType == null -> {
                    TripLogViewUtils.alert(this@EditLoadActivity, "Error", "Trailer type cannot be empty", null)
                }

                // A chosen trailer must carry the same trailer type as the one selected for the
                // load; with no trailer this check is skipped.
                load.trailer != null && load.trailer!!.trailerType != load.trailerType -> {
                    TripLogViewUtils.alert(
                        this@EditLoadActivity,
                        "Error",
                        "The load's trailer type does not match the selected trailer.",
                        null
                    )
                }

                else -> {
                    // Stamped just before saving, so failed validation never changes it.
                    load.updatedTime = Date()

                    // The callback hands the load to resultOkSingle only when save delivers a
                    // non-null result.
                    load.save(this@EditLoadActivity, "Sync", "synchronizing...") {
                        it?.apply { this@EditLoadActivity.resultOkSingle(load) }
                    }
                }
            }
        }
    }

    private fun cancelLoad() {
        ViewUtils.twoButtonDialog(
            this,
            "Cancel Load",
            "Are you sure you want to Cancel the load?",
            "Cancel",
            "No",
            { di, _ ->
                di?.dismiss()
                // This path does not read the form fields, so unsaved typed edits are not copied
                // into the load before it is saved as canceled.
                load.canceled = true
                load.save(this@EditLoadActivity, "Sync", "synchronizing...") {
                    it?.apply { this@EditLoadActivity.resultOkSingle(load) }
                }
            },
            { di, _ ->
                di?.dismiss()
            }
        )
    }

    private fun initUi() {
        binding.apply {

            // isNew switches the labels between the add flow and the edit flow; the cancel button
            // shows only for existing loads.
            tvTitle.text = if (load.isNew()) "Add Details" else "Edit Details"
            rtvSave.text = if (load.isNew()) "Add Stops" else "Save"
            tvSave.text = if (load.isNew()) "Next" else "Save"
            rtvCancel.visibility = if (load.isNotNew()) View.VISIBLE else View.GONE
            // apply is inline, so this return leaves initUi itself, and a new load keeps every
            // field empty.
            if (load.isNew()) return
            ethLoadNumber.setEditTextStr(load.loadNumber)
            ethPuNumber.setEditTextStr(load.puNumber)
            ethWeight.setEditTextStr(load.weight.toString())
            ethTrailerType.setEditTextStr(load.trailerType?.name ?: "")
            ethPriority.setEditTextStr(Priority.byLevel(load.priority)?.name ?: "")
            ethTruck.setEditTextStr(load.truck?.number ?: "")
            ethTrailer.setEditTextStr(load.trailer?.fullStr ?: "")
            ethDriver1.setEditTextStr(load.driverName1)
            ethDriver2.setEditTextStr(load.driverName2)
            // Pay rows show only once the load has stops.
            llPayDriver1.visibility = if (load.loadStops.isEmpty()) View.GONE else View.VISIBLE
            llPayDriver2.visibility = if (load.loadStops.isEmpty()) View.GONE else View.VISIBLE
            tvPayUnit1.text = Preferences.getCurrencySymbol()
            tvPayUnit2.text = tvPayUnit1.text
            // Prices are shown after rounding(2); a null price leaves the field empty.
            load.driverPrice1?.let { etPayDriver1.setText(it.rounding(2).toString()) }
            load.driverPrice2?.let { etPayDriver2.setText(it.rounding(2).toString()) }
            // The placeholder is shown only when there is no customer; otherwise the hint becomes
            // a single space.
            ethCustomer.setEditHintStr(if (load.customer == null) "Select a customer" else " ")
            llCustomerMsg.visibility = if (load.customer == null) View.GONE else View.VISIBLE
            tvCustomerPhone.visibility =
                if (load.customer?.phone.isNullOrBlank()) View.GONE else View.VISIBLE
            load.customer?.let {
                tvCustomerMsg.text = it.firstName + " " + it.lastName + "\n" +
                        it.companyName
                tvCustomerPhone.text = it.phone
            }

            etNotes.setText(load.notes)
        }
    }

    private fun calculatePay(driverEmail: String?, etPayDriver: EditText) {
        // Does nothing for a load without serverId or a slot without driver email.
        if (load.serverId == null || driverEmail == null) return
        // The server id goes into the path, e.g. 42 gives "/api/loads/42/driverPrice", and the
        // email is sent as the "email" parameter.
        HttpUtilsKt.getJsonDataProgressDialog(
            this,
            "Calculate",
            "calculating",
            String.format("/api/loads/%1\$s/driverPrice", load.serverId),
            hashMapOf("email" to driverEmail)
        ) { success, data, message ->
            if (!success) TripLogViewUtils.alert(this@EditLoadActivity, "Error", message, null)
            else {
                // The body is first read as a SimpleEntry only to check errMessage; prices are
                // read only when it is empty.
                val entry = Gson().fromJson<HttpUtils.SimpleEntry<String>>(
                    data ?: "",
                    object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type
                )
                if (entry.errMessage.isNotEmpty()) {
                    TripLogViewUtils.alert(this@EditLoadActivity, "Error", entry.errMessage, null)
                } else {
                    // The same body is parsed again as a JSON object to take driverPrice and
                    // totalMeters as strings.
                    val jsonObject = JsonUtil.JSONObject(data)
                    val driverPrice = jsonObject.getString("driverPrice")
                    val totalMeters =
                        jsonObject.getString("totalMeters")
                    etPayDriver.setText(driverPrice)
                    // A non-numeric totalMeters is stored as 0.
                    load.totalMeters = totalMeters.toIntOrNull() ?: 0
                    // The price goes to every slot whose email matches, so two slots with the same
                    // email both get it; an unparseable price becomes 0f.
                    if (load.driverEmail1 == driverEmail)
                        load.driverPrice1 = driverPrice.toFloatOrNull() ?: 0f
                    if (load.driverEmail2 == driverEmail)
                        load.driverPrice2 = driverPrice.toFloatOrNull() ?: 0f
                }
            }
        }
    }

    /**
     * Each launcher callback reads the "ResultData" extra and casts it to the type its picker
     * returns.
     */
    private val trailerTypeLaunch = getLauncherResult { _, ok, data ->
        selectTrailerTypeResult(ok, data?.getSerializableExtra("ResultData") as TrailerType?)
    }

    private fun selectTrailerTypeResult(isOk: Boolean, data: TrailerType?) {
        // A canceled pick changes nothing, while an OK result with null clears the trailer type
        // and its field.
        if (!isOk) return
        load.trailerType = data
        binding.ethTrailerType.setEditTextStr(data?.name)
    }

    private val priorityLaunch = getLauncherResult { _, ok, data ->
        selectPriorityResult(ok, data?.getSerializableExtra("ResultData") as Priority?)
    }

    private fun selectPriorityResult(isOk: Boolean, data: Priority?) {
        if (!isOk) return
        // Only the level is stored; initUi maps it back to a name with Priority.byLevel.
        load.priority = data?.level
        binding.ethPriority.setEditTextStr(data?.name)
    }

    private val truckLaunch = getLauncherResult { _, ok, data ->
        selectTruckResult(ok, data?.getSerializableExtra("ResultData") as Truck?)
    }

    private fun selectTruckResult(ok: Boolean, data: Truck?) {
        // An OK result replaces the truck even with null, and a null then clears the field.
        if (ok) load.truck = data
        if (ok && data == null) binding.ethTruck.setEditTextStr("")
        // Whatever truck is now set, new or kept after a canceled pick, gets reload(this) and its
        // number is shown again.
        load.truck?.let { truck ->
            truck.reload(this)
            binding.ethTruck.setEditTextStr(truck.number)
        }
    }

    private val trailerLaunch = getLauncherResult { _, ok, data ->
        selectTrailerResult(ok, data?.getSerializableExtra("ResultData") as Trailer?)
    }

    private fun selectTrailerResult(ok: Boolean, data: Trailer?) {
        // An OK result replaces the trailer, and any remaining trailer is reloaded and its fullStr
        // shown.
        if (ok) load.trailer = data
        load.trailer?.let { trailer ->
            trailer.reload(this)
            binding.ethTrailer.setEditTextStr(trailer.fullStr)
        }
    }

    private val driverLaunch1 = getLauncherResult { _, ok, data ->
        selectDriverResult1(ok, data?.getSerializableExtra("ResultData") as Driver?)
    }

    private val driverLaunch2 = getLauncherResult { _, ok, data ->
        selectDriverResult2(ok, data?.getSerializableExtra("ResultData") as Driver?)
    }

    private val customerLaunch = getLauncherResult { _, ok, data ->
        selectCustomerResult(ok, data?.getSerializableExtra("ResultData") as Customer?)
    }

    private fun selectCustomerResult(ok: Boolean, data: Customer?) {
        // Customer, placeholder and message visibility change only on an OK result.
        if (ok) {
            load.customer = data
            binding.llCustomerMsg.visibility = if (data == null) View.GONE else View.VISIBLE
            binding.ethCustomer.setEditHintStr(if (data == null) "Select a customer" else " ")
        }
        // The current customer, new or kept, is reloaded and its name, company and phone shown;
        // the phone row hides when the phone is blank.
        load.customer?.let { customer ->
            customer.reload(this)
            binding.apply {
                tvCustomerPhone.visibility =
                    if (customer.phone.isBlank()) View.GONE else View.VISIBLE
                tvCustomerMsg.text = customer.firstName + " " + customer.lastName + "\n" +
                        customer.companyName
                tvCustomerPhone.text = customer.phone
            }
        }
    }

    private fun selectDriverResult1(ok: Boolean, data: Driver?) {
        // A canceled or null result is ignored, so this callback never clears a driver.
        if (!ok || data == null) return
        load.driverEmail1 = data.email
        // Stored as first name, space, last name and a trailing space; e.g. Ann and Lee give "Ann
        // Lee ", which the click handler splits again.
        load.driverName1 = data.firstName + " " + data.lastName + " "
        binding.ethDriver1.setEditTextStr(load.driverName1)
    }

    private fun selectDriverResult2(ok: Boolean, data: Driver?) {
        // Same as driver 1, for the second slot.
        if (!ok || data == null) return
        load.driverEmail2 = data.email
        load.driverName2 = data.firstName + " " + data.lastName + " "
        binding.ethDriver2.setEditTextStr(load.driverName2)
    }

}
