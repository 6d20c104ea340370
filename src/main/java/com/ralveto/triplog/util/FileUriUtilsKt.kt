/*
 * Helpers that derive a MIME type from a Uri and turn a File into a Uri another app can open.
 */
@file:JvmName("FileUriUtilsKt")

package com.ralveto.triplog.util

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.ralveto.appshared.util.AndroidUtils
import java.io.File
import java.net.HttpURLConnection

fun Uri?.getMimeType(context: Context): String? {
    if (this == null) {
        return null
    }
    // file: URIs are guessed from the path's name. Other schemes ask the ContentResolver, and an
    // unknown type becomes "" rather than null.
    return if ("file" == scheme) {
        HttpURLConnection.guessContentTypeFromName(path)
    } else {
        context.contentResolver.getType(this) ?: ""
    }
}
fun File.toUri(context: Context): Uri {
    // From Android N, a content URI needs a FileProvider registered with the authority packageName
    // + ".fileprovider".
    return if (AndroidUtils.onOrAbove(Build.VERSION_CODES.N)) {
        FileProvider.getUriForFile(context, context.packageName+".fileprovider" , this)
    } else
        Uri.fromFile(this)
}
