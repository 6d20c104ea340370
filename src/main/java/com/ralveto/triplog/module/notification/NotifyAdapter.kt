/*
 * Binds each RenderedPost to one notification row for BaseAdapter. The inflater property hands
 * BaseAdapter the generated binding factory, and convert fills the row each time it is bound. An
 * item with no dateRead gets a bold title and one background color; any other item gets a normal
 * title and a different color. The item's fields then set the sender badge, the optional tag chip,
 * the date, and the reoccurring and pin icons.
 */
package com.ralveto.triplog.module.notification

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.brinedex.triplog.databinding.RvItemNotifyBinding
import com.ralveto.triplog.domain.RenderedPost
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.util.StringUtils

class NotifyAdapter(data: List<RenderedPost>) :
    BaseAdapter<RvItemNotifyBinding, RenderedPost>(data) {

    override val inflater: ((LayoutInflater, ViewGroup?, Boolean) -> RvItemNotifyBinding) get() {
        return RvItemNotifyBinding::inflate
    }

    override fun convert(holder: VBViewHolder<RvItemNotifyBinding>, item: RenderedPost) {
        val binding = holder.binding
        // A null dateRead counts as unread. Both branches set the typeface and background
        // explicitly because a recycled holder still carries the styling of the item it showed
        // before.
        if (item.dateRead == null) {
            binding.tvTitle.setTypeface(null, Typeface.BOLD)
            binding.root.setBackgroundColor(
                FlavorUtils.getColor(
                    binding.root.context, 34
                )
            )
        } else {
            binding.tvTitle.setTypeface(null, Typeface.NORMAL)
            binding.root.setBackgroundColor(
                FlavorUtils.getColor(
                    binding.root.context, 33
                )
            )
        }

        binding.tvTitle.text = item.subject

        binding.tvName.text = item.sender
        // For the literal sender compared here, the badge shows the flavor's icon with empty text.
        // Every other sender gets a colored badge with getSimpleName as its text. Clearing the
        // text in the first branch stops a recycled row from showing an earlier sender's name.
        if ("TripLog" == item.sender) {
            binding.rtvSender.helper.setBackgroundDrawableNormal(
                ContextCompat.getDrawable(item.context, FlavorUtils.getFloatIcon(item.context))
            )
            binding.rtvSender.text = ""
        } else {
            binding.rtvSender.helper.setBackgroundColorNormal(
                FlavorUtils.getColor(
                    binding.root.context, 50
                )
            )
            binding.rtvSender.text = item.getSimpleName()
        }

        // The tag chip is shown only when tag is non-empty, but its text is always assigned.
        binding.rtvTag.visibility = if (StringUtils.isNotEmpty(item.tag)) View.VISIBLE else View.GONE
        binding.rtvTag.text = item.tag

        binding.tvDate.text = item.getPostDateStr(item.context)
        binding.imgReoccurring.visibility =
            if (item.postInterval == null) View.GONE else View.VISIBLE
        binding.imgPin.visibility = if (item.pinned) View.VISIBLE else View.GONE

        binding.imgData.visibility =
            View.GONE
    }
}
