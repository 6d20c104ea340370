/*
 * Opens map locations, shows the saved parking spot, estimates speed between two fixes, compares
 * location records and looks up coordinates for an address. Both map entry points end in
 * showGoogleMapByAddress with a Uri, which launches an ACTION_VIEW intent and pins it to the
 * Google Maps app only when that app is installed. showParking reads the stored parking time and
 * coordinate from GPSTracking and shows an alert instead when no time is stored. Address lookup
 * runs off the main thread and reports back through OnLocationCoordinatesCallback on the main
 * thread.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.renderscript.Double2
import android.text.format.DateFormat
import com.brinedex.triplog.R
import com.ralveto.Constants
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.domain.GPSTracking
import com.ralveto.util.StringUtils
import java.io.IOException
import java.util.Date
import kotlin.math.abs

class LocationUtils {
    companion object {
        /**
         * Builds a geo URI with a 0,0 centre and the address as the query, so "1 Main St" becomes
         * geo:0,0?q=1%20Main%20St and the map app searches for it.
         */
        fun showGoogleMapByAddress(context: Context, address: String) {
            val getMap = Uri.parse("geo:0,0?q=${Uri.encode(address)}")
            showGoogleMapByAddress(context, getMap)
        }

        fun showGoogleMapByAddress(context: Context, getMap: Uri) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Without the Maps
            // app installed, any app that handles the geo URI may open it.
            val mapCall = Intent(Intent.ACTION_VIEW, getMap)
            mapCall.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (AppUsageUtils.isInstalledApp(context, "com.google.android.apps.maps")) {
                mapCall.setPackage("com.google.android.apps.maps")
            }
            context.startActivity(mapCall)
        }

        fun showParking(context: Context) {
            val tracking = GPSTracking(context)
            val parkingDate: Date? = tracking.parkingTime
            if (parkingDate == null) {
                TripLogViewUtils.alert(
                    context,
                    FlavorUtils.getString(R.string.show_parking_title_not),
                    FlavorUtils.getString(R.string.show_parking_title_not_body),
                    null
                )
            } else {
                val parkingCoordinates: String? = tracking.parkingCoordinate
                val parkingDescr = StringBuilder()
                // The URI centres on the stored coordinate at zoom 18 and adds a label in
                // parentheses with the date and time the parking was recorded.
                parkingDescr.append("geo:$parkingCoordinates?z=18&q=$parkingCoordinates")
                parkingDescr.append("(Stopped at ")
                parkingDescr.append(DateFormat.format(Constants.DATE_LABEL_FORMAT, parkingDate))
                parkingDescr.append(' ')
                parkingDescr.append(Constants.SHORT_TIME_FORMAT.format(parkingDate))
                parkingDescr.append(')')
                // Any exception from parsing the URI or starting the map activity is swallowed, so
                // the user then sees nothing.
                try {
                    val gmm = Uri.parse(parkingDescr.toString())
                    showGoogleMapByAddress(context, gmm)
                } catch (e: Exception) {
                }
            }
        }

        /**
         *
         * @param locationPer previous location
         * @param location new location
         * @return speed m/s
         */
        fun metersPerSecond(locationPer: Location?, location: Location?): Float {
            // Returns 0 when either fix is null or fails isValid.
            if (location == null || !com.ralveto.util.LocationUtils.isValid(location.latitude, location.longitude) || locationPer == null || !com.ralveto.util.LocationUtils.isValid(
                    locationPer.latitude,
                    locationPer.longitude
                )
            ) {
                return 0f
            }
            //milliseconds
            val dt = abs(location.time - locationPer.time)
            // Equal timestamps return 0 before any division by the elapsed time.
            if (dt == 0L) {
                return 0f
            }
            val speed: Float
            val dtSeconds: Float
            //3秒内
            if (dt < 3000 && locationPer.speed > 0 && location.speed >= 0) {
                speed = locationPer.speed + location.speed
                dtSeconds = 2f
            } else {
                speed = com.ralveto.util.LocationUtils.getSimpleDistance(locationPer.latitude, locationPer.longitude, location.latitude, location.longitude)
                // Float division keeps the fraction, e.g. 4500 ms counts as 4.5 s.
                dtSeconds = dt / 1000f
            }
            return speed / dtSeconds
        }

        /**
         * Two nulls are equal and a single null is not. When both records are not new they are
         * compared by id only, and one new with one not new never match. Two new records match
         * when their trimmed names and exact latitude, longitude and accuracy values agree.
         */
        fun equalsLocationRecord(
            locationPer: com.ralveto.triplog.domain.Location?,
            location: com.ralveto.triplog.domain.Location?
        ): Boolean {
            if (locationPer == null && location == null) {
                return true
            }
            if (locationPer != null && location != null) {
                if (locationPer.isNotNew() != location.isNotNew()) return false
                if (locationPer.isNotNew() && location.isNotNew()) {
                    return locationPer.id == location.id
                }
                return StringUtils.trimToNull(locationPer.name) == StringUtils.trimToNull(location.name) &&
                        locationPer.latitude == location.latitude && locationPer.longitude == location.longitude && locationPer.accuracy == location.accuracy
            }
            return false
        }

        /**
         *Get location latitude and longitude
         * @param context
         * @param address
         */
        fun getCoordinatesByAddress(context: Context, address: String, callback: OnLocationCoordinatesCallback) {
            // A blank address fails at once on the calling thread, without starting background
            // work.
            if(address.isBlank()){
                callback.OnGetFailed(FlavorUtils.getString(R.string.address_cannot_be_empty))
                return
            }
            // findCoordinates runs in the background and a null result counts as an address that
            // was not found. Only IOException is turned into a failure callback.
            ViewUtils.runBackground(context){
                try{
                    val location= LocationUtilsAndroid.findCoordinates(context,address)
                    // Success is delivered on the main thread; an address that is not found
                    // fails there too.
                    ViewUtils.runOnMainThread(context){
                        location?.let {
                            callback.OnGetCoordinates(Double2(it.x,it.y))
                        } ?: callback.OnGetFailed(FlavorUtils.getString(R.string.location_edit_unable_find_address_body,address))
                    }
                }catch (e:IOException){
                    // The failure callback is delivered on the main thread.
                    ViewUtils.runOnMainThread(context){
                        callback.OnGetFailed(FlavorUtils.getString(R.string.address_cannot_error,e.message))
                    }
                }
            }
        }
    }

    /**
     * Receives the outcome of getCoordinatesByAddress, and at most one of the two methods is
     * called per request.
     */
    interface OnLocationCoordinatesCallback {
        fun OnGetCoordinates(coordinates: Double2)

        fun OnGetFailed(errorMsg: String)
    }
}
