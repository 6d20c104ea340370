package com.ralveto.triplog.util

import android.content.Context

/**
 * Runs SetupUtils.mergeData for the given context and returns whether it succeeded.
 */
suspend fun loginOkInitBlock(context: Context): Boolean {
    // Callers receive mergeData's result unchanged, after it completes.
    return SetupUtils.mergeData(context)
}
