/*
 * Builds one table row of report cells and renders it as CSV or as an HTML tr element. Each append
 * overload adds ReportItems holding a value, an optional padding and an isCurrency flag, and
 * returns this for chaining. toCsv and toHtml both turn each item into text through the static
 * toString, which picks a format from the value's runtime type.
 */
package com.ralveto.type;

import com.ralveto.Constants;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

public class ReportLine {
    /**
     * FastDateFormat instances are immutable, so these static formatters are shared; FORMAT_WEEK
     * gives the abbreviated weekday name in the default locale.
     */
    private static final FastDateFormat FORMAT_DATE = FastDateFormat.getInstance(Constants.SHORT_DATE_FORMAT);
    private static final FastDateFormat FORMAT_WEEK = FastDateFormat.getInstance("EEE");

    private final List<ReportItem> items = new ArrayList<ReportItem>(16);

    public ReportLine() {
    }

    public ReportLine(final Object o) {
        this();
        append(o);
    }

    /**
     * Returns the live list, so changes made through it alter the row.
     */
    public List<ReportItem> getItems() {
        return items;
    }

    public ReportLine append(final Object val) {
        return append(val, null);
    }

    /**
     * These forms set isCurrency to true, so their cells pass through StringUtils.toHtml in
     * toHtml.
     */
    public ReportLine append(final Object val, final Number padding) {
        return append(val, padding, true);
    }

    public ReportLine append(final Object val, final Number padding, boolean isCurrency) {
        items.add(new ReportItem(val, padding, isCurrency));
        return this;
    }

    /**
     * A null array adds one empty cell; otherwise each string becomes its own unpadded cell.
     */
    public ReportLine append(final String... vals) {
        if (vals == null)
            return append((Object) null);
        else {
            for (final String val : vals) {
                this.append(val);
            }
            return this;
        }
    }

    public ReportLine append(final Iterable<?> vals) {
        if (vals == null)
            return append((Object) null);
        else {
            for (final Object val : vals) {
                this.append(val);
            }
            return this;
        }
    }

    /**
     * Gives every element the same padding; a null iterable adds one empty cell.
     */
    public ReportLine append(final Iterable<?> vals, final Number padding) {
        if (vals == null)
            return append((Object) null);
        else {
            for (final Object val : vals) {
                append(val, padding);
            }
            return this;
        }
    }

    /**
     * Zero or a negative count adds nothing.
     */
    public ReportLine appendEmpty(final int count) {
        for (int i = 0; i < count; i++)
            append((Object) null);
        return this;
    }

    public String toCsv() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0)
                sb.append(',');
            // Each cell's text goes through StringUtils.toCsv before the comma join, and no line
            // terminator is added.
            sb.append(StringUtils.toCsv(toString(items.get(i))));
        }
        return sb.toString();
    }

    public String toHtml(final boolean isHeader) {
        final StringBuilder sb = new StringBuilder("<tr>");
        for (int i = 0; i < items.size(); i++) {
            final ReportItem item = items.get(i);
            sb.append(isHeader ? "<th" : "<td");
            // Header cells get the sortable_string class and, when padding is set, a pixel width
            // equal to it.
            if (isHeader)
                sb.append(" class='sortable_string'");
            if (isHeader && item.padding != null)
                sb.append(" width='" + item.padding + "px'");

            String s = toString(item);
            // Only items flagged isCurrency go through StringUtils.toHtml; the rest are inserted
            // as toString produced them.
            if (item.isCurrency)
                s = StringUtils.toHtml(s);

            sb.append('>');
            sb.append(s);
            sb.append(isHeader ? "</th>" : "</td>");
        }
        return sb.append("</tr>").toString();
    }

    /**
     * This formats value to string or number. If padding is set then number is formatted to 0-padded string, otherwise just toString
     */
    static String toString(final ReportItem item) {
        final Object value = item.value;
        final Number padding = item.padding;
        // A Boolean shows "Yes" when ObjectUtils.isTrue holds and empty text otherwise; a Date
        // gains the weekday abbreviation only when padding is non-null.
        if (value == null)
            return "";
        else if (value instanceof Boolean)
            return ObjectUtils.isTrue(value) ? "Yes" : "";
        else if (value instanceof Date)
            return FORMAT_DATE.format((Date) value) + (padding == null ? "" : (" " + FORMAT_WEEK.format(((Date) value))));
        else if (value instanceof Integer || value instanceof MutableInt) {
            // Integers are left-padded with '0' to padding characters, so 7 with padding 3 gives
            // "007".
            String s = value.toString();
            return padding == null ? s : StringUtils.leftPad(s, padding.intValue(), '0');
        } else if (value instanceof Float || value instanceof MutableFloat) {
            // Floats are formatted by magnitude, and a negative one is wrapped in parentheses, so
            // -2.5 shows its absolute value inside them.
            boolean isNegative = NumberUtils.isNegative((Number) value);
            final Number absValue = NumberUtils.abs((Number) value);
            String s = padding == null ? absValue.toString() : NumberUtils.toString(absValue.floatValue(), padding.intValue());
            return isNegative ? ("(" + s + ')') : s;
        } else if (value instanceof Double || value instanceof MutableDouble) {
            // Doubles keep their minus sign instead.
            return padding == null ? ((Number) value).toString() : NumberUtils.toString(((Number) value).doubleValue(), padding.intValue());
        } else if (value instanceof Collection)
            return StringUtils.join(((Collection<?>) value), ", ");
        else
            return value.toString();
    }

    /**
     * Immutable cell; padding means a zero-fill width, a weekday switch or a formatting argument,
     * depending on the value's type in toString.
     */
    public static class ReportItem {
        private final Object value;
        private final Number padding;
        private final boolean isCurrency;

        public ReportItem(final Object value, final Number padding, boolean isCurrency) {
            this.value = value;
            this.padding = padding;
            this.isCurrency = isCurrency;
        }

        public Object getValue() {
            return value;
        }

        public Number getPadding() {
            return padding;
        }

        public boolean isCurrency() {
            return isCurrency;
        }
    }
}
