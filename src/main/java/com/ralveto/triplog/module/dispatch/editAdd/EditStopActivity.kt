/*
 * Lets the user add or edit one stop of a load. The stop comes from the intent or is built fresh,
 * its site is picked on a separate screen, and its start and end are picked in date and time
 * dialogs. Picked values are kept as small int lists and rebuilt into calendars in the selected
 * site's time zone whenever they are shown, checked or saved. Saving or deleting uses the stop's
 * own sync calls. When such a call passes back a non-null result, the load's total meters are
 * fetched from the server, stored on the load, and the screen closes.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.brinedex.triplog.databinding.ActivityEditStopBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadSite
import com.ralveto.triplog.domain.LoadStop
import com.ralveto.triplog.domain.StopType
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.JsonUtil
import com.ralveto.triplog.util.LocationUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.getLauncherResultSingle
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.toTimeZoneDate
import com.ralveto.triplog.util.toast
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class EditStopActivity : BaseActivity<ActivityEditStopBinding>() {
    /**
     * Read lazily from the intent, so it is only looked up when a new stop is first built or
     * checked; either value may be null.
     */
    val stopType by lazy {
        intent.getSerializableExtra("StopType") as StopType?
    }
    val load by lazy {
        intent.getSerializableExtra("Load") as Load?
    }

    /**
     * First access runs initStop, which also reads load; init touches this before anything else
     * uses it.
     */
    val stop by lazy { initStop() }

    /**
     * Dates are held as [year, zero-based month, day] and times as [hour, minute]; null means the
     * user has not picked that part yet.
     */
    var startDate: MutableList<Int>? = null
    var startTime: MutableList<Int>? = null
    var endDate: MutableList<Int>? = null
    var endTime: MutableList<Int>? = null

    /**
     * The result callback passes the picked site on to selectSiteResult; the first callback
     * argument is ignored.
     */
    private val selectSiteLauncher = getLauncherResultSingle<LoadSite> { _, ok, site ->
        selectSiteResult(ok, site)
    }

    override val inflater: (LayoutInflater) -> ActivityEditStopBinding get() = ActivityEditStopBinding::inflate

    override fun init() {
        super.init()
        // Order matters: the four lists must be filled before the UI is drawn and before any
        // picker is opened, because the pickers and checkDateTime read them.
        initData()
        initUi()
        initEvent()
    }

    private fun initData() {
        // Splits the stored start into fields in the zone from stop.getTimeZone(), so the lists
        // hold the wall-clock values at that zone rather than on the device.
        stop.startTime?.let {
            val cal = Calendar.getInstance(stop.getTimeZone())
            cal.time = it
            startDate = getDateList(cal)
            startTime = getTimeList(cal)
        }
        stop.endTime?.let {
            val cal = Calendar.getInstance(stop.getTimeZone())
            cal.time = it
            endDate = getDateList(cal)
            endTime = getTimeList(cal)
        }
    }

    private fun initEvent() {
        binding.apply {
            imgBack.onClickAntiShake { finish() }
            tvSave.onClickAntiShake { saveStop() }
            rtvSave.setOnClickListener { saveStop() }
            rtvDel.setOnClickListener { delStop() }
            tvSiteAddress.setOnClickListener {
                stop.site?.let {
                    LocationUtils.showGoogleMapByAddress(
                        this@EditStopActivity,
                        "${it.street}, ${it.city}, ${it.state}"
                    )
                }
            }
            tvSitePhone.setOnClickListener {
                MyUtils.callPhone(activity, stop.site?.phone)
            }
            // The 1 or 2 argument picks the start or end fields in showSelectDate and
            // showSelectTime.
            tvStartDate.setOnClickListener { showSelectDate(1) }
            tvEndDate.setOnClickListener { showSelectDate(2) }
            tvStartTime.setOnClickListener { showSelectTime(1) }
            tvEndTime.setOnClickListener { showSelectTime(2) }
            ethSite.setOnClickListener {
                val intent = Intent(this@EditStopActivity, SelectSiteActivity::class.java)
                stop.site?.let { site ->
                    intent.putExtra("LoadSite", site)
                }
                // A current site is passed along so the picker can start from it; the result
                // arrives in selectSiteLauncher.
                selectSiteLauncher.launch(intent)
            }
        }
    }

    private fun showSelectDate(type: Int) {
        if (stop.site == null) {
            TripLogViewUtils.alert(this, "Error", "Please select site first", null)
            return
        }
        // When no date has been picked, the dialog opens on today's date.
        val calendar = getLocaleDate(if (type == 1) startDate else endDate)
        val dialog = DateTimePickerDialog.getSingleSelectDateCalendar(
            this,
            calendar.time,
            object : DateTimePickerDialog.OnDateTimePickerDialogListener {
                override fun selectedData(selectedTimes: LongArray) {
                    // The picked instant is split with the device's default zone and the fields
                    // are stored as they are, so they act as wall-clock values that are later
                    // placed in the site's zone.
                    val cal = Calendar.getInstance()
                    cal.time = Date(selectedTimes[0])
                    // Picking a start date also moves the end date to the same day; picking an end
                    // date leaves the start alone.
                    if (type == 1) {
                        startDate = getDateList(cal)
                        endDate = getDateList(cal)
                    } else {
                        endDate = getDateList(cal)
                    }
                    refreshTimeUi()
                }
            })
        dialog.show()
    }

    /**
     * Returns null when no end date is set. Otherwise it builds the end in the site's zone from
     * the lists, at midnight when no end time was picked, and at the picked hour and minute when
     * one was.
     */
    private fun getEndSiteCalendar(): Calendar? {
        var calendar: Calendar? = null
        if (endDate != null) {
            calendar = Calendar.getInstance(getSelectSiteTimeZone())
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0

            // The elvis returns only if endDate was cleared after the null check above; Calendar
            // months are zero-based, like the stored list.
            calendar[Calendar.YEAR] = endDate?.get(0) ?: return null
            calendar[Calendar.MONTH] = endDate?.get(1) ?: return null
            calendar[Calendar.DAY_OF_MONTH] = endDate?.get(2) ?: return null

            endTime?.let {
                calendar[Calendar.HOUR_OF_DAY] = it[0]
                calendar[Calendar.MINUTE] = it[1]
            }
        }
        return calendar
    }

    /**
     * Same as getEndSiteCalendar for the start fields. For example, startTime [14, 30] gives 14:30
     * on the picked day in the site's zone, and no startTime gives 00:00.
     */
    private fun getStartSiteCalendar(): Calendar? {
        var calendar: Calendar? = null
        if (startDate != null) {
            calendar = Calendar.getInstance(getSelectSiteTimeZone())
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0

            calendar[Calendar.YEAR] = startDate?.get(0) ?: return null
            calendar[Calendar.MONTH] = startDate?.get(1) ?: return null
            calendar[Calendar.DAY_OF_MONTH] = startDate?.get(2) ?: return null

            startTime?.let {
                calendar[Calendar.HOUR_OF_DAY] = it[0]
                calendar[Calendar.MINUTE] = it[1]
            }
        }
        return calendar
    }

    private fun getDateList(calendar: Calendar): MutableList<Int> {
        val month = calendar[Calendar.MONTH]
        return arrayListOf(
            calendar[Calendar.YEAR],
            month,
            calendar[Calendar.DAY_OF_MONTH]
        )
    }

    private fun getTimeList(calendar: Calendar): MutableList<Int> {
        return arrayListOf(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
    }

    /**
     * The time text is only replaced once a time was picked, so a picked date alone does not
     * overwrite the time hint with midnight.
     */
    private fun refreshTimeUi() {
        getStartSiteCalendar()?.let {
            binding.tvStartDate.text = stop.getYearMonthDayStr(it.time)
            if (startTime != null) {
                binding.tvStartTime.text = stop.getHourAndMinuteStr(it.time)
            }
        }
        getEndSiteCalendar()?.let {
            binding.tvEndDate.text = stop.getYearMonthDayStr(it.time)
            if (endTime != null) {
                binding.tvEndTime.text = stop.getHourAndMinuteStr(it.time)
            }
        }
    }

    private fun getLocaleDate(date: MutableList<Int>?): Calendar {
        val cal = Calendar.getInstance()
        if (date != null && date.size == 3) {
            // Kotlin's indexed assignment here calls Calendar.set(year, month, day), keeping the
            // current time of day.
            cal[date[0], date[1]] = date[2]
        }
        return cal
    }

    /**
     * Seeds the time dialog, defaulting to 08:00 when no time has been picked; milliseconds are
     * zeroed.
     */
    private fun getLocaleTime(time: MutableList<Int>?): Calendar {
        val cal = Calendar.getInstance()
        cal[Calendar.MILLISECOND] = 0
        if (time != null && time.size == 2) {
            cal[Calendar.HOUR_OF_DAY] = time[0]
            cal[Calendar.MINUTE] = time[1]
        } else {
            cal[Calendar.HOUR_OF_DAY] = 8
            cal[Calendar.MINUTE] = 0
        }
        return cal
    }

    private fun getSelectSiteTimeZone(): TimeZone {
        // Falls back to the device zone while no site is chosen.
        return stop.site?.getTimeZoneObj() ?: TimeZone.getDefault()
    }

    private fun showSelectTime(type: Int) {
        if (stop.site == null) {
            TripLogViewUtils.alert(this, "Error", "Please select a site first", null)
            return
        }
        // && binds tighter than ||, so this rejects a start time with no start date or an end time
        // with no end date.
        if (type == 1 && startDate == null || type == 2 && endDate == null) {
            TripLogViewUtils.alert(this, "Error", "Please select a date first", null)
            return
        }
        // The 5 passed below is forwarded unchanged to the time dialog.
        val calendar = getLocaleTime(if (type == 1) startTime else endTime)
        val dialog = DateTimePickerDialog.getSelectTime(
            this,
            calendar.time,
            Preferences.isUse24Hour(this),
            5,
            object : DateTimePickerDialog.OnDateTimePickerDialogListener {
                override fun selectedData(selectedTimes: LongArray) {
                    val cal = Calendar.getInstance()
                    cal.time = Date(selectedTimes[0])
                    // Picking a start time also copies it to the end time, just as a start date
                    // does for the end date.
                    if (type == 1) {
                        startTime = getTimeList(cal)
                        endTime = getTimeList(cal)
                    } else {
                        endTime = getTimeList(cal)
                    }
                    refreshTimeUi()
                }
            })
        dialog.show()
    }

    private fun checkDateTime(): Boolean {
        // Both ends are rebuilt in the site's zone before they are compared, so the check works on
        // real instants.
        val startDate = getStartSiteCalendar()?.time
        val endDate = getEndSiteCalendar()?.time
        if (startDate == null || endDate == null) {
            TripLogViewUtils.alert(this, "Error", "Please enter the start time.", null)
            return false
        }
        if (endDate.time < startDate.time) {
            TripLogViewUtils.alert(this, "Error", "The end time cannot be earlier than the start time.", null)
            return false
        }
        return true
    }

    private fun delStop() {
        ViewUtils.twoButtonDialog(this,
            "Warning", "You are about to delete the stop, do you want to continue?",
            "Delete", "Cancel",
            { di, _ ->
                di.dismiss()
                // The context is set on the stop before delete is called on it.
                stop.setContext(this)
                stop.delete(this, "Sync", "synchronizing...") {
                    // Only a non-null result goes on to refresh the load total; that path also
                    // closes the screen.
                    if (it != null) {
                        updateTotalMeters()
                    }
                }
            }
        ) { di, _ ->
            di.dismiss()
        }
    }

    private fun saveStop() {
        if (stop.site == null) {
            TripLogViewUtils.alert(this, "Error", "Please select site", null)
            return
        }
        if (!checkDateTime()) {
            return
        }
        // A new stop got its load from the intent in initStop, so a missing Load extra is caught
        // here before anything is written.
        if (stop.isNew && load == null) {
            TripLogViewUtils.alert(this, "Error", "load cannot be empty", null)
        } else {
            stop.notes = binding.etNotes.text.toString()
            stop.attention = binding.etAttention.text.toString()
            // The stored Dates are replaced by the site-zone calendars built from the lists, so
            // the saved instant matches the wall-clock values the user saw.
            getStartSiteCalendar()?.let {
                stop.startTime = it.time
            }
            getEndSiteCalendar()?.let {
                stop.endTime = it.time
            }
            stop.save(this, "Sync", "synchronizing...") {
                if (it != null) {
                    updateTotalMeters()
                }
            }
        }
    }

    private fun updateTotalMeters() {
        // Runs on the main thread, because the request shows a progress dialog and the result
        // touches the activity.
        GlobalScope.launch(Dispatchers.Main) {
            val msg = requestTotalMeters()
            // Any reply that does not parse as an Int is treated as an error message.
            val totalMeters = try {
                msg.toInt()
            } catch (e: Exception) {
                null
            }
            if (totalMeters == null) {
                this@EditStopActivity.toast("Failed to update load total miles. \n$msg")
                // The screen closes even when the total could not be updated; the stop itself was
                // already synced.
                finish()
                return@launch
            }
            stop.load?.totalMeters = totalMeters
            stop.load?.save(this@EditStopActivity)
            finish()
        }
    }

    // Resumes with the load's total meters on success, otherwise with the error message.
    private suspend fun requestTotalMeters(): String = suspendCoroutine { callback ->
        val url = String.format("/api/loads/%1\$s/driverPrice", stop.load?.serverId)
        // Each branch of the callback resumes the coroutine exactly once, which suspendCoroutine
        // requires.
        HttpUtilsKt.getJsonDataProgressDialog(
            this,
            "Update load total miles",
            "Updating...",
            url,
            null
        ) { success: Boolean, jsonString: String?, errorString: String? ->
            if (success) {
                // A null body is read as an empty string before it is parsed into the wrapper
                // type.
                val string = jsonString ?: ""
                val type =
                    object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.getType()
                val response = Gson().fromJson<HttpUtils.SimpleEntry<String>>(string, type)
                // A non-empty errMessage in the wrapper wins; otherwise totalMeters is read from
                // the raw JSON as a string.
                if (response.errMessage.isNotEmpty()) {
                    callback.resume(response.errMessage)
                } else {
                    callback.resume(JsonUtil.JSONObject(jsonString).getString("totalMeters"))
                }
            } else {
                // On transport failure the error text is passed on, and updateTotalMeters shows it
                // in its toast.
                callback.resume(errorString ?: "")
            }
        }
    }

    private fun initUi() {
        binding.apply {
            // Delete is only offered for stops that already exist.
            rtvDel.visibility = if (stop.isNotNew) View.VISIBLE else View.GONE
            tvTitle.text = if (stop.isNew) "Add Stop" else "Edit Stop"
            tvStartTime.hint = if (Preferences.isUse24Hour(activity)) "00:00" else "00:00 AM"
            tvEndTime.hint = tvStartTime.hint
            etNotes.setText(stop.notes)
            etAttention.setText(stop.attention)
        }
        refreshUi()
    }

    private fun refreshUi() {
        binding.apply {
            clStart.visibility = if (stop.site != null) View.VISIBLE else View.GONE
            clEnd.visibility = if (stop.site != null) View.VISIBLE else View.GONE

            // Each site line is shown only when its field has text; the address line depends on
            // the city alone.
            tvSiteName.visibility =
                if (!stop.site?.name.isNullOrBlank()) View.VISIBLE else View.GONE
            tvSiteAddress.visibility =
                if (!stop.site?.city.isNullOrBlank()) View.VISIBLE else View.GONE
            tvSitePhone.visibility =
                if (!stop.site?.phone.isNullOrBlank()) View.VISIBLE else View.GONE
            stop.site?.let {
                tvSiteName.text = it.name
                tvSiteAddress.text = "${it.street}\n ${it.city}, ${it.state}"
                tvSitePhone.text = "${it.phone}"
            }
            stop.startTime?.let {
                // Stored instants are formatted in the site's zone, so the same stop shows the
                // same clock time on any device.
                tvStartDate.text = stop.getYearMonthDayStr(it, getSelectSiteTimeZone())
                tvStartTime.text = stop.getHourAndMinuteStr(it, getSelectSiteTimeZone())
            }
            stop.endTime?.let {
                tvEndDate.text = stop.getYearMonthDayStr(it, getSelectSiteTimeZone())
                tvEndTime.text = stop.getHourAndMinuteStr(it, getSelectSiteTimeZone())
            }
        }
    }

    /**
     * A stop passed in the intent is reused; otherwise a fresh one is built. Only new stops take
     * the load and type from the intent, so an existing stop keeps its own.
     */
    private fun initStop(): LoadStop {
        var stop = intent.getSerializableExtra("LoadStop") as LoadStop?
        if (stop == null) {
            stop = LoadStop(this)
        }
        if (stop.isNew) {
            stop.load = load
            stop.type = stopType
        }
        return stop
    }

    private fun selectSiteResult(ok: Boolean, data: LoadSite?) {
        // A cancelled pick or an empty result leaves the stop unchanged.
        if (ok && data != null) {
            // Existing times go through toTimeZoneDate with the new site's zone before the site is
            // replaced, and both are stored back onto the stop.
            stop.getStartCalendar()?.let {
                stop.startTime = it.toTimeZoneDate(data.getTimeZoneObj()).time
            }
            stop.getEndCalendar()?.let {
                stop.endTime = it.toTimeZoneDate(data.getTimeZoneObj()).time
            }
            stop.site = data
            refreshUi()
        }
    }
}
