/*
 * Screen where the user picks one ChargeType from a list of all constants. The caller passes the
 * current choice as the constant's name in the "ChargeType" extra, and that choice is preselected
 * in the adapter. Save sends back the adapter's current selection under the same extra with
 * RESULT_CODE. Back finishes without setting a result.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.databinding.ActivityChargeTypeBinding
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.onClickAntiShake

class ChargeTypeActivity : BaseActivity<ActivityChargeTypeBinding>() {
    companion object {
        const val RESULT_CODE = 1024
    }

    override val inflater: (LayoutInflater) -> ActivityChargeTypeBinding
        get() = ActivityChargeTypeBinding::inflate
    val dataList by lazy {
        ChargeType.values().toMutableList()
    }
    /**
     * valueOf matches constant names, not labels, so the extra must be e.g. "TONU" rather than
     * "Truck Order Not Used". A missing extra falls back to Not, and an unknown name throws
     * IllegalArgumentException.
     */
    val type: ChargeType by lazy {
        val typeValue = intent.getStringExtra("ChargeType")
        ChargeType.valueOf(typeValue ?: ChargeType.Not.name)
    }
    /**
     * Built on first access in init, which is when the intent is read. The selection is seeded
     * before the adapter is attached.
     */
    val adapter: ChargeTypeAdapter by lazy {
        val adapter = ChargeTypeAdapter()
        adapter.setList(dataList)
        adapter.selectedType = type
        return@lazy adapter
    }

    override fun init() {
        super.init()
        binding.rvType.layoutManager = LinearLayoutManager(activity)
        binding.rvType.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 1dp gap, converted to pixels, below every row.
                outRect.bottom = MyUtils.dip2px(activity, 1f)
            }
        })
        binding.rvType.adapter = adapter
        binding.imgBack.onClickAntiShake {
            finish()
        }
        binding.tvSave.onClickAntiShake {
            saveType()
        }
    }

    private fun saveType() {
        // Sends the name, not the label, so the caller can read it back with valueOf.
        val intent = Intent().putExtra("ChargeType", adapter.selectedType.name)
        setResult(RESULT_CODE, intent)
        finish()
    }

}
