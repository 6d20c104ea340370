/*
 * Maps a stored leave request with notes, a status, its status date and a linked leave type, whose
 * individual days live as LeaveRequestDate rows that point back to it. The day rows are found by
 * this request's local id and drive the totals and start and end dates. Delete, deleteWithoutSync
 * and save are overridden so the child day rows follow the parent through each of these
 * operations.
 */
package com.ralveto.triplog.domain

import android.content.Context

import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table

import java.util.Date

import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonProperty

@Table(name = "LeaveRequest")
class LeaveRequest : ActiveRecordBase<LeaveRequest?> {
    @JvmField
    @Column(name = "adminNotes")
    var adminNotes: String? = null

    /**
     * Kept out of JSON directly; the leave type is exchanged as its server id through the accessor
     * pair below.
     */
    @JvmField
    @Column(name = "leaveType")
    @JsonIgnore
    var leaveType: LeaveType? = null

    @JsonProperty("leaveType")
    fun getLeaveTypeServerId(): Long? {
        return getServerId<LeaveType?>(leaveType)
    }

    /**
     * Resolves the incoming server id to a local LeaveType row, replacing the current link.
     */
    fun setLeaveTypeServerId(serverId: Long?) {
        leaveType = findByServerId(LeaveType::class.java, serverId)
    }

    @JvmField
    @Column(name = "status")
    var status: Status? = null

    @JvmField
    @Column(name = "statusDate")
    var statusDate: Date? = null

    @JvmField
    @Column(name = "userNotes")
    var userNotes: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    constructor() {}
    constructor(context: Context?) {
        this.context = context
    }

    /**
     * Both a status and a leave type must be set before the request counts as ready to sync.
     */
    override fun isGoodToSync(): Boolean {
        return status != null && leaveType != null
    }

    fun clearRequestDate(context: Context) {
        for (date in this.getDateByRequest(context)) date.delete()
    }

    /**
     * Matches child rows by this request's local id, returned in ascending date order.
     */
    fun getDateByRequest(context: Context): MutableList<LeaveRequestDate> {
        val requestId = id.toString()
        return query<LeaveRequestDate>(
            context,
            LeaveRequestDate::class.java,
            null,
            " leaveRequest = " + requestId,
            "date ASC"
        )
    }

    fun getTotalHourByRequest(context: Context): Int {
        var total = 0
        for (date in this.getDateByRequest(context)) total += date.hours
        return total
    }

    /**
     * A day without a date counts as the current time, and a request with no days returns the
     * current time.
     */
    fun getStartDateByRequest(context: Context): Date {
        var minStartDate: Long? = null
        val datesForRequest = this.getDateByRequest(context)
        for (date in datesForRequest) {
            val dateMillis: Long = (if (date.date != null) date.date else Date())!!.getTime()
            if (minStartDate == null || minStartDate > dateMillis) minStartDate = dateMillis
        }
        return Date((if (minStartDate != null) minStartDate else Date().getTime())!!)
    }

    /**
     * Same rules as the start date, but keeps the latest millisecond value instead of the
     * earliest.
     */
    fun getEndDateByRequest(context: Context): Date {
        var maxStartDate: Long? = null
        val datesForRequest = this.getDateByRequest(context)
        for (date in datesForRequest) {
            val dateMillis: Long = (if (date.date != null) date.date else Date())!!.getTime()
            if (maxStartDate == null || maxStartDate < dateMillis) maxStartDate = dateMillis
        }
        return Date((if (maxStartDate != null) maxStartDate else Date().getTime())!!)
    }

    /**
     * Child days are deleted before the request itself.
     */
    override fun delete() {
        for (date in this.getDateByRequest(this.context)) date.delete()
        super.delete()
    }

    override fun deleteWithoutSync() {
        for (date in this.getDateByRequest(this.context)) date.deleteWithoutSync()
        super.deleteWithoutSync()
    }

    /**
     * The request is saved first, then each of its days is saved again.
     */
    override fun save() {
        super.save()
        for (date in this.getDateByRequest(this.context)) date.save()
    }
}
