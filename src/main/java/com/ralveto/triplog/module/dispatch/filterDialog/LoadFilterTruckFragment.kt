/*
 * Lists the distinct truck numbers from loads that are not canceled on a filter page, narrows them
 * by the search text, and returns the chosen truck. refreshTruckList fills allTruckNumber and the
 * shared data list. searchTruck rebuilds data from allTruckNumber, and both hand data to the
 * adapter. The "All Trucks" row always comes first and means no truck filter. searchTruck with
 * non-blank text needs refreshTruckList to have run first.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentLoadFilterTruckBinding
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.Truck
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.util.MyUtils
import dev.androidbroadcast.vbpd.fragmentViewBinding
import java.util.Locale

class LoadFilterTruckFragment : LoadFilterBaseFragment(R.layout.fragment_load_filter_truck) {

    /**
     * Label of the sentinel row; when it is selected, getTruck returns null.
     */
    private val DEFAULT_STR = "All Trucks"

    /**
     * The adapter is built on this same list, and every later change here is followed by
     * adapter.setList(data).
     */
    val data = mutableListOf(DEFAULT_STR)

    val adapter = LoadFilterOptionAdapter(data)

    /**
     * Set only by refreshTruckList, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var allTruckNumber: MutableList<String>

    val binding: FragmentLoadFilterTruckBinding  by fragmentViewBinding {
        FragmentLoadFilterTruckBinding.bind(it.requireView())
    }

    override fun getPageOption(): BasePageOption = BasePageOption.NUllPageOption

    override fun init( view: View, savedInstanceState: Bundle?) {
        binding.rvTruckSearch.layoutManager = LinearLayoutManager(activity)
        binding.rvTruckSearch.adapter = adapter

        // Ignore taps that come within 500 ms of the previous one
        binding.imgSearch.setOnClickListener(object : View.OnClickListener {
            private var lastTime: Long = 0

            override fun onClick(v: View?) {
                val curTime = System.currentTimeMillis()
                // With lastTime starting at 0, the first tap always passes.
                if (curTime - lastTime > 500) {
                    lastTime = curTime
                    MyUtils.hideInput(activity, binding.imgSearch)
                    searchTruck()
                }
            }
        })

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every edit re-filters, so the search button mostly repeats work already done.
            override fun afterTextChanged(s: Editable?) {
                searchTruck()
            }
        })

        if (isFirst()){
            refreshTruckList()
        }
    }

    override fun reset() {
        binding.etSearch.setText("")
        binding.etSearch.hint = "Search Truck #"
        refreshTruckList()
    }

    private fun refreshTruckList() {
        // The groupBy keys give distinct numbers in first-seen order; for example "T2","t1","T2"
        // yields ["T2","t1"], and the case-insensitive sort below gives ["t1","T2"].
        allTruckNumber = Load.getAllNotCanceledTruck(activity).groupBy { it.number }.keys.toMutableList()

        val list = allTruckNumber.sortedBy { it.lowercase() }.toMutableList()

        data.clear()
        data.add(DEFAULT_STR)
        data += list
        adapter.selectItem = DEFAULT_STR
        adapter.setList(data)
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    internal  fun searchTruck(){
        val truckSearch = binding.etSearch.text.toString()
        // Blank text restores the full sorted list and the default selection.
        if (truckSearch.isBlank()) {
            refreshTruckList();
            return;
        }
        data.clear();
        data.add(DEFAULT_STR);

        // Escaping the query makes this a plain case-insensitive substring test; for example " t1
        // " matches "T12", and "a.1" matches only a literal dot.
        val regex =
            Regex(".*" + Regex.escape(truckSearch.trim().lowercase(Locale.ROOT)) + ".*")

        // Matches keep the unsorted order of allTruckNumber, and the current selection is left
        // unchanged.
        allTruckNumber.forEach { s ->
            if (regex.containsMatchIn(s.lowercase(Locale.ROOT))) {
                data.add(s);
            }
        }
        adapter.setList(data)
    }

    fun getTruck(): Truck? {

        val selectValue = adapter.selectValue
        if (selectValue == DEFAULT_STR) {
            return null
        }
        // Setting this text fires afterTextChanged, which narrows the list to the numbers
        // containing the selection.
        binding.etSearch.setText(selectValue);
        return Truck.findByNumber(activity, selectValue);

    }
}
