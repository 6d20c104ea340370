/*
 * Builds a compound label: a constraint layout that inflates one text view and four image views
 * (start, end, top, bottom) and styles them from XML attributes. Construction runs in a fixed
 * order. The binding is inflated, initAttrs copies the styled attributes into a ViewHelper, and
 * initView pushes those stored values onto the child views. ViewHelper is the state shared by
 * these steps and by later calls, and its -1 and -3 defaults mark an attribute as absent. setIcon
 * is the one routine that sizes, tints and shows or hides an icon, both at start-up and from
 * setIconSizeStart.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.TextIconVBinding
import com.ralveto.triplog.util.FlavorUtils
import com.ruffian.library.widget.RConstraintLayout

class TextIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Created on first access, which happens in initAttrs during init, so it always exists before
     * initView runs.
     */
    private val helper: ViewHelper by lazy { ViewHelper() }
    /**
     * Inflated with attachToRoot set to true, so the children become direct children of this
     * layout; that is why their layoutParams are cast to LayoutParams below.
     */
    private val binding: TextIconVBinding by lazy {
        TextIconVBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        // inflate the layout before reading attributes
        binding
        initAttrs(attrs)
        initView()
    }

    /**
     * Replaces only the displayed text; helper.text keeps the value read from XML.
     */
    fun setText(txt: CharSequence) {
        binding.tvMsg.text = txt
    }

    /**
     * Sizes are in pixels. Any negative value becomes WRAP_CONTENT (-2), and setIcon shows an icon
     * only when both sizes are above -2. For example, setIconSizeStart(-1, 24) hides the start
     * icon.
     */
    fun setIconSizeStart(height: Int, width: Int) {
        helper.iconHeightStart = if (height < 0) ViewGroup.LayoutParams.WRAP_CONTENT else height
        helper.iconWidthStart = if (width < 0) ViewGroup.LayoutParams.WRAP_CONTENT else width
        setIcon(
            binding.imgStartIcon,
            helper.iconStart,
            helper.iconHeightStart,
            helper.iconWidthStart
        )
    }

    private fun initView() {
        // icon
        setIcon(binding.imgStartIcon, helper.iconStart, helper.iconHeightStart, helper.iconWidthStart)
        setIcon(binding.imgEndIcon, helper.iconEnd, helper.iconHeightEnd, helper.iconWidthEnd)
        setIcon(binding.imgTopIcon, helper.iconTop, helper.iconHeightTop, helper.iconWidthTop)
        setIcon(
            binding.imgBottomIcon, helper.iconBottom,
            helper.iconHeightBottom, helper.iconWidthBottom
        )
        // text
        binding.tvMsg.text = helper.text
        // -1f means the attribute was absent. The attribute value is already in pixels, so
        // COMPLEX_UNIT_PX applies it without scaling it again.
        if (helper.textSize != -1f) {
            binding.tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.textSize)
        }
        if (helper.textMaxLines != -1) {
            binding.tvMsg.maxLines = helper.textMaxLines
        }
        // Any other value, including the absent value -1, leaves the gravity set in the layout
        // file.
        when (helper.textGravity) {
            1 -> binding.tvMsg.gravity = Gravity.CENTER_VERTICAL
            2 -> binding.tvMsg.gravity = Gravity.START or Gravity.CENTER
            3 -> binding.tvMsg.gravity = Gravity.END or Gravity.CENTER
        }
        when {
            (helper.textWidth == -1 || helper.textWidth == -2) -> {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT from getLayoutDimension. They go
                // through layout params, and reassigning the params makes them take effect. A
                // positive value uses the exact-pixel setter. The default -3 and 0 match neither
                // branch, so nothing changes.
                val params = binding.tvMsg.layoutParams as LayoutParams
                params.width = helper.textWidth
                binding.tvMsg.layoutParams = params
            }
            (helper.textWidth > 0) -> binding.tvMsg.width = helper.textWidth
        }
        when {
            (helper.textHeight == -1 || helper.textHeight == -2) -> {
                // Same rule as the width: -1 or -2 go to layout params, a positive value sets the
                // exact height, and -3 or 0 are ignored.
                val params = binding.tvMsg.layoutParams as LayoutParams
                params.height = helper.textHeight
                binding.tvMsg.layoutParams = params
            }
            (helper.textHeight > 0) -> binding.tvMsg.height = helper.textHeight
        }
        // text color
        val help = binding.tvMsg.helper
        // A color is forwarded only when it differs from NOT_SET_COLOR, so a state left out of XML
        // keeps the text view's existing color for that state.
        helper.textColorNormal.takeIf { it != FlavorUtils.NOT_SET_COLOR }?.also { help.setTextColorNormal(it) }
        helper.textColorChecked.takeIf { it != FlavorUtils.NOT_SET_COLOR }
            ?.also { help.setTextColorChecked(it) }
        helper.textColorPressed.takeIf { it != FlavorUtils.NOT_SET_COLOR }
            ?.also { help.setTextColorPressed(it) }
        helper.textColorSelected.takeIf { it != FlavorUtils.NOT_SET_COLOR }
            ?.also { help.setTextColorSelected(it) }
        helper.textColorUnable.takeIf { it != FlavorUtils.NOT_SET_COLOR }?.also { help.setTextColorUnable(it) }

        // icon margin
        binding.imgStartIcon.layoutParams.also {
            // The statement cast smart-casts it and throws if the params are not ConstraintLayout
            // params. Each icon gets its margin on the side facing the text.
            it as LayoutParams
            it.marginEnd = helper.iconTextPadding
            binding.imgStartIcon.layoutParams = it
        }
        binding.imgEndIcon.layoutParams.also {
            it as LayoutParams
            it.marginStart = helper.iconTextPadding
            binding.imgEndIcon.layoutParams = it
        }
        binding.imgTopIcon.layoutParams.also {
            it as LayoutParams
            it.bottomMargin = helper.iconTextPadding
            binding.imgTopIcon.layoutParams = it
        }
        binding.imgBottomIcon.layoutParams.also {
            it as LayoutParams
            it.topMargin = helper.iconTextPadding
            binding.imgBottomIcon.layoutParams = it
        }
    }

    private fun setIcon(
        imgIcon: AppCompatImageView, icon: Drawable?, iconHeight: Int, iconWidth: Int
    ) {
        // -1, the "unset" size, passes this check, so the size is resolved below. A null drawable
        // hides the view and returns before any sizing.
        imgIcon.setVisibility(if (icon != null && iconHeight > ViewGroup.LayoutParams.WRAP_CONTENT && iconWidth > ViewGroup.LayoutParams.WRAP_CONTENT) View.VISIBLE else View.GONE)
        if (icon == null) return
        // icon size
        val iconW =
            if (iconWidth == -1) if (helper.iconWidth != -1) helper.iconWidth else icon.intrinsicWidth else iconWidth
        val iconH =
            if (iconHeight == -1) if (helper.iconHeight != -1) helper.iconHeight else icon.intrinsicHeight else iconHeight
        // icon tint
        helper.iconTint?.also { icon.setTintList(it) }
        imgIcon.setImageDrawable(icon)
        // apply edits the existing params, and reassigning them through also requests a new layout
        // with the new size.
        imgIcon.layoutParams.apply {
            width = iconW
            height = iconH
        }.also { imgIcon.layoutParams = it }
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Values are read into helper, and then the TypedArray is recycled. Reading from it after
        // recycle is not allowed.
        context.obtainStyledAttributes(attrs, R.styleable.TextIconView).apply {
            helper.apply {
                // icon
                iconStart = getDrawable(R.styleable.TextIconView_tiv_iconStart)
                iconEnd = getDrawable(R.styleable.TextIconView_tiv_iconEnd)
                iconTop = getDrawable(R.styleable.TextIconView_tiv_iconTop)
                iconBottom = getDrawable(R.styleable.TextIconView_tiv_iconBottom)
                iconTextPadding = getDimensionPixelSize(8, 10)
                iconTint = getColorStateList(R.styleable.TextIconView_tiv_iconTint)
                // icon size
                iconHeight = getDimensionPixelSize(R.styleable.TextIconView_tiv_iconHeight, -1)
                iconHeightStart =
                    getDimensionPixelSize(R.styleable.TextIconView_tiv_iconHeightStart, -1)
                iconHeightEnd = getDimensionPixelSize(R.styleable.TextIconView_tiv_iconHeightEnd, -1)
                iconHeightTop = getDimensionPixelSize(R.styleable.TextIconView_tiv_iconHeightTop, -1)
                iconHeightBottom =
                    getDimensionPixelSize(R.styleable.TextIconView_tiv_iconHeightBottom, -1)
                iconWidth = getDimensionPixelSize(R.styleable.TextIconView_tiv_iconWidth, -1)
                iconWidthStart =
                    getDimensionPixelSize(R.styleable.TextIconView_tiv_iconWidthStart, -1)
                iconWidthEnd = getDimensionPixelSize(R.styleable.TextIconView_tiv_iconWidthEnd, -1)
                iconWidthTop = getDimensionPixelSize(R.styleable.TextIconView_tiv_iconWidthTop, -1)
                iconWidthBottom =
                    getDimensionPixelSize(R.styleable.TextIconView_tiv_iconWidthBottom, -1)
                // text
                text = getString(R.styleable.TextIconView_tiv_text) ?: ""
                // Read as whole pixels. The -1 default becomes -1f, the "absent" value checked in
                // initView.
                textSize = getDimensionPixelSize(R.styleable.TextIconView_tiv_textSize, -1).toFloat()
                // getLayoutDimension accepts match_parent, wrap_content or a dimension. The -3
                // default keeps "absent" distinct from -1 and -2.
                textHeight = getLayoutDimension(
                    R.styleable.TextIconView_tiv_textHeight,
                    -3
                )
                textWidth = getLayoutDimension(
                    R.styleable.TextIconView_tiv_textWidth,
                    -3
                )
                // -1 means absent, so the text view keeps its own maxLines and gravity.
                textMaxLines = getInt(R.styleable.TextIconView_tiv_textMaxLines, -1)
                textGravity = getInt(R.styleable.TextIconView_tiv_textGravity, -1)
                // text color
                textColorChecked = getColor(
                    R.styleable.TextIconView_tiv_textColorChecked,
                    FlavorUtils.NOT_SET_COLOR
                )
                textColorNormal =
                    getColor(R.styleable.TextIconView_tiv_textColorNormal, FlavorUtils.NOT_SET_COLOR)
                textColorPressed = getColor(
                    R.styleable.TextIconView_tiv_textColorPressed,
                    FlavorUtils.NOT_SET_COLOR
                )
                textColorSelected = getColor(
                    R.styleable.TextIconView_tiv_textColorSelected,
                    FlavorUtils.NOT_SET_COLOR
                )
                textColorUnable = getColor(
                    R.styleable.TextIconView_tiv_textColorUnable,
                    FlavorUtils.NOT_SET_COLOR
                )
            }
        }.recycle()
    }

    /**
     * Mutable holder for parsed attributes. Its defaults are the "not set" markers that initView
     * and setIcon test against.
     */
    class ViewHelper {
        // icon
        var iconStart: Drawable? = null
        var iconEnd: Drawable? = null
        var iconTop: Drawable? = null
        var iconBottom: Drawable? = null
        /**
         * Pixel margin placed between each icon and the text. It stays 10 when the attribute is
         * missing.
         */
        var iconTextPadding = 10
        var iconTint: ColorStateList? = null

        /**
         * -1 means unset. A per-side size of -1 falls back to the shared iconHeight or iconWidth,
         * then to the drawable's intrinsic size.
         */
        var iconHeight: Int = -1
        var iconHeightStart: Int = -1
        var iconHeightEnd: Int = -1
        var iconHeightTop: Int = -1
        var iconHeightBottom: Int = -1
        var iconWidth: Int = -1
        var iconWidthStart: Int = -1
        var iconWidthEnd: Int = -1
        var iconWidthTop: Int = -1
        var iconWidthBottom: Int = -1
        // text
        var text = ""
        var textSize = -1f
        /**
         * -3 rather than -1 because -1 and -2 are real layout values for the text view.
         */
        var textWidth = -3
        var textHeight = -3
        var textMaxLines = -1
        var textGravity = -1
        // color
        var textColorNormal = FlavorUtils.NOT_SET_COLOR
        var textColorChecked = FlavorUtils.NOT_SET_COLOR
        var textColorPressed = FlavorUtils.NOT_SET_COLOR
        var textColorSelected = FlavorUtils.NOT_SET_COLOR
        var textColorUnable = FlavorUtils.NOT_SET_COLOR
    }
}
