package com.ralveto.triplog.module.expense

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivitySelectTaxGroupBinding
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.triplog.domain.TaxGroup
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.base.BaseMainFragment

class SelectTaxGroupActivity : BaseActivity<ActivitySelectTaxGroupBinding>() {

    /**
     * Null when the caller passed no tax group. In that case the "Not set" entry is shown as
     * selected.
     */
    private val selectTaxGroup: TaxGroup? by lazy {
        intent.getSerializableExtra(KEY_TAX_GROUP) as TaxGroup?
    }

    override val inflater: (LayoutInflater) -> ActivitySelectTaxGroupBinding get() {
        return ActivitySelectTaxGroupBinding::inflate
    }

    companion object {
        private const val KEY_TAX_GROUP = "TaxGroup"

        /**
         * This is private. Callers test a result through checkSelectTaxGroup, not by comparing
         * codes themselves.
         */
        private const val REQUEST_CODE_SELECT_TAX_GROUP = 1087
        const val RESULT_CODE_SELECT_TAX_GROUP = 1088

        @JvmStatic
        fun gotoSelectTaxGroup(activity: Activity, fragment: BaseMainFragment, taxGroup: TaxGroup?) {
            val intent = Intent(activity, SelectTaxGroupActivity::class.java)
            taxGroup?.let {
                intent.putExtra(KEY_TAX_GROUP, it)
            }
            fragment.startActivityForResult(intent, REQUEST_CODE_SELECT_TAX_GROUP)
        }

        @JvmStatic
        fun checkSelectTaxGroup(requestCode: Int, resultCode: Int): Boolean {
            // Both codes must match. The close action finishes without setResult, so it fails this
            // check.
            return requestCode == REQUEST_CODE_SELECT_TAX_GROUP && resultCode == RESULT_CODE_SELECT_TAX_GROUP
        }
    }

    val mAdapter: SelectTaxGroupAdapter by lazy {
        getSelectTaxGroupAdapter()
    }

    override fun init() {
        super.init()
        binding.tbvTitleTaxGroup.onClickRightAction = { finish() }
        binding.rvTaxGroup.layoutManager = LinearLayoutManager(this)
        binding.rvTaxGroup.adapter = mAdapter
    }

    private fun getSelectTaxGroupAdapter(): SelectTaxGroupAdapter {
        val selectDatas: MutableList<SelectTaxGroupAdapter.SelectTaxGroupData> = mutableListOf()
        // Only enabled groups are listed. The preselected group is matched by id, not by object
        // identity.
        ActiveRecordBase.query<TaxGroup>(this, TaxGroup::class.java, null, " disabled = 0")!!.forEach { tg ->
            selectDatas.add(
                SelectTaxGroupAdapter.SelectTaxGroupData(
                    tg,
                    selectTaxGroup?.let { it.id == tg.id } ?: false
                )
            )
        }
        // "Not set" entry at the top, selected when no tax group was passed in
        TaxGroup(this).run {
            name = getStr(R.string.NotSet)
            disabled = true
            selectDatas.add(
                0,
                SelectTaxGroupAdapter.SelectTaxGroupData(
                    this,
                    selectTaxGroup == null
                )
            )
        }
        return SelectTaxGroupAdapter(
            this,
            selectDatas,
            object : SelectTaxGroupAdapter.SelectTaxGroupCallback {
                override fun onItemClick(taxGroup: TaxGroup) {
                    val intent = Intent()
                    // The "Not set" entry is recognised by its name. Picking it returns an intent
                    // with no tax group extra.
                    if (getStr(R.string.NotSet) != taxGroup.name) {
                        intent.putExtra(KEY_TAX_GROUP, taxGroup)
                    }
                    setResult(RESULT_CODE_SELECT_TAX_GROUP, intent)
                    finish()
                }
            }
        )
    }
}
