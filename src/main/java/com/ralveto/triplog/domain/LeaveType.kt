/*
 * Maps a leave type with a name, a paid flag and a disabled flag. Entities are matched to client
 * copies by trimmed name, and the type can list its leave requests by local id or be looked up by
 * server id through the companion helper.
 */
package com.ralveto.triplog.domain

import android.content.Context

import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.util.StringUtils

@Table(name = "LeaveType")
class LeaveType : ActiveRecordBase<LeaveType?> {
    @JvmField
    @Column(name = "disabled")
    var disabled = false

    @JvmField
    @Column(name = "name")
    var name: String? = null

    @JvmField
    @Column(name = "paidLeave")
    var paidLeave = true

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    constructor() {}
    constructor(context: Context?) {
        this.context = context
    }

    /**
     * Names are trimmed, and blank ones become null, so " Sick " matches "Sick" and two blank
     * names match each other.
     */
    override fun matchClientEntity(clientEntity: LeaveType?): Boolean {
        return clientEntity != null && StringUtils.trimToNull(name) == StringUtils.trimToNull(clientEntity.name)
    }

    /**
     * Requests are matched on their leaveType column holding this type's local id, newest status
     * date first.
     */
    fun getRequestsByLeaveType(context: Context): MutableList<LeaveRequest> {
        val leaveTypeId = id.toString()
        return query(
            context,
            LeaveRequest::class.java,
            null,
            " leaveType = " + leaveTypeId +
                    " ",
            "statusDate DESC"
        )
    }

    override fun isGoodToSync(): Boolean {
        return true
    }

    companion object {
        /**
         * Returns null when no row has this server id.
         */
        fun getLeaveTypeByServerId(context: Context, serverId: Long): LeaveType? {
            return ActiveRecordBase.querySingle(
                context,
                LeaveType::class.java,
                null,
                " serverId = " + serverId
            )
        }
    }
}
