/*
 * Shows a preference row whose value is picked from a single-choice dialog: entries supply the
 * labels and entryValues supply what is stored at the chosen index. A click opens the dialog, and
 * a choice goes through setStringValue. Each setViewUi call redraws the row and then posts a
 * layout pass that measures the title and value text and divides the row's width between them.
 * Enabling or disabling the row redraws it immediately.
 */
package com.ralveto.triplog.views.preferenceView

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brinedex.triplog.databinding.PreferenceViewListBinding
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.views.dialog.NormalDialog

class PreferenceList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PreferenceBase<PreferenceViewListBinding>(context, attrs, defStyleAttr) {

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> PreferenceViewListBinding
        get() = PreferenceViewListBinding::inflate

    override fun onItemClickListener() {
        // The current valueString is passed along with the entries and a cancel button.
        NormalDialog.showSingleChoiceItems(
            context,
            title,
            null,
            entries,
            valueString,
            null,
            null,
            context.getString(android.R.string.cancel),
            object : NormalDialog.OnClickListener<CharSequence?> {
                override fun onClick(dialog: AlertDialog, which: Int): Boolean {
                    // A negative index leaves the value untouched, but true is still returned.
                    if (which < 0) return true
                    // `which` indexes entryValues directly, so that array needs at least as many
                    // items as entries.
                    setStringValue(entryValues[which].toString(), true)
                    return true
                }
            })
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setViewUi(valueString)
    }

    override val valueString: String
        get() = if (isInEditMode) defValue?.toString() ?: "Value" else super.valueString

    override fun setViewUi(value: String): Unit = with(binding) {
        vLine.visibility = if (isShowLine) View.VISIBLE else View.INVISIBLE
        tvTitle.text = title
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

        // Posted so that the measuring runs after layout, when ll1.width holds its real size;
        // measured before the first layout, the width could still be 0.
        ll1.post { adjustTextViewLayout(tvTitle, tvValue) }
    }

    // Lets the narrower text keep its natural width and gives the remaining space to the other one
    private fun adjustTextViewLayout(tvTitle: TextView, tvValue: TextView) = with(binding) {
        val title = tvTitle.text ?: ""
        val value = tvValue.text ?: ""
        val width1 = tvTitle.paint.measureText(title, 0, (tvTitle.text ?: "").length)
        val width2 = tvValue.paint.measureText(value, 0, (tvValue.text ?: "").length)
        val layoutParams1 = (tvTitle.layoutParams as LinearLayout.LayoutParams)
        val layoutParams2 = (tvValue.layoutParams as LinearLayout.LayoutParams)
        // Total width needed, e.g. a 120px title, an 80px value and a 16px margin give 216; with
        // 300px available both texts wrap their content.
        val width = width1 + width2 + layoutParams2.marginStart
        val parentWidth = ll1.width - ll1.paddingLeft - ll1.paddingRight

        // Both texts fit, so each keeps its natural width and the value's weight takes any spare
        // space.
        if (width <= parentWidth) {
            layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams1.weight = 0f
            layoutParams2.weight = 1f
        } else {
            // Each text may claim up to half of the width; e.g. 300 gives 150, so a 100px title
            // keeps its width while the value gets zero width and weight 1 and fills the rest.
            val threshold = parentWidth / 2
            if (width1 <= threshold) {
                layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams2.width = 0
                layoutParams1.weight = 0f
                layoutParams2.weight = 1f
            } else if (width2 <= threshold) {
                layoutParams1.width = 0
                layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams1.weight = 1f
                layoutParams2.weight = 0f
            } else {
                layoutParams1.width = 0
                layoutParams2.width = 0
                layoutParams1.weight = 1f
                layoutParams2.weight = 1f
            }
        }

        // Apply updated layout params
        tvTitle.layoutParams = layoutParams1
        // Reassigning layoutParams requests a new layout, so the changed widths and weights take
        // effect.
        tvValue.layoutParams = layoutParams2
    }

}
