/*
 * Runs a background location service that tracks one load's route at a time. An endless loop on
 * the IO dispatcher checks every minute for a load that needs tracking and, on the main thread,
 * restarts location updates for it. Each fix reaching the listener is saved as a LoadRoute row for
 * that load, the load is then cleared, and the stored routes are uploaded. The polling loop and
 * the listener share needLocationLoad and change it only on the main thread. The companion start
 * method launches the service only in the OnLoad flavor, and on Android O and above only once
 * location permission is held.
 */
package com.ralveto.triplog.module.location

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.widget.Toast
import com.brinedex.triplog.R
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadRoute
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.TripLogViewUtils
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadBgLocationService : BgLocationService() {
    /**
     * 得到位置检测的间隔
     */
    override var locationDuration = 60 * 1000L
    override val accuracy = 1000f
    override val notifyTitle = "OnLoad location monitor"
    override val notifyText = "Monitoring current load"
    override val notifyTitleLocation = "OnLoad running"
    override val notifyTextLocation = "Current load en route, sending location data"

    /**
     * Set true when the polling loop is launched, so later start commands only refresh the
     * notification and return without launching a second loop.
     */
    var isRunning = false
    /**
     * The load whose route is being recorded; the polling loop sets it and the listener clears it.
     */
    var needLocationLoad: Load? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is refreshed on every start command, based on whether the loop was
        // already running before this call.
        updateNotify(isRunning)
        if (isRunning) {
            return START_REDELIVER_INTENT
        }
        isRunning = true
        GlobalScope.launch(Dispatchers.IO) {
            // Each pass waits 60 s even when no load is found, so a load that appears 10 s after a
            // check is picked up about 50 s later.
            while (true) {
                val load = Load.getNeedLocationLoadSingle(this@LoadBgLocationService)
                LogUtils.log(this@LoadBgLocationService, "----check need Location Load--${load?.loadNumber ?: "No"}")
                if (load != null) {
                    // The running request is stopped before the load is swapped, so only one
                    // request is active and it serves the newest load.
                    // startLocation is switched to the main thread, while the load lookup stays on
                    // IO.
                    withContext(Dispatchers.Main) {
                        stopLocation()
                        needLocationLoad = load
                        startLocation()
                    }
                }
                delay(60 * 1000L)
            }
        }
        return START_REDELIVER_INTENT
    }

    /**
     * Created once on first access and reused afterwards.
     */
    override val listener: OnBgLocationListener by lazy {
        initListener()
    }

    private fun initListener(): OnBgLocationListener {
        return object : OnBgLocationListener {
            override fun onPermissionErr() {
                TripLogViewUtils.toast(this@LoadBgLocationService, getString(R.string.location_service_permission_denied), Toast.LENGTH_LONG)
            }
            override fun onGetLocation(location: Location) {
                LogUtils.log(this@LoadBgLocationService, "--onGetLocation-----$location--")
                GlobalScope.launch(Dispatchers.IO) {
                    // The load is read once so that the whole save uses one value, even if the
                    // polling loop swaps needLocationLoad in the meantime.
                    val load = needLocationLoad
                    if (load != null) {
                        val loadRoute = LoadRoute(this@LoadBgLocationService)
                        loadRoute.lat = location.latitude
                        loadRoute.lng = location.longitude
                        loadRoute.time = Date()
                        // A load without a server id is stored with loadId -1.
                        loadRoute.loadId = load.serverId ?: -1L
                        loadRoute.saveWithoutSync()
                        withContext(Dispatchers.Main) {
                            // Cleared only if it is still the same object, so a newer load set
                            // during the save is kept; a cleared load records nothing more until
                            // the next poll sets it again.
                            if (needLocationLoad === load) needLocationLoad = null
                        }
                        // The fix is stored locally before the upload starts.
                        LoadRoute.sendLoadRoute(this@LoadBgLocationService)
                    }
                }
            }
        }
    }

    /**
     * Turns the callback-based POST into a suspend call that resumes with a string in both
     * outcomes: the response body (empty text for a null body) or the localized Error text.
     */
    suspend fun sendLocation(serverId: Long, location: Location): String {
        return suspendCoroutine { continuation ->
            val url = String.format("/api/loads/%1\$s/routes", serverId)
            val map = hashMapOf<String, Any>(
                "lat" to location.latitude,
                "lng" to location.longitude,
                "time" to System.currentTimeMillis()
            )
            HttpUtils.postJsonData(this, 0, url, map, object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String?) {
                    continuation.resume(responseStr ?: "")
                }

                override fun error(errMsg: String?) {
                    continuation.resume(FlavorUtils.getString(this@LoadBgLocationService, R.string.Error))
                }
            })
        }
    }

    companion object {
        /**
         * 启动此服务。若没有位置权限且App在前台运行，则显示权限允许框，用户同意后再启动此服务
         */
        fun start(context: Context) {
            if (FlavorUtils.isOnLoad().not()) {
                // 仅在OnLoad版本运行
                return
            }
            val actIntent = Intent(context, LoadBgLocationService::class.java)
            // 安卓o开始，要求在前台(foreground)启动服务。
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                if (PermisionUtils.checkLocationPermissions(context)) {
                    context.startForegroundService(actIntent)
                } else {
                    // 仅在App前台运行时显示权限允许框
                    if (ActivityHelper.getInstance().isForegroundRun) {
                        // With no top activity the request is dropped, and a background app
                        // without permission starts nothing.
                        val activity = ActivityHelper.getInstance().currentTopActivity() ?: return
                        PermisionUtils.verifyLocationPermissions(activity, null, true) { allowed ->
                            if (allowed) {
                                // If permission is denied the service stays stopped.
                                context.startForegroundService(actIntent)
                            }
                        }
                    }
                }
            } else {
                // Before O the service is started directly, with no permission check.
                context.startService(actIntent)
            }
        }
    }
}
