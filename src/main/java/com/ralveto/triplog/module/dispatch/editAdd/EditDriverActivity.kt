/*
 * Edits or creates a driver record on one screen and posts it to the server. The driver comes from
 * the launching intent, or is a fresh one when none is passed. init fills the fields from it and
 * wires up the buttons. Saving copies the fields back into that same object, checks the required
 * ones and posts them as JSON to /api/users. When the reply carries no error message, the driver
 * is handed to resultOkSingle.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import com.brinedex.triplog.databinding.ActivityEditDriverBinding
import com.ralveto.triplog.domain.Driver
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.ralveto.triplog.util.httpUtils.SimpleResponseCallback
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.rounding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EditDriverActivity : BaseActivity<ActivityEditDriverBinding>() {
    override val inflater: (LayoutInflater) -> ActivityEditDriverBinding =
        ActivityEditDriverBinding::inflate

    /**
     * Lazy, so the intent is read only on first use, after the activity exists; initUi and
     * saveDriver share this one instance.
     */
    val driver by lazy { intent.getSerializableExtra("Driver") as Driver? ?: Driver() }

    override fun init() {
        super.init()
        initUi()
        initEvent()
    }

    private fun initEvent() {
        binding.imgBack.onClickAntiShake {
            finish()
        }
        binding.tvSave.onClickAntiShake {
            saveDriver()
        }
        // When the rate field loses focus, a parseable number is rewritten through rounding(2);
        // text that does not parse, such as "abc", is left as typed.
        binding.ethRate.getEditView().setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                binding.ethRate.getEditTextStr().toFloatOrNull()?.let {
                    binding.ethRate.setEditTextStr(it.rounding(2).toString())
                }
            }
        }
    }

    private fun saveDriver() {
        driver.firstName = binding.ethFName.getEditTextStr()
        driver.lastName = binding.ethLName.getEditTextStr()
        driver.email = binding.ethEmail.getEditTextStr()
        // An empty or non-numeric rate is saved as 0f rather than rejected.
        driver.mileageRate = binding.ethRate.getEditTextStr().toFloatOrNull()?.let { it.rounding(2) } ?: 0f
        driver.phone = binding.ethPhone.getEditTextStr()
        // Phone and rate are not checked, and the fields are already written into driver even when
        // this returns early.
        if (driver.firstName.isEmpty() || driver.lastName.isEmpty() || driver.email.isEmpty()) {
            TripLogViewUtils.alert(activity, "Error", "Incomplete driver data", null)
            return
        }

        val keys = hashMapOf(
            "firstName" to driver.firstName as Any,
            "lastName" to driver.lastName,
            "email" to driver.email,
            "mileageRate" to driver.mileageRate
        )
        // Phone is sent only when non-null, so an empty string is still sent.
        driver.phone?.let {
            keys["phone"] = it
        }
        HttpUtilsKt.postJsonDataProgressDialog(this, "Setting", "Setting...", "/api/users", keys, callback = object : SimpleResponseCallback {
            override fun responseCall(success: Boolean, data: String?, exceptionMessage: String?) {
                // A successful call whose parsed body has a non-empty errMessage is still treated
                // as a failure and shows an alert.
                if (success) {
                    val msg: HttpUtils.SimpleEntry<String> =
                        Gson().fromJson(data ?: "", object : TypeToken<HttpUtils.SimpleEntry<String?>?>() {}.type)
                    if (msg.errMessage.isNotEmpty()) {
                        TripLogViewUtils.alert(activity, "Error", msg.errMessage, null)
                    } else {
                        resultOkSingle(driver)
                    }
                } else {
                    TripLogViewUtils.alert(activity, "Error", exceptionMessage, null)
                }
            }
        })
    }

    private fun initUi() {
        // A blank email selects Add mode and leaves the fields empty; otherwise every field, rate
        // included, is filled from driver.
        if (driver.email.isBlank()) {
            binding.tvTitle.text = "Add Driver"
        } else {
            binding.tvTitle.text = "Edit Driver"
            binding.ethFName.setEditTextStr(driver.firstName)
            binding.ethLName.setEditTextStr(driver.lastName)
            binding.ethEmail.setEditTextStr(driver.email)
            binding.ethPhone.setEditTextStr(driver.phone)
            binding.ethRate.setEditTextStr(driver.mileageRate.toString())
        }
    }

}
