package com.ralveto.triplog.domain

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.type.Interval
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.commons.lang3.time.FastDateFormat
import java.lang.reflect.Type
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume

@Table(name = "RenderedPost")
data class RenderedPost(
    @Column(name = "sender") var sender: String? = null,
    @Column(name = "postDate") var postDate: Date = Date(0L),
    @Column(name = "subject") var subject: String? = null,
    @Column(name = "body") var body: String? = null,
    @Column(name = "imageUrl") var imageUrl: String? = null,
    @Column(name = "buttonText") var buttonText: String? = null,
    @Column(name = "buttonUrl") var buttonUrl: String? = null,
    @Column(name = "tag") var tag: String? = null,
    @Column(name = "pinned") var pinned: Boolean = false,
    @Column(name = "dateRead") var dateRead: Date? = null,
    @Column(name = "postInterval") var postInterval: Interval? = null,
    @Column(name = "nIntervals") var nIntervals: Int? = null,
) : ActiveRecordBase<RenderedPost>() {

    /**
     * Rendered posts come from the server and are never pushed back by sync.
     */
    override fun isGoodToSync() = false

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    constructor(context: Context) : this() {
        this.context = context
    }

    fun getSimpleName(): String? {
        if (sender == null)
            return null
        return try {
            // Initials of the first two space-separated words, e.g. "ab cd" gives "AC". A single
            // word or an empty word throws and yields null.
            val montage = sender!!.split(" ")
            val res = "${montage[0].first()}${montage[1].first()}"
            res.uppercase(Locale.getDefault())
        } catch (ignore: Exception) {
            null
        }
    }

    fun getPostDateStr(context: Context) =
        FastDateFormat.getInstance("MMM dd", Preferences.getCountry(context)?.locale ?: Locale.getDefault())
            .format(postDate)

    fun pushRead(context: Context) {
        // Only reports unread posts, and only when a web password is set.
        if (dateRead == null && !TextUtils.isEmpty(Preferences.getWebPassword())) {
            pushRead(context, serverId) {
                // Holds the server's read date, or null when the push failed. The row is saved
                // either way.
                dateRead = it
                saveWithoutSync()
            }
        }
    }

    override fun saveWithoutSync() {
        // Upsert keyed on serverId: insert when no row has it, skip the write when the stored row
        // is equal, otherwise overwrite every column of that row.
        val existingRenderedPost = querySingle(context, RenderedPost::class.java, null, "serverId = $serverId")
        if (existingRenderedPost == null) {
            super.saveWithoutSync()
            return
        }

        // Equality covers serverId and all columns, so any changed field, including dateRead,
        // forces the update below.
        if (this == existingRenderedPost) return

        val cv = ContentValues()
        cv.put("sender", sender)
        cv.put("postDate", postDate.time)
        cv.put("subject", subject)
        cv.put("body", body)
        cv.put("imageUrl", imageUrl)
        cv.put("buttonText", buttonText)
        cv.put("buttonUrl", buttonUrl)
        cv.put("tag", tag)
        cv.put("pinned", pinned)
        // Stored as epoch milliseconds, or null while the post is unread.
        cv.put("dateRead", dateRead?.time)
        cv.put("postInterval", postInterval?.toString())
        cv.put("nIntervals", nIntervals)

        update(context, RenderedPost::class.java, cv, "serverId = $serverId")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderedPost) return false

        return serverId == other.serverId &&
            sender == other.sender &&
            postDate == other.postDate &&
            subject == other.subject &&
            body == other.body &&
            imageUrl == other.imageUrl &&
            buttonText == other.buttonText &&
            buttonUrl == other.buttonUrl &&
            tag == other.tag &&
            pinned == other.pinned &&
            dateRead == other.dateRead &&
            postInterval == other.postInterval &&
            nIntervals == other.nIntervals
    }

    companion object {

        fun getNeedShowNotify(context: Context): List<RenderedPost> {
            // Newest 25 by postDate. The stable sort below then moves pinned posts first and keeps
            // date order within each group.
            val res = query(context, RenderedPost::class.java, null, null, "postDate DESC", "25")!!

            // A pinned post older than the newest 25 is not included.
            res.sortByDescending { it.pinned }
            return res
        }

        fun getUnreadNotify(context: Context): List<RenderedPost> {
            // Same ordering as getNeedShowNotify, limited to rows never marked read.
            val res = query(context, RenderedPost::class.java, null, " dateRead is null ", "postDate DESC", "25")!!

            res.sortByDescending { it.pinned }
            return res
        }

        /**
         * Resumes with the count from the callback, and returns isUiUpdate so the callback decides
         * whether the MainActivity badge is refreshed.
         */
        suspend fun updateData(context: Context, isUiUpdate: Boolean): Int =
            suspendCancellableCoroutine { cont ->
                updateData(context) {
                    cont.resume(it)
                    isUiUpdate
                }
            }

        /**
         * call receives the number of posts received, or -1 when there is no web password or the
         * request fails. Its return value decides whether the unread badge is refreshed.
         */
        fun updateData(context: Context, call: (Int) -> Boolean) {
            if (Preferences.getWebPassword() == null) {
                call.invoke(-1)
                return
            }

            val mostRecentPostDate = Preferences.getMostRecentPostDate(context)
            val postPath = String.format("/api/posts?mostRecentPostDate=%1\$s", mostRecentPostDate ?: "")
            HttpUtils.getData(context, 0, postPath, "", object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String) {
                    var adapter = HttpUtils.SimpleEntry<List<RenderedPost>>()
                    try {
                        val datumType = object : TypeToken<HttpUtils.SimpleEntry<List<RenderedPost>>>() {}.type
                        // dates arrive as epoch milliseconds
                        val gson = GsonBuilder().registerTypeAdapter(
                            Date::class.java,
                            object : JsonDeserializer<Date> {
                                override fun deserialize(
                                    json: JsonElement?,
                                    typeOfT: Type?,
                                    context: JsonDeserializationContext?,
                                ): Date? {
                                    return json?.asJsonPrimitive?.asLong?.let { Date(it) }
                                }
                            }
                        ).create()
                        adapter = gson.fromJson(responseStr, datumType)
                    } catch (e: Exception) {
                        // A parse failure leaves the default empty entry and sets an error message
                        // on it.
                        adapter.errorMessage = "Request failed"
                    }

                    val notifyCount: Int

                    if (adapter.errMessage.isEmpty()) {
                        // The map exists only to save each post and count them, so notifyCount
                        // equals the result size.
                        notifyCount = adapter.result.map {
                            it.context = context
                            it.saveWithoutSync()
                        }.size

                        // The watermark is the device's current time, not the newest post's date,
                        // and moves only when at least one post arrived.
                        if (notifyCount > 0) {
                            Preferences.setMostRecentPostDate(context, Date().time)
                        }
                        LogUtils.log(context, "Update Notify Success. notify size:" + adapter.result.size)
                    } else {
                        notifyCount = -1
                        LogUtils.log(context, "Update Notify Error: " + adapter.errMessage)
                    }

                    if (call.invoke(notifyCount)) {
                        (context as? MainActivity)?.updateNotify(getUnreadNotify(context).size)
                    }
                }

                override fun error(errMsg: String) {
                    LogUtils.log(context, "Update Notify Error: $errMsg")
                    if (call.invoke(-1)) {
                        (context as? MainActivity)?.updateNotify(getUnreadNotify(context).size)
                    }
                }
            })
        }

        private fun pushRead(context: Context, notifyServerId: Long, call: (Date?) -> Unit) {
            // Sends the client's current time as epoch milliseconds. The date stored locally is
            // the one in the server's reply.
            val url = String.format("/api/posts/%1\$s/read", notifyServerId)
            val date = Date()
            val params = hashMapOf<String, Any>().apply { put("date", date.time) }
            HttpUtils.postJsonData(context, 0, url, params, object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String) {
                    val adapterType = object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type
                    val simpleEntry: HttpUtils.SimpleEntry<String> = Gson().fromJson(responseStr, adapterType)
                    // Success requires both an empty error and the message "OK".
                    if (simpleEntry.errMessage.isEmpty() && simpleEntry.message == "OK") {
                        call.invoke(Date(simpleEntry.date))
                        LogUtils.log(context, "Notify Read Success")
                    } else {
                        call.invoke(null)
                        LogUtils.log(context, "Notify Read Error: " + simpleEntry.errMessage)
                    }
                }

                override fun error(errMsg: String) {
                    call.invoke(null)
                    LogUtils.log(context, "Notify Read Error: $errMsg")
                }
            })
        }
    }
}
