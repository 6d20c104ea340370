/*
 * Catches taps on four login controls found by id, shows a permissions details prompt first, and
 * replays the tap as a click only when the prompt reports status 2. onInterceptTouchEvent picks
 * and stores the target, onTouchEvent shows the prompt, and clickNowView clicks and clears it.
 */
package com.ralveto.triplog.module.setup2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brinedex.triplog.R
import com.ralveto.triplog.util.PermisionUtils

class PermissionConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Cast to Activity in onTouchEvent, so this layout must be inflated with an Activity context.
     */
    private val mContext = context
    private var mNowClickView: View? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Re-evaluated on each intercepted event: the first enabled view whose visible area holds
        // the touch wins, and a miss resets the field to null.
        mNowClickView = mutableListOf(
            findViewById<View>(R.id.rtv_login),
            findViewById<View>(R.id.rtv_login_phone),
            findViewById<View>(R.id.ll_google_login),
            findViewById<View>(R.id.ll_facebook_login)
        ).firstOrNull { checkClickView(it, ev) }
        if (mNowClickView != null) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun checkClickView(view: View?, ev: MotionEvent): Boolean {
        if (view != null && view.isEnabled) {
            // 获取该view的屏幕rect
            val thisRect = Rect()
            getGlobalVisibleRect(thisRect)
            // transfer to global coordinate system
            val x = ev.x.toInt() + thisRect.left
            val y = ev.y.toInt() + thisRect.top
            val viewRect = Rect()
            view.getGlobalVisibleRect(viewRect)
            return viewRect.contains(x, y)
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (mNowClickView == null) {
            return super.onTouchEvent(event)
        }
        PermisionUtils.showAllPermissionsDetails(mContext as Activity) { _, status ->
            if (status == 2) {
                clickNowView()
            }
        }
        // Returning false leaves the rest of the gesture undelivered here.
        return false
    }

    private fun clickNowView() {
        mNowClickView?.performClick()
        mNowClickView = null
    }
}
