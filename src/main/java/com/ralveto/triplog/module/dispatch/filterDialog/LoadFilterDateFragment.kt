/*
 * Lets the user pick an optional start and end day for a load filter and keeps both as nullable
 * `Date` fields on the fragment. Tapping a row opens a date dialog whose callback checks the new
 * day against the other bound and returns true to accept it or false after showing an alert.
 * Tapping a delete icon clears one bound, and `reset` clears both. Because the dates live on the
 * fragment instance rather than on its view, `init` first redraws labels and icons from any dates
 * that are already set.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

import android.os.Bundle
import android.view.View
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentLoadFilterDateBinding
import com.ralveto.Constants
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.onClickAntiShake
import dev.androidbroadcast.vbpd.fragmentViewBinding
import java.util.Calendar
import java.util.Date

class LoadFilterDateFragment : LoadFilterBaseFragment(R.layout.fragment_load_filter_date) {
    val binding: FragmentLoadFilterDateBinding by fragmentViewBinding({ FragmentLoadFilterDateBinding.bind(it.requireView()) })

    override fun getPageOption(): BasePageOption = BasePageOption.NUllPageOption

    override fun init(view: View, savedInstanceState: Bundle?) {
        // Runs before the listeners are attached so that a view rebuilt for an existing fragment
        // shows the kept dates; its Boolean result is not used here.
        checkRecreated()

        // Clearing a bound restores the placeholder text and swaps the delete icon back to the add
        // icon, so the row reads as empty again.
        binding.rtvStartDel.onClickAntiShake {
            binding.rtvStart.text = "Select date"
            startDate = null
            binding.rtvStartAdd.visibility = View.VISIBLE
            binding.rtvStartDel.visibility = View.GONE
        }

        binding.rtvEndDel.onClickAntiShake {
            binding.rtvEnd.text = "Select date"
            endDate = null
            binding.rtvEndAdd.visibility = View.VISIBLE
            binding.rtvEndDel.visibility = View.GONE
        }

        binding.rllStart.onClickAntiShake {
            clickStart()
        }
        binding.rllEnd.onClickAntiShake {
            clickEnd()
        }
    }

    /**
     * Returns true when at least one bound is set, for example start set and end null gives true.
     */
    private fun checkRecreated(): Boolean {
        val binding = this.binding
        val start = startDate
        if (start != null) {
            binding.rtvStart.text = Constants.MEDIUM_DATE_FORMAT.format(start)
            binding.rtvStartAdd.visibility = View.GONE
            binding.rtvStartDel.visibility = View.VISIBLE
        }
        val end = endDate
        if (end != null) {
            binding.rtvEnd.text = Constants.MEDIUM_DATE_FORMAT.format(end)
            binding.rtvEndAdd.visibility = View.GONE
            binding.rtvEndDel.visibility = View.VISIBLE
        }
        return startDate != null || endDate != null
    }

    /**
     * Both stay null until a dialog callback accepts a day; null means that side of the range is
     * open.
     */
    var startDate: Date? = null
    var endDate: Date? = null
    private fun clickEnd() {
        val fragment = this
        val binding = this.binding
        // The callback receives the chosen day as epoch milliseconds and returns whether the
        // choice is accepted.
        createDateDialog(binding.rtvEnd) {
            // last millisecond of the selected day
            val cal = Calendar.getInstance()
            cal.time = Date(it)
            // A pick at 00:00:00.000 on 5 March becomes 5 March 23:59:59.999 after adding a day
            // and subtracting one millisecond, so the whole end day is included.
            cal.add(Calendar.DAY_OF_YEAR, 1)
            cal.add(Calendar.MILLISECOND, -1)
            val end = cal.time

            val start = startDate
            // The adjusted end is compared, so a start and an end on the same day are accepted;
            // only an end on an earlier day is rejected.
            if (start != null && start.time > end.time) {
                TripLogViewUtils.alert(fragment.activity, "Error", "End time cannot be less than start time", null)
                false
            } else {
                fragment.endDate = end
                binding.rtvEndAdd.visibility = View.GONE
                binding.rtvEndDel.visibility = View.VISIBLE
                true
            }
        }.show()
    }

    private fun clickStart() {
        val fragment = this
        val binding = this.binding
        createDateDialog(binding.rtvStart) {
            val end = endDate
            // Against the end-of-day value, a start on the same day as the end passes and only a
            // later day is rejected.
            if (end != null && end.time < it) {
                TripLogViewUtils.alert(fragment.activity, "Error", "Start time cannot be greater than end time", null)
                false
            } else {
                fragment.startDate = Date(it)
                binding.rtvStartAdd.visibility = View.GONE
                binding.rtvStartDel.visibility = View.VISIBLE
                true
            }
        }.show()
    }

    /**
     * Clears both bounds and puts both rows back to the placeholder with the add icon showing.
     */
    override fun reset() {
        startDate = null
        endDate = null
        binding.rtvStart.text = "Select date"
        binding.rtvStartAdd.visibility = View.VISIBLE
        binding.rtvStartDel.visibility = View.GONE
        binding.rtvEnd.text = "Select date"
        binding.rtvEndAdd.visibility = View.VISIBLE
        binding.rtvEndDel.visibility = View.GONE
    }

    /**
     * Returns false on every back press.
     */
    override fun onBackPressed(): Boolean = false
}
