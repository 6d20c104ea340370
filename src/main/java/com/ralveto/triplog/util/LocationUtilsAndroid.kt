/*
 * Converts coordinates to an address and an address to coordinates, trying the Android Geocoder
 * first and falling back to the LocationUtils web lookups when it yields nothing or fails. Nearby
 * places are fetched off the main thread, gated by a request quota kept in Preferences, and handed
 * back on the main thread; the object itself keeps no state.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.brinedex.triplog.R
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.type.NameAndAddress
import com.ralveto.type.Point
import com.ralveto.util.CollectionUtils
import com.ralveto.util.LocationUtils
import com.ralveto.util.StringUtils
import java.io.IOException

object LocationUtilsAndroid {
    @JvmStatic
    @Throws(Exception::class)
    fun findAddress(c: Context?, latitude: Double, longitude: Double): NameAndAddress? {
        if (!LocationUtils.isValid(latitude, longitude)) {
            return null
        }
        var address: String? = null
        // A null Context skips the geocoder, and any exception it throws is swallowed; both leave
        // address null so the web lookup below runs.
        try {
            if (c != null) {
                val doGeocode = Geocoder(c)
                val listAdsString = doGeocode.getFromLocation(latitude, longitude, 1)
                if (CollectionUtils.isEmpty(listAdsString) == false) {
                    address = listAdsString!![0]!!.getAddressLine(0)
                }
            }
        } catch (e: Exception) {
        }
        var nameAndAddress: NameAndAddress? = null
        if (address == null) {
            // Inside the region LocationUtils.inUSCAAU accepts, LocationIQ is used, elsewhere
            // Mapbox; only one of the two services is tried.
            nameAndAddress = if (LocationUtils.inUSCAAU(latitude, longitude)) {
                // Use LocationIQ.
                LocationUtils.findAddressByLocationIQ(latitude, longitude)
            } else {
                LocationUtils.findAddressByMapbox(latitude, longitude)
            }
            if (nameAndAddress != null) {
                address = nameAndAddress.address
            }
        }

        // With no address from either source, including a web result whose address is null, the
        // call throws with the localized coordinates message rather than returning null.
        if (address == null) {
            throw Exception(FlavorUtils.getString(R.string.no_address_found_lat_lon, latitude, longitude))
        } else {
            address = LocationUtils.formatAddress(address)
        }
        // After a Geocoder hit nameAndAddress is still null, so the returned name is null and only
        // the formatted address is filled.
        return NameAndAddress(if (nameAndAddress != null) nameAndAddress.name else null, address)
    }

    /**
     * Convert a sample address into a latitude and longitude.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun findCoordinates(c: Context?, address: String?): Point? {
        if (StringUtils.isEmpty(address)) {
            return null
        }
        var point: Point? = null
        // The Geocoder's first match returns straight away; a null Context, no match or any
        // exception falls through to LocationUtils.findCoordinates.
        try {
            if (c != null) {
                val doGeocode = Geocoder(c)
                val listPointsString = doGeocode.getFromLocationName(address!!, 1)
                if (CollectionUtils.isEmpty(listPointsString) == false) {
                    point = Point(
                        listPointsString!![0]!!.latitude,
                        listPointsString!![0]!!.longitude
                    )
                }
                if (point != null) {
                    return point
                }
            }
        } catch (e: Exception) {
        }

        return LocationUtils.findCoordinates(address)
    }

    /**
     * The callback gets an empty list both when the quota is spent and when the lookup throws, so
     * those cases look the same as having no nearby places.
     */
    @JvmStatic
    fun findNearbyNameAndAddress(
        context: Context?,
        latitude: Double,
        longitude: Double,
        callback: (List<NameAndAddress>) -> Unit
    ) {
        // Skip the lookup once the nearby request quota is used up.
        val over = Preferences.checkOverNearbyRequestCount(context)
        LogUtils.logE("LocationUtilsAndroid", "findNearbyNameAndAddress is Over: ${over}")
        // Over quota, the empty list is delivered synchronously on the calling thread instead of
        // being posted to the main thread.
        if (over) {
            callback?.invoke(arrayListOf())
            return
        }
        TripLogViewUtils.runBackground(context) {
            val listNearly = try {
                LocationUtils.findNearbyNameAndAddress(latitude, longitude)
            } catch (e: Exception) {
                arrayListOf<NameAndAddress>()
            }

            TripLogViewUtils.runOnMainThread(context) { callback?.invoke(listNearly) }
        }
    }
}
