/*
 * Shows a preference row whose value is edited as free text in an input dialog, built on
 * PreferenceBase with a view-binding inflater. A click opens the dialog prefilled with
 * valueString, and setViewUi redraws the title, value, summary, divider and icon tint from the
 * row's current state. Toggling enabled reruns setViewUi so the colors match at once.
 */
package com.ralveto.triplog.views.preferenceView

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.PreferenceViewEditBinding
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.views.dialog.NormalDialog

class PreferenceEdit @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PreferenceBase<PreferenceViewEditBinding>(context, attrs, defStyleAttr) {

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> PreferenceViewEditBinding
        get() = PreferenceViewEditBinding::inflate

    /**
     * Opens an input dialog prefilled with the current value. A null result leaves the stored
     * value unchanged; a typed value goes through the change listener, which may veto it.
     * Returning true lets the dialog close.
     */
    override fun onItemClickListener() {
        NormalDialog.showInputDialog(
            context, title, dialogMessage, valueString, NormalDialog.getTxtOk(context),
            { _, s, _ -> s?.let { setStringValue(s, true) };  true })
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Runs after super so that setViewUi reads the new isEnabled; in the reverse order the
        // colors would show the old state.
        setViewUi(valueString)
    }

    /**
     * In the layout editor the preview shows defValue as text, or the placeholder when defValue is
     * null.
     */
    override val valueString: String
        get() = if (isInEditMode) defValue?.toString() ?: "Value" else super.valueString

    override fun setViewUi(value: String): Unit = with(binding) {
        vLine.visibility = if (isShowLine) View.VISIBLE else View.INVISIBLE
        tvTitle.text = title
        // An empty value uses INVISIBLE and keeps its space, while an empty summary uses GONE and
        // collapses.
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
