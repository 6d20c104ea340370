/*
 * Shows a plain preference row with no editor of its own: a click is forwarded to the callback set
 * through setOnClick, and the click does nothing until one is set. setViewUi draws the title,
 * value, summary, divider and icon tint, and toggling enabled redraws the row so the colors follow
 * the new state. Unlike the edit and list rows, this row does not override valueString.
 */
package com.ralveto.triplog.views.preferenceView

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.PreferenceViewNormalBinding
import com.ralveto.triplog.util.FlavorUtils

class PreferenceNormal @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PreferenceBase<PreferenceViewNormalBinding>(context, attrs, defStyleAttr) {

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> PreferenceViewNormalBinding
        get() = PreferenceViewNormalBinding::inflate

    /**
     * Only one callback is kept, so a later setOnClick replaces the earlier one.
     */
    private var onClickListener: ((PreferenceNormal) -> Unit)? = null

    override fun onItemClickListener() {
        onClickListener?.invoke(this)
    }

    fun setOnClick(listener: (PreferenceNormal) -> Unit) {
        onClickListener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setViewUi(valueString)
    }

    override fun setViewUi(value: String): Unit = with(binding) {
        vLine.visibility = if (isShowLine) View.VISIBLE else View.INVISIBLE
        tvTitle.text = title
        // An empty value stays INVISIBLE and keeps its space, while an empty summary is GONE.
        tvValue.visibility = if (value.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        tvValue.text = value
        tvSummary.visibility = if (summary.isNotEmpty()) View.VISIBLE else View.GONE
        tvSummary.text = summary
        root.context?.let { ctx ->
            tvTitle.setTextColor(FlavorUtils.getColor(ctx, if (isEnabled) 88 else 97))
            tvSummary.setTextColor(FlavorUtils.getColor(ctx, if (isEnabled) 101 else 97))
            tvValue.setTextColor(FlavorUtils.getColor(ctx, if (isEnabled) 106 else 104))
            imgIn.imageTintList = ColorStateList.valueOf(FlavorUtils.getColor(ctx, if (isEnabled) 76 else 75))
        }
    }
}
