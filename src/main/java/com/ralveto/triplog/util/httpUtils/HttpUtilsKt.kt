/*
 * Wraps network calls behind progress dialogs: login, JSON GET and POST passed through to
 * HttpUtils, a file download, and sending email through the server. Dialogs are shown and results
 * delivered on the main thread. getFileData does its request inside ViewUtils.runBackground and
 * signs it with getHeaders. sendEmailFromWeb builds a parameter map, posts it with attachments via
 * HttpUtils, then reads the reply with simpleParsJson.
 */
package com.ralveto.triplog.util.httpUtils

import android.app.Activity
import android.app.Dialog
import android.content.Context

import com.brinedex.triplog.R
import com.ralveto.appshared.CommonPreferences
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.appshared.web.Api
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.HttpUtils.ResponseCallback
import com.ralveto.triplog.util.HttpUtils.SimpleEntry
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.getProgressDialog
import com.ralveto.web.LoginResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.FileOutputStream

import org.springframework.http.HttpEntity
import org.springframework.http.HttpHeaders
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity

class HttpUtilsKt {
    companion object {
        /**
         * Runs Api.login as the progress dialog's task, then gives the result to call on the main
         * thread. Login preferences are stored only when call returns true, and a null result
         * makes !! throw.
         */
        fun login(activity: Activity, title: String = FlavorUtils.getString(R.string.LogIn),
                  body: String = FlavorUtils.getString(R.string.Please_wait___),
                  canceledOnTouchOutside: Boolean = false,
                  cancelable: Boolean = true, call: (r: LoginResponse) -> Boolean) {
            // The call passes cancelable before canceledOnTouchOutside, the reverse of this
            // function's parameter order.
            TripLogViewUtils.showProgressDialog(activity, title, body, {
                val context: Context = activity
                val r = Api.login(context)

                TripLogViewUtils.runOnMainThread(context) { ->
                    if (call(r!!)) Preferences.storeLoginPref(activity, r)
                }
            }, cancelable, canceledOnTouchOutside, null)
        }

        /**
         * Only reorders arguments for HttpUtils; cancelable defaults to false here but to true in
         * the GET wrapper below.
         */
        fun postJsonDataProgressDialog(context: Context, title: String, body: String,
                                       urlStr: String, params: Map<String, Any>?,
                                       urlType: Int = 0, cancelable: Boolean = false,
                                       callback: SimpleResponseCallback) {
            HttpUtils.postJsonDataProgressDialog(context, urlType, title, body, urlStr, cancelable, params, callback)
        }



        fun getJsonDataProgressDialog(context: Context, title: String, body: String,
                                      urlStr: String, params: Map<String, String>?,
                                      urlType: Int = 0, cancelable: Boolean = true,
                                      responseCallback: SimpleResponseCallback) {
            HttpUtils.getDataProgressDialog(context, urlType, title, body, cancelable, urlStr, params, responseCallback)
        }

        fun getFileData(context: Context, urlStr: String, file: File, params: Map<String, String>?,
                        title: String, body: String, cancelable: Boolean = false, isShowDialog: Boolean = true, urlType: Int = 0,
                        responseCallback: FileResponseCallback?) {
            // The dialog is built and shown on the main thread; with isShowDialog false, pd stays
            // null and every pd?. call does nothing.
            ViewUtils.runOnMainThread(context) { ->
                var pd: Dialog? = null
                if (isShowDialog)
                    pd = context.getProgressDialog(title, body, cancelable, null)

                pd?.show()

                ViewUtils.runBackground(context) {
                    // Each entry adds &key=value, so {a=1, b=2} gives &a=1&b=2, which the next
                    // block turns into ?a=1&b=2; the order follows the map's iteration.
                    var request = ""
                    if (params != null) {
                        for ((key, value) in params) {
                            request += "&$key=$value"
                        }
                    }
                    // A null or empty map leaves request empty, so the URL is urlStr unchanged;
                    // substring(1) runs only after at least one &key=value was added.
                    if (params != null && !params.isEmpty()) {
                        request = request.substring(1)
                        request = "?$request"
                    }
                    // GET with no body: the entity carries only the JSON content type and the
                    // Authorization header.
                    val requestEntity = HttpEntity<Unit>(null, getHeaders(context))
                    try {
                        val url = urlStr + request
                        LogUtils.log(context, "Get----url= $url Request=$request")

                        val response: ResponseEntity<ByteArray> = Sync.get(urlType, context, url, requestEntity, ByteArray::class.java)
                        val body = response.body
                        LogUtils.log(context, "Get---Success\n" + body.size)

                        // FileOutputStream replaces any existing content, and use closes the
                        // stream even if write throws.
                        FileOutputStream(file).use { fos ->
                            fos.write(body)
                            fos.flush()
                        }

                        ViewUtils.runOnMainThread(context) { ->
                            responseCallback?.responseCall(true, file, "OK")
                            pd?.dismiss()
                        }

                    } catch (e: Exception) {
                        // Any exception from the request, a null body or the write reports false
                        // with its message; the file may then be missing, empty or partly written.
                        ViewUtils.runOnMainThread(context) { ->
                            responseCallback?.responseCall(false, file, e.message)
                            pd?.dismiss()
                        }
                    }

                }


            }
        }

        /**
         * @param responseCallback can be null.
         * @param attachmentPaths can be null.
         */
        fun sendEmailFromWeb(context: Context, toAddress: String?, cc: String?, subject: String?,
                             body: String?, isHtml: Boolean, showAlert: Boolean, attachmentPaths: List<File>?, responseCallback: ResponseCallback?) {
            // fromAddress is always the stored user email; the other fields are added only when
            // non-null.
            val params: MutableMap<String, Any> = HashMap()
            params["fromAddress"] = Preferences.getUserEmail()
            if (toAddress != null) {
                params["toAddress"] = toAddress
            }
            if (cc != null) {
                params["cc"] = cc
            }
            if (subject != null) {
                params["subject"] = subject
            }
            if (body != null) {
                // Client info follows two newlines; isHtml picks the html or content key, and a
                // null body sends neither.
                val sBody = "$body\n\n${AndroidUtils.getClientInfo(context)}"
                if (isHtml) {
                    params["html"] = sBody
                } else {
                    params["content"] = sBody
                }
            }
            val title = FlavorUtils.getString(R.string.SendEmail)
            // filecount is set only for a non-null list, so an empty list sends 0 and a null one
            // sends no key.
            if (attachmentPaths != null) params["filecount"] = attachmentPaths.size
            HttpUtils.postFileDataProgressDialog(context, title, "",
                    Sync.getServerUrl(context, ApiUrl.sendEmailFromWeb), params, attachmentPaths, true,
                    object : ResponseCallback {
                        override fun success(responseStr: String?) {
                            // A null reply is parsed as an empty string. The alert shows the
                            // server message, or the failure text when that is null, with a period
                            // appended, and then the caller's callback gets the raw reply.
                            val resp: SimpleEntry<String> = simpleParsJson(responseStr ?: "")
                            if (showAlert)
                                TripLogViewUtils.alert(context, null, (resp.message
                                        ?: FlavorUtils.getString(R.string.send_email_fail)) + ".", null)
                            responseCallback?.success(responseStr)
                        }

                        // On failure the alert and the caller's callback both get errMsg, and the
                        // alert falls back to the failure text when it is null.
                        override fun error(errMsg: String?) {
                            if (showAlert) TripLogViewUtils.alert(context, FlavorUtils.getString(R.string.Error),
                                    (errMsg ?: FlavorUtils.getString(R.string.send_email_fail)) + ".", null)
                            responseCallback?.error(errMsg)
                        }

                    })

        }

        private fun getHeaders(context: Context, mediaType: MediaType = MediaType.APPLICATION_JSON): HttpHeaders {
            val headers = HttpHeaders()
            headers.contentType = mediaType
            // Authorization is the stored email (or its default) and the web password joined by
            // one space.
            headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword())
            return headers
        }
        
        /**
         * reified needs inline; the anonymous TypeToken subclass captures SimpleEntry<T> with the
         * caller's concrete T so Gson can build the right generic type.
         */
        inline fun <reified T> simpleParsJson(responseStr: String): SimpleEntry<T> {
            return Gson().fromJson(responseStr, object : TypeToken<SimpleEntry<T>>() {}.type)
        }
    }
}
