/*
 * Shows leave allowance records loaded from /api/leaveAllowance behind a progress dialog. An empty
 * view appears when there are none or the load failed. Gson parses the response with custom Date
 * and LeaveType adapters. If any record's leave type is unresolved, a partial sync runs and the
 * same response is parsed once more with parsingAfterSync set, so the sync cannot repeat in a
 * loop. Tapping a record's requests button opens TimeOffRequestsFragment for it.
 */
package com.ralveto.triplog.module.timeOff

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentTimeOffBinding
import com.ralveto.triplog.domain.LeaveType
import com.ralveto.triplog.domain.TimeOff
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.bindingIsEnabled
import com.ralveto.util.DateUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import dev.androidbroadcast.vbpd.viewBinding

import java.lang.reflect.Type
import java.util.Date

class TimeOffFragment : BaseMainFragment2(R.layout.fragment_time_off), TimeOffRvAdapter.OnItemClickListener {

    private val binding by viewBinding(FragmentTimeOffBinding::bind)
    /**
     * This is true only during the re-parse inside syncData, where it turns off the
     * unresolved-type check so that pass always fills the list.
     */
    private var parsingAfterSync = false
    override fun getPageOption(): BasePageOption {
        return BasePageOption(getStr(R.string.Time_off), 3, 0, MainActivity.Page.TimeOff)
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initUi()
        initData()
    }


    /**
     * The empty view shows until parsed data arrives, so a failed or slow load never shows a blank
     * list.
     */
    private fun initData() {
        showEmpty(true)
        getTimeOffData()
    }

    private fun getTimeOffData() {
        HttpUtils.getDataProgressDialog(activity, getStr(R.string.Loading),
            getStr(R.string.time_off_fragment_load_records_body),
            "/api/leaveAllowance", null, object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String) {
                    parseJson(responseStr)
                }

                // On error the empty view stays, and Try again calls getTimeOffData again with no
                // limit on retries.
                override fun error(errMsg: String?) {
                    showEmpty(true)
                    TripLogViewUtils.twoButtonDialog(
                        activity,
                        getStr(R.string.Error),
                        errMsg,
                        getStr(R.string.Try_again),
                        getStr(R.string.Cancel),
                        { dialog: DialogInterface, _: Int ->
                            getTimeOffData()
                            dialog.dismiss()
                        }) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                }
            })
    }

    private fun showEmpty(isShowEmpty: Boolean) {
        // Returns early once the binding is unavailable, so late network callbacks do not touch
        // views.
        if (!bindingIsEnabled())
            return
        binding.llTimeOffEmpty.visibility = if (isShowEmpty) View.VISIBLE else View.GONE
        binding.rvTimeOffList.visibility = if (isShowEmpty) View.GONE else View.VISIBLE
    }

    private fun parseJson(responseStr: String) {
        if (!bindingIsEnabled())
            return
        val entry = GsonBuilder()
            .registerTypeAdapter(Date::class.java, object : JsonDeserializer<Date?> {
                override fun deserialize(
                    json: JsonElement?, typeOfT: Type?,
                    context: JsonDeserializationContext?
                ): Date? {
                    return json?.asJsonPrimitive?.asString?.let { DateUtils.parseJSON(it) }
                }
            })
            .registerTypeAdapter(LeaveType::class.java, object : JsonDeserializer<LeaveType> {
                override fun deserialize(
                    json: JsonElement?, typeOfT: Type?,
                    context: JsonDeserializationContext?
                ): LeaveType? {
                    // The field holds a server id, which is mapped to a local LeaveType. A null
                    // result here is what triggers syncData below.
                    val serverId = json?.asJsonPrimitive?.asLong ?: return null
                    return LeaveType.getLeaveTypeByServerId(activity, serverId)
                }
            })
            .create().fromJson<HttpUtils.SimpleEntry<List<TimeOff>>>(
                responseStr,
                object : TypeToken<HttpUtils.SimpleEntry<List<TimeOff?>?>?>() {}.type
            )
        // A null result is treated as an empty list.
        val list: MutableList<TimeOff> = entry.result?.toMutableList() ?: ArrayList()
        if (list.isNotEmpty()) {
            for (timeOff in list) {
                // For example, take three records where the second has no LeaveType on the first
                // pass. That pass calls syncData and returns without touching the adapter. The
                // second pass skips this check and shows all three, even if that type is still
                // null.
                if (timeOff.leaveType == null && !parsingAfterSync) {
                    syncData(responseStr)
                    return
                }
            }
        }
        mAdapter.setList(list)
        showEmpty(list.size == 0)
    }


    /**
     * Built with an empty list; parseJson replaces its contents through setList.
     */
    private val mAdapter: TimeOffRvAdapter by lazy { TimeOffRvAdapter(ArrayList(), this) }
    private fun initUi() {
        activity.imgb_bottom_center_menu.visibility = View.GONE
        val rv = binding.rvTimeOffList
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = mAdapter
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds 20dp, converted to pixels, below every item.
                outRect.bottom = MyUtils.dip2px(activity, 20f)
            }
        })
    }


    override fun onclickRequestsBtn(timeOff: TimeOff) {
        val bundle = Bundle()
        // The record is stored under the TimeOff simple class name, which the opened fragment
        // needs as its key.
        bundle.putSerializable(TimeOff::class.simpleName, timeOff)
        activity.changeFragment(TimeOffRequestsFragment(), bundle)
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private fun syncData(responseStr: String) {
        HttpUtils.partialSyncProgressRun(
            activity, true, getStr(R.string.Loading),
            getStr(R.string.time_off_fragment_load_records_body)
        ) {
            // The flag is reset in finally, so an exception while re-parsing cannot leave the
            // check disabled for later loads.
            parsingAfterSync = true
            try {
                parseJson(responseStr)
            } finally {
                parsingAfterSync = false
            }
        }
    }
}
