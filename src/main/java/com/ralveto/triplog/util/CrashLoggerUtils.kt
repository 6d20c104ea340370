/*
 * Sends analytics events through CrashLogger and adds two parameters automatically. A button-name
 * parameter is built from the screen name and the button label, and a screen-name parameter is
 * added, unless the caller already passed either one. The screen name is the simple class name of
 * the given fragment, else of the context when it is an Activity, else absent.
 */
package com.ralveto.triplog.util

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.ralveto.appshared.util.CrashLogger
import com.google.firebase.analytics.FirebaseAnalytics

class CrashLoggerUtils{
    companion object{
        const val EVENT_REGISTRATION_1_USERS = "registration_1_user"
        const val EVENT_REGISTRATION_2_PLUS_USERS = "registration_2_plus_users"

        const val EVENT_SETUP = "setup"

        const val PARAM_EMAIL = "email"
        /**
         * Kept private, so callers can only override the generated value by passing the literal
         * "btn_name" key in params.
         */
        private const val PARAM_BUTTON_NAME = "btn_name"
        const val PARAM_TRACKING_METHOD = "tracking_method"
        const val PARAM_USER_NUMBER = "user_number"



        const val EVENT_TEST_DRIVE = "test_drive"
        const val PARAM_BANNER_TIP = "banner_tip"

        const val PARAM_REGISTERING_MENU = "registering_menu"
        const val PARAM_REGISTERING_DIALOG = "registering_dialog"
        const val PARAM_REGISTERING_SUCCESSFUL_SOURCE = "registering_successful_source"

        const val PARAM_N_USERS_FROM_LEAD = "n_users_from_lead"

        const val PARAM_REQUEST_DEMO = "request_demo"
        const val PARAM_B2B = "b2b"



        fun sendClickBtnEvent(
            fragment: Fragment?,
            context: Context,
            event : String,
            btnName: String,
            vararg params: Pair<String, String>
        ) {
            val fParams = params.toMutableList()
            val btnNameParam = fParams.firstOrNull { it.first == PARAM_BUTTON_NAME }
            if (btnNameParam == null) {
                val screenName = getScreenName(fragment, context)
                // "to" binds looser than "+", so the value is the whole concatenation. Fragment
                // SettingsFragment with button "save" gives "SettingsFragment-save", and with no
                // screen name it gives "-save".
                fParams.add(PARAM_BUTTON_NAME to (screenName ?: "") + "-" + btnName)
            }
            sendEvent(fragment, context, event, *fParams.toTypedArray())
        }

        fun sendEvent(
            fragment: Fragment?,
            context: Context,
            event : String,
            vararg params: Pair<String, String>
        ) {
            val fParams = params.toMutableList()
            val screenNameParam =
                fParams.firstOrNull { it.first == FirebaseAnalytics.Param.SCREEN_NAME }
            if (screenNameParam == null) {
                val screenName = getScreenName(fragment, context)
                // When no screen name can be found, the parameter is left out rather than sent
                // empty.
                if (screenName != null) {
                    fParams.add(FirebaseAnalytics.Param.SCREEN_NAME to screenName)
                }
            }
            // toMap keeps the last value for a repeated key, so duplicate caller pairs collapse to
            // the later one.
            CrashLogger.sendEvent(context, event, fParams.toMap())
        }

        /**
         * The fragment takes precedence over the context. A non-Activity context such as the
         * application yields null.
         */
        private fun getScreenName(fragment: Fragment?, context: Context): String? {
            return fragment?.let {
                return fragment::class.java.simpleName
            } ?: run {
                if (context is Activity) {
                    return context::class.java.simpleName
                }
                return null
            }
        }

    }
}
