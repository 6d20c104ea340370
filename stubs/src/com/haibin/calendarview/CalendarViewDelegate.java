// Stand-in for com.haibin.calendarview's CalendarViewDelegate: the sizes and colours shared by
// the calendar's parts, and the selection, schemes and range that they draw.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarViewDelegate {

    static final int SELECT_MODE_SINGLE = 0;
    static final int SELECT_MODE_MULTI = 1;

    private final int weekTextSize;
    private final int weekBarHeight;
    private final int yearViewMonthPaddingLeft;
    final int calendarItemHeight;
    int weekStart = 1;
    int selectMode = SELECT_MODE_SINGLE;
    int monthViewShowMode;
    final List<Calendar> selected = new ArrayList<>();
    final Map<String, Calendar> schemes = new HashMap<>();
    int minKey = 19000101;
    int maxKey = 20991231;

    CalendarViewDelegate(Context context) {
        weekTextSize = CalendarUtil.dipToPx(context, 12);
        weekBarHeight = CalendarUtil.dipToPx(context, 40);
        yearViewMonthPaddingLeft = CalendarUtil.dipToPx(context, 2);
        calendarItemHeight = CalendarUtil.dipToPx(context, 46);
    }

    /**
     * The week text colour and background are fixed here and the calendar padding is always 0,
     * while the real delegate takes these from the view's attributes.
     */
    public int getWeekTextSize() { return weekTextSize; }
    public int getWeekTextColor() { return Color.DKGRAY; }
    public int getWeekBackground() { return Color.WHITE; }
    public int getCalendarPaddingLeft() { return 0; }
    public int getCalendarPaddingRight() { return 0; }
    public int getWeekBarHeight() { return weekBarHeight; }
    public int getYearViewMonthPaddingLeft() { return yearViewMonthPaddingLeft; }

    boolean isSelected(Calendar c) {
        return selected.contains(c);
    }

    boolean inRange(Calendar c) {
        return c.key() >= minKey && c.key() <= maxKey;
    }

    /** The scheme set for the day, copied onto it, or null. */
    String schemeOf(Calendar c) {
        Calendar s = schemes.get(c.toString());
        return s == null ? null : s.getScheme();
    }
}
