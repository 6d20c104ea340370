/*
 * Computes day, week, month and year boundaries as epoch milliseconds, and formats dates, elapsed
 * times and durations as localized strings. Each boundary method starts from initCalendar, which
 * sets a default-zone Calendar to the start of the given day or of today, and then shifts fields.
 * Lenient Calendar arithmetic rolls overflowing months and days into the next or previous period.
 * End boundaries are the next period's start minus one millisecond, so each start and end pair
 * covers its period inclusively. Unit labels and relative-time phrases come from string resources
 * through FlavorUtils.getString.
 */
package com.ralveto.triplog.util;

import android.content.Context;
import android.renderscript.Long2;
import android.text.format.DateFormat;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.Preferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

@SuppressWarnings("WeakerAccess")
public class DateUtils {
    /**
     * Covers seven whole days ending with today. The end is tomorrow's midnight minus 1 ms. The
     * start is seven days back from tomorrow, which is midnight six days ago, so the range is
     * today plus the six days before it.
     */
    public static Long2 getLast7Days() {
        Calendar calendar = initCalendar(null);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long end = calendar.getTime().getTime() - 1;
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        long start = calendar.getTime().getTime();
        return new Long2(start, end);
    }

    public static long getTimeOfWeekStart() {
        Calendar calendar = initCalendar(null);
        long today = calendar.getTimeInMillis();
        // Moves within the Calendar's current week, whose first day follows the default locale, and
        // steps back a week when that lands later than today.
        calendar.set(Calendar.DAY_OF_WEEK, Preferences.getWeekStartDay(ActivityHelper.Companion.getInstance().getApp()));
        // The preference is used as a Calendar DAY_OF_WEEK value. Example: if today is Wednesday
        // and the preference gives Monday, the set lands on this week's Monday, which is not after
        // today, so it is kept. If the preference gives Thursday, the set lands after today, so
        // the result is last Thursday.
        if (calendar.getTimeInMillis() > today) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfWeekEnd() {
        // The end is the start plus a fixed 7 × 24 hours minus 1 ms, which is the last millisecond
        // before the same clock time seven days later.
        return getTimeOfWeekStart() + android.text.format.DateUtils.WEEK_IN_MILLIS - 1;
    }

    public static long getTimeOfLastWeekStart() {
        Calendar calendar = initCalendar(null);
        // Stepping back seven days first puts the calendar in the previous week before the weekday
        // is chosen, and it steps back a week more when that lands later than a week ago.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        long weekAgo = calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_WEEK, Preferences.getWeekStartDay(ActivityHelper.Companion.getInstance().getApp()));
        // Comparing against the day a week ago makes the result the latest preferred week-start
        // day on or before that day.
        if (calendar.getTimeInMillis() > weekAgo) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfLastWeekEnd() {
        return getTimeOfLastWeekStart() + android.text.format.DateUtils.WEEK_IN_MILLIS - 1;
    }

    public static long getTimeOfLastMonthStart() {
        Calendar calendar = initCalendar(null);
        // Starting from the 31st, adding -1 month clamps to the previous month's last day. Setting
        // the day to 1 afterwards makes the clamp irrelevant, so the result is midnight on the 1st
        // of the previous month.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfLastMonthEnd() {
        Calendar calendar = initCalendar(null);
        // Midnight on the 1st of the current month minus 1 ms is the last millisecond of the
        // previous month. In January this rolls back into December of the prior year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * With useTaxYear, the year starts on the 1st of the month stored in preferences; that value
     * is 1-based, hence the -1 for Calendar's 0-based MONTH. Otherwise the year starts on January
     * 1st. The year stays that of currentDate (today when null), even when the tax-year month
     * comes later than currentDate's month.
     */
    public static long getTimeOfYearStart(Date currentDate, Context c, boolean useTaxYear) {
        Calendar calendar = initCalendar(currentDate);
        if (!useTaxYear) {
            calendar.set(Calendar.DAY_OF_YEAR, 1);
        } else {
            calendar.set(Calendar.MONTH, Preferences.getTaxYearStartMonth(c) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfYearEnd(Date currentDate, Context c, boolean useTaxYear) {
        Calendar calendar = initCalendar(currentDate);
        if (!useTaxYear) {
            // Adding a year and then setting day-of-year 1 gives January 1st of the next year,
            // before the shared -1 ms below.
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.DAY_OF_YEAR, 1);
        } else {
            // Example: with a stored start month of 4, the start is April 1st. Adding 12 months
            // gives April 1st of the next year, and the final -1 ms makes the end the last
            // millisecond of March 31st.
            calendar.setTimeInMillis(getTimeOfYearStart(currentDate, c, true));
            calendar.add(Calendar.MONTH, 12);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfMonthStart() {
        return getTimeOfMonthStart(null, -1);
    }

    /**
     * index is a 1-based month within currentDate's year, or -1 for currentDate's own month. For
     * example, index 3 sets MONTH to 2 (March), and the result is midnight on March 1st.
     */
    public static long getTimeOfMonthStart(Date currentDate, int index) {
        Calendar calendar = initCalendar(currentDate);
        if (index != -1) {
            calendar.set(Calendar.MONTH, index - 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Counts offset months from the start of the calendar or tax year that contains currentDate.
     * With a tax year starting in April, offset 2 gives midnight on June 1st. The year start is
     * already at midnight, so the calendar from getInstance needs no truncation.
     */
    public static long getTimeOfMonthOffsetStart(Date currentDate, int offset, Context c, boolean useTaxYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeOfYearStart(currentDate, c, useTaxYear));
        calendar.add(Calendar.MONTH, offset);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfMonthEnd() {
        return getTimeOfMonthEnd(null, -1);
    }

    /**
     * Uses the same 1-based index as getTimeOfMonthStart. MONTH is set to index, which is the
     * 0-based value of the following month, so the 1st of that month minus 1 ms is the last
     * millisecond of month index. Index 2 gives March 1st minus 1 ms. Index 12 sets MONTH to 12,
     * which lenient Calendar rolls into January of the next year.
     */
    public static long getTimeOfMonthEnd(Date currentDate, int index) {
        Calendar calendar = initCalendar(currentDate);
        if (index == -1) {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        } else {
            calendar.set(Calendar.MONTH, index);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The calendar is already at midnight, so setting MILLISECOND to -1 on a lenient Calendar
        // resolves to one millisecond before midnight, the same as adding -1 ms.
        calendar.set(Calendar.MILLISECOND, -1);
        return calendar.getTimeInMillis();
    }

    public static long getTimeOfMonthOffsetEnd(Date currentDate, int offset, Context c, boolean useTaxYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeOfYearStart(currentDate, c, useTaxYear));
        // Moving to the start of month offset + 1 and stepping back one millisecond gives the last
        // millisecond of month offset, matching getTimeOfMonthOffsetStart.
        calendar.add(Calendar.MONTH, offset + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MILLISECOND, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the last millisecond of today's month as a string of whole epoch seconds, not
     * milliseconds.
     */
    public static String getSupportEndDayofMonth(Date today) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        String time = calendar.getTime().getTime() + "";
        // For any 13-digit millisecond value, keeping the first ten digits leaves the whole
        // seconds and discards the trailing 999 ms.
        time = time.substring(0, 10);

        return time;
    }

    /**
     * A null date means now. Callers treat the returned default-zone calendar as the start of that
     * day; for example, getDayStart returns its time directly.
     */
    public static Calendar initCalendar(Date date) {
        if (date == null) {
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();

        Date dayStart = com.ralveto.util.DateUtils.truncate(date, Calendar.DATE);
        calendar.setTime(dayStart);
        return calendar;
    }

    /**
     * Start is the day's midnight and end is the next midnight minus 1 ms. Adding a calendar day
     * keeps the wall clock, so on a day with a clock change the span follows the calendar rather
     * than 24 hours.
     */
    public static Long2 getDayStartEnd(Date date) {
        Calendar calendar = initCalendar(date);
        long start = calendar.getTime().getTime();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        long end = calendar.getTime().getTime();
        return new Long2(start, end);
    }

    public static Date getDayStart(Date date) {
        return initCalendar(date).getTime();
    }

    public static String getTalkTimeString(Date date) {
        String talkTime;
        // The variable holds milliseconds until the division below turns it into seconds. A date
        // in the future gives a negative value, which falls through to the just-now text.
        long dateInSeconds = new Date().getTime() - date.getTime();
        dateInSeconds = dateInSeconds / 1000;

        if (dateInSeconds > 86400) {
            // Anything more than one day ago (86400 s) shows a formatted date and time instead of
            // a relative phrase.
            talkTime = DateFormat.format(Constants.DATE_LABEL_FORMAT, date) + " " + Constants.SHORT_TIME_FORMAT.format(date);
        } else if (dateInSeconds >= 3600) {
            int hours = (int) (dateInSeconds / 3600);
            int minutes = (int) ((dateInSeconds - hours * 3600) / 60);
            String formatStr = "%d" + getUnitHourAbbr2() + " %d" + getUnitMinuteAbbr2();

            // The time_ago resource is formatted twice: first with the unit pattern as its
            // argument, then with the numbers. For example, 5400 s gives hours 1 and minutes 30.
            String formatTime = String.format(Locale.getDefault(),
                    FlavorUtils.getString(R.string.time_ago, formatStr), hours, minutes);

            talkTime = formatTime;
        } else if (dateInSeconds >= 60) {
            String formatTime = FlavorUtils.getString(R.string.time_ago, "%d " + getUnitMinuteAbbr1());
            // Minutes are whole minutes, truncated from float division; 150 s gives 2.
            talkTime = String.format(Locale.getDefault(), formatTime, (int) (dateInSeconds / 60f));
        } else {
            talkTime = FlavorUtils.getString(R.string.just_now);
        }

        return talkTime;
    }

    //para converting timerValue in seconds to a more human readable format
    public static String getDurationString(long value) {
        String timerString;
        // value is in seconds, and zero or negative gives an empty string. 3725 s gives 1 hour 2
        // minutes with the seconds dropped, 150 s gives 2 minutes, and anything under a minute
        // shows seconds.
        if (value <= 0) {
            timerString = "";
        } else if (value >= 3600) {
            int hours = (int) (value / 3600);
            int minutes = (int) ((value - hours * 3600) / 60);
            String formatStr = "%d" + getUnitHourAbbr2() + " %d" + getUnitMinuteAbbr2();
            timerString = String.format(Locale.getDefault(), formatStr, hours, minutes);
        } else if (value >= 60) {
            String formatStr = "%d " + getUnitMinuteAbbr1();
            timerString = String.format(Locale.getDefault(), formatStr, (int) (value / 60f));
        } else {
            timerString = value + " " + getUnitSecondAbbr2();
        }
        return timerString;
    }

    //convert minutes to a duration string
    public static String getDurationMinuteString(long durationInMinutes) {
        // Only negative input returns empty; 0 formats as zero minutes. 135 minutes gives 2 hours
        // 15 minutes.
        if (durationInMinutes < 0)
            return "";

        String durationText;

        if (durationInMinutes >= 60) {
            int hours = (int) (durationInMinutes / 60);
            int minutes = (int) (durationInMinutes - hours * 60);
            String formatStr = "%d" + getUnitHourAbbr2() + " %d" + getUnitMinuteAbbr2();
            durationText = String.format(Locale.getDefault(), formatStr, hours, minutes);
        } else {
            String formatStr = "%d " + getUnitMinuteAbbr1();
            durationText = String.format(Locale.getDefault(), formatStr, durationInMinutes);
        }
        return durationText;
    }

    //para converting timerValue in seconds to a more human readable format
    public static String getRunningTimeString(long timerValueInSeconds) {
        // Negative input gives an empty string. Minutes and seconds are zero-padded but hours are
        // not, so 3725 s gives "1:02:05" and 36000 s gives "10:00:00".
        if (timerValueInSeconds < 0) {
            return "";
        }

        // hours
        int hour = (int) (timerValueInSeconds / 3600);
        // minutes
        int minute = (int) ((timerValueInSeconds - hour * 3600) / 60);
        // seconds
        int second = (int) (timerValueInSeconds - hour * 3600 - minute * 60);

        String minuteStr;
        String secondStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = second + "";
        }

        String formatStr = "%d:%s:%s";

        String timerString =
                String.format(Locale.getDefault(), formatStr, hour, minuteStr, secondStr);

        return timerString;
    }

    public static String getTimeLineString(Date date) {
        String time = Constants.SHORT_TIME_FORMAT.format(date);
        // Output that is not exactly two digits, a colon and two digits, such as output with an
        // am/pm marker, has every ":00" removed, so "09:00 PM" becomes "09 PM". A 24-hour "09:00"
        // keeps its minutes. A leading zero is then dropped, giving "9 PM" or "9:00".
        if (!time.matches("^\\d\\d[:]\\d\\d$")) {
            time = time.replace(":00", "");
        }
        if (time.indexOf('0') == 0) {
            time = time.substring(1);
        }

        return time;
    }

    public static String localeShortTimeStr(Date date) {
        String shortTimeStr;
        shortTimeStr = Constants.SHORT_TIME_FORMAT.format(date);
        // Drops a single leading zero, so "09:30" reads "9:30".
        if (shortTimeStr.charAt(0) == '0') {
            shortTimeStr = shortTimeStr.substring(1);
        }

        return shortTimeStr;
    }

    public static String getYearMonthDayStr(Calendar date) {
        String str = "";
        if (date == null) {
            return str;
        }
        // A null calendar returns an empty string without formatting.
        str = DateFormat.format(Constants.SHORT_DATE_FORMAT, date).toString();
        return str;
    }

    public static String getMonthAndDayStr(Calendar date) {
        String str = "";
        if (date == null) {
            return str;
        }
        str = DateFormat.format(Constants.DATE_LABEL_FORMAT, date).toString();
        return str;
    }

    public static String getHourAndMinuteStr(Calendar date) {
        String str = "";
        if (date == null) {
            return str;
        }
        // Formats in the calendar's own time zone, so a calendar built by localeDateToTimeZoneDate
        // shows that zone's clock time rather than the default zone's.
        FastDateFormat dateFormat = FastDateFormat.getInstance(Constants.SHORT_TIME_FORMAT.getPattern(), date.getTimeZone());
        str = dateFormat.format(date.getTime());
        String zero = "0";
        if (str.charAt(0) == zero.charAt(0)) {
            str = str.substring(1);
        }

        return str;
    }

    public static String getMonthDayHourMinuteStr(Calendar date, String separator) {
        String str = "";
        if (date == null) {
            return str;
        }
        String hourAndMinute = getHourAndMinuteStr(date);
        String monthAndDay = getMonthAndDayStr(date);
        str = monthAndDay + separator + hourAndMinute;
        return str;
    }

    public static String getMonthDayHourMinuteStr(Date d, String separator) {
        String str = "";
        if (d == null) {
            return str;
        }
        // The Date is read in the default time zone and then follows the same path as the Calendar
        // overload.
        Calendar date = Calendar.getInstance();
        date.setTime(d);
        String hourAndMinute = getHourAndMinuteStr(date);
        String monthAndDay = getMonthAndDayStr(date);
        str = monthAndDay + separator + hourAndMinute;
        return str;
    }

    /**
     * Copies the wall-clock fields into a calendar in timeZone. The result shows the same clock
     * reading in that zone, which is a different instant unless the two offsets match. DAY_OF_YEAR
     * is set after MONTH, so Calendar resolves the date from YEAR and DAY_OF_YEAR.
     */
    public static Calendar localeDateToTimeZoneDate(Calendar localeDate, TimeZone timeZone) {
        Calendar date = Calendar.getInstance(timeZone);
        date.set(Calendar.YEAR, localeDate.get(Calendar.YEAR));
        date.set(Calendar.MONTH, localeDate.get(Calendar.MONTH));
        date.set(Calendar.DAY_OF_YEAR, localeDate.get(Calendar.DAY_OF_YEAR));
        date.set(Calendar.HOUR_OF_DAY, localeDate.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, localeDate.get(Calendar.MINUTE));
        date.set(Calendar.SECOND, localeDate.get(Calendar.SECOND));
        date.set(Calendar.MILLISECOND, localeDate.get(Calendar.MILLISECOND));

        return date;
    }

    /**
     * Each unit label below is a string resource read through FlavorUtils.getString, which returns
     * an empty string when no context is available.
     */
    public static String getUnitHour() {
        return FlavorUtils.getString(R.string.unit_hour);
    }

    public static String getUnitHourAbbr1() {
        return FlavorUtils.getString(R.string.unit_hour_abbr_1);
    }

    public static String getUnitHourAbbr2() {
        return FlavorUtils.getString(R.string.unit_hour_abbr_2);
    }

    public static String getUnitMinute() {
        return FlavorUtils.getString(R.string.unit_minute);
    }

    public static String getUnitMinuteAbbr1() {
        return FlavorUtils.getString(R.string.unit_minute_abbr_1);
    }

    public static String getUnitMinuteAbbr2() {
        return FlavorUtils.getString(R.string.unit_minute_abbr_2);
    }

    public static String getUnitSecond() {
        return FlavorUtils.getString(R.string.unit_second);
    }

    public static String getUnitSecondAbbr1() {
        return FlavorUtils.getString(R.string.unit_second_abbr_1);
    }

    public static String getUnitSecondAbbr2() {
        return FlavorUtils.getString(R.string.unit_second_abbr_2);
    }

    public static String getUnitAM() {
        return FlavorUtils.getString(R.string.unit_am);
    }

    public static String getUnitPM() {
        return FlavorUtils.getString(R.string.unit_pm);
    }

    public static String getUnityYearAbbr() {
        return FlavorUtils.getString(R.string.unit_year_abbr);
    }

    public static String getUnitMonthAbbr() {
        return FlavorUtils.getString(R.string.unit_month_abbr);
    }
}
