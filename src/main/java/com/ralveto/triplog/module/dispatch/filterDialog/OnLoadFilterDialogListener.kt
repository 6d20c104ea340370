/*
 * Callbacks by which the load filter dialog clears or applies its filters.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

interface OnLoadFilterDialogListener{
    fun filterReset()
    fun filterApply(eventObj: LoadFilterData?)
}
