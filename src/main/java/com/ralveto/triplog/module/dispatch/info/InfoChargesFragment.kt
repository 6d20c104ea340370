/*
 * Shows the charges of the Load passed in the arguments. init wires a vertical list to an adapter
 * built from that Load, writes the charges total, and opens the add-charge screen from the add
 * button. onRefreshLoadList makes the adapter reload.
 */
package com.ralveto.triplog.module.dispatch.info

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentInfoChargesBinding
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.module.base.BasePageOption
import dev.androidbroadcast.vbpd.fragmentViewBinding

class InfoChargesFragment : DispatchInfoBaseFragment(R.layout.fragment_info_charges) {
    override fun getPageOption(): BasePageOption = BasePageOption.NUllPageOption

    /**
     * Read on first use from the "Load" argument written by newInstance, so the fragment must be
     * created through newInstance or there is no Load to cast.
     */
    val load by lazy { arguments?.getSerializable("Load") as Load }
    val adapter by lazy { InfoChargesAdapter(activity, load) }
    val binding by fragmentViewBinding { fragment: Fragment ->
        FragmentInfoChargesBinding.bind(fragment.requireView())
    }

    companion object {
        fun newInstance(load: Load): InfoChargesFragment {
            val fragment = InfoChargesFragment()
            val bundle = Bundle()
            bundle.putSerializable("Load", load)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        binding.rvCharges.layoutManager = LinearLayoutManager(activity)
        binding.rvCharges.adapter = adapter
        binding.tvTotal.text = load.getChargesTotalAmountStr(activity)
        // Local to this init call and captured by the listener, so the tap timer restarts whenever
        // the view is set up again; starting at 0 lets the first tap through.
        var lastClickTime = 0L
        binding.imgAddCharges.setOnClickListener {
            // ignore repeated taps within 500 ms
            val now = System.currentTimeMillis()
            if (now - lastClickTime > 500L) {
                lastClickTime = now
                activity.changeFragment(LoadChargesAddFragment.newInstance(LoadDocument(load)))
            }
        }
    }

    override fun onRefreshLoadList(): Boolean {
        adapter.refresh()

        return true
    }
}
