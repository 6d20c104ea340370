/*
 * Lists the notifications to show. The adapter is built lazily from
 * RenderedPost.getNeedShowNotify, and every onResume asks RenderedPost.updateData to refresh
 * before replacing the list through setList. Tapping a row serializes that post into a Bundle
 * under "RenderedPost" and forwards to NotifyDetailsFragment, which reads it back under the same
 * key.
 */
package com.ralveto.triplog.module.notification

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentNotifyBinding
import com.ralveto.triplog.domain.RenderedPost
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.MyUtils
import dev.androidbroadcast.vbpd.viewBinding

class NotifyFragment : BaseMainFragment2(R.layout.fragment_notify) {

    val binding by viewBinding(FragmentNotifyBinding::bind)

    /**
     * Lazy, so the first list is fetched on first use in initUi and is later replaced only through
     * setList.
     */
    private val adapter: NotifyAdapter by lazy {
        NotifyAdapter(RenderedPost.getNeedShowNotify(activity))
    }


    override fun getPageOption(): BasePageOption {
        return BasePageOption(
            getStr(R.string.Notifications), 1, 0, MainActivity.Page.Notify
        )
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initUi()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // The callback re-reads the list to show regardless of the value of success.
        RenderedPost.updateData(activity) { success ->
            adapter.setList(RenderedPost.getNeedShowNotify(activity))
            true
        }
    }
    private fun initEvent() {
        adapter.setOnItemClickListener { _, _, position ->
            val b = Bundle()
            b.putSerializable(
                "RenderedPost", adapter.data[position]
            )
            forwardTo(b, NotifyDetailsFragment())
        }
    }

    private fun initUi() {
        binding.rvNotify.layoutManager = LinearLayoutManager(activity)
        binding.rvNotify.adapter = adapter
        binding.rvNotify.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Gives each row a bottom offset of 1 dp, converted to pixels for the current
                // activity.
                outRect.bottom = MyUtils.dip2px(activity, 1f)
            }
        })
    }

    /**
     * Returns false, whereas the details screen hands navigation back to this list.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
