package com.ralveto.triplog.module.trip

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

class RouteActivityCalendarIntercept() :
    CalendarView.OnCalendarInterceptListener {

    /**
     * With this library, returning true blocks a day, so only days that carry a scheme can be
     * picked.
     */
    override fun onCalendarIntercept(calendar: Calendar): Boolean {
        // If there is no scheme, deny it.  If there is a scheme, accept it.
        return !calendar.hasScheme()
    }

    override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {
    }
}
