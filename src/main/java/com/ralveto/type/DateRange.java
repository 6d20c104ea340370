/*
 * Holds a half-open span, start inclusive and end exclusive, as the two items of the inherited
 * tuple. extend widens the span to cover a date. A missing or too-late start snaps to midnight of
 * that date's day, and a missing or not-later end snaps to the following midnight, both in the
 * stored zone. It returns this when nothing moves and otherwise a new range, leaving the original
 * unchanged.
 */
package com.ralveto.type;

import com.ralveto.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateRange extends Tuple2<Date, Date> {
    private final TimeZone timeZone;

    public DateRange(final Date startInclusive, Date endExclusive) {
        this(startInclusive, endExclusive, TimeZone.getDefault());
    }


    /**
     * @param startInclusive = firstDateOfPeriod
     * @param endExclusive   = lastDateOfPeriod  + 1 day
     */
    public DateRange(final Date startInclusive, Date endExclusive, TimeZone timeZone) {
        super(startInclusive, endExclusive);
        this.timeZone = timeZone;
    }

    public Date getStartInclusive() {
        return getItem1();
    }

    public Date getEndExclusive() {
        return getItem2();
    }

    public Date getEndInclusive() {
        // A null end stays null; otherwise one day is subtracted, so an end at midnight opening
        // day 5 gives midnight opening day 4.
        return getItem2() == null ? null : DateUtils.add(getItem2(), Calendar.DATE, -1);
    }

    public boolean includes(final Date date) {
        return DateUtils.isWithin(date, getStartInclusive(), getEndExclusive());
    }

    public DateRange extend(final Date date) {
        if (date == null) return this;

        Date start = getStartInclusive();
        Date end = getEndExclusive();
        if (start != null && !start.after(date)
                && end != null && end.after(date)) {
            return this;
        }

        if (start == null || start.after(date)) {
            start = DateUtils.truncate(DateUtils.getCalendar(date, timeZone), Calendar.DATE).getTime();
        }
        if (end == null || !end.after(date)) {
            final Calendar cal = DateUtils.truncate(DateUtils.getCalendar(date, timeZone), Calendar.DATE);
            cal.add(Calendar.DATE, 1);
            end = cal.getTime();
        }

        return new DateRange(start, end, timeZone);
    }

}
