/*
 * Reports an HTTP response to an optional lambda as a flag and display text; the flag is false
 * only for transport errors, and true even when the reply carries an error.
 */
package com.ralveto.triplog.util

import com.brinedex.triplog.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HubspotInfoCallback(private val callback: ((Boolean, String?)-> Unit)?): HttpUtils.ResponseCallback {
    override fun success(responseStr: String?) {
        // A null body still counts as delivered, with an uppercased generic error text.
        if (responseStr == null) {
            callback?.invoke(true,
                FlavorUtils.getString(R.string.Error).uppercase())
            return
        }
        val result: HttpUtils.SimpleEntry<String> = Gson().fromJson(responseStr, object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type)
        val message = result.message
        val errMsg = result.errMessage
        // Message "OK" maps to uppercased OK; otherwise the server's errMessage, or the generic
        // error text when that is empty.
        if ("OK" == message) callback?.invoke(true,
            FlavorUtils.getString(R.string.OK).uppercase())
        else callback?.invoke(true, if(errMsg.isNotEmpty())errMsg else FlavorUtils.getString(
            R.string.Error
        ).uppercase())
    }

    override fun error(errMsg: String?) {
        callback?.invoke(false, errMsg)
    }

}
