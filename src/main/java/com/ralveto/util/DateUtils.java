package com.ralveto.util;

import com.ralveto.type.DateRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Null-safe date helpers. Months are 1-based in the arguments and results of this class, unlike
 * Calendar.MONTH.
 */
public class DateUtils {
   public static final TimeZone TimeZoneUTC = TimeZone.getTimeZone("UTC");
   private static final TimeZone TimeZoneUK = TimeZone.getTimeZone("Europe/London");
   /** Forms of the dates that the web service writes in JSON. */
   private static final String[] JSON_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
         "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

   /**
    * Midnight at the start of the day in the default time zone. E.g. getDate(2024, 3, 1) is 1 March
    * 2024.
    */
   public static Date getDate(int year, int month, int day) {
      return getDate(year, month, day, 0, 0, 0, TimeZone.getDefault(), Locale.getDefault());
   }

   public static Date getDate(int year, int month, int day, int hour, int minute, int second, TimeZone timeZone,
         Locale locale) {
      Calendar cal = locale == null ? Calendar.getInstance(timeZone) : Calendar.getInstance(timeZone, locale);
      cal.clear();
      cal.set(year, month - 1, day, hour, minute, second);
      return cal.getTime();
   }

   /**
    * Midnight in the UK, where the rates that change on this date are set.
    */
   public static Date getUKDate(int year, int month, int day) {
      return getDate(year, month, day, 0, 0, 0, TimeZoneUK, Locale.UK);
   }

   /**
    * Parses text in the given format, or gives null when it does not parse.
    */
   public static Date getDate(FastDateFormat format, CharSequence text) {
      if (StringUtils.isBlank(text)) {
         return null;
      }
      try {
         return format.parse(text.toString().trim());
      } catch (ParseException e) {
         return null;
      }
   }

   public static Calendar getCalendar(FastDateFormat format, CharSequence text) {
      Date date = getDate(format, text);
      return date == null ? null : getCalendar(date);
   }

   public static Calendar getCalendar(Date date) {
      return getCalendar(date, TimeZone.getDefault());
   }

   public static Calendar getCalendar(Date date, TimeZone timeZone) {
      if (date == null) {
         return null;
      }
      Calendar cal = Calendar.getInstance(timeZone);
      cal.setTime(date);
      return cal;
   }

   /**
    * Dates from a JSON reply: milliseconds since the epoch or ISO 8601. Null when neither.
    */
   public static Date parseJSON(String s) {
      if (StringUtils.isBlank(s)) {
         return null;
      }
      s = s.trim();
      if (s.matches("-?\\d+")) {
         return new Date(Long.parseLong(s));
      }
      for (String pattern : JSON_FORMATS) {
         SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
         if (pattern.indexOf('X') < 0) {
            format.setTimeZone(TimeZoneUTC);
         }
         try {
            return format.parse(s.endsWith("Z") && pattern.indexOf('X') < 0 ? s.substring(0, s.length() - 1) : s);
         } catch (ParseException e) {
            // try the next form
         }
      }
      return null;
   }

   public static String format(FastDateFormat format, Date date) {
      return date == null ? null : format.format(date);
   }

   /**
    * Adds amount of the Calendar field. Null stays null.
    */
   public static Date add(Date date, int field, int amount) {
      if (date == null) {
         return null;
      }
      Calendar cal = getCalendar(date);
      cal.add(field, amount);
      return cal.getTime();
   }

   /**
    * Clears every field below field: truncate(d, Calendar.DATE) is the start of its day and
    * truncate(d, Calendar.MONTH) the start of its month.
    */
   public static Calendar truncate(Calendar cal, int field) {
      Calendar ret = (Calendar) cal.clone();
      switch (field) {
      case Calendar.YEAR:
         ret.set(Calendar.MONTH, Calendar.JANUARY);
      case Calendar.MONTH:
         ret.set(Calendar.DAY_OF_MONTH, 1);
      case Calendar.DATE:
         ret.set(Calendar.HOUR_OF_DAY, 0);
      case Calendar.HOUR_OF_DAY:
      case Calendar.HOUR:
         ret.set(Calendar.MINUTE, 0);
      case Calendar.MINUTE:
         ret.set(Calendar.SECOND, 0);
      default:
         ret.set(Calendar.MILLISECOND, 0);
      }
      return ret;
   }

