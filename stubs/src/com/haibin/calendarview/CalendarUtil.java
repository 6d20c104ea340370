// Stand-in for com.haibin.calendarview's CalendarUtil: the unit conversion and the month grid.
package com.haibin.calendarview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CalendarUtil {

    private CalendarUtil() {
    }

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static Calendar of(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        Calendar cal = new Calendar();
        cal.setYear(c.get(java.util.Calendar.YEAR));
        cal.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        cal.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        cal.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        java.util.Calendar now = java.util.Calendar.getInstance();
        cal.setCurrentDay(now.get(java.util.Calendar.YEAR) == cal.getYear()
                && now.get(java.util.Calendar.MONTH) + 1 == cal.getMonth()
                && now.get(java.util.Calendar.DAY_OF_MONTH) == cal.getDay());
        return cal;
    }

    /**
     * The 42 days of a six-week grid for the month, starting on weekStart (1 Sunday, 2 Monday,
     * 7 Saturday).
     */
    static List<Calendar> monthGrid(int year, int month, int weekStart) {
        Calendar first = of(year, month, 1);
        int offset = (first.getWeek() - (weekStart - 1) + 7) % 7;
        List<Calendar> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            Calendar c = of(year, month, 1 + i - offset);
            c.setCurrentMonth(c.getMonth() == month && c.getYear() == year);
            days.add(c);
        }
        return days;
    }
}
