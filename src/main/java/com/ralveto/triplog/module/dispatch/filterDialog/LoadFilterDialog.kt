/*
 * Shows a bottom-sheet filter dialog with four tabs (load number, truck, dept, date) whose option
 * pages come from a ViewPager2 adapter. Tab taps and page swipes both go through
 * clickFilterOption, which keeps the selected tab matched to the current page and tints tabs that
 * hold a value. Apply checks the date range, copies the adapter's choices into one reused
 * LoadFilterData and passes it to the listener. Reset clears the adapter and notifies the
 * listener. The adapter is attached in show and detached on dismiss.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.appsflyer.R
import com.brinedex.triplog.databinding.DialogCurrentLoadFilterBinding
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.views.dialog.BaseBottomSheetFragmentDialogAbs
import com.ralveto.triplog.util.onClickAntiShake
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LoadFilterDialog(
    val listener: OnLoadFilterDialogListener
) : BaseBottomSheetFragmentDialogAbs<DialogCurrentLoadFilterBinding>() {

    val adapter by lazy { LoadFilterVpAdapter(this, requireContext()) }
    /**
     * The same instance is refilled and handed to the listener on every apply.
     */
    private val lastLoadFilterData by lazy { LoadFilterData() }
    /**
     * List order must match the type indices 0–3 used by clickFilterOption and the pager's page
     * positions.
     */
    private val allFilterBtn by lazy { mutableListOf(binding!!.rtvLoad, binding!!.rtvTruck, binding!!.rtvDept, binding!!.rtvDate) }
    private val noColor = Color.parseColor("#EEEEEE")
    private val hasColor = Color.parseColor("#E1F1FB")

    override val bindingInflater: (inflater: LayoutInflater) -> DialogCurrentLoadFilterBinding get() {
        return DialogCurrentLoadFilterBinding::inflate
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The current choices are read from the adapter, and show attaches the same lazily built
        // adapter again.
        binding!!.vp2Option.adapter = null
    }

    override fun show(manager: FragmentManager) {
        super.show(manager)
        binding!!.vp2Option.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the sheet's collapsed height to 600dp, so that much of the sheet shows before any
        // drag.
        dialog
            ?.findViewById<View?>(R.id.design_bottom_sheet)
            ?.let { BottomSheetBehavior.from(it).peekHeight = MyUtils.dip2px(activity, 600.0f) }
    }

    override fun onDialogInit(binding: DialogCurrentLoadFilterBinding, savedInstanceState: Bundle?) {
        binding.rtvReset.onClickAntiShake { resetFilter() }
        binding.rtvApply.onClickAntiShake { applyFilter() }
        binding.rtvLoad.onClickAntiShake { clickFilterOption(0,true) }
        binding.rtvTruck.onClickAntiShake { clickFilterOption(1,true) }
        binding.rtvDept.onClickAntiShake { clickFilterOption(2,true) }
        binding.rtvDate.onClickAntiShake { clickFilterOption(3,true) }
        // Swipes select the matching tab, with isClick false so the pager is not moved again.
        binding.vp2Option.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                clickFilterOption(position,false)
            }
        })
    }

    private fun resetFilter(){
        adapter.reset()
        listener.filterReset()
        dismiss()
    }

    private fun applyFilter() {
        val dateArray = adapter.getDateScope()
        // If only one date is set, for example a start with a null end, an alert shows and the
        // dialog stays open. If both are null, no date filter applies.
        if ((dateArray[0]==null && dateArray[1]!=null) || (dateArray[1]==null && dateArray[0]!=null)){
            TripLogViewUtils.alert(activity,"Error","Please choose both start time and end time in the filters.",null)
            return
        }

        lastLoadFilterData.apply {
            startDate = dateArray[0]
            endDate = dateArray[1]
            truck = adapter.getTruck()
            dept = adapter.getDept()
            loadNumber = adapter.getLoadNumber()
        }
        listener.filterApply(lastLoadFilterData)
        dismiss()
    }

    private fun clickFilterOption(type:Int,isClick:Boolean){
        val view = allFilterBtn[type]
        val isSelected = view.isSelected
        // The early return also stops the loop: setting currentItem fires onPageSelected, which
        // calls back here with the tab already selected.
        if (isSelected) return
        // Select the tapped button and tint every button whose filter currently has a value
        allFilterBtn.forEachIndexed { index, rTextView ->
            rTextView.isSelected = rTextView==view
            val hasSelectItem = when(index){
                0 -> adapter.getLoadNumber()!=null
                1 -> adapter.getTruck()!=null
                2 -> adapter.getDept()!=null
                // The date tab counts as set only when both ends are chosen.
                3 -> (adapter.getDateScope()[0]!=null && adapter.getDateScope()[1]!=null)
                else -> false
            }
            rTextView.helper.backgroundColorNormal = if (hasSelectItem) hasColor else noColor
        }
        // Only taps move the pager, because a swipe has already changed the page.
        if (isClick) binding!!.vp2Option.currentItem = type
    }
}
