/*
 * Callback for a file download: success flag, target file, and message.
 */
package com.ralveto.triplog.util.httpUtils

import java.io.File

fun interface FileResponseCallback {
    fun responseCall(isRequestOk: Boolean, file: File, errMsg: String?)
}
