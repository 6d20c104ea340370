/*
 * Shows a single-choice list of department names headed by an "All Departments" entry and reports
 * the chosen name to the load filter. The list lives on the fragment and is shared with the
 * adapter, so `reset` refills it in place and hands it back. On first init the list is built by
 * `reset`; after that, the existing list is only redrawn.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentLoadFilterDeptBinding
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BasePageOption
import dev.androidbroadcast.vbpd.fragmentViewBinding

class LoadFilterDeptFragment : LoadFilterBaseFragment(R.layout.fragment_load_filter_dept) {
    val binding: FragmentLoadFilterDeptBinding by fragmentViewBinding({ FragmentLoadFilterDeptBinding.bind(it.requireView()) })
    private val DEFAULT_STR = "All Departments"
    /**
     * Index 0 is the default entry each time `reset` runs, and the adapter is built over this same
     * list object.
     */
    val data: MutableList<String> = mutableListOf(DEFAULT_STR)
    val adapter = LoadFilterOptionAdapter(data)
    override fun getPageOption(): BasePageOption = BasePageOption.NUllPageOption

    override fun init(view: View, savedInstanceState: Bundle?) {
        binding.rtvDept.layoutManager = LinearLayoutManager(activity)
        binding.rtvDept.adapter = adapter
        // When `isFirst()` is false, the kept list and selection are reused without being rebuilt.
        if (this.isFirst()) {
            reset()
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun reset() {
        data.clear()
        data.add(DEFAULT_STR)
        data.addAll(Load.getAllDept(activity))
        adapter.selectItem = DEFAULT_STR
        adapter.setList(data)
    }

    fun getFilterDept(): String? {
        // Picking the default entry gives null, meaning no department filter; any other selection
        // is returned as is.
        return if (this.adapter.selectValue == this.DEFAULT_STR) {
            null
        } else {
            this.adapter.selectValue
        }
    }

    override fun onBackPressed(): Boolean = false
}
