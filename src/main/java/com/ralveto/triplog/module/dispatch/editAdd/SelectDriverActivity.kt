/*
 * Lets the user pick a driver from a searchable list loaded from the server, and returns the pick
 * as this screen's result. The driver passed in under "Driver" is shown at the top as the current
 * selection and left out of the list. Each onStart fetches "/api/users" on the IO dispatcher, then
 * drops disabled drivers and the selected one, and narrows the rest by the search text. The search
 * button only refilters the cached list, without a new request. A driver created through
 * EditDriverActivity is returned at once as the result.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.brinedex.triplog.databinding.ActivitySelectDriverBinding
import com.ralveto.triplog.domain.Driver
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.getLauncherResultSingle
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.gotoActivity
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectDriverActivity : BaseActivity<ActivitySelectDriverBinding>() {

    /**
     * Read from the intent once, on first access in init.
     */
    private val defDriver: Driver? by lazy { initDriver() }
    var selectDriver: Driver? = null
    val adapter: DriverAdapter by lazy { initAdapter() }
    /**
     * Filled only by refreshDriverOnLine, which clears and refills it on success, so a failed
     * request keeps the previous contents for later filtering.
     */
    val allDriverList: MutableList<Driver> = mutableListOf()
    /**
     * A successful add hands its driver to addDriverResult, which closes this screen with it.
     */
    val addLaunch = getLauncherResultSingle<Driver> { _, ok, data -> addDriverResult(ok, data) }

    override val inflater: (LayoutInflater) -> ActivitySelectDriverBinding
        get() = ActivitySelectDriverBinding::inflate

    override fun init() {
        super.init()
        selectDriver = defDriver
        initUi()
        initEvent()
    }

    override fun onStart() {
        super.onStart()
        refreshAdapter(true)
    }

    private fun initEvent() {
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.getItem(position)
            resultOkSingle(data)
        }

        // Consumes the event only for the search action, but hides the keyboard for any editor
        // action.
        binding.etSearch.setOnEditorActionListener { _, actionID, _ ->
            if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                binding.imgSearch.performClick()
            }
            MyUtils.hideInput(this)
            actionID == EditorInfo.IME_ACTION_SEARCH
        }

        binding.imgSearch.onClickAntiShake {
            refreshAdapter(false)
        }
        binding.tvAdd.onClickAntiShake {
            gotoActivity<EditDriverActivity>(addLaunch)
        }
        binding.imgBack.onClickAntiShake {
            resultErr()
        }
    }

    private fun initUi() {
        // The selected-driver header and its label appear only when a driver was passed in.
        binding.iSelect.root.isVisible = selectDriver != null
        binding.tvSelected.isVisible = binding.iSelect.root.isVisible
        selectDriver?.apply {
            binding.iSelect.tvDriverEmail.text = email
            binding.iSelect.tvDriverName.text = "$firstName $lastName"
        }

        binding.rvDriver.layoutManager = LinearLayoutManager(activity)
        binding.rvDriver.adapter = adapter
    }

    fun refreshAdapter(isOnLine: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            if (isOnLine) {
                val result = withContext(Dispatchers.IO) {
                    refreshDriverOnLine()
                }
                // On failure an alert was already shown, so the adapter keeps its current list.
                if (result == "ERR") return@launch
            }
            val dataList =
                allDriverList.filter { !it.disabled }
                    .filter { it.email != selectDriver?.email }
            val query = binding.etSearch.text.toString()
            if (query.isBlank()) {
                adapter.setList(dataList)
            } else {
                val found = dataList.filter {
                    "${it.firstName} ${it.lastName}".contains(query, true)
                            || it.email.contains(query, true)
                }
                adapter.setList(found)
            }
        }
    }


    /**
     * Turns the callback-style request into a suspend call, resuming with "OK" or "ERR" once on
     * each path through the callback.
     */
    suspend fun refreshDriverOnLine(): String {
        return suspendCoroutine { cont ->
            HttpUtilsKt.getJsonDataProgressDialog(
                this,
                "Load",
                "Loading...",
                "/api/users",
                null
            ) { isRequestOk: Boolean, data: String?, errorMsg: String? ->
                if (!isRequestOk) {
                    TripLogViewUtils.alert(this, "Error", errorMsg, null)
                    cont.resume("ERR")
                    return@getJsonDataProgressDialog
                }
                val type =
                    object :
                        TypeToken<HttpUtils.SimpleEntry<MutableList<Driver>>>() {}.type
                val entry = Gson().fromJson<HttpUtils.SimpleEntry<MutableList<Driver>>>(
                    data ?: "",
                    type
                )
                // A non-empty server error message counts as failure even when the request itself
                // succeeded.
                if (entry.errMessage.isNotEmpty()) {
                    TripLogViewUtils.alert(this, "Error", entry.errMessage, null)
                    cont.resume("ERR")
                } else {
                    allDriverList.clear()
                    allDriverList.addAll(entry.users)
                    cont.resume("OK")
                }
            }
        }
    }

    private fun addDriverResult(ok: Boolean, data: Driver?) {
        // A cancelled add, or one with no driver, leaves this screen open.
        if (!ok || data == null) return
        resultOkSingle(data)
    }

    private fun initDriver(): Driver? {
        // A missing extra gives null, which hides the selected-driver header.
        return intent.getSerializableExtra("Driver") as Driver?
    }

    private fun initAdapter(): DriverAdapter {
        // The "No Driver" text is shown when the filtered list is empty.
        return DriverAdapter().apply { setSimpleEmptyStr(this@SelectDriverActivity, "No Driver") }
    }

}
