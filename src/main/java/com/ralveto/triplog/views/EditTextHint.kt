/*
 * A form field made of a title, an optional icon, an EditText and an optional unit label, all set
 * up once from XML attributes during construction. initView reads the styled attributes and
 * applies them to the inflated binding. When editing is off, onInterceptTouchEvent swallows
 * touches so the children never receive them. The public setters and getters then read and change
 * the inner EditText and unit label directly.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.EditTextHintVBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.MyUtils

class EditTextHint @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    internal val mContext: Context = context

    /**
     * Inflated and attached to this layout on first access, which happens inside initView during
     * init.
     */
    private val binding by lazy { EditTextHintVBinding.inflate(LayoutInflater.from(context), this, true) }

    private var edtEnabled = true

    init {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.EditTextHint)

        val showIcon = arr.getBoolean(R.styleable.EditTextHint_eth_showIcon, false)
        val showUnit = arr.getBoolean(R.styleable.EditTextHint_eth_showUnit, false)
        val title = arr.getString(R.styleable.EditTextHint_eth_title)
        // A -1 default marks the attribute as absent, so the later > 0 checks keep the layout's
        // own sizes; textColor is checked the same way.
        val textSize = arr.getDimensionPixelSize(R.styleable.EditTextHint_eth_titleSize, -1).toFloat()
        val textColor = arr.getResourceId(R.styleable.EditTextHint_eth_titleColor, -1)
        edtEnabled = arr.getBoolean(R.styleable.EditTextHint_eth_editEnabled, true)
        val editStr = arr.getString(R.styleable.EditTextHint_eth_editText)
        val editSize = arr.getDimensionPixelSize(R.styleable.EditTextHint_eth_editTextSize, -1).toFloat()
        val hintStr = arr.getString(R.styleable.EditTextHint_eth_editHint)
        val inputTypeStr = arr.getString(R.styleable.EditTextHint_eth_inputType)
        val maxLenght = arr.getInteger(R.styleable.EditTextHint_eth_maxLength, -1)
        arr.recycle()

        val imgIn = binding.imgIn
        imgIn.visibility = if (showIcon) VISIBLE else GONE
        binding.tvTitle.text = title
        if (textColor > 0) binding.tvTitle.setTextColor(mContext.resources.getColor(textColor))
        if (textSize > 0) binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        val et = binding.etValue
        et.isEnabled = edtEnabled
        et.isClickable = edtEnabled
        et.setText(editStr)
        et.hint = hintStr
        val inputType = getInputType(inputTypeStr)
        // A null result, for a missing or unrecognised type, keeps the input type set in the
        // layout.
        if (inputType != null) et.inputType = inputType
        // This value is applied as a character limit.
        if (maxLenght > 0) et.filters = et.filters + InputFilter.LengthFilter(maxLenght)
        if (editSize > 0) et.setTextSize(TypedValue.COMPLEX_UNIT_PX, editSize)
        // The row-wide tap that opens the keyboard is set only when there is no icon and editing
        // is on. Taps within 500 ms of the last accepted one are ignored: a tap at 1000 ms is
        // taken, one at 1300 ms is dropped, and one at 1600 ms is taken.
        if (!showIcon && edtEnabled) {
            val root = binding.root
            root.setOnClickListener(object : OnClickListener {
                var lastClickTime: Long = 0
                override fun onClick(v: View) {
                    val time = System.currentTimeMillis()
                    if (time - lastClickTime > 500) {
                        lastClickTime = time
                        MyUtils.showInput(et, mContext)
                    }
                }

            })
        }
        val tvUnit = binding.tvUnit
        tvUnit.setVisibility(if (showUnit) View.VISIBLE else View.GONE)
        // Called without an argument, so the unit starts as the currency symbol from Preferences.
        setUnitText()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When editing is disabled every touch is intercepted, which keeps taps from reaching the
        // EditText and the row's click listener.
        if (!edtEnabled) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Maps the eth_inputType string to InputType flags; textEmail and textEmailAddress give the
     * same flags, and any other string or null gives null.
     */
    private fun getInputType(inputType: String?): Int? {
        when (inputType) {
            "textEmail" -> return InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "textPhone" -> return InputType.TYPE_CLASS_PHONE
            "number" -> return InputType.TYPE_CLASS_NUMBER
            "textPassword" -> return InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            "textEmailAddress" -> return InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "numberDecimal" -> return InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        return null
    }

    fun setEditTextStr(str: String?) {
        binding.etValue.setText(str)
    }

    fun setEditHintStr(str: String?) {
        // A null hint is shown as an empty one.
        binding.etValue.setHint(str ?: "")
    }

    fun getEditTextStr(): String {
        return binding.etValue.text.toString()
    }

    fun setUnitText(unitStr: String = Preferences.getCurrencySymbol()) {
        binding.tvUnit.text = unitStr
    }

    fun getEditView(): EditText {
        return binding.etValue
    }
}
