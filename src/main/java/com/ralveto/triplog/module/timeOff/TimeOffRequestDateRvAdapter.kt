/*
 * Binds each leave-request date to a row that shows the formatted date and an editable hour count.
 * The list goes to the base adapter when the adapter is built, and convert runs for each row. Each
 * call swaps the row's text watcher, so a recycled view does not keep a listener tied to an
 * earlier item. Typed values outside 1–8 are cleared and an error alert is shown. When the field
 * loses focus, the hours are written to the item and saved with saveWithoutSync.
 */
package com.ralveto.triplog.module.timeOff

import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ItemTimeOffRequestDateBinding
import com.ralveto.Constants
import com.ralveto.triplog.domain.LeaveRequestDate
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils

/**
 * isEnabled sets whether the hour field can be edited in every row.
 */
class TimeOffRequestDateRvAdapter(mData: List<LeaveRequestDate>, val isEnabled: Boolean)
    : BaseAdapter<ItemTimeOffRequestDateBinding, LeaveRequestDate>() {

    init {
        setList(mData)
    }

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> ItemTimeOffRequestDateBinding get() =  ItemTimeOffRequestDateBinding::inflate


        override fun convert(holder: VBViewHolder<ItemTimeOffRequestDateBinding>, item:LeaveRequestDate) {
            val binding = holder.binding

            binding.root.isEnabled

            // Fill in the data.
            binding.tvTimeOffDate.text =  DateFormat.format("${Constants.MONTH_DATE_FORMAT}, EEE", item.date)
            (binding.etTimeOffHour.tag as? TextWatcher)?.let { binding.etTimeOffHour.removeTextChangedListener(it) }
            binding.etTimeOffHour.setText(item.hours.toString())
            binding.etTimeOffHour.isEnabled = isEnabled

            val watcher = object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if(s.toString().isEmpty())
                        return
                    val hours = s.toString().toIntOrNull() ?: 0
                    // 1 until 9 accepts 1 through 8, so "9" or "0" is rejected. Text that is not a
                    // number becomes 0 and is also rejected. The setText("") below runs this
                    // method again, and the empty check returns.
                    if(hours !in 1 until 9) {
                        binding.etTimeOffHour.setText("")
                        TripLogViewUtils.alert(item.context, FlavorUtils.getString(R.string.Error), FlavorUtils.getString(R.string.time_off_fragment_enter_hour_error_body), null)
                    }

                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
            binding.etTimeOffHour.addTextChangedListener(watcher)
            // The tag holds this watcher so the next convert on this view can remove it.
            binding.etTimeOffHour.tag = watcher

            binding.etTimeOffHour.setOnFocusChangeListener { v, hasFocus ->
                if(!hasFocus && binding.etTimeOffHour.text.toString().isEmpty())
                    // Filling an empty field with "1" means the toInt below always has digits to
                    // parse.
                    binding.etTimeOffHour.setText("1")
                if(!hasFocus) {
                    item.hours = binding.etTimeOffHour.text.toString().toInt()
                    item.saveWithoutSync()
                }
            }
            MyUtils.controlKeyboardLayout(binding.root.context as MainActivity, binding.etTimeOffHour)

        }

}
