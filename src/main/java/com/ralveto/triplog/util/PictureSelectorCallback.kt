package com.ralveto.triplog.util

import android.net.Uri

/**
 * Receives a picker outcome: either cancellation or the selected images as Uris.
 */
interface PictureSelectorCallback {
    fun onCancel()
    fun onSelectorCallback(uriList: List<Uri>)
}
