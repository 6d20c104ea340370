package com.ralveto.triplog.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * An on/off switch. With the effect turned off, a change of state shows at once instead of
 * sliding the thumb over.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.switchStyle
) : Switch(context, attrs, defStyleAttr) {

    var enableEffect = true

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (!enableEffect) jumpDrawablesToCurrentState()
    }
}
