/*
 * Shows one preference row whose value is kept as the string "true" or "false" and drawn as a
 * switch, with storage and inflation left to PreferenceBase. A click on the row flips the stored
 * string. setViewUi then redraws the divider, title, summary and switch from that string and from
 * the enabled state.
 */
package com.ralveto.triplog.views.preferenceView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brinedex.triplog.databinding.PreferenceViewSwitchBinding
import com.ralveto.triplog.util.FlavorUtils

class PreferenceSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PreferenceBase<PreferenceViewSwitchBinding>(context, attrs, defStyleAttr) {
    override val valueString: String
        get() = if (isInEditMode) defValue?.toString() ?: "true" else super.valueString
    override val inflater: (
        inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean,
    ) -> PreferenceViewSwitchBinding
        get() = PreferenceViewSwitchBinding::inflate
    override val defValueType: Int
        get() = 2

    fun setChecked(value: Boolean) {
        setStringValue(value.toString(), false)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // setViewUi reads isEnabled, so the row is redrawn after the base class changes it.
        setViewUi(valueString)
    }

    override fun onItemClickListener() {
        // toBoolean accepts "true" in any letter case and treats every other string as false, so
        // an empty value becomes "true" on the first click.
        setStringValue((!valueString.toBoolean()).toString(), true)
    }

    override fun setViewUi(value: String) {
        with(binding) {
            vLine.visibility = View.VISIBLE.takeIf { isShowLine } ?: View.INVISIBLE
            tvTitle.text = title
            // Only the exact lowercase "true" checks the switch, while the click toggle reads any
            // letter case.
            switchBtn.isChecked = value.toBooleanStrictOrNull() == true
            tvSummary.visibility = View.GONE.takeIf { summary.isEmpty() } ?: View.VISIBLE
            tvSummary.text = summary
            // The switch takes no touches itself, so taps reach the row and go through
            // onItemClickListener.
            switchBtn.isClickable = false

            root.context?.let {
                // Title and summary get different colors while enabled but share one color id when
                // disabled.
                tvTitle.setTextColor(FlavorUtils.getColor(it, 88.takeIf { isEnabled } ?: 97))
                tvSummary.setTextColor(FlavorUtils.getColor(it, 101.takeIf { isEnabled } ?: 97))
                switchBtn.isEnabled = isEnabled
            }
        }
    }
}
