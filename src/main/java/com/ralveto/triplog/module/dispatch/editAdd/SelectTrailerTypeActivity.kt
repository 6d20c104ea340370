/*
 * Lists every TrailerType and highlights the type passed in the "TrailerType" extra. Tapping a row
 * finishes at once with that type. Back cancels only when a type was passed in; otherwise it shows
 * an alert and the screen stays open.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.ActivitySelectTrailerTypeBinding
import com.ralveto.triplog.domain.TrailerType
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle

class SelectTrailerTypeActivity : BaseActivity<ActivitySelectTrailerTypeBinding>() {

    private val defType by lazy { intent.getSerializableExtra("TrailerType") as TrailerType? }
    val adapter by lazy { initAdapter() }

    override val inflater: (LayoutInflater) -> ActivitySelectTrailerTypeBinding get() = ActivitySelectTrailerTypeBinding::inflate

    override fun init() {
        super.init()

        // A null default leaves no row highlighted.
        adapter.selectItem = defType
        binding.rvTrailerType.layoutManager = LinearLayoutManager(this@SelectTrailerTypeActivity)
        binding.rvTrailerType.adapter = adapter

        binding.imgBack.onClickAntiShake {
            clickBack()
        }

    }

    private fun clickBack() {
        // With no prior type the caller has nothing to fall back on, so leaving without picking is
        // blocked.
        if (defType == null) {
            TripLogViewUtils.alert(this, "Error", "Please select Trailer Type", null)
            return
        }
        resultErr()
    }

    private fun initAdapter(): ItemAdapter<TrailerType> {
        // Offers all enum constants in declaration order; a click returns the item immediately
        // without confirmation.
        return ItemAdapter(TrailerType.values().toMutableList()) { selectItem(it) }
    }

    private fun selectItem(selectItem: TrailerType?) {
        resultOkSingle(selectItem)
    }

}
