/*
 * Repeat periods, each a Calendar field and a count of that field.
 */
package com.ralveto.type;

import com.ralveto.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public enum Interval {
    Day(Calendar.DATE, 1),
    Week(Calendar.DATE, 7),
    Biweek(Calendar.DATE, 14),
    Month(Calendar.MONTH, 1),
    Bimonth(Calendar.MONTH, 2),
    Quarter(Calendar.MONTH, 3),
    Year(Calendar.YEAR, 1);

    private final int unit;
    private final int quantity;

    Interval(int unit, int quantity) {
        this.unit = unit;
        this.quantity = quantity;
    }

    /**
     * Moves by quantity times skip units: Biweek with skip 2 adds 28 days, and Quarter with skip
     * -1 goes back 3 months.
     */
    public Date next(Date date, int skip) {
        return DateUtils.add(date, unit, quantity * skip);
    }

    /**
     * Only magnitude 1 stays singular, so 2 on Week gives "2 Weeks".
     */
    public String toString(final int i) {
        return i + " " + name() + (Math.abs(i) == 1 ? "" : "s");
    }
}
