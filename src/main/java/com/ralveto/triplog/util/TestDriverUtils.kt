/*
 * Builds and shows the full-screen prompts that push a test-drive account toward registering or
 * changing settings. Each show method picks a TestDriverDialogMode and passes a callback to
 * showTestDriverDialog. That method inflates DialogTestDriverBinding into a SimpleBaseDialog and
 * fills it from the mode's resources. It then wires two debounced buttons that log fbSendEvent
 * events and call the callback. The callback decides whether the dialog is dismissed, and the
 * shared index of each mode drives both the event labels and the stored register source.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogTestDriverBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.module.setup2.RegisterActivity2
import com.ralveto.triplog.tutorial.AutoStartSettingActivity
import com.ralveto.triplog.views.dialog.SimpleBaseDialog

/**
 * Has no state of its own; everything lives in the companion object and the nested mode enum.
 */
class TestDriverUtils {

    companion object {
        /** Whether the signed-in account is a test driver's (see CommonPreferences.isTestDriver). */
        val isTestDriver: Boolean get() = Preferences.isTestDriver()

        /** Tells a test driver that this part of the app is closed in test mode. */
        fun showTestModeLimit(context: Context) {
            TripLogViewUtils.alert(context, FlavorUtils.getString(R.string.test_mode_limit_title),
                FlavorUtils.getString(R.string.test_mode_limit_body), null)
        }


        /**
         * Shows the NoData mode. A tap on the action button opens AutoStartSettingActivity. The
         * callback returns true, so either button closes the dialog.
         */
        fun showTestDriverAddDataDialog(
            fragment: Fragment?,
            activity: FragmentActivity
        ): SimpleBaseDialog<DialogTestDriverBinding> {
            return showTestDriverDialog(fragment, activity, TestDriverDialogMode.NoData) { b, _ ->
                if (b) {
                    activity.gotoActivity<AutoStartSettingActivity>()
                }
                true
            }
        }

        /**
         * Shows the Bank mode. The action button opens RegisterActivity2, and the dialog closes
         * after either button.
         */
        fun showTestDriverBankDialog(
            fragment: Fragment?,
            activity: FragmentActivity
        ): SimpleBaseDialog<DialogTestDriverBinding> {
            return showTestDriverDialog(fragment, activity, TestDriverDialogMode.Bank) { b, _ ->
                if (b) {
                    activity.gotoActivity<RegisterActivity2>()
                }
                true
            }
        }

        /**
         * Shows the Support mode. It behaves like the Bank dialog, opening RegisterActivity2 on
         * the action button.
         */
        fun showTestDriverSupportDialog(
            fragment: Fragment?,
            activity: FragmentActivity
        ): SimpleBaseDialog<DialogTestDriverBinding> {
            return showTestDriverDialog(fragment, activity, TestDriverDialogMode.Support) { b, _ ->
                if (b) {
                    activity.gotoActivity<RegisterActivity2>()
                }
                true
            }
        }

        /**
         * Shows the Device mode. The action button leads to AutoStartSettingActivity, like NoData.
         */
        fun showTestDriverDeviceDialog(
            fragment: Fragment?,
            activity: FragmentActivity
        ): SimpleBaseDialog<DialogTestDriverBinding> {
            return showTestDriverDialog(fragment, activity, TestDriverDialogMode.Device) { b, _ ->
                if (b) {
                    activity.gotoActivity<AutoStartSettingActivity>()
                }
                true
            }
        }

        /**
         * Shows the Beacon mode. The action button leads to AutoStartSettingActivity.
         */
        fun showTestDriverBeaconDialog(
            fragment: Fragment?,
            activity: FragmentActivity
        ): SimpleBaseDialog<DialogTestDriverBinding> {
            return showTestDriverDialog(fragment, activity, TestDriverDialogMode.Beacon) { b, _ ->
                if (b) {
                    activity.gotoActivity<AutoStartSettingActivity>()
                }
                true
            }
        }

        /**
         * Shows the NoData dialog only when Preferences.isShowTestDriveDialog(activity) returns
         * true. Nothing here picks a random mode or tracks time, so when it appears rests entirely
         * on that preference.
         */
        fun showRandomDialogEveryHour(fragment: Fragment?, activity: FragmentActivity) {
            val isShowTestDrive = Preferences.isShowTestDriveDialog(activity)
            if (isShowTestDrive) {
                showTestDriverAddDataDialog(fragment, activity)
            }
        }

        /**
         * Picks one of the ten Random modes with List.random(), so each mode has an equal chance
         * on every call. A tap on the action button opens RegisterActivity2.
         */
        fun showTestDriverRandomDialog(
            fragment: Fragment?,
            activity: FragmentActivity
        ): SimpleBaseDialog<DialogTestDriverBinding> {
            return showTestDriverDialog(
                fragment,
                activity,
                listOf(
                    TestDriverDialogMode.Random1,
                    TestDriverDialogMode.Random2,
                    TestDriverDialogMode.Random3,
                    TestDriverDialogMode.Random4,
                    TestDriverDialogMode.Random5,
                    TestDriverDialogMode.Random6,
                    TestDriverDialogMode.Random7,
                    TestDriverDialogMode.Random8,
                    TestDriverDialogMode.Random9,
                    TestDriverDialogMode.Random10
                ).random()
            ) { b, _ ->
                if (b) {
                    activity.gotoActivity<RegisterActivity2>()
                }
                true
            }
        }

        /**
         * Creates the dialog and shows it at once, then returns it. clickListener gets true with
         * the action view or false with the skip view. Its return value says whether to dismiss,
         * and every caller in this class returns true.
         */
        fun showTestDriverDialog(
            fragment: Fragment?,
            activity: FragmentActivity,
            dialogMode: TestDriverDialogMode,
            clickListener: (Boolean, View) -> Boolean
        ): SimpleBaseDialog<DialogTestDriverBinding> {
            // Declared as a nullable var before construction so the action button's listener,
            // created inside the constructor call, can reach the dialog later through the captured
            // variable.
            var simpleDialog: SimpleBaseDialog<DialogTestDriverBinding>? = null
            simpleDialog = SimpleBaseDialog<DialogTestDriverBinding>(
                DialogTestDriverBinding::inflate,
                object : SimpleBaseDialog.OnSimpleDialogListener<DialogTestDriverBinding> {

                    // Runs when SimpleBaseDialog binds its views; the Int it returns is
                    // Gravity.CENTER.
                    override fun onDialogInit(
                        dialog: SimpleBaseDialog<DialogTestDriverBinding>,
                        binding: DialogTestDriverBinding,
                        savedInstanceState: Bundle?
                    ): Int {
                        // This one context feeds getMsg, the events and the preference write in
                        // both click handlers.
                        val context: Context = binding.root.context

                        binding.apply {
                            imgImg.setImageResource(dialogMode.img)
                            imgIcon.setImageResource(dialogMode.icon)
                            tvTitle.setText(dialogMode.title)
                            // The message is built at bind time, so the three mileage modes show
                            // the mileage as of when the dialog opens.
                            tvMsg.text = dialogMode.getMsg(context)
                            // btnText is already a resolved String, so this uses the text overload
                            // rather than a resource id.
                            tvAction.setText(dialogMode.btnText)

                            tvAction.setOnClickListener(object : View.OnClickListener {
                                // Each listener keeps its own lastTime starting at 0, so the first
                                // tap always passes. It is updated only on accepted taps: with
                                // taps at 1000, 1300 and 1501 ms, the 1300 tap is dropped (300 is
                                // not over 500) and 1501 passes (501 is).
                                private var lastTime: Long = 0
                                override fun onClick(v: View) {
                                    val now = System.currentTimeMillis()
                                    // ignore repeated taps within 500 ms
                                    if (now - lastTime > 500) {
                                        lastTime = now
                                        // Index 1 logs "compare", and indexes 4 and 5 log
                                        // "4-register" or "5-register". Every other index,
                                        // including Device's 14 and Beacon's 15, logs two events:
                                        // Random3 (index 6) sends "all-register" and then
                                        // "6-register".
                                        when (dialogMode.index) {
                                            1 -> context.fbSendEvent(
                                                "test_drive",
                                                "registering_dialog" to "compare"
                                            )

                                            4, 5 -> context.fbSendEvent(
                                                "test_drive",
                                                "registering_dialog" to "${dialogMode.index}-register"
                                            )

                                            else -> {
                                                context.fbSendEvent(
                                                    "test_drive",
                                                    "registering_dialog" to "all-register"
                                                )
                                                context.fbSendEvent(
                                                    "test_drive",
                                                    "registering_dialog" to "${dialogMode.index}-register"
                                                )
                                            }
                                        }

                                        // Recorded before the callback runs, so the source is
                                        // stored even if the callback leaves the dialog open. Bank
                                        // stores "popup-4". The skip button writes nothing here.
                                        Preferences.setTestDriveRegisterSource(
                                            context,
                                            "popup-${dialogMode.index}"
                                        )

                                        // Dismisses through the captured dialog reference; both
                                        // safe calls make this a no-op if either is null.
                                        if (clickListener(true, tvAction)) {
                                            simpleDialog?.dialog?.dismiss()
                                        }
                                    }
                                }
                            })

                            tvSkip.setOnClickListener(object : View.OnClickListener {
                                private var lastTime: Long = 0
                                override fun onClick(v: View) {
                                    val now = System.currentTimeMillis()
                                    // ignore repeated taps within 500 ms
                                    if (now - lastTime > 500) {
                                        lastTime = now
                                        // Mirrors the action mapping with "-skip" labels: index 1
                                        // gives "compare-skip", index 9 gives "all-skip" then
                                        // "9-skip".
                                        when (dialogMode.index) {
                                            1 -> context.fbSendEvent(
                                                "test_drive",
                                                "registering_dialog" to "compare-skip"
                                            )

                                            4, 5 -> context.fbSendEvent(
                                                "test_drive",
                                                "registering_dialog" to "${dialogMode.index}-skip"
                                            )

                                            else -> {
                                                context.fbSendEvent(
                                                    "test_drive",
                                                    "registering_dialog" to "all-skip"
                                                )
                                                context.fbSendEvent(
                                                    "test_drive",
                                                    "registering_dialog" to "${dialogMode.index}-skip"
                                                )
                                            }
                                        }

                                        // Unlike the action button, skip closes through the dialog
                                        // argument handed to onDialogInit, passing the activity.
                                        if (clickListener(false, tvSkip)) {
                                            dialog.dismiss(activity)
                                        }
                                    }
                                }
                            })
                        }

                        return Gravity.CENTER
                    }
                })
            // The !! throws if the inner dialog is null right after construction. Turning off
            // cancelling leaves the two buttons as the way this code closes it.
            simpleDialog.dialog!!.setCancelable(false)
            // A given fragment takes priority as the host; otherwise the activity shows the
            // dialog.
            if (fragment != null) {
                simpleDialog.show(fragment)
            } else {
                simpleDialog.show(activity)
            }
            return simpleDialog
        }
    }

