/*
 * Bridges an HTTP response callback into a suspended coroutine that resumes with null on success
 * or with an error message otherwise.
 */
package com.ralveto.triplog.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.Continuation

class BindAccountCallback(private val call: Continuation<String?>): HttpUtils.ResponseCallback {
    override fun success(responseStr: String) {
        var result: HttpUtils.SimpleEntry<String> = Gson().fromJson(responseStr, object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type)
        val errMsg = result.errMessage
        call.resumeWith(Result.success(if (errMsg.isEmpty()) null else errMsg))
    }

    override fun error(errMsg: String) {
        // Transport errors resume normally, not with an exception, so the caller just sees a
        // non-null message.
        call.resumeWith(Result.success(errMsg))
    }
}
