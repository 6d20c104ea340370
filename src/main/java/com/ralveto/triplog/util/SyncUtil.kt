/*
 * Runs a sync and records which kinds of records changed. Row counts of trips, fuel, expenses and
 * time entries are taken before and after Sync.keepInSync, and each kind whose count differs gets
 * its "new" flag set in Preferences. The Activity overloads wrap that work in a SyncJob, either in
 * the background or behind a progress dialog. They turn any exception into a null status and hand
 * it to the callback through ViewUtils.runOnMainThread.
 */
package com.ralveto.triplog.util

import android.app.Activity
import android.content.Context
import com.brinedex.triplog.R
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.appshared.web.AbstractSyncResponse
import com.ralveto.appshared.web.Sync
import com.ralveto.appshared.web.SyncJob
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Expense
import com.ralveto.triplog.domain.Gas
import com.ralveto.triplog.domain.TimeEntry
import com.ralveto.triplog.domain.Trip
import java.util.ArrayList

class SyncUtil {

    companion object{
        fun keepInSync(activity: Activity, callback: Sync.SyncCallback) {
            ViewUtils.runBackground(activity, SyncJob {
                // Any failure, including in the count queries, reaches the callback as null rather
                // than propagating.
                val status = try {
                    keepInSync(activity)
                } catch (e: Exception) {
                    null
                }
                ViewUtils.runOnMainThread(activity) { callback.syncCall(status) }
            })
        }

        fun keepInSyncProgressDialog(activity: Activity, callback: Sync.SyncCallback) {
            ViewUtils.showProgressDialog(
                activity,
                FlavorUtils.getString(R.string.Sync),
                FlavorUtils.getString(R.string.Syncing___),
                SyncJob {
                val status = try {
                    keepInSync(activity)
                } catch (e: Exception) {
                    null
                }
                ViewUtils.runOnMainThread(activity) { callback.syncCall(status) }
            })
        }

        @Throws(Exception::class)
        fun keepInSync(context: Context): AbstractSyncResponse.SyncStatus {
            // Counts must be read before the sync; if Sync.keepInSync throws, checkNewData does
            // not run and no flag changes.
            val dataTotalCount = getDataTotalCount(context)
            val status = Sync.keepInSync(context)
            checkNewData(context, dataTotalCount)
            return status
        }

        /**
         * Indexes follow getDataTotalCount's order: 0 Trip, 1 Gas, 2 Expense, 3 TimeEntry. Any
         * difference counts, so 10 trips becoming 12, or 9, sets the trip flag; flags are only
         * ever set to true here.
         */
        private fun checkNewData(context: Context, lastTotalCount: List<Long>) {
            val dataTotalCount = getDataTotalCount(context)
            if (dataTotalCount[0] != lastTotalCount[0]) {
                Preferences.setNewTrip(context, true)
            }
            if (dataTotalCount[1] != lastTotalCount[1]) {
                Preferences.setNewFuel(context, true)
            }
            if (dataTotalCount[2] != lastTotalCount[2]) {
                Preferences.setNewExpense(context, true)
            }
            if (dataTotalCount[3] != lastTotalCount[3]) {
                Preferences.setNewTime(context, true)
            }
        }

        private fun getDataTotalCount(context: Context): List<Long> {
            val list: MutableList<Long> = ArrayList()
            list.add(ActiveRecordBase.queryTotalCount(context, Trip::class.java))
            list.add(ActiveRecordBase.queryTotalCount(context, Gas::class.java))
            list.add(ActiveRecordBase.queryTotalCount(context, Expense::class.java))
            list.add(ActiveRecordBase.queryTotalCount(context, TimeEntry::class.java))
            return list
        }
    }

}