    /**
     * Each mode bundles its index with image, icon, title and message resources and button text.
     * index does not follow declaration order or the drawable numbers, such as Device at 14 using
     * bg 9 and ic 7; it only feeds the event labels and register source. The default btnText is
     * resolved once, when the enum constants are created, not per dialog.
     */
    enum class TestDriverDialogMode(
        val index: Int,
        @DrawableRes val img: Int,
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        @StringRes val msg: Int,
        val btnText: String = FlavorUtils.getString(R.string.test_driver_dialog_btn_finish)
    ) {
        /**
         * The only mode with its own button text; index 1 is also the one logged as "compare".
         */
        NoData(
            1,
            R.drawable.bg_test_driver_dialog_1,
            R.drawable.ic_test_driver_dialog_1,
            R.string.test_driver_dialog_title_1,
            R.string.test_driver_dialog_msg_1,
            FlavorUtils.getString(R.string.settings_auto_compare_options)
        ),
        /**
         * Indexes 4 and 5 (Bank, Support) get single, index-specific events instead of the extra
         * "all-" event.
         */
        Bank(4, R.drawable.bg_test_driver_dialog_4, R.drawable.ic_test_driver_dialog_4, R.string.test_driver_dialog_title_4, R.string.test_driver_dialog_msg_4),
        Support(
            5,
            R.drawable.bg_test_driver_dialog_5,
            R.drawable.ic_test_driver_dialog_5,
            R.string.test_driver_dialog_title_5,
            R.string.test_driver_dialog_msg_5
        ),
        Device(
            14,
            R.drawable.bg_test_driver_dialog_9,
            R.drawable.ic_test_driver_dialog_7,
            R.string.test_driver_dialog_title_14,
            R.string.test_driver_dialog_msg_14
        ),
        Beacon(
            15,
            R.drawable.bg_test_driver_dialog_10,
            R.drawable.ic_test_driver_dialog_8,
            R.string.test_driver_dialog_title_15,
            R.string.test_driver_dialog_msg_15
        ),
        /**
         * The Random modes hold indexes 2, 3 and 6 through 13. Several reuse the same image and
         * icon, so they differ mainly by title and message.
         */
        Random1(
            2,
            R.drawable.bg_test_driver_dialog_2,
            R.drawable.ic_test_driver_dialog_2,
            R.string.test_driver_dialog_title_2,
            R.string.test_driver_dialog_msg_2,
        ),
        Random2(
            3,
            R.drawable.bg_test_driver_dialog_3,
            R.drawable.ic_test_driver_dialog_3,
            R.string.test_driver_dialog_title_3,
            R.string.test_driver_dialog_msg_3
        ),
        Random3(
            6,
            R.drawable.bg_test_driver_dialog_2,
            R.drawable.ic_test_driver_dialog_2,
            R.string.test_driver_dialog_title_6,
            R.string.test_driver_dialog_msg_6
        ),
        Random4(
            7,
            R.drawable.bg_test_driver_dialog_3,
            R.drawable.ic_test_driver_dialog_3,
            R.string.test_driver_dialog_title_7,
            R.string.test_driver_dialog_msg_7
        ),
        Random5(
            8,
            R.drawable.bg_test_driver_dialog_6,
            R.drawable.ic_test_driver_dialog_6,
            R.string.test_driver_dialog_title_8,
            R.string.test_driver_dialog_msg_8
        ),
        Random6(
            9,
            R.drawable.bg_test_driver_dialog_4,
            R.drawable.ic_test_driver_dialog_4,
            R.string.test_driver_dialog_title_9,
            R.string.test_driver_dialog_msg_9
        ),
        Random7(
            10,
            R.drawable.bg_test_driver_dialog_2,
            R.drawable.ic_test_driver_dialog_2,
            R.string.test_driver_dialog_title_10,
            R.string.test_driver_dialog_msg_10
        ),
        Random8(
            11,
            R.drawable.bg_test_driver_dialog_7,
            R.drawable.ic_test_driver_dialog_2,
            R.string.test_driver_dialog_title_11,
            R.string.test_driver_dialog_msg_11
        ),
        Random9(
            12,
            R.drawable.bg_test_driver_dialog_1,
            R.drawable.ic_test_driver_dialog_2,
            R.string.test_driver_dialog_title_12,
            R.string.test_driver_dialog_msg_12
        ),
        Random10(
            13,
            R.drawable.bg_test_driver_dialog_8,
            R.drawable.ic_test_driver_dialog_2,
            R.string.test_driver_dialog_title_13,
            R.string.test_driver_dialog_msg_13
        );

        /**
         * Returns the localized message for this mode. Only Random3, Random4 and Random8 (indexes
         * 6, 7, 11) insert mileage.
         */
        fun getMsg(context: Context): String {
            val msg = when (this) {
                Random3, Random4, Random8 -> {
                    // The message string must hold one format placeholder for the value from
                    // Trip.getAllMileageAndUnit. String.format uses the device's default locale
                    // here.
                    String.format(context.getString(msg), Trip.getAllMileageAndUnit(context))
                }

                else -> {
                    context.getString(msg)
                }
            }
            return msg
        }
    }
}
