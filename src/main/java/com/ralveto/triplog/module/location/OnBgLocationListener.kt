/*
 * Receives location fixes and permission-denied events from a background location service.
 */
package com.ralveto.triplog.module.location

import android.location.Location

interface OnBgLocationListener {
    fun onGetLocation(location: Location)
    fun onPermissionErr()
}
