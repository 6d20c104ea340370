package com.ralveto.triplog.util

import android.content.Context

/**
 * Shows the suspended-account message and returns its result.
 */
suspend fun isUpdatePlay(context: Context): Boolean = SetupUtils.showSuspendedMsg(context)
