package com.ralveto.triplog.module.accountUpgrade

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.RvItemUpgradePlanBinding
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.views.TextIconView

class AccountPlanAdapter : BaseAdapter<RvItemUpgradePlanBinding, AccountPlanAdapter.ItemData>() {

    /**
     * Computed once, on first use: 30dp in pixels, e.g. about 90px at a density of 3.
     */
    private val iconSize by lazy { MyUtils.dip2px(context, 30f) }

    data class ItemData(
        var features: String,

        /**
         * null: hide icon; '': show "icon only";  other: show "icon and text".
         */
        var litePlan: String?,

        /**
         * null: hide icon; '': show "icon only";  other: show "icon and text".
         */
        var premiumPlan: String?
    )

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemUpgradePlanBinding = RvItemUpgradePlanBinding::inflate

    override fun convert(holder: VBViewHolder<RvItemUpgradePlanBinding>, item: ItemData) {
        with(holder.binding) {
            tvFeatures.text = item.features

            setPlan(tvPlanLite, item.litePlan)
            setPlan(tvPlanPremium, item.premiumPlan)
        }
    }

    /**
     * Every branch sets visibility, text and icon size, because a reused view would otherwise keep
     * the previous row's state. Null uses INVISIBLE rather than GONE, so the cell still takes its
     * space in the row.
     */
    private fun setPlan(view: TextIconView, planStr: String?) {
        if (planStr == null) {
            view.visibility = View.INVISIBLE
        } else if (planStr == "") {
            view.visibility = View.VISIBLE
            view.text = ""
            view.setIconSizeStart(iconSize, iconSize)
        } else {
            view.visibility = View.VISIBLE
            view.text = planStr
            // With text, the fixed icon-only size from the branch above is replaced by -1.
            view.setIconSizeStart(-1, -1)
        }
    }

    companion object {
        fun getAdapter(): AccountPlanAdapter {
            val adapter = AccountPlanAdapter()
            // The first row has text in both plans and the next two are icon only in both. The
            // last three hide the lite icon and show the premium icon only.
            val list = mutableListOf(
                ItemData(
                    FlavorUtils.getString(R.string.apa_feature_1), 
                    FlavorUtils.getString(R.string.apa_lite_1), 
                    FlavorUtils.getString(R.string.apa_prem_1)

                ),
                ItemData(
                    FlavorUtils.getString(R.string.apa_feature_4),
                    "",
                    ""
                ),
                ItemData(
                    FlavorUtils.getString(R.string.apa_feature_2),
                    "",
                    ""
                ),
                ItemData(
                    FlavorUtils.getString(R.string.premium_plan_benefits_reporting_unlimited),
                    null,
                    ""
                ),
                ItemData(
                    FlavorUtils.getString(R.string.apa_feature_5),
                    null,
                    ""
                ),
                ItemData(
                    FlavorUtils.getString(R.string.apa_feature_6),
                    null,
                    ""
                ),
            )

            adapter.setList(list)
            return adapter
        }
    }
}
