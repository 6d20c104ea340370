/*
 * Shows a searchable list of the distinct load numbers of loads that are not canceled, headed by
 * an "All Loads" entry, so that one load can be picked as a filter. The fragment and its adapter
 * share the mutable list data: refreshLoadList and searchLoad clear and refill it, then pass it
 * back through setList, while the adapter holds the current pick in selectItem. Typing in the
 * search box or tapping the search icon filters the list again, and getLoadNumber reads the pick
 * out, giving null for the default entry.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentLoadFilterLoadBinding
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.util.MyUtils
import dev.androidbroadcast.vbpd.viewBinding

class LoadFilterLoadFragment : LoadFilterBaseFragment(R.layout.fragment_load_filter_load) {
    /**
     * Always the first row of data, and it also stands for "no filter" when it is the selection.
     */
    private val DEFAULT_STR="All Loads"
    val data= mutableListOf(DEFAULT_STR)
    /**
     * Set only by refreshLoadList, so that method must have run before a non-blank search reads
     * this list.
     */
    lateinit var allLoadNumber:List<String>
    val adapter: LoadFilterOptionAdapter = LoadFilterOptionAdapter(data)
    val binding: FragmentLoadFilterLoadBinding by viewBinding(FragmentLoadFilterLoadBinding::bind)

    override fun getPageOption(): BasePageOption {
        return BasePageOption.NUllPageOption
    }

    override fun reset() {
        binding.etSearch.apply {
            // Clearing the text fires afterTextChanged, and with a blank box searchLoad refreshes
            // the list too.
            setText("")
            hint="Search Load #"
        }
        refreshLoadList()
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            rvLoadSearch.layoutManager = LinearLayoutManager(activity)
            rvLoadSearch.adapter=adapter
            etSearch.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    searchLoad()
                }
            })
            // One timestamp is shared by every click on imgSearch, so a tap within 500 ms of the
            // last accepted tap is ignored.
            var lastTime = 0L
            imgSearch.setOnClickListener {
                val time = System.currentTimeMillis()
                if (time - lastTime > 500L) {
                    lastTime = time
                    MyUtils.hideInput(activity,imgSearch)
                    searchLoad()
                }
            }
        }
        // The list is loaded only when isFirst returns true; otherwise data keeps its earlier
        // contents.
        if(isFirst()) refreshLoadList()
    }

    private fun refreshLoadList() {
        val loadList = Load.getNotCanceled(activity)
        // The groupBy keys give each load number once, in first-seen order, so ["b","A","b"]
        // becomes ["b","A"], and the case-insensitive sort turns that into ["A","b"].
        allLoadNumber = loadList.groupBy { it.loadNumber }.keys.toMutableList()
        val loadNumber = allLoadNumber.sortedBy { it.lowercase() }.toMutableList()//排序
        data.clear()
        data.add(DEFAULT_STR)
        data.addAll(loadNumber)
        // Each refresh sets the selection back to the default entry.
        adapter.selectItem=DEFAULT_STR
        adapter.setList(data)
    }

    fun searchLoad() {
        val loadSearch=binding.etSearch.text.toString()
        if (loadSearch.isBlank()) {
            refreshLoadList()//搜索为空 刷新load
        } else {
            data.clear()
           data.add(DEFAULT_STR)
            val lowerCaseLoad = loadSearch.trim().lowercase()
            // Both sides are lowercased and the text is escaped, so this is a plain substring
            // test: "ld1" matches "LD120", and "." matches only a dot.
            val regex = Regex(".*${Regex.escape(lowerCaseLoad)}.*")
            allLoadNumber.forEach {
                val lowerCase = it.lowercase()
                if (regex.containsMatchIn(lowerCase)) {
                    data.add(it)
                }
            }
            adapter.setList(data)
        }
    }

    fun getLoadNumber(): String? {
        val value = adapter.selectValue
        return if(value==DEFAULT_STR) null else {
            // Writing the pick into the search box starts searchLoad, which narrows the list to
            // the numbers that contain it.
            binding.etSearch.setText(value)
            value
        }
    }

    override fun onBackPressed(): Boolean {
      return false
    }
}
