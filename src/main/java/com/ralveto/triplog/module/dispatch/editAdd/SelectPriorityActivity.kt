/*
 * Lets the user pick a priority and return it. The incoming "Priority" int extra, which defaults
 * to -1 when absent, is turned by Priority.byLevel into the preselected entry. The list holds a
 * null entry followed by every Priority value. Tapping any row returns it through resultOkSingle,
 * and the back button returns resultErr instead.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.ActivitySelectPriorityBinding
import com.ralveto.triplog.domain.Priority
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle

class SelectPriorityActivity : BaseActivity<ActivitySelectPriorityBinding>() {
    private val defPriority by lazy { intent.getIntExtra("Priority", -1) }

    val adapter by lazy { initAdapter() }

    override val inflater: (LayoutInflater) -> ActivitySelectPriorityBinding
        get() = ActivitySelectPriorityBinding::inflate

    override fun init() {
        super.init()
        adapter.selectItem = Priority.byLevel(defPriority)
        binding.rvPriority.layoutManager = LinearLayoutManager(this)
        binding.rvPriority.adapter = adapter
        binding.imgBack.onClickAntiShake {
            clickBack()
        }
    }

    fun clickBack() {
        resultErr()
    }

    private fun initAdapter(): ItemAdapter<Priority> {
        return ItemAdapter(
            mutableListOf<Priority?>().apply {
                // The null entry comes first, so the user can choose and return no priority, which
                // differs from backing out.
                add(null)
                addAll(Priority.values())
            }
        ) {
            resultOkSingle(it)
        }
    }
}
