/*
 * Records a phone call made or taken while driving as a DrivingEvent of type CAL. startListener
 * registers for call-state changes: a TelephonyCallback on API 31 and above, or a
 * PhoneStateListener below that. Both forward to one shared callback. RINGING marks the call as
 * incoming. OFFHOOK builds a pending event with the start speed and position. IDLE completes that
 * event with the end speed and the duration, and saves it only when it has a severity.
 * stopListener unregisters and can finish a pending event. Registration and saving both depend on
 * isDrivingEventEnabled.
 */
package com.ralveto.triplog.module.trip

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyCallback.CallStateListener
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.CrashLogger
import com.ralveto.appshared.util.GPSLocation
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.DrivingEvent
import com.ralveto.triplog.domain.DrivingEventType
import com.ralveto.triplog.domain.GPSTracking
import com.ralveto.triplog.domain.Trip
import com.hjq.permissions.XXPermissions
import java.util.Date

class PhoneCallStateListener(private val mContext: Context) {
    /**
     * Set on RINGING and read once at OFFHOOK, so an OFFHOOK without a RINGING before it counts as
     * an outgoing call.
     */
    private var isRinging = false

    /**
     * This is the call in progress. It is non-null only between setStart and setFinish.
     */
    private var mDrivingEvent: DrivingEvent? = null
    private var phoneStateListener: MyPhoneStateListener? = null

    /**
     * The callback is built lazily, and both listener kinds share this single instance and the
     * state it changes.
     */
    private val callback by lazy { initCallback() }
    private var telephonyCallback: MyTelephonyCallback? = null

    fun startListener() {
        CrashLogger.log("PhoneCallStateListener startListener")
        if (!isDrivingEventEnabled) {
            return
        }
        CrashLogger.log("PhoneCallStateListener startListener start")
        val manager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.S)) {
            telephonyCallback = MyTelephonyCallback(callback)
            // The main executor delivers call-state changes on the main thread.
            manager.registerTelephonyCallback(mContext.mainExecutor, telephonyCallback!!)
        } else {
            phoneStateListener = MyPhoneStateListener(callback)
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    fun stopListener(saveEvent: Boolean) {
        CrashLogger.log("PhoneCallStateListener stopListener start")
        // When driving events are disabled, a registered listener is still removed, but no pending
        // event is saved.
        val enabled = isDrivingEventEnabled
        // The method returns early only when the feature is disabled and nothing was registered. A
        // listener registered earlier is still removed after the setting or the permission is
        // turned off.
        if (!enabled && telephonyCallback == null && phoneStateListener == null) {
            return
        }
        CrashLogger.log("PhoneCallStateListener stopListener start")
        val manager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.S) && telephonyCallback != null) {
            manager.unregisterTelephonyCallback(telephonyCallback!!)
        } else if (phoneStateListener != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }

        if (saveEvent && enabled) {
            setFinish()
        }
    }

    /**
     * The ringing flag is taken and then cleared, so it applies to this call only.
     */
    private fun setStart() {
        val isIncomingCall = isRinging
        isRinging = false
        val loc = recentLocation
        // Without any known location, no event is started, and the later setFinish does nothing.
        if (loc == null) {
            return
        }
        val event = DrivingEvent(mContext)
        event.time = Date()
        event.type = DrivingEventType.CAL
        // Stores 1.0 for an incoming call and 2.0 for an outgoing call.
        event.reference = if (isIncomingCall) 1.0f else 2.0f
        event.trip = Trip.lastTrip(mContext)
        // threshold holds the speed when the call starts, and actual holds the speed when it ends.
        event.threshold = loc.speed
        event.latitude = loc.latitude
        event.longitude = loc.longitude
        mDrivingEvent = event
        LogUtils.log(
            mContext,
            "PhoneCallStateListener setStart, event=$event"
        )
    }

    private fun setFinish() {
        isRinging = false
        val loc = recentLocation
        // Returns when no call was started, or when no location is known. In the second case the
        // pending event is kept.
        if (mDrivingEvent == null || loc == null) {
            return
        }
        mDrivingEvent!!.actual = loc.speed
        // The duration is in seconds from the event's start time. For example, a call that started
        // 90,500 ms ago gives 90.5.
        mDrivingEvent!!.nSeconds = (System.currentTimeMillis() - mDrivingEvent!!.time.time) / 1000f
        // The event is only saved when severity is non-null. Either way, the pending event is
        // dropped after this.
        if (mDrivingEvent!!.severity != null) {
            mDrivingEvent!!.save()
        }
        mDrivingEvent = null
    }

    // 监听的初始化条件:
    //  1. 如果在 31 以上的版本，是否获权 READ_PHONE_STATE
    //  2. 是否开启 setting driving event
    private val isDrivingEventEnabled: Boolean
        get() {
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.S)) {
                if (!XXPermissions.isGranted(mContext, Manifest.permission.READ_PHONE_STATE)) {
                    CrashLogger.log("PhoneCallStateListener not permission")
                    return false
                }
            }
            return Preferences.isDrivingEventEnabled(mContext)
        }

    /**
     * Prefers the current tracked location and falls back to the parking location wrapped as a
     * GPSLocation. It returns null when neither exists.
     */
    private val recentLocation: GPSLocation?
        get() {
            val loc = GPSTracking(mContext)
            if (loc.location != null) {
                return loc.location
            }
            val location: Location? = loc.parkingLocation
            return location?.let { GPSLocation(it) }

        }
    private fun initCallback():OnCallStateChangedCallback{
        return object :OnCallStateChangedCallback{
            override fun onCallStateChanged(state: Int) {
                // Any state other than these three is ignored.
                when (state) {
                    TelephonyManager.CALL_STATE_RINGING -> {
                        isRinging = true
                    }
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        setStart()
                    }
                    TelephonyManager.CALL_STATE_IDLE -> {
                        setFinish()
                    }
                }
            }
        }
    }

    /**
     * This wrapper is used only from API 31. It just forwards the new state to the shared
     * callback.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private inner class MyTelephonyCallback(val callback: OnCallStateChangedCallback) :
        TelephonyCallback(), CallStateListener {
        override fun onCallStateChanged(state: Int) {
            callback.onCallStateChanged(state)
        }
    }

    @Suppress("deprecation")
    private inner class MyPhoneStateListener(val callback: OnCallStateChangedCallback) :
        PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            // This is the path below API 31. It calls the platform method first and then forwards
            // only the state; the phone number is not used.
            super.onCallStateChanged(state, phoneNumber)
            callback.onCallStateChanged(state)
        }
    }

    private interface OnCallStateChangedCallback {
        fun onCallStateChanged(state: Int)
    }
}