   public static Date truncate(Date date, int field) {
      return date == null ? null : truncate(getCalendar(date), field).getTime();
   }

   /**
    * The day of date with the time of day of time.
    */
   public static Date merge(Date date, Date time) {
      if (date == null || time == null) {
         return date == null ? time : null;
      }
      Calendar ret = getCalendar(date);
      Calendar t = getCalendar(time);
      ret.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
      ret.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
      ret.set(Calendar.SECOND, t.get(Calendar.SECOND));
      ret.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
      return ret.getTime();
   }

   /**
    * Calendar days from d2 to d1: positive when d1 is the later day. Times of day don't count.
    */
   public static int daysDiff(Date d1, Date d2) {
      return daysDiff(getCalendar(d1), getCalendar(d2));
   }

   public static int daysDiff(Calendar c1, Calendar c2) {
      // Midnights are compared as UTC dates, so a daylight saving change doesn't shorten a day.
      return (int) ((utcDay(c1) - utcDay(c2)) / android.text.format.DateUtils.DAY_IN_MILLIS);
   }

   private static long utcDay(Calendar cal) {
      Calendar utc = Calendar.getInstance(TimeZoneUTC);
      utc.clear();
      utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
      return utc.getTimeInMillis();
   }

   public static boolean isSameDay(Date d1, Date d2) {
      return d1 != null && d2 != null && daysDiff(d1, d2) == 0;
   }

   /**
    * True when date is in [startInclusive, endExclusive). A null bound leaves that side open.
    */
   public static boolean isWithin(Date date, Date startInclusive, Date endExclusive) {
      return date != null && (startInclusive == null || !date.before(startInclusive))
            && (endExclusive == null || date.before(endExclusive));
   }

   public static boolean isWithin(Date date, DateRange range) {
      return range != null && isWithin(date, range.getStartInclusive(), range.getEndExclusive());
   }

   public static int getYear(Date date) {
      return getCalendar(date).get(Calendar.YEAR);
   }

   /** 1 for January. */
   public static int getMonth(Date date) {
      return getCalendar(date).get(Calendar.MONTH) + 1;
   }

   /**
    * The month and day part of a date pattern: "M/d/yy" gives "M/d" and "yy-MM-dd" gives "MM-dd".
    */
   public static String extractMonthAndDate(String pattern) {
      return pattern.replace("y", "").replaceAll("^[^a-zA-Z]+|[^a-zA-Z]+$", "").replaceAll("([^a-zA-Z])[^a-zA-Z]+", "$1");
   }

   /**
    * Minutes as hours and minutes: 95 gives "1:35".
    */
   public static String toString(long minutes) {
      return (minutes < 0 ? "-" : "") + Math.abs(minutes) / 60 + ":" + NumberUtils.toString((int) (Math.abs(minutes) % 60), 2);
   }

   /**
    * Seconds as minutes and seconds, with hours when there are any: 95 gives "1:35" and 3725
    * "1:02:05".
    */
   public static String toSecondString(long seconds) {
      long s = Math.abs(seconds);
      String ret = s >= 3600 ? s / 3600 + ":" + NumberUtils.toString((int) (s / 60 % 60), 2) : String.valueOf(s / 60);
      return (seconds < 0 ? "-" : "") + ret + ":" + NumberUtils.toString((int) (s % 60), 2);
   }

   /**
    * Time since date, as toSecondString gives it.
    */
   public static String toStringElapse(Date date) {
      return toSecondString((System.currentTimeMillis() - date.getTime()) / 1000);
   }
}
