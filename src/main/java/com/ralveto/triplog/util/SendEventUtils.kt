/*
 * Reports analytics events through two channels: a BI endpoint reached through HttpUtils, and the
 * AppsFlyer SDK. The typed helpers build a list of property pairs and pass it to sendEvent, which
 * adds device fields and posts the request. checkAndSendEvent checks the permissions-agreed flag
 * first. Before agreement, events are appended to a JSON array in preferences; after it,
 * sendHistoryEvent flushes that queue and then the new event is sent. The AppsFlyer helpers keep
 * preference flags, so the payment and first-trip events count as sent only after the SDK reports
 * success.
 */
package com.ralveto.triplog.util

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.util.ObjectUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class SendEventUtils {

    /**
     * eventName is the string posted to the BI endpoint, but queued entries store the constant's
     * name and are resolved back by that name, so the constant names, not eventName, must match
     * what is already queued.
     */
    enum class Event(val eventName: String, props: Array<String>) {
        BTN_CLICK("App Button Click", arrayOf("Button Name")),
        TD_OPEN_REGISTER("Open Finish Registration - Test Drive", arrayOf("Source")),
        SCREEN_DISPLAY("Screen Display", arrayOf("Screen Name")),
        REVIEW_POPUP("App Review Popup", arrayOf("Condition"))
    }

    companion object {

        /**
         * Preferences key for the JSON array of queued events; each element holds an id, the
         * event's constant name, and one key per prop.
         */
        const val PREFERENCES_EVENT_KEY = "preferences.key"

        // Ids of queued events whose send is still awaiting a response.
        private val sendingHistoryEventIds: MutableSet<String> =
            Collections.synchronizedSet(HashSet<String>())

        fun sendBtnClick(
            context: Context,
            btnName: String,
            type: String? = null,
            callback: HttpUtils.ResponseCallback? = null,
            vararg props: Pair<String, Any>
        ) {
            // Caller props come first and the button name is appended last, and sendEvent builds a
            // map in which the later pair wins, so a caller-supplied "Button Name" is overridden:
            // props ("Button Name" to "x") with btnName "Save" sends "Save".
            val moreProps = mutableListOf<Pair<String, Any>>(*props)
            moreProps.add("Button Name" to btnName)
            // Type is added only when given, so a null type leaves out the "Type" key instead of
            // sending a null value.
            type?.let { moreProps.add("Type" to type) }
            sendEvent(context, Event.BTN_CLICK, moreProps.toTypedArray(), callback)
        }

        fun sendTDOpenRegister(
            context: Context,
            source: String,
            callback: HttpUtils.ResponseCallback? = null,
            vararg props: Pair<String, Any>
        ) {
            val moreProps = mutableListOf<Pair<String, Any>>(*props)
            // As with the button name, this pair is last and wins over any caller prop that uses
            // the same key.
            moreProps.add("Source" to source)
            sendEvent(context, Event.TD_OPEN_REGISTER, moreProps.toTypedArray(), callback)
        }

        fun sendScreenDisplay(
            context: Context,
            screenName: String,
            callback: HttpUtils.ResponseCallback? = null,
            vararg props: Pair<String, Any>
        ) {
            val moreProps = mutableListOf<Pair<String, Any>>(*props)
            // The screen name is appended last, so it takes precedence over a caller prop named
            // "Screen Name".
            moreProps.add("Screen Name" to screenName)
            sendEvent(context, Event.SCREEN_DISPLAY, moreProps.toTypedArray(), callback)
        }

        /**
         * JvmOverloads gives Java callers a two-argument form without the callback.
         */
        @JvmOverloads
        fun sendShowReviewPopup(
            context: Context,
            condition: String,
            callback: HttpUtils.ResponseCallback? = null
        ) {
            val moreProps = mutableListOf<Pair<String, Any>>()
            moreProps.add("Condition" to condition)
            sendEvent(context, Event.REVIEW_POPUP, moreProps.toTypedArray(), callback)
        }

        // Until the user has agreed to all permissions, events are queued in preferences instead of being sent.
        @JvmOverloads
        @Throws(JSONException::class)
        fun checkAndSendEvent(
            context: Context,
            event: Event,
            callback: HttpUtils.ResponseCallback? = null,
            vararg props: Pair<String, Any>
        ) {
            // The queue is flushed first, so older queued events are dispatched before this one;
            // sendHistoryEvent returns at once when nothing is stored.
            if (Preferences.isAgreeAllPermissionsDialog(context)) {
                sendHistoryEvent(context)
                sendEvent(context, event, props, callback)
            } else {
                // No request is made on this path, so the callback is never invoked for a queued
                // event.
                saveHistoryEvent(context, event, props.toMutableList())
            }
        }

        @Throws(JSONException::class)
        private fun saveHistoryEvent(
            context: Context,
            event: Event,
            props: MutableList<Pair<String, Any>>
        ) {
            // The whole array is read, appended to and written back; an empty stored value starts
            // a new array.
            val eventsStr = Preferences.getString(context, PREFERENCES_EVENT_KEY, "")!!
            var eventsJsonArray = if (eventsStr.isNotEmpty()) JSONArray(eventsStr) else JSONArray()
            val eventJsonObject = JSONObject()
            // A random id lets sendHistoryEvent find this entry again after the array has been
            // rewritten, because positions shift once earlier entries are removed.
            eventJsonObject.put("id", UUID.randomUUID())
            eventJsonObject.put("event", event.name)
            // Values keep their JSON type here, but sendHistoryEvent reads them back with
            // getString, so a stored 5 is resent as "5".
            props.forEach { eventJsonObject.put(it.first, it.second) }
            eventsJsonArray.put(eventJsonObject)
            Preferences.setString(context, PREFERENCES_EVENT_KEY, eventsJsonArray.toString())
        }

        // Sends every queued event not already awaiting a response; each one is removed from the
        // queue once the server accepts it.
        @Throws(JSONException::class)
        fun sendHistoryEvent(context: Context) {
            val eventsStr = Preferences.getString(context, PREFERENCES_EVENT_KEY, "")!!
            if (eventsStr.isEmpty()) return
            val eventsJsonArray = JSONArray(eventsStr)
            for (i in 0 until eventsJsonArray.length()) {
                val eventJsonObject = eventsJsonArray.getJSONObject(i)
                val id = eventJsonObject.getString("id")
                // add returns false when the id is already in flight, so a repeated flush before
                // responses arrive does not send the same entry twice.
                if (!sendingHistoryEventIds.add(id)) continue
                // Stripping id and event leaves only the prop keys for the loop below; this
                // changes only the parsed copy, not the stored string.
                eventJsonObject.remove("id")
                val event =
                    ObjectUtils.valueOf(Event::class.java, eventJsonObject.getString("event"))
                eventJsonObject.remove("event")
                val props = mutableListOf<Pair<String, Any>>()
                eventJsonObject.keys().forEach {
                    props.add(it to eventJsonObject.getString(it))
                }

                sendEvent(context, event, props.toTypedArray(), object : HttpUtils.ResponseCallback {

                    override fun success(responseStr: String?) {
                        // The queue is read again instead of reusing eventsJsonArray because
                        // entries may have been added or removed while the request was pending,
                        // and the match is by id rather than by index i.
                        val eventsStr2 = Preferences.getString(context, PREFERENCES_EVENT_KEY, "")!!
                        // When the queue has been emptied there is nothing to remove, but the id
                        // must still be released.
                        if (eventsStr2.isEmpty()) {
                            sendingHistoryEventIds.remove(id)
                            return
                        }
                        val eventsJsonArray2 = JSONArray(eventsStr2)
                        for (j in 0 until eventsJsonArray2.length()) {
                            val eventJsonObject2 = eventsJsonArray2.getJSONObject(j)
                            val id2 = eventJsonObject2.getString("id")
                            if (id == id2) {
                                eventsJsonArray2.remove(j)
                                break
                            }
                        }
                        Preferences.setString(
                            context,
                            PREFERENCES_EVENT_KEY,
                            eventsJsonArray2.toString()
                        )
                        // The id is released only after the write, so a flush that starts in the
                        // meantime still skips this entry.
                        sendingHistoryEventIds.remove(id)
                    }

                    override fun error(errMsg: String?) {
                        // On error the entry stays in preferences and its id is freed, so the next
                        // flush retries it.
                        sendingHistoryEventIds.remove(id)
                    }
                })
            }
        }

        // Posts the event to the BI endpoint with its props serialized as a JSON string.
        private fun sendEvent(
            context: Context,
            event: Event,
            props: Array<out Pair<String, Any>>,
            callback: HttpUtils.ResponseCallback? = null
        ) {
            val params: MutableMap<String, Any> = HashMap()
            params["os"] = "AN2"
            params["deviceId"] = AndroidUtils.getDeviceId(context)
            params["eventName"] = event.eventName
            // props.toMap keeps the last value for a repeated key, and the resulting object is
            // sent as a string field, not as a nested JSON object.
            val propsJson = JSONObject(props.toMap())
            params["props"] = propsJson.toString()
            HttpUtils.postJsonData(context, 0, "/api/biEvent", params, callback)
        }

        /**
         * Stops a second first-trip send from starting while one is pending; the persisted
         * preference flag covers calls after a success.
         */
        private val isSendingFirstTripEvent = AtomicBoolean(false)
        private const val AF_EVENT_FIRST_TRIP_RECORDED = "first_trip_recorded"
        const val AF_EVENT_TD_STARTED = "test_drive_started" // 试驾开始.
        const val AF_EVENT_TD_REGISTERED = "test_drive_registered"

        const val AF_EVENT_LOCATION_PERMISSION_ALWAYS = "location_permission_set_always"
        const val AF_EVENT_LOCATION_PERMISSION_ASKOREWHILE = "location_permission_set_ask_or_while"
        const val AF_EVENT_LOCATION_PERMISSION_NEVER = "location_permission_set_never"
        const val TYPE_TEST_DRIVE = "Test Drive"
        const val TYPE_REGISTER = "Register"

        fun sendAppsflyerPaymentEvent(context: Context) {
            LogUtils.logE("AppsFlyerLib Event", "Ready to send Payment")
            // Skipped when the event was already sent, when sendAppsflyerEvent has not stored a
            // registration date, when canSync is false, or when the user is on trial.
            if (Preferences.isSendAppsflyerPaymentEvent(context) || Preferences.getSendAppsflyerRegistrationEvent(
                    context
                ) == null || !Preferences.canSync(context) || Preferences.isTrial(context)
            ) {
                return
            }
            LogUtils.logE("AppsFlyerLib Event", "Ready to send(checked) Payment")
            val params = HashMap<String, Any>()
            params["b2b"] = Preferences.getB2B(context)
            params["plan"] = Preferences.getPaymentPlan()
            val dateRegistered = Preferences.getDateRegistered(context)
            // -1 is sent when no registration date is stored.
            params["dateRegistered"] = dateRegistered?.time ?: -1L
            params["af_revenue"] = Preferences.getnUsers(context)
            sendAppsflyerEvent(context, "af_purchase", params,
                object : AppsFlyerRequestListener {
                    override fun onSuccess() {
                        // The sent flag is set only on success, so after an error the next call
                        // tries again.
                        Preferences.setSendAppsflyerPaymentEvent(context, true)
                        LogUtils.logE(
                            "AppsFlyerLib Event",
                            "Event name: Payment onSuccess"
                        )
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        LogUtils.logE(
                            "AppsFlyerLib Event",
                            "Event name: Payment onError==$errorCode ==$errorMessage"
                        )
                    }
                })
        }

        fun sendAppsflyerFirstTripEvent(context: Context) {
            if (Preferences.isSendAppsflyerFirstTripEvent(context)) {
                return
            }
            // compareAndSet lets only one caller through until the listener clears the flag on
            // either outcome.
            if (isSendingFirstTripEvent.compareAndSet(false, true)) {
                sendAppsflyerEvent(context, AF_EVENT_FIRST_TRIP_RECORDED,
                    listener = object : AppsFlyerRequestListener {
                        override fun onSuccess() {
                            isSendingFirstTripEvent.compareAndSet(true, false)
                            Preferences.setSendAppsflyerFirstTripEvent(context, true)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            // The preference stays unset here, so a later call retries the event.
                            isSendingFirstTripEvent.compareAndSet(true, false)
                        }
                    })
            }
        }

        @JvmOverloads
        fun sendAppsflyerEvent(
            context: Context,
            eventName: String,
            param: Map<String, Any> = HashMap(),
            listener: AppsFlyerRequestListener? = null
        ) {
            LogUtils.logE("AppsFlyerLib Event", "Ready to send $eventName ")
            // The registration date is stored before the SDK call and whatever its outcome, and
            // sendAppsflyerPaymentEvent checks for this date.
            if (eventName == AF_EVENT_TD_REGISTERED || eventName == "af_complete_registration") {
                Preferences.setSendAppsflyerRegistrationEvent(context, Date())
            }

            LogUtils.logE("AppsFlyerLib Event", "Ready to send(checked) $eventName")

            // The caller's listener is wrapped so the outcome is forwarded first and logged after;
            // with a null listener the outcome is only logged.
            AppsFlyerLib.getInstance().logEvent(context, eventName, param,
                object : AppsFlyerRequestListener {
                    override fun onSuccess() {
                        if (listener != null) {
                            listener.onSuccess()
                        }
                        LogUtils.logE("AppsFlyerLib Event", "Event name: $eventName onSuccess")
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMessage)
                        }
                        LogUtils.logE(
                            "AppsFlyerLib Event",
                            "Event name: $eventName onError==$errorCode ==$errorMessage"
                        )
                    }
                })

        }
    }
}
