/*
 * Maps one day of a leave request: its date, the hours taken and a link to the owning request. The
 * link is stored locally as a row reference but exchanged in JSON as the request's server id. A
 * day is ready to sync only once its request has a status and its hours are set.
 */
package com.ralveto.triplog.domain

import android.content.Context

import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table

import java.util.Date

import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonProperty

@Table(name = "LeaveRequestDate")
class LeaveRequestDate : ActiveRecordBase<LeaveRequestDate?> {
    @JvmField
    @Column(name = "date")
    var date: Date? = null

    @JvmField
    @Column(name = "leaveRequest")
    @JsonIgnore
    var leaveRequest: LeaveRequest? = null

    @JsonProperty("leaveRequest")
    fun getLeaveRequestServerId(): Long? {
        return getServerId<LeaveRequest?>(leaveRequest)
    }

    fun setLeaveRequestServerId(serverId: Long?) {
        leaveRequest = findByServerId(LeaveRequest::class.java, serverId)
    }

    /**
     * -1 marks hours as not yet set and blocks syncing.
     */
    @JvmField
    @Column(name = "hours")
    var hours = -1

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    constructor() {}
    constructor(context: Context?) {
        this.context = context
    }

    override fun isGoodToSync(): Boolean {
        // A missing leave request or one without a status both make this false.
        return leaveRequest?.status != null && hours != -1
    }
}
