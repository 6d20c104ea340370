/*
 * Supplies the dispatch detail pager with its pages and builds the matching tab header views.
 * Pages come straight from the given fragment list, while each tab's icon and title come from the
 * shared tabData list at the same position, so both lists must be in the same order. The comment
 * count passed to notifyCommentsNumChange is kept on the adapter and read whenever a tab view is
 * built, where it drives a badge on the chat tab only.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.TabItemDispatchBinding
import com.ralveto.appshared.util.AndroidUtils

class DispatchInfoVPAdapter(
    private var fragmentList: List<DispatchInfoBaseFragment>,
    fragment: Fragment,
    val context: Context
) : FragmentStateAdapter(fragment) {


    override fun getItemCount(): Int = fragmentList.size

    /**
     * Returns the instance already held in the list instead of creating a new one, so position
     * must be within fragmentList.
     */
    override fun createFragment(position: Int): Fragment = fragmentList[position]


    data class TabData(var title: String, var imgId: Int)


    /**
     * -1 means no count has been given yet; any value of 0 or less hides the chat badge.
     */
    var commentsNum = -1
    fun notifyCommentsNumChange(commentsNum: Int) {
        this.commentsNum = commentsNum
        // With the current tabData, chatPageNum is 4, so only the chat page is rebound.
        notifyItemChanged(chatPageNum)
    }

    /**
     * position must be below tabData's size of five, or the lookups below throw.
     */
    fun getTabDataView(position: Int): View {
        TabItemDispatchBinding.inflate(LayoutInflater.from(context)).run {


            imgDispatchTab.apply {
                setImageResource(tabData[position].imgId)
                if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
                    imageTintList = this@DispatchInfoVPAdapter.context.resources.getColorStateList(
                        R.color.color_dispatch_tab_icon, this@DispatchInfoVPAdapter.context.theme
                    )
                }
            }


            tvDispatchTab.text = tabData[position].title

            // For example, commentsNum 3 at position 4 shows "3"; on any other tab, or with -1 or
            // 0, the badge is hidden, though its text is still set.
            tvDispatchTabMsg.visibility = if (position == chatPageNum && commentsNum > 0) View.VISIBLE else View.GONE
            tvDispatchTabMsg.text = "$commentsNum"

            return root

        }
    }

    companion object {
        private val chatTab = TabData("Chat", R.drawable.ic_dispatch_comments)
        private val chargesTab = TabData("Charges", R.drawable.ic_dispatch_charge)

        val tabData: List<TabData> by lazy {
            mutableListOf(
                TabData("Stops", R.drawable.ic_dispatch_stop),
                TabData("Details", R.drawable.ic_dispatch_details),
                TabData("Docs", R.drawable.ic_dispatch_documents),
                chargesTab,
                chatTab,
            )
        }

        /**
         * Found by data-class equality against the shared instances, so chat is index 4 and
         * charges is index 3 as long as the list order stays as written.
         */
        val chatPageNum = tabData.indexOf(chatTab)
        val chargesPageNum = tabData.indexOf(chargesTab)
    }


}
