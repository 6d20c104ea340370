/*
 * Runs a single location lookup inside a started service and shows a foreground notification whose
 * text tells whether a lookup is running. startLocation cancels any earlier lookup, checks
 * permission, and then uses the fused provider if Google Play services is available, or a
 * LocationManager provider if not. It records which backend it used and when the lookup started,
 * and arms a coroutine timeout. Both listeners stop the lookup and pass the first fix within the
 * accuracy threshold to the subclass's listener. locationStartTime and locationStartType hold the
 * shared state, and -1 in locationStartTime means no lookup is running.
 */
package com.ralveto.triplog.module.location

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.brinedex.triplog.R
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.domain.GPSTracking
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.service.NotifyChannel
import com.ralveto.triplog.util.service.NotifyId
import com.ralveto.triplog.util.service.ServiceUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the timeout, the accuracy threshold, the notification texts for the idle and
 * running states, and the callback that receives the results.
 */
abstract class BgLocationService : Service() {
    /**
     * Passed to delay, so it is in milliseconds, and it limits how long one lookup may run before
     * it is stopped.
     */
    abstract var locationDuration: Long
    /**
     * Compared with Location.accuracy, so it is a radius in meters, and a fix is accepted when its
     * accuracy is less than or equal to this value.
     */
    abstract val accuracy: Float
    abstract val notifyTitle: String
    abstract val notifyText: String
    abstract val notifyTextLocation: String
    abstract val notifyTitleLocation: String
    abstract val listener: OnBgLocationListener

    /**
     * Returning null means the service cannot be bound and only works as a started service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Puts up the idle notification as soon as the service is created, before any lookup is
        // requested.
        updateNotify(false)
    }

    override fun onStartCommand(i: Intent?, f: Int, s: Int): Int {
        return super.onStartCommand(i, f, s)
    }

    /**
     * Does nothing below Android O or without location permission, and otherwise promotes the
     * service to foreground with the idle or running texts chosen by isStart.
     */
    fun updateNotify(isStart: Boolean) {
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O) &&
            PermisionUtils.checkLocationPermissions(this)
        ) {
            ServiceUtils.serviceStartForeground(
                this,
                NotifyId.LocationBase.notifyId,
                createNotification(isStart)
            )
        }
    }

    private fun createNotification(isStart: Boolean): Notification {
        val title = if (isStart) notifyTitleLocation else notifyTitle
        val text = if (isStart) notifyTextLocation else notifyText

        val n = NotificationCompat.Builder(this, NotifyChannel.Location.channelId)
            .setSmallIcon(R.drawable.widget_main)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setShowWhen(false)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(
                ViewUtils.pendingIntentForActivity(
                    this,
                    Intent(this, MainActivity::class.java)
                )
            )
            .build()

        // The notification that GPSTracking.setCurrentNotification returns is the one posted, not
        // the built one.
        return GPSTracking.setCurrentNotification(n)
    }

    //location-----------------------------
    private val systemLocationClient by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }
    /**
     * The lazy instance stays the same for the life of the service, which matters because
     * removeUpdates must receive the same listener object that was registered.
     */
    private val systemLocationListener by lazy {
        initSystemLocationListener()
    }
    private val googleLocationClient by lazy {
        LocationServices.getFusedLocationProviderClient(this)
    }

    private val googleLocationListener by lazy {
        initGoogleLocationListener()
    }
    /**
     * Serves as the active flag and as the token for the timeout, and locationStartType records
     * which backend stopLocation has to cancel.
     */
    private var locationStartTime = -1L
    private var locationStartType = -1L //0:system,1:google

    fun startLocation(
        interval: Long = 0, fastestInterval: Long = 0,
        priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY
    ) {
        LogUtils.log(
            this,
            "--startLocation-1---$locationStartType--$locationStartTime---"
        )
        // Clearing the earlier lookup first also changes the token, so a timeout still pending
        // from that lookup will not stop this one.
        stopLocation()
        if (!PermisionUtils.checkLocationPermissions(this)) {
            listener.onPermissionErr()
            return
        }
        val start = if (isGooglePlayAvailable(this)) {
            startGoogleLocation(interval, fastestInterval, priority)
        } else {
            startSystemLocation(fastestInterval, priority)
        }
        // The notification shows the running texts only if a backend actually started.
        updateNotify(start)
        LogUtils.log(
            this,
            "--startLocation-2----$locationStartType--$locationStartTime---"
        )
        if (start) {
            locationStartTime = System.currentTimeMillis()
            // For example, if lookup A starts at 1000 and lookup B replaces it at 1500, A's
            // timeout fires, sees 1500 instead of 1000, and leaves B running.
            val startTime = locationStartTime
            // Stop locating once locationDuration has elapsed
            GlobalScope.launch(Dispatchers.IO) {
                delay(locationDuration)
                // The state check and stopLocation run on the main thread, which is also where the
                // Google callback is delivered through mainLooper.
                withContext(Dispatchers.Main) {
                    LogUtils.log(
                        this@BgLocationService,
                        "--time out stopLocation---locationStartType=$locationStartType locationStartTime=$locationStartTime"
                    )
                    if (locationStartTime == startTime) stopLocation()
                }
            }
        }
    }

    fun stopLocation() {
        LogUtils.log(
            this,
            "--stopLocation---locationStartType=$locationStartType locationStartTime=$locationStartTime"
        )
        // When no lookup is active, the method returns here, so a second call, or a timeout after
        // a fix has arrived, does nothing.
        if (locationStartTime == -1L) {
            return
        }

        if (locationStartType == 0L) {
            stopSystemLocation()
        } else if (locationStartType == 1L) {
            stopGoogleLocation()
        }

        locationStartTime = -1L
        locationStartType = -1L
        // Switches the notification back to the idle texts after the updates are removed.
        updateNotify(false)
    }

    private fun initSystemLocationListener(): LocationListener {
        return LocationListener { location: Location ->
            if (location.accuracy <= accuracy) {
                stopLocation()
                listener.onGetLocation(location)
            }
        }
    }

    /**
     * Returns false when no enabled provider matches. In that case locationStartType stays -1 and
     * startLocation arms no timeout.
     */
    private fun startSystemLocation(interval: Long = 0, priority: Int): Boolean {
        val provider = getSystemProvider(priority)
        return if (provider == null) {
            false
        } else {
            locationStartType = 0
            systemLocationClient.requestLocationUpdates(
                provider,
                interval,//毫秒
                0f, //米
                systemLocationListener
            )
            true
        }
    }

    private fun stopSystemLocation() {
        systemLocationClient.removeUpdates(systemLocationListener)
    }

