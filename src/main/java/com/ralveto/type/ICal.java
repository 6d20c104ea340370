/*
 * Defines objects that render themselves as iCalendar text and supplies the pieces they share:
 * HEADER and FOOTER to wrap the records, a UTC timestamp formatter and an escaper for property
 * values.
 */
package com.ralveto.type;

import com.ralveto.util.DateUtils;
import com.ralveto.util.ObjectUtils;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * An object that can be converted into a valid iCal format record/field.
 */
public interface ICal {
    public static final String HEADER = "BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:-//BizLog//TripLogMileage.com//EN\n";
    public static final String FOOTER = "END:VCALENDAR\n";

    /**
     * Convert to iCal format
     *
     * @return String in iCal format
     */
    String toICal();

    public static class ICalUtils {
        /**
         * FastDateFormat instances are immutable, so one static formatter serves every caller; it
         * writes UTC with a trailing Z whatever the JVM zone is.
         */
        private static final FastDateFormat timeFormat = FastDateFormat.getInstance("yyyyMMdd'T'HHmmss'Z'", DateUtils.TimeZoneUTC, Locale.US);

        public static String formatDateTime(final Date t) {
            return t == null ? "" : timeFormat.format(t);
        }

        public static String escape(Object value) {
            String s = ObjectUtils.toString(value);
            final StringBuilder sb = new StringBuilder();
            // Backslash, semicolon and comma get a preceding backslash, and each CR or LF becomes
            // backslash n, so a CRLF pair yields two such escapes.
            for (char c : s.toCharArray()) {
                switch (c) {
                    case ';':
                        sb.append("\\;");
                        break;
                    case ',':
                        sb.append("\\,");
                        break;
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\n':
                    case '\r':
                        sb.append("\\n");
                        break;
                    default:
                        sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
