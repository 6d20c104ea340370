/*
 * Builds a ConstraintLayout title bar that inflates its own layout and reads XML attributes once
 * during construction to set the title, left and right action texts, a divider and an optional
 * tinted icon on the left action. Tap handlers are stored in fields that the click listeners read
 * at tap time, so handlers set after construction still fire. Public methods change the title, the
 * right action text and its visibility at runtime.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ViewTitleBarBinding
import com.ralveto.triplog.util.FlavorUtils

class TitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val mContext: Context = context
    /**
     * Inflating with attachToRoot true adds the layout as a child on first access, which initView
     * triggers during init.
     */
    private val binding: ViewTitleBarBinding by lazy {
        ViewTitleBarBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var onClickAction: (() -> Unit)? = null
    private var onClickRightAction: (() -> Unit)? = null

    fun setOnClickAction(action: (() -> Unit)?) { onClickAction = action }
    fun setOnClickRightAction(action: (() -> Unit)?) { onClickRightAction = action }

    init {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBarView)
        val titleStr = array.getString(R.styleable.TitleBarView_tbv_title) ?: ""
        val actionStr = array.getString(R.styleable.TitleBarView_tbv_action) ?: ""
        val actionDrawable = array.getDrawable(R.styleable.TitleBarView_tbv_actionDrawable)
        // Unlike the title and left action, this stays nullable so a missing attribute can hide
        // the right action.
        val actionRightStr = array.getString(R.styleable.TitleBarView_tbv_actionRight)
        val showDriver = array.getBoolean(R.styleable.TitleBarView_tbv_showDriver, true)
        val showActionDrawable = array.getBoolean(R.styleable.TitleBarView_tbv_showActionDrawable, true)
        array.recycle()

        binding.tvTitle.text = titleStr
        binding.tvAction.text = actionStr
        binding.tvActionRight.apply {
            text = actionRightStr
            // Null, empty or whitespace-only text hides the right action.
            visibility = if (actionRightStr.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        binding.vLine.root.visibility = if (!showDriver) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Turning the icon off clears every compound drawable on the left action; turning it on
        // without a drawable leaves its drawables unchanged.
        if (!showActionDrawable) {
            binding.tvAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            if (actionDrawable != null) {
                // mutate keeps the tint from affecting other drawables that share the same
                // resource state.
                var wrappedDrawable = DrawableCompat.wrap(actionDrawable).mutate()
                DrawableCompat.setTint(wrappedDrawable, FlavorUtils.getColor(mContext, 66))
                binding.tvAction.setCompoundDrawablesWithIntrinsicBounds(
                    wrappedDrawable,
                    null,
                    null,
                    null
                )
            }
        }
        // Taps within 500 ms of the last accepted one are ignored
        var lastActionClick = 0L
        binding.tvAction.setOnClickListener {
            val now = System.currentTimeMillis()
            // The strict comparison means a tap at t+500 is ignored and one at t+501 passes; since
            // the timestamp starts at 0, the first tap always passes.
            if (now - lastActionClick > 500L) {
                lastActionClick = now
                onClickAction?.invoke()
            }
        }
        // A separate timestamp lets the left and right throttles run independently.
        var lastRightActionClick = 0L
        binding.tvActionRight.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastRightActionClick > 500L) {
                lastRightActionClick = now
                onClickRightAction?.invoke()
            }
        }
    }

    fun setTitle(titleStr: CharSequence){
        binding.tvTitle.text = titleStr
    }

    fun setRightActionTxt(txt: CharSequence){
        // Changing the text does not change visibility, so blank text set here leaves the view
        // shown.
        binding.tvActionRight.text = txt
    }

    fun getRightActionView(): TextView {
        return binding.tvActionRight
    }
    fun showActionRight(isShow: Boolean){
        // This overrides the visibility chosen from the attribute at init.
        binding.tvActionRight.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
