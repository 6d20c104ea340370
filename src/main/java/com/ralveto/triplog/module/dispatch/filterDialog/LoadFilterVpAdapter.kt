/*
 * Supplies four filter pages to a ViewPager2 in the order load, truck, dept, date. Its getters
 * read the current values from those same instances for the dialog. Each fragment is created once
 * per adapter, so createFragment returns the shown pages.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralveto.triplog.domain.Truck
import java.util.Date

class LoadFilterVpAdapter(fragment: Fragment, val context: Context) : FragmentStateAdapter(fragment.requireActivity()) {

    /**
     * The lazy list is built on first use, after the four fragment fields below have already been
     * initialized.
     */
    private val fragmentList by lazy { initFragment() }

    private val  loadFragment   = LoadFilterLoadFragment()
    private val  truckFragment  = LoadFilterTruckFragment()
    private val  deptFragment   = LoadFilterDeptFragment()
    private val  dateFragment   = LoadFilterDateFragment()

    private fun initFragment(): MutableList<LoadFilterBaseFragment> = mutableListOf(loadFragment, truckFragment, deptFragment, dateFragment,)

    override fun getItemCount(): Int  = fragmentList.size

    override fun createFragment(position: Int): Fragment = fragmentList[position]

    /**
     * Always has two entries, start then end, and either may be null.
     */
    fun getDateScope(): List<Date?> = mutableListOf(dateFragment.startDate, dateFragment.endDate)

    fun getTruck(): Truck? = truckFragment.getTruck()

    fun getDept(): String? = deptFragment.getFilterDept()

    fun getLoadNumber(): String? = loadFragment.getLoadNumber()

    fun reset(){
        fragmentList.forEach{it.reset()}
    }
}
