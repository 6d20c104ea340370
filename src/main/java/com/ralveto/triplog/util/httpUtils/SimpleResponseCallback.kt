package com.ralveto.triplog.util.httpUtils

import com.ralveto.triplog.util.HttpUtils

/**
 * Merges both callbacks into responseCall. Success passes a null errMsg and error passes a null
 * responseStr.
 */
fun interface SimpleResponseCallback : HttpUtils.ResponseCallback {
    override fun error(errMsg: String?) {
        responseCall(false, null, errMsg)
    }

    override fun success(responseStr: String?) {
        responseCall(true, responseStr, null)
    }

    /**
     * @param responseStr      of null doesn't necessarily indicate an error.
     * isRequestOk tells whether the request succeeded.
     */
    fun responseCall(isRequestOk: Boolean, responseStr: String?, errMsg: String?)
}
