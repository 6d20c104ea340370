/*
 * Builds and shows full-screen custom dialogs: message dialogs with up to three buttons, a
 * text-input dialog, and progress dialogs that can run work in the background, plus wrappers that
 * hand list and choice dialogs to NormalListDialog. Each builder creates the dialog and returns it
 * unshown if the Activity context is finishing. It hides every title, body or button whose text is
 * null or empty, and wires debounced click listeners whose Boolean result decides dismissal. After
 * show(), the window is stretched over the screen with a transparent background and the binding's
 * root becomes its content. If that throws, the body text appears as a long toast.
 */
package com.ralveto.triplog.views.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogNormalBinding
import com.brinedex.triplog.databinding.DialogNormalInputBinding
import com.ralveto.appshared.web.SyncJob
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.dismiss

/**
 * Holds no state of its own; all entry points sit in the companion object, and each dialog's state
 * lives only in the returned dialog and in the listener objects built for it.
 */
class NormalDialog {
    /**
     * Callback for the message dialogs: which is one of the BTN_TAG constants, and returning true
     * asks for the dialog to be dismissed, while returning false keeps it open so the caller can,
     * for instance, reject the click and let the user try again.
     */
    interface OnClickListener<D> {
        fun onClick(dialog: AlertDialog, which: Int): Boolean
    }