//priority可以为 LocationRequest.PRIORITY_HIGH_ACCURACY 等
    private fun getSystemProvider(priority: Int): String? {
        // The true argument to getBestProvider limits the choice to enabled providers, so the
        // result is null when none of them fits.
        val c = Criteria()
        //设置过滤条件
        c.accuracy = Criteria.ACCURACY_FINE

//ACCURACY_FINE 精确度最优，
// 电源消耗最优 POWER_HIGH（即能满足更多的定位模式）
//NO_REQUIREMENT 无要求
        c.powerRequirement = googleToSystemPriority(priority)
        c.isAltitudeRequired = false
        c.isBearingRequired = false
        c.isCostAllowed = true
        return systemLocationClient.getBestProvider(c, true)
    }

    /**
     * PRIORITY_LOW_POWER and PRIORITY_NO_POWER map to POWER_LOW, and every other priority, such as
     * PRIORITY_HIGH_ACCURACY, maps to POWER_HIGH.
     */
    private fun googleToSystemPriority(priority: Int): Int {
        return if (priority == LocationRequest.PRIORITY_LOW_POWER
            || priority == LocationRequest.PRIORITY_NO_POWER
        ) {
            android.location.Criteria.POWER_LOW
        } else {
            android.location.Criteria.POWER_HIGH
        }
    }

    private fun stopGoogleLocation() {
        googleLocationClient.removeLocationUpdates(googleLocationListener)
    }


    ////google----------------
    private fun initGoogleLocationListener(): LocationCallback {

        return object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Get a location object
                val location = result.lastLocation
                // Results with no location, or with no accuracy value, are skipped, and updates
                // keep coming until the timeout.
                if (location == null || !location.hasAccuracy()) {
                    return
                }
                if (location.accuracy <= accuracy) {
                    stopLocation()
                    listener.onGetLocation(location)
                }
            }
        }
    }

    private fun createLocationRequest(
        interval: Long = 0, fastestInterval: Long = 0,
        priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY
    ): LocationRequest {
        // When both intervals are 0, as the defaults give, updates are requested as often as the
        // provider can deliver them.
        return LocationRequest.create().apply {
            this.interval = interval // 毫秒
            this.fastestInterval = fastestInterval
            this.priority = priority
        }
    }

    private fun startGoogleLocation(
        interval: Long = 0, fastestInterval: Long = 0,
        priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY
    ): Boolean {
        // The type is set before the request, and true is returned as soon as the request is
        // submitted, without waiting for the task to finish.
        locationStartType = 1
        googleLocationClient.requestLocationUpdates(
            createLocationRequest(
                interval = interval,
                fastestInterval = fastestInterval,
                priority = priority
            ),
            googleLocationListener, mainLooper
        )
        return true
    }

    /**
     * Declared open so that a subclass can override it and change which backend startLocation
     * picks.
     */
    open fun isGooglePlayAvailable(c: Context) =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c) ==
                ConnectionResult.SUCCESS
}
