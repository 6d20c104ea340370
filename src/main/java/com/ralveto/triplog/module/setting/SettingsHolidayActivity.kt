/*
 * Shows this year's holidays in a list, with a toggle that treats holidays as after-hours time.
 * Local holiday data is read first. If it is empty, the data is fetched from the web and parsed,
 * and a successful parse reruns the local read. Each holiday becomes a "name$date" string that the
 * adapter splits back into two text fields, colored by the toggle preference.
 */
package com.ralveto.triplog.module.setting

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivitySettingsHolidayBinding
import com.brinedex.triplog.databinding.RvItemHolidayBinding
import com.ralveto.Constants
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Holiday
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.TripLogViewUtils
import java.util.Calendar

class SettingsHolidayActivity : BaseActivity<ActivitySettingsHolidayBinding>() {
    override val inflater: (LayoutInflater) -> ActivitySettingsHolidayBinding = ActivitySettingsHolidayBinding::inflate
    /**
     * Built lazily on first use, and assigned to the list view in initUi.
     */
    val adapter by lazy { initAdapter() }

    override fun init() {
        super.init()
        // initUi runs before initData, so the RecyclerView already has this adapter when setList
        // fills it.
        initEvent()
        initUi()
        initData()
    }

    private fun initData() {
        val holidays = Holiday.getLocalThisYearHolidayData(this)
        if (holidays.isEmpty()) {
            // Runs only when no local holidays exist for this year.
            Holiday.getWebHolidayData(this, object : HttpUtils.AbsResponseCallback(this) {
                override fun success(responseStr: String) {
                    // A successful parse reruns initData to read the local data again. A failed
                    // parse shows a dialog: Try again repeats the whole load, and Cancel passes no
                    // action.
                    if (Holiday.parseJsonData(this@SettingsHolidayActivity, responseStr) ) initData()
                    else TripLogViewUtils.twoButtonDialog(this@SettingsHolidayActivity,
                        getStr(R.string.settings_get_holidays),
                        getStr(R.string.settings_get_holidays),
                        getStr(R.string.Try_again), getStr(R.string.Cancel),
                        { _, _ -> initData() }, null)
                }
            })
        } else {
            val list = ArrayList<String>()
            // The "$" before the template is a literal separator. For example, "New Year" gives
            // "New Year$" followed by the date formatted with DATE_LABEL_FORMAT.
            holidays.forEach { list.add("${it.name}$${DateFormat.format(Constants.DATE_LABEL_FORMAT, it.observed)}") }
            adapter.setList(list)
        }
    }

    private fun initEvent() = binding.run {
        psHoliday.setOnPreferenceChangeListener { _, newValue ->
            if (Preferences.getAutoStartHolidayLocked(activity) != null) false else {
                // Only the exact strings "true" or "false" parse, so a value such as "True"
                // becomes false.
                val holidayAsAfterHours = newValue.toBooleanStrictOrNull() ?: false
                Preferences.setHolidayAsAfterHours(activity, holidayAsAfterHours)
                psHoliday.setChecked(holidayAsAfterHours)
                // Rows read the preference in onSetItem, so this refresh is what recolors them.
                adapter.refresh()
                // Returns false even after saving, so the toggle changes only through the
                // setChecked call above.
                false
            }
        }
        tbvTitle.setOnClickAction { finish() }
    }

    private fun initUi() = binding.run {
        psHoliday.setChecked(Preferences.isHolidayAsAfterHours(activity))
        // Inserts the current calendar year into the heading resource.
        tvHolidays.text =  String.format(ContextCompat.getString(activity, R.string.setting_holiday_activity_list_holidays),
            Calendar.getInstance().get(Calendar.YEAR))
        rvHoliday.layoutManager = LinearLayoutManager(activity)
        rvHoliday.adapter = adapter
    }

    private fun initAdapter() = SimpleAdapter(
        RvItemHolidayBinding::inflate, ArrayList(), object : SimpleAdapter.OnSimpleAdapterListener<RvItemHolidayBinding, String> {
            override fun onSetItem(binding: RvItemHolidayBinding, item: String) {
                // parts[0] is the holiday name and parts[1] is the formatted observed date.
                val parts = item.split("$")
                binding.tvHolidays.text = parts[0]
                binding.tvHolidaysDay.text = parts[1]
                val holidayAsAfterHours = Preferences.isHolidayAsAfterHours(activity)
                // The color depends only on the after-hours preference, so all rows share one
                // color.
                val color = FlavorUtils.getColor(activity, if (holidayAsAfterHours) 88 else 97)
                binding.tvHolidays.setTextColor(color)
                binding.tvHolidaysDay.setTextColor(color)
            }
        }
    )
}