    companion object {
        /**
         * Button tags handed to listeners as which; the input dialog uses OK and Cancel, the
         * message dialog all three.
         */
        const val BTN_TAG_OK = -1
        const val BTN_TAG_CONTINUE = -2
        const val BTN_TAG_CANCEL = -3

        /** 显示明显对话框  */
        fun show(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            btnOkTxt: CharSequence? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = getTxtCancel(context),
            isCanceledOnTouchOutside: Boolean = true,
            isCancelable: Boolean = true,
            listener: OnClickListener<String>? = null,
        ): AlertDialog {
            // Same as the overload below except that there is no setItemUi hook, so the default
            // layout setup always runs; btnOkTxt here accepts any CharSequence, such as styled
            // text.
            return showDialog(
                context,
                titleStr,
                bodyStr,
                btnOkTxt,
                btnContinueTxt,
                btnCancelTxt,
                isCanceledOnTouchOutside,
                isCancelable,
                setItemUi = null,
                listener,
            )
        }

        /** 显示明显对话框  */
        fun show(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = getTxtCancel(context),
            isCanceledOnTouchOutside: Boolean = true,
            isCancelable: Boolean = true,
            setItemUi: ((DialogNormalBinding) -> Boolean)? = null,
            listener: OnClickListener<String>? = null,
        ): AlertDialog {
            // Passing setItemUi lets the caller edit the inflated DialogNormalBinding before the
            // defaults are applied; returning false from it skips all default text, visibility and
            // listener setup.
            return showDialog(
                context,
                titleStr,
                bodyStr,
                btnOkTxt,
                btnContinueTxt,
                btnCancelTxt,
                isCanceledOnTouchOutside,
                isCancelable,
                setItemUi,
                listener,
            )
        }

        /**
         * 显示一般提示消息：标题、内容、确定、取消(出现)、监听
         */
        fun <D> showNormalItems(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            dataList: List<D>,
            /* Alert 按钮 */
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = getTxtCancel(context),
            listener: ((NormalListDialog<D>, Int) -> Boolean)? = null,
        ): NormalListDialog<D> {
            // Builds the plain list dialog and shows it at once, passing null for the two
            // arguments that follow dataList.
            return NormalListDialog.createNormalItems(
                context,
                titleStr,
                bodyStr,
                dataList,
                null,
                null,
                btnOkTxt,
                btnContinueTxt,
                btnCancelTxt,
                listener,
            ).showDialog()
        }

        /**
         * 显示单选提示消息：标题、选项、确定、取消(出现)、监听
         */
        fun <D> showSingleChoiceItems(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            dataList: List<D>,
            /* Alert 按钮 */
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = getTxtCancel(context),
            listener: NormalDialog.OnClickListener<D>? = null,
        ): NormalListDialog<D> {
            // Forwards to the overload below with null as selectedData.
            return showSingleChoiceItems(
                context,
                titleStr,
                bodyStr,
                dataList,
                null,
                btnOkTxt,
                btnContinueTxt,
                btnCancelTxt,
                listener,
            )
        }

        /**
         * 显示单选提示消息：标题、选项、选定值、确定、取消(出现)、监听
         */
        fun <D> showSingleChoiceItems(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            dataList: List<D>,
            selectedData: D? = null,
            /* Alert 按钮 */
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = getTxtCancel(context),
            listener: NormalDialog.OnClickListener<D>? = null,
        ): NormalListDialog<D> {
            // Adapts the OnClickListener to the lambda NormalListDialog expects; when listener is
            // null the lambda returns true for every click.
            return NormalListDialog.createSingleChoiceItems(
                context,
                titleStr,
                bodyStr,
                dataList,
                selectedData,
                btnOkTxt,
                btnContinueTxt,
                btnCancelTxt,
            ) { dialog, i ->
                listener?.onClick(dialog, i) ?: true
            }.showDialog()
        }

        /**
         * 显示多选提示消息：标题、选项、选定值、确定、取消(出现)、监听
         */
        fun <D> showMultipleChoiceItems(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            dataList: List<D>,
            selectedDataList: List<D>,
            /* Alert 按钮 */
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = getTxtCancel(context),
            listener: ((NormalListDialog<D>, Int, Boolean) -> Boolean)? = null,
        ): NormalListDialog<D> {
            // The multiple-choice listener, which receives the dialog, an index and a Boolean, is
            // passed straight through to createMultipleChoiceItems, and the result is shown before
            // it is returned.
            return NormalListDialog.createMultipleChoiceItems(
                context,
                titleStr,
                bodyStr,
                dataList,
                selectedDataList,
                btnOkTxt,
                btnContinueTxt,
                btnCancelTxt,
                listener,
            ).showDialog()
        }

        /**
         * Private builder behind both show overloads; D only types the listener.
         */
        private fun <D> showDialog(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            btnOkTxt: CharSequence? = null,
            btnContinueTxt: CharSequence? = null,
            btnCancelTxt: CharSequence? = getTxtCancel(context),
            isCanceledOnTouchOutside: Boolean = true,
            isCancelable: Boolean = true,
            setItemUi: ((DialogNormalBinding) -> Boolean)? = null,
            listener: OnClickListener<D>? = null,
        ): AlertDialog {
            // The dialog is created before the finishing check so that a caller always gets a
            // non-null dialog back, even one that is never shown.
            val dialog = AlertDialog.Builder(context).create()
            if (context is Activity) {
                if (context.isFinishing) return dialog
            }
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
            dialog.setCancelable(isCancelable)
            val binding = DialogNormalBinding.inflate(LayoutInflater.from(context))
            // setItemUi runs first, so the defaults below overwrite any title, body or button text
            // and visibility it set; if it returns false, the binding stays exactly as the hook
            // left it, with no click listeners attached.
            if (setItemUi == null || setItemUi(binding)) {
                // Null or empty text hides the view with GONE; the cancel label defaults to the
                // localized Cancel text, so callers must pass null or empty text to hide that
                // button.
                binding.tvTitle.visibility = if (titleStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.tvTitle.text = titleStr
                binding.tvBody.visibility = if (bodyStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.tvBody.text = bodyStr
                binding.rtvOk.visibility = if (btnOkTxt?.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.rtvContinue.visibility = if (btnContinueTxt?.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.rtvCancel.visibility = if (btnCancelTxt?.isNotEmpty() == true) View.VISIBLE else View.GONE
                // Each button gets its own listener object, so each keeps a separate lastTime and
                // debounces independently.
                if (binding.rtvOk.visibility == View.VISIBLE) {
                    binding.rtvOk.text = btnOkTxt
                    binding.rtvOk.setOnClickListener(
                        object : View.OnClickListener {
                                var lastTime = 0L
                                override fun onClick(v: View?) {
                                    // A click counts only if more than 500 ms have passed since
                                    // the last accepted one; lastTime starts at 0, so the first
                                    // click always passes. For example, after a click accepted at
                                    // t=1000, a click at 1400 is ignored (400 ms) and one at 1600
                                    // is accepted (600 ms).
                                    if ((System.currentTimeMillis() - lastTime) > 500) {
                                        lastTime = System.currentTimeMillis()
                                        // With no listener the OK button does nothing; with one,
                                        // only a true return dismisses.
                                        if (listener != null && listener.onClick(dialog, BTN_TAG_OK)) {
                                            dismiss(binding.root.context, dialog)
                                        }
                                    }
                                }
                            },
                    )
                }
                if (binding.rtvContinue.visibility == View.VISIBLE) {
                    binding.rtvContinue.text = btnContinueTxt
                    binding.rtvContinue.setOnClickListener(
                        object : View.OnClickListener {
                                var lastTime = 0L
                                override fun onClick(v: View?) {
                                    if ((System.currentTimeMillis() - lastTime) > 500) {
                                        lastTime = System.currentTimeMillis()
                                        // Continue follows the same rule as OK: no listener means
                                        // no dismissal.
                                        if (listener != null && listener.onClick(dialog, BTN_TAG_CONTINUE)) {
                                            dismiss(binding.root.context, dialog)
                                        }
                                    }
                                }
                            },
                    )
                }
                if (binding.rtvCancel.visibility == View.VISIBLE) {
                    binding.rtvCancel.text = btnCancelTxt
                    binding.rtvCancel.setOnClickListener(
                        object : View.OnClickListener {
                                var lastTime = 0L
                                override fun onClick(v: View?) {
                                    if ((System.currentTimeMillis() - lastTime) > 500) {
                                        lastTime = System.currentTimeMillis()
                                        // Cancel works the other way round: a missing listener
                                        // dismisses, and a listener returning false keeps the
                                        // dialog open.
                                        if (listener == null || listener.onClick(dialog, BTN_TAG_CANCEL)) {
                                            dismiss(binding.root.context, dialog)
                                        }
                                    }
                                }
                            },
                    )
                }
                // The window is made to fill the screen with a transparent background, so taps
                // that no child view handles reach the root. This listener dismisses only when
                // isCanceledOnTouchOutside is true, matching the flag set on the dialog.
                binding.root.setOnClickListener(
                    object : View.OnClickListener {
                            var lastTime = 0L
                            override fun onClick(v: View) {
                                if ((System.currentTimeMillis() - lastTime) > 500) {
                                    lastTime = System.currentTimeMillis()
                                    if (isCanceledOnTouchOutside) {
                                        dismiss(binding.root.context, dialog)
                                    }
                                }
                            }
                        },
                )
            }
            try {
                // AlertDialog installs its own content during show(), so setContentView has to
                // follow it to replace that content with the custom layout.
                dialog.show()
                // With no window, the dialog is returned as is, skipping both the styling and the
                // audit entry below.
                val window: Window = dialog.window ?: return dialog
                window.setDimAmount(0.6f) // 灰度深浅
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams: ViewGroup.LayoutParams = window.attributes
                // RelativeLayout.LayoutParams inherits MATCH_PARENT from ViewGroup.LayoutParams,
                // so the value is the one the window expects; the cast back works because
                // window.attributes returns a WindowManager.LayoutParams.
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
                window.attributes = layoutParams as WindowManager.LayoutParams?

                window.setWindowAnimations(R.style.dialog_enter_exit)
                window.setContentView(binding.root)
            } catch (e: Exception) {
                // If showing fails, the message is still shown: its body text appears as a long
                // toast, and the title is dropped.
                TripLogViewUtils.toast(context, bodyStr?.toString(), Toast.LENGTH_LONG)
            }
            // Logged after every show attempt that gets past the finishing check and the window
            // lookup, including when show threw. In the template a null title or body prints as
            // "null", so a null title with body "Saved" gives "null-Saved".
            AuditTrail.addAuditTrail(
                context,
                AuditTrail.AuditTrailType.PopupMessage,
                "$titleStr-$bodyStr",
            )
            return dialog
        }

        fun showInputDialog(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            btnOkTxt: CharSequence? = null,
            listener: ((AlertDialog, String?, Int) -> Boolean)? = null,
        ): AlertDialog {
            // Input dialog without preset text: forwards with defText null.
            return showInputDialog(context, titleStr, bodyStr, null, btnOkTxt, listener)
        }

        fun showInputDialog(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            defText: CharSequence? = null,
            btnOkTxt: CharSequence? = null,
            listener: ((AlertDialog, String?, Int) -> Boolean)? = null,
        ): AlertDialog {
            // Fills hint with null and uses the default Cancel label; the dialog is neither
            // cancelable nor closed by outside taps, so Back and taps around the content leave it
            // open.
            return showInputDialog(
                context,
                titleStr,
                bodyStr,
                defText,
                null,
                btnOkTxt,
                getTxtCancel(context),
                false,
                false,
                listener,
            )
        }

        /**
         * Full input dialog. Unlike the message dialog it writes no audit entry. The listener gets
         * the typed text for OK and null for Cancel, tagged with the same BTN_TAG values.
         */
        fun showInputDialog(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            defText: CharSequence? = null,
            hint: CharSequence? = null,
            btnOkTxt: CharSequence? = null,
            btnCancelTxt: CharSequence? = getTxtCancel(context),
            isCanceledOnTouchOutside: Boolean = false,
            isCancelable: Boolean = false,
            listener: ((AlertDialog, String?, Int) -> Boolean)? = null,
        ): AlertDialog {
            // Same finishing check as showDialog: in that case the returned dialog is never shown.
            val dialog = AlertDialog.Builder(context).create()
            if (context is Activity) {
                if (context.isFinishing) return dialog
            }
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
            dialog.setCancelable(isCancelable)
            val binding = DialogNormalInputBinding.inflate(LayoutInflater.from(context))
            binding.tvTitle.visibility = if (titleStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
            binding.tvTitle.text = titleStr
            binding.tvBody.visibility = if (bodyStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
            binding.tvBody.text = bodyStr
            binding.rtvOk.visibility = if (btnOkTxt?.isNotEmpty() == true) View.GONE else View.VISIBLE
            // Preset text is placed with the cursor after its last character; "Trip 1", for
            // example, puts the cursor at index 6.
            if (defText?.isNotEmpty() == true) {
                binding.etData.setText(defText)
                binding.etData.setSelection(defText.length)
            }
            binding.etData.hint = hint
            binding.rtvCancel.visibility = if (btnCancelTxt?.isNotEmpty() == true) View.VISIBLE else View.GONE
            if (btnCancelTxt?.isNotEmpty() == true) {
                binding.rtvCancel.text = btnCancelTxt
                binding.rtvCancel.setOnClickListener(
                    object : View.OnClickListener {
                            var lastTime = 0L
                            override fun onClick(v: View?) {
                                if ((System.currentTimeMillis() - lastTime) > 500) {
                                    lastTime = System.currentTimeMillis()
                                    // Cancel dismisses when there is no listener or the listener
                                    // returns true, then hides the soft keyboard, but only for an
                                    // Activity context.
                                    if (listener == null || listener.invoke(dialog, null, BTN_TAG_CANCEL)) {
                                        dismiss(binding.root.context, dialog)
                                        if (context is Activity) {
                                            MyUtils.hideInput(context)
                                        }
                                    }
                                }
                            }
                        },
                )
            }
            binding.rtvOk.visibility = if (btnOkTxt?.isNotEmpty() == true) View.VISIBLE else View.GONE
            // OK dismisses only when a listener returns true for the current field text, so the
            // listener can check the input and return false to keep the dialog open for another
            // try.
            if (btnOkTxt?.isNotEmpty() == true) {
                binding.rtvOk.text = btnOkTxt
                binding.rtvOk.setOnClickListener(
                    object : View.OnClickListener {
                            var lastTime = 0L
                            override fun onClick(v: View?) {
                                if ((System.currentTimeMillis() - lastTime) > 500) {
                                    lastTime = System.currentTimeMillis()
                                    if (listener != null &&
                                        listener.invoke(
                                            dialog,
                                            binding.etData.text?.toString(),
                                            BTN_TAG_OK,
                                        )
                                    ) {
                                        dismiss(binding.root.context, dialog)
                                        if (context is Activity) {
                                            MyUtils.hideInput(context)
                                        }
                                    }
                                }
                            }
                        },
                )
            }
            // Same outside-tap rule and 500 ms debounce as the message dialog, and it also hides
            // the keyboard for an Activity context.
            binding.root.setOnClickListener(
                object : View.OnClickListener {
                        var lastTime = 0L
                        override fun onClick(v: View) {
                            if ((System.currentTimeMillis() - lastTime) > 500) {
                                lastTime = System.currentTimeMillis()
                                if (isCanceledOnTouchOutside) {
                                    dismiss(binding.root.context, dialog)
                                    if (context is Activity) {
                                        MyUtils.hideInput(context)
                                    }
                                }
                            }
                        }
                    },
            )
            try {
                dialog.show()
                val window: Window = dialog.window ?: return dialog
                // Clearing these flags lets the dialog window take focus and receive the soft
                // keyboard for etData, which an AlertDialog window may otherwise block.
                window.clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                )
                window.setDimAmount(0.6f) // 灰度深浅
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams: ViewGroup.LayoutParams = window.attributes
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
                window.attributes = layoutParams as WindowManager.LayoutParams?
                window.setWindowAnimations(R.style.dialog_enter_exit)
                window.setContentView(binding.root)
                // The keyboard is requested 400 ms later, after the window has been shown and its
                // content set, so that etData is attached when showInput runs.
                binding.etData.postDelayed({ MyUtils.showInput(binding.etData, context) }, 400)
            } catch (e: Exception) {
                // Same fallback as the message dialog: the body text appears as a long toast.
                TripLogViewUtils.toast(context, bodyStr?.toString(), Toast.LENGTH_LONG)
            }
            return dialog
        }

        /** 显示进度对话框　耗时操作  */
        fun showProgressDialog(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            backgroundWork: Runnable?,
            onCancelListener: ((AlertDialog) -> Unit)?,
        ): AlertDialog {
            // Forwards with isCancelable false, so Back does not close the dialog.
            return showProgressDialog(
                context,
                titleStr,
                bodyStr,
                false,
                backgroundWork,
                onCancelListener,
            )
        }

        /** 显示进度对话框　耗时操作  */
        fun showProgressDialog(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            isCancelable: Boolean,
            backgroundWork: Runnable?,
            onCancelListener: ((AlertDialog) -> Unit)?,
        ): AlertDialog {
            // Outside taps never close it here, and the dialog is dismissed automatically once the
            // work ends.
            return showProgressDialog(
                context,
                titleStr,
                bodyStr,
                isCancelable,
                false,
                true,
                backgroundWork,
                onCancelListener,
            )
        }

        /** 显示进度对话框　耗时操作  */
        fun showProgressDialog(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            isCancelable: Boolean,
            isCanceledOnTouchOutside: Boolean,
            isDismissProgressDialog: Boolean,
            backgroundWork: Runnable?,
            onCancelListener: ((ProgressDialog) -> Unit)?,
        ): ProgressDialog {
            // View setup happens in initProgressDialog, which applies texts, flags and listeners
            // through runOnMainThread.
            val dialog = initProgressDialog(
                context,
                titleStr,
                bodyStr,
                isCancelable,
                isCanceledOnTouchOutside,
                onCancelListener,
            )
            // A finishing Activity gets the dialog back without it being shown and without
            // backgroundWork being run.
            if (context is Activity && context.isFinishing) {
                return dialog
            }
            // Showing and scheduling happen together inside runOnMainThread, so the dialog is
            // shown before the work is handed to runBackground.
            TripLogViewUtils.runOnMainThread(context) {
                try {
                    dialog.show()
                    // The dismissal sits in finally, so it runs whether backgroundWork completes,
                    // throws or is null, and it hops back to the main thread to dismiss.
                    val work = Runnable {
                        try {
                            backgroundWork?.run()
                        } finally {
                            // With isDismissProgressDialog false, the dialog stays up after the
                            // work, even if it throws, and the caller must dismiss it.
                            if (isDismissProgressDialog) {
                                TripLogViewUtils.runOnMainThread(context) {
                                    dismiss(context, dialog)
                                }
                            }
                        }
                    }
                    // a SyncJob stays one, so that it runs in turn with the other syncs
                    TripLogViewUtils.runBackground(context, if (backgroundWork is SyncJob) SyncJob { work.run() } else work)
                } catch (exception: Exception) {
                    // If show() throws, the work is never scheduled and the body text appears as a
                    // long toast instead.
                    TripLogViewUtils.toast(context, bodyStr?.toString(), Toast.LENGTH_LONG)
                }
            }
            return dialog
        }

        /** 进度对话框＼进度条确定（ indeterminate = false）  */
        fun showProgressDialogDetermine(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            isCancelable: Boolean,
            isCanceledOnTouchOutside: Boolean,
            onCancelListener: ((ProgressDialog) -> Unit)?,
        ): ProgressDialog {
            // Determinate variant: nothing runs in the background and nothing here dismisses it,
            // so the caller drives progress through dialog.binding.cpbProgress and dismisses the
            // dialog when done.
            val dialog = initProgressDialog(
                context,
                titleStr,
                bodyStr,
                isCancelable,
                isCanceledOnTouchOutside,
                onCancelListener,
            )
            // Set before show so the bar displays determinate progress from the start.
            dialog.binding.cpbProgress.isIndeterminate = false
            if (context is Activity && context.isFinishing) {
                return dialog
            }
            TripLogViewUtils.runOnMainThread(context) {
                dialog.show()
            }
            return dialog
        }

        /**
         * Shared by both progress builders: the dialog is created and returned at once, while
         * flags, texts and listeners are applied inside runOnMainThread.
         */
        fun initProgressDialog(
            context: Context,
            titleStr: CharSequence?,
            bodyStr: CharSequence?,
            isCancelable: Boolean,
            isCanceledOnTouchOutside: Boolean,
            onCancelListener: ((ProgressDialog) -> Unit)?,
        ): ProgressDialog {
            val dialog = ProgressDialog(context)
            // For a finishing Activity the dialog is returned bare, with no texts, flags or
            // listeners applied.
            if (context is Activity && context.isFinishing) {
                return dialog
            }
            TripLogViewUtils.runOnMainThread(context) {
                dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
                dialog.setCancelable(isCancelable)
                val binding = dialog.binding
                binding.tvTitle.visibility = if (titleStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.tvTitle.text = titleStr
                binding.tvBody.visibility = if (bodyStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.tvBody.text = bodyStr
                // Same outside-tap rule and 500 ms debounce as the message dialogs.
                binding.root.setOnClickListener(
                    object : View.OnClickListener {
                            var lastTime = 0L
                            override fun onClick(v: View) {
                                if ((System.currentTimeMillis() - lastTime) > 500) {
                                    lastTime = System.currentTimeMillis()
                                    if (isCanceledOnTouchOutside) {
                                        dismiss(binding.root.context, dialog)
                                    }
                                }
                            }
                        },
                )
                // Fires on every dismissal, not only a cancel: the automatic dismiss after the
                // work, an outside tap, Back when cancelable, or the caller's own dismiss all
                // reach onCancelListener.
                dialog.setOnDismissListener {
                    onCancelListener?.invoke(dialog)
                }
            }
            return dialog
        }

        /**
         * Shared dismissal path for every dialog here; it delegates to the imported dismiss
         * extension on DialogInterface, passing the context along.
         */
        fun dismiss(context: Context, dialog: DialogInterface) {
            dialog.dismiss(context)
        }

        /**
         * The Cancel and OK labels are read through FlavorUtils, while the Yes label comes
         * straight from resources via ContextCompat.
         */
        fun getTxtCancel(context: Context): String = FlavorUtils.getString(context, R.string.Cancel)

        fun getTxtOk(context: Context): String = FlavorUtils.getString(context, R.string.OK)

        fun getTxtYes(context: Context): String = ContextCompat.getString(context, R.string.btn_Yes)
    }
}
