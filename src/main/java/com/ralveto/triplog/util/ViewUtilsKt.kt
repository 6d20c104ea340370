/*
 * Kotlin extension helpers for Android views, text fields and dialogs, compiled under the JVM
 * class name ViewUtilsKt for Java callers. The click and text helpers keep per-call state, such as
 * the last click time or a rewrite flag, inside the listener's closure. The dialog show and
 * dismiss helpers check the context's type and drop the call when the host activity is finishing,
 * saving state or not on top. Two-button dialogs come in a callback form and a suspending form
 * built on it.
 */
@file:JvmName("ViewUtilsKt")

package com.ralveto.triplog.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.base.BaseFragmentActivity

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Drops clicks that come within time milliseconds of the last accepted one, and lastTime moves
 * only on accepted clicks. With time 500 and clicks at 1000, 1300 and 1600 ms, the first fires,
 * the second is skipped (300 ms gap) and the third fires (600 ms gap). The first click always
 * passes because lastTime starts at 0.
 */
fun <V : View> V.onClickAntiShake(time: Long = 500L, listener: (V) -> Unit) {
    var lastTime = 0L
    val rLintener = View.OnClickListener {
        val currentTme = System.currentTimeMillis()
        if (currentTme - lastTime > time) {
            lastTime = currentTme
            listener(this)
        }
    }
    // Replaces any click listener already set on the view.
    setOnClickListener(rLintener)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun <V : EditText> V.addChangedNameListener(listener: (String?) -> Unit)
= addChangedHandleTextListener({ s -> MyUtils.treatEmail(s) }, listener);

fun <V : EditText> V.addChangedTrimTextListener(listener: (String?) -> Unit)
= addChangedHandleTextListener({ it?.toString()?.trim() }, listener)

fun <V : EditText> V.addChangedEmailListener(listener: (String?) -> Unit)
= addChangedHandleTextListener({ if (SetupUtils.isValidEmail(it.toString())) MyUtils.treatEmail(it) else it?.toString()?.trim() }, listener)

/**
 * Passes each edit through handleFun and, if the result differs, writes it back with the cursor at
 * the end. With a trim function, text reading " ab " becomes "ab". The setText call re-enters
 * afterTextChanged, and the flag makes that nested call skip its work. The outer call then passes
 * "ab" to listener.
 */
fun <V : EditText> V.addChangedHandleTextListener(handleFun : ((Editable?) -> String?)? = null, listener: ((String?) -> Unit)? = null) {
    // Set while the text is rewritten below, so the resulting change event is skipped.
    var isAutoChanging  = false
    addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (isAutoChanging) {
                isAutoChanging = false
            } else {
                // With no handleFun, or a null result from it, the raw text is used.
                val newStr : String? = handleFun?.invoke(s) ?: s?.toString()
                if (newStr != s?.toString()) {
                    isAutoChanging = true
                    // The selection position should be adjusted.
                    setText(newStr)
                    setSelection(newStr?.length ?: 0)
                }
                // Fires on every user edit, whether or not the text was rewritten.
                listener?.invoke(newStr)
            }
        }
    })
}

/**
 * Shows only when the activity is not saving instance state and is the top activity according to
 * ActivityHelper. Otherwise the call is silently dropped.
 */
fun <D : Dialog> D.show(activity: BaseActivity<*>) {
    if ((!activity.isInSaveInstanceState) && activity == ActivityHelper.getInstance().currentTopActivity()) {
        show()
    }
}

fun <D : DialogInterface> D.dismiss(context: Context) {
    // The two base activity types are tested before plain Activity so that their save-state check
    // applies. Any other context dismisses unconditionally.
    context.run {
        when (this) {
            is BaseActivity<*> -> {
                if (!isInSaveInstanceState && !isFinishing) {
                    dismiss()
                }
            }
            is BaseFragmentActivity -> {
                if (!isInSaveInstanceState && !isFinishing) {
                    dismiss()
                }
            }
            is Activity -> {
                if (!isFinishing) {
                    dismiss()
                }
            }
            else -> {
                dismiss()
            }
        }
    }
}
fun <D : DialogFragment> D.dismiss(context: Context?) {
    // Once the fragment state is saved, the dismiss is skipped outright.
    if (isStateSaved) {
        return
    }
    // A null context falls through to the else branch and dismisses directly.
    context.run {
        when (this) {
            is BaseActivity<*> -> {
                if (!isInSaveInstanceState && !isFinishing) {
                    dismiss()
                }
            }
            is BaseFragmentActivity -> {
                if (!isInSaveInstanceState && !isFinishing) {
                    dismiss()
                }
            }
            is Activity -> {
                if (!isFinishing) {
                    dismiss()
                }
            }
            else -> {
                dismiss()
            }
        }
    }
}
fun <D : Dialog> D.show(context: Context) {
    context.run {
        when (this) {
            is BaseActivity<*> -> show(this)
            is Activity -> {
                if (!isFinishing) {
                    if (this == ActivityHelper.getInstance().currentTopActivity()) {
                        show()
                    }
                }
            }
            else -> {
                show()
            }
        }
    }
}

fun <A: Activity> A.twoButtonDialog(
    title: String, body: String,
    yesButton: String, noButton: String,
    isCanceledOnTouchOutside: Boolean = true, isCancelable: Boolean = true,
    callback: ((dialog : DialogInterface, isYes: Boolean) -> Boolean)? = null,
) {
    TripLogViewUtils.runOnMainThread(this) {
        // Each button calls callback with isYes true or false. The dialog is dismissed only when
        // the callback returns true and the activity is not finishing, so with no callback these
        // handlers never dismiss it.
        TripLogViewUtils.twoButtonDialog(this, isCanceledOnTouchOutside, isCancelable, title, body, yesButton, noButton, { d, _ ->
            if ((callback?.invoke(d, true) == true) && !isFinishing) {
                d.dismiss()
            }
        }, { d, _ ->
            if ((callback?.invoke(d, false) == true) && !isFinishing) {
                d.dismiss()
            }
        })
    }
}

/**
 * Suspends until a button is pressed, then resumes with true for yes and false for no.
 */
suspend fun <A: Activity> A.twoButtonDialog(
    title: String, body: String,
    yesButton: String, noButton: String,
) = suspendCancellableCoroutine<Boolean> { continuation ->
    twoButtonDialog(title, body, yesButton, noButton) { _, isYes ->
        continuation.resume(isYes)
        // Returning true lets the wrapped handler dismiss the dialog.
        true
    }
}

fun Context.getProgressDialog(
    title: CharSequence, message: CharSequence, cancelable: Boolean = false,
    cancelListener: DialogInterface.OnCancelListener? = null,
): Dialog {
    return TripLogViewUtils.showProgressDialog(this, title, message, cancelable, false, false, cancelListener, null)
}
/**
 * True only while the fragment is added and not detached.
 */
fun Fragment.bindingIsEnabled() = isAdded && !isDetached

val View.locationOnScreen : Point inline get() {
    // Index 0 receives x and index 1 receives y. A new array and Point are created on every read.
    val a = IntArray(2)
    getLocationOnScreen(a)
    return Point(a[0], a[1])
}
val View.locationInWindow : Point inline get() {
    val a = IntArray(2)
    getLocationInWindow(a)
    return Point(a[0], a[1])
}
