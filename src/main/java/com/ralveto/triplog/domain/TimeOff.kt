/*
 * Holds one leave type's time-off figures, and each count stays at -1 until it is set.
 */
package com.ralveto.triplog.domain

import java.io.Serializable
import java.util.Date

class TimeOff : Serializable {
    var leaveType: LeaveType? = null
    var startDate: Date? = null
    var annualDays = -1    //年假
    var rolloverDays = -1  //in days
    var usedHoursThisYear = -1
    var balanceHoursThisYear = -1
}
