/*
 * Stores GPS points recorded against a load in a local table and uploads them to the server.
 * sendLoadRoute launches a background coroutine that reads the stored rows and drops any that
 * still hold a default value. It hands each remaining row to sendRoute, which posts lat, lng and
 * time as JSON and turns the HTTP callback into a suspended string result. A row is deleted
 * locally only when that result is "NULL" or "OK"; any other string keeps it for a later call.
 */
package com.ralveto.triplog.domain

import android.content.Context
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.util.HttpUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.lang.reflect.Type
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Table(name = "LoadRoute")
data class LoadRoute(
    @Column(name = "loadId")
    var loadId: Long = -1L,
    @Column(name = "lat")
    var lat: Double = -1.0,
    @Column(name = "lng")
    var lng: Double = -1.0,
    @Column(name = "time")
    var time: Date? = null
) : ActiveRecordBase<LoadRoute>() {
    constructor(context: Context) : this() {
        this.context = context
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Returns false for every row, while LoadSite returns true.
     */
    override fun isGoodToSync(): Boolean {
        return false
    }

    companion object {
        private val sendMutex = Mutex()

        /**
         * The lock covers only the launch; the coroutine bodies are serialised by a mutex, so
         * overlapping calls do not read the same rows at once.
         */
        @Synchronized
        fun sendLoadRoute(context: Context) {
            GlobalScope.launch(Dispatchers.IO) {
                sendMutex.withLock {
                // send all LoadRoute to server. If sent or invalid, delete from db.
                LogUtils.log(context, "LoadRoute Send-----")
                val list: MutableList<LoadRoute> = query(context, LoadRoute::class.java)
                // filter invalid
                val routes = list.filterNotNull().filter {
                    // The constructor defaults are -1 and a null time, so a row still holding any
                    // of them was never fully filled in and is skipped here.
                    !(it.lat == -1.0 || it.lng == -1.0 || it.loadId == -1L || it.time == null)
                }

                routes.forEach {
                    // Each send is awaited before the next starts, so uploads run one at a time in
                    // list order.
                    val s = withContext(Dispatchers.Default) {
                        sendRoute(context, it)
                    }
                    LogUtils.log(context, "LoadRoute Send result--$s---")
                    // "NULL" means sendRoute rejected the row's values and "OK" means the server
                    // sent no error message; server or transport error strings leave the row to be
                    // retried.
                    if ((s == "NULL") || (s == "OK")) {
                        it.deleteWithoutSync()
                    }
                }
                }
            }
        }

        suspend fun sendRoute(
            context: Context,
            loadRoute: LoadRoute
        ): String = suspendCoroutine { cont ->

            if (
                loadRoute.lat == -1.0 ||
                loadRoute.lng == -1.0 ||
                loadRoute.time == null ||
                loadRoute.loadId == -1L
            ) {
                // Resumes before any request is made, so the caller deletes such a row instead of
                // retrying it forever.
                cont.resume("NULL")
                return@suspendCoroutine
            }

            // send http post
            val url: String =
                String.format("/api/loads/%1\$s/routes", loadRoute.loadId)
            // The path above embeds the id; for example, loadId 42 gives /api/loads/42/routes.
            val map: MutableMap<String, Any?> = HashMap()
            map["lat"] = loadRoute.lat
            map["lng"] = loadRoute.lng

            val tDate: Date? = loadRoute.time
            // Sent as epoch milliseconds; the check above ensures time is not null here.
            map["time"] = tDate?.time

            HttpUtils.postJsonData(
                context, 0, url, map,
                object : HttpUtils.ResponseCallback {
                    override fun success(responseStr: String?) {
                        val type: Type = object :
                            TypeToken<HttpUtils.SimpleEntry<JsonObject>>() {
                        }.type
                        // Gson yields null for an empty body, so a null or empty response falls
                        // through to "OK".
                        val entry: HttpUtils.SimpleEntry<JsonObject>? =
                            Gson().fromJson(responseStr ?: "", type)
                        // error
                        if (entry != null && entry.errMessage.isNotEmpty()) {
                            cont.resume(entry.errMessage)
                            return
                        }
                        // success
                        cont.resume("OK")
                    }

                    override fun error(errMsg: String?) {
                        // A null message becomes an empty string, which is neither "NULL" nor
                        // "OK", so the row is kept.
                        cont.resume(errMsg ?: "")
                        return
                    }

                })

        }
    }
}
