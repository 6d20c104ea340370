/*
 * Turns a JSON response into a coroutine result: code 1 resumes with the email field, any other
 * code with null, and malformed JSON or a request error resumes with an exception.
 */
package com.ralveto.triplog.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import org.json.JSONException
import org.json.JSONObject

class CheckAccountExistByDeviceIdCallback(private val call: Continuation<String?>): HttpUtils.ResponseCallback {
    override fun success(responseStr: String) {
        try {
            val obj = JSONObject(responseStr)
            val code = obj.getInt("code")
            // A missing email field when code is 1 throws JSONException, which the catch turns
            // into a failed resume.
            if (code == 1) call.resume(obj.getString("email")) else call.resume(null)
        } catch (e: JSONException) {
            call.resumeWithException(e)
        }
    }

    override fun error(errMsg: String?) {
        // A null errMsg still yields an exception, only with a null message.
        call.resumeWithException(Exception(errMsg))
    }

}
