/*
 * Turns a ReportLine into one row of CSV, an HTML table row or JSON-like text. All three writers
 * format every cell through the shared toString, so each output shows the same values. toString
 * chooses a format from the value's runtime type. The item's padding means something different for
 * each type: a zero-pad width for integers, a decimal count for floats and a weekday flag for
 * dates. In HTML header cells it is a pixel width. Each writer escapes the formatted text with its
 * own StringUtils helper.
 */
package com.ralveto.triplog.module.report;

import android.text.format.DateFormat;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.type.MutableFloat;
import com.ralveto.type.MutableInt;
import com.ralveto.type.ReportLine;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.util.Collection;
import java.util.Date;

public class ReportUtils {

    /**
     * Cells are joined with commas and each one is escaped by StringUtils.toCsv. No line
     * terminator is added, and a line with no items yields an empty string.
     */
    public static String toCsv(ReportLine line) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < line.getItems().size(); i++) {
            if (i > 0) b.append(',');
            ReportLine.ReportItem item = line.getItems().get(i);
            String s = toString(item);
            b.append(StringUtils.toCsv(s));
        }
        return b.toString();
    }

    /**
     * @param header is it header line.
     */
    public static String toHtml(ReportLine line, boolean header) {
        StringBuilder b = new StringBuilder("<tr>");
        for (int i = 0; i < line.getItems().size(); i++) {
            ReportLine.ReportItem item = line.getItems().get(i);
            b.append(header ? "<th" : "<td");
            if (header) b.append(" class='sortable_string'");
            // Only header cells carry a width, taken from the item's padding as pixels, so a
            // column's width is set once in the header row.
            if (header && item.getPadding() != null) {
                b.append(" width='" + item.getPadding() + "px'");
            }
            String s = toString(item);
            s = StringUtils.toHtml(s);
            b.append('>');
            b.append(s);
            b.append(header ? "</th>" : "</td>");
        }
        b.append("</tr>");
        return b.toString();
    }

    public static String toJson(ReportLine line) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < line.getItems().size(); i++) {
            if (i > 0) b.append(',');
            // Keys are letters chosen by position, so the first item gets a and the second gets b.
            // Two items "x" and "y" give {a:'x',b:'y'}, with each value in single quotes after
            // escapeQuote.
            b.append((char) ('a' + i));
            b.append(":'");
            String v = toString(line.getItems().get(i));
            b.append(StringUtils.escapeQuote(v));
            b.append('\'');
        }
        b.append('}');
        return b.toString();
    }

    static String toString(ReportLine.ReportItem item) {
        Object v = item.getValue();
        Number padding = item.getPadding();
        if (v == null) return "";
        if (v instanceof Boolean) {
            // Only true yields the Yes string; false gives an empty cell rather than a No.
            return ObjectUtils.isTrue((Boolean) v) ? FlavorUtils.getString(R.string.Yes) : "";
        } else if (v instanceof Date) {
            String s = DateFormat.format(Constants.SHORT_DATE_FORMAT, (Date) v).toString();
            // Any non-null padding appends the short weekday name after the date; its numeric
            // value is not used here.
            return padding == null ? s : s + " " + DateFormat.format("EEE", (Date) v);
        } else if (v instanceof Integer || v instanceof MutableInt) {
            String s = v.toString();
            if (padding != null) s = StringUtils.leftPad(s, padding.intValue(), '0');
            return s;
        } else if (v instanceof Float || v instanceof MutableFloat) {
            Number n = (Number) v;
            // The sign is stripped and only the magnitude is formatted, then negatives are wrapped
            // in parentheses in accounting style. Currency defaults to 2 decimals when padding is
            // null, and a non-currency float without padding uses the number's own toString.
            boolean negative = NumberUtils.isNegative(n);
            n = NumberUtils.abs(n);
            String s;
            if (item.isCurrency()) {
                int decimalCount = padding == null ? 2 : padding.intValue();
                s = CommonPreferences.currencyString(n.floatValue(), decimalCount);
            } else if (padding == null) {
                s = n.toString();
            } else {
                int decimalCount = padding.intValue();
                s = NumberUtils.toString(n.floatValue(), decimalCount);
            }
            return negative ? ("(" + s + ")") : s;
        } else if (v instanceof Collection) {
            return StringUtils.join((Collection) v, ", ");
        } else {
            return v.toString();
        }
    }

}
