/*
 * Handles the HTTP response for a user-configuration update and reports the outcome to an optional
 * callback. On success the body is parsed with Gson into a SimpleEntry<String> using the matching
 * TypeToken subclass. A null or empty errMessage counts as success and passes (true, null).
 * Otherwise the callback gets false plus a localized message that embeds the server's error.
 * Transport failures map to a separate network-error message.
 */
package com.ralveto.triplog.util

import android.content.Context
import com.brinedex.triplog.R
import com.ralveto.appshared.util.LogUtils
import com.google.gson.Gson

class UpDateUserConfigCallback(
    private val context: Context,
    private val callback: ((success: Boolean, response: String?) -> Unit)?
) : HttpUtils.ResponseCallback {
    override fun success(responseStr: String?) {
        // The TypeToken subclass keeps the generic argument String, which a plain class literal
        // would lose to erasure.
        val respObj: HttpUtils.SimpleEntry<String> = Gson().fromJson(responseStr, UpDateUserConfigResponseType().type)
        when {
            // An empty error message is treated the same as a missing one. For example,
            // {"errMessage":""} counts as success.
            respObj.errMessage.isNullOrEmpty() -> {
                // The callback runs before the log line here, which is the reverse of the
                // organization-info handler.
                callback?.invoke(true, null)
                LogUtils.log(context, "upDateUserConfig Ok: Sync configuration Ok")
            }
            else -> {
                LogUtils.log(context, "upDateUserConfig Error: Sync configuration Error\n ${respObj.errMessage}")
                callback?.invoke(
                    false,
                    FlavorUtils.getString(
                        R.string
                            .setup_update_organization_info_error,
                        respObj.errMessage
                    )
                )
            }
        }
    }

    override fun error(errMsg: String?) {
        // A null errMsg becomes an empty string in both the log text and the user message.
        LogUtils.log(context, "upDateUserConfig Error: Sync configuration Error. Please check your network. ${errMsg ?: ""}")
        callback?.invoke(
            false, FlavorUtils.getString(R.string.setup_update_organization_info_network_error, errMsg
                ?: "")
        )
    }
}
