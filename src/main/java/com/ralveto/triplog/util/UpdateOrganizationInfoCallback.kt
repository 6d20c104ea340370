/*
 * Handles the HTTP response for an organization-info update, following the same pattern as the
 * user-configuration handler. The body is parsed into a SimpleEntry<String> through its own
 * TypeToken subclass. An empty or null errMessage logs success and then reports (true, null). Any
 * other value reports false with the shared organization-info error string. Network errors use the
 * shared network-error string.
 */
package com.ralveto.triplog.util

import android.content.Context
import com.brinedex.triplog.R
import com.ralveto.appshared.util.LogUtils
import com.google.gson.Gson

class UpdateOrganizationInfoCallback(
        private val context: Context,
        private val callback: ((success:Boolean, response:String?) -> Unit)?
) : HttpUtils.ResponseCallback {
    override fun success(responseStr: String?) {
        val respObj: HttpUtils.SimpleEntry<String> = Gson().fromJson(responseStr, UpdateOrganizationInfoResponseType().type)
        when {
            // A missing or empty errMessage counts as success. Any non-empty text counts as
            // failure.
            respObj.errMessage.isNullOrEmpty() -> {
                LogUtils.log(context, "updateOrganizationInfo Ok: Sync configuration Ok")
                callback?.invoke(true, null)
            }
            else -> {
                LogUtils.log(context, "updateOrganizationInfo Error: Sync configuration Error\n ${respObj.errMessage}")
                callback?.invoke(false, FlavorUtils.getString(R.string.setup_update_organization_info_error, respObj.errMessage))
            }
        }
    }

    override fun error(errMsg: String?) {
        LogUtils.log(context, "updateOrganizationInfo Error: Sync configuration Error. Please check your network. ${errMsg
                ?: ""}")
        // A null errMsg is passed as an empty string, so the formatted message never contains the
        // text null.
        callback?.invoke(false, FlavorUtils.getString(R.string.setup_update_organization_info_network_error, errMsg ?: ""))
    }
}
