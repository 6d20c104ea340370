/*
 * Binds each DispatchChat into a row, shown on the right when its sender email equals the stored
 * user email and on the left otherwise. Only the views of the shown side are filled.
 */
package com.ralveto.triplog.module.dispatch.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import com.brinedex.triplog.databinding.ItemRvDispatchCommentsBinding
import com.ralveto.appshared.CommonPreferences
import com.ralveto.triplog.domain.DispatchChat
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder

class InfoCommentsAdapter : BaseAdapter<ItemRvDispatchCommentsBinding, DispatchChat>() {
    override val inflater: (
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToParent: Boolean
    ) -> ItemRvDispatchCommentsBinding get() = ItemRvDispatchCommentsBinding::inflate

    override fun convert(holder: VBViewHolder<ItemRvDispatchCommentsBinding>, item: DispatchChat) {
        val binding = holder.binding

        // 是否是自己发送的消息
        val isRight = item.formUserEmail == CommonPreferences.getUserEmail()
        binding.gRight.visibility = if (isRight) View.VISIBLE else View.GONE
        // Derived from gRight after it has been set, so exactly one of the two groups is visible
        // in every row, and a recycled holder is switched either way.
        binding.gLeft.visibility = if (binding.gRight.isGone) View.VISIBLE else View.GONE

        if (isRight) {
            binding.rtvChatRightIcon.text = item.getSimpleName()
            binding.rtvChatMsgRight.text = item.message
            binding.tvChatNameRight.text = item.getFullName()
            // The separator goes after the time on the right side and before it on the left: a
            // time T reads "T | " on the right and " | T" on the left.
            binding.tvChatDateRight.text = item.talkTimeString + " | "
        } else {
            binding.rtvChatLeftIcon.text = item.getSimpleName()
            binding.rtvChatMsgLeft.text = item.message
            binding.tvChatNameLeft.text = item.getFullName()
            binding.tvChatDateLeft.text = " | " + item.talkTimeString
        }
    }
}
