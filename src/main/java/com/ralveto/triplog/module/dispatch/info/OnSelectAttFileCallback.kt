/*
 * Receives the Uri chosen for an attachment file, which may be null.
 */
package com.ralveto.triplog.module.dispatch.info

import android.net.Uri

interface OnSelectAttFileCallback {
    fun onSelectFileResult(uri: Uri?)
}
