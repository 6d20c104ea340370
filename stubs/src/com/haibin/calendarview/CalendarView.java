// Stand-in for com.haibin.calendarview's CalendarView: a week bar over a month grid, and a year
// layout of twelve small months. Days are selected singly or many at once, within a range and
// past an intercept listener, and the selection and month changes are reported to the listeners.
// The month, year and week bar classes come from the month_view, year_view and week_bar_view
// attributes or from setMonthView/setYearView.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.brinedex.triplog.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final CalendarViewDelegate mDelegate;
    private final LinearLayout mMonthLayout;
    private final GridLayout mYearLayout;
    private WeekBar mWeekBar;
    private BaseView mMonthView;
    private Class<?> mYearViewClass = DefaultYearView.class;
    private int mYear;
    private int mMonth;
    private int mShownYear;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;
    private OnCalendarMultiSelectListener mMultiSelectListener;
    private OnCalendarInterceptListener mInterceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new CalendarViewDelegate(context);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mYear = now.get(java.util.Calendar.YEAR);
        mMonth = now.get(java.util.Calendar.MONTH) + 1;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RStubCalendarView);
        String monthClass = a.getString(R.styleable.RStubCalendarView_month_view);
        String yearClass = a.getString(R.styleable.RStubCalendarView_year_view);
        String weekClass = a.getString(R.styleable.RStubCalendarView_week_bar_view);
        a.recycle();
        mMonthLayout = new LinearLayout(context);
        mMonthLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mMonthLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mYearLayout = new GridLayout(context);
        mYearLayout.setColumnCount(3);
        mYearLayout.setVisibility(GONE);
        addView(mYearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWeekBar = (WeekBar) create(weekClass != null ? load(weekClass) : WeekBar.class);
        mWeekBar.mDelegate = mDelegate;
        mWeekBar.setTextSize(mDelegate.getWeekTextSize());
        mWeekBar.setTextColor(mDelegate.getWeekTextColor());
        mWeekBar.setBackgroundColor(mDelegate.getWeekBackground());
        mWeekBar.onWeekStartChange(mDelegate.weekStart);
        mMonthLayout.addView(mWeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDelegate.getWeekBarHeight()));
        if (yearClass != null) mYearViewClass = load(yearClass);
        setMonthView(monthClass != null ? load(monthClass) : DefaultMonthView.class);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("calendar view class not found: " + name, e);
        }
    }

    private View create(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor(Context.class);
            c.setAccessible(true);
            return (View) c.newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }

    public void setMonthView(Class<?> cls) {
        if (mMonthView != null) mMonthLayout.removeView(mMonthView);
        mMonthView = (BaseView) create(cls);
        mMonthView.mDelegate = mDelegate;
        mMonthView.mCalendarView = this;
        mMonthLayout.addView(mMonthView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth(mYear, mMonth, false);
    }

    public void setYearView(Class<?> cls) {
        mYearViewClass = cls;
        if (isYearSelectLayoutVisible()) fillYear(mShownYear);
    }

    public void setMonthViewShowMode(int mode) {
        mDelegate.monthViewShowMode = mode;
        mMonthView.invalidate();
    }

    private void showMonth(int year, int month, boolean notify) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        boolean changed = c.get(java.util.Calendar.YEAR) != mYear || c.get(java.util.Calendar.MONTH) + 1 != mMonth;
        mYear = c.get(java.util.Calendar.YEAR);
        mMonth = c.get(java.util.Calendar.MONTH) + 1;
        mMonthView.mYear = mYear;
        mMonthView.mMonth = mMonth;
        mMonthView.mItems = CalendarUtil.monthGrid(mYear, mMonth, mDelegate.weekStart);
        mMonthView.invalidate();
        if (notify && changed && mMonthChangeListener != null) mMonthChangeListener.onMonthChange(mYear, mMonth);
    }

    private void redraw() {
        mMonthView.invalidate();
        for (int i = 0; i < mYearLayout.getChildCount(); i++) mYearLayout.getChildAt(i).invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { mMonthChangeListener = listener; }
    public void setOnYearChangeListener(OnYearChangeListener listener) { mYearChangeListener = listener; }
    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) { mMultiSelectListener = listener; }
    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) { mInterceptListener = listener; }

    /** The year shown: the month grid's, or the year layout's while it is open. */
    public int getCurYear() {
        return isYearSelectLayoutVisible() ? mShownYear : mYear;
    }

    public void setTempYear(int year) { mYear = year; }
    public void setTempMonth(int month) { mMonth = month; }

    /**
     * smoothScroll is ignored here and the month changes at once, as in scrollToNext below; the
     * real view animates the page change when it is true.
     */
    public void scrollToPre(boolean smoothScroll) { showMonth(mYear, mMonth - 1, true); }
    public void scrollToNext(boolean smoothScroll) { showMonth(mYear, mMonth + 1, true); }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month, true);
    }

    public void scrollToSelectCalendar() {
        if (!mDelegate.selected.isEmpty()) {
            Calendar c = mDelegate.selected.get(0);
            showMonth(c.getYear(), c.getMonth(), true);
        }
    }

    public boolean isYearSelectLayoutVisible() {
        return mYearLayout.getVisibility() == VISIBLE;
    }

    /**
     * smoothScroll is ignored here and the year layout simply becomes visible, where the real view
     * can animate it in.
     */
    public void showYearSelectLayout(int year, boolean smoothScroll) {
        fillYear(year);
        mYearLayout.setVisibility(VISIBLE);
        mMonthLayout.setVisibility(GONE);
    }

    public void closeYearSelectLayoutDef() {
        mYearLayout.setVisibility(GONE);
        mMonthLayout.setVisibility(VISIBLE);
    }

    public void scrollPreviousYear(int year, boolean smoothScroll) { changeYear(year - 1); }
    public void scrollNextYear(int year, boolean smoothScroll) { changeYear(year + 1); }

    private void changeYear(int year) {
        fillYear(year);
        if (mYearChangeListener != null) mYearChangeListener.onYearChange(year);
    }

    private void fillYear(int year) {
        mShownYear = year;
        mYearLayout.removeAllViews();
        int width = getWidth() > 0 ? getWidth() / 3 : CalendarUtil.dipToPx(getContext(), 110);
        for (int month = 1; month <= 12; month++) {
            YearView v = (YearView) create(mYearViewClass);
            v.mDelegate = mDelegate;
            v.mCalendarView = this;
            v.mYear = year;
            v.mMonth = month;
            v.mItems = CalendarUtil.monthGrid(year, month, mDelegate.weekStart);
            mYearLayout.addView(v, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, width)));
        }
    }

    void onYearMonthClicked(int year, int month) {
        closeYearSelectLayoutDef();
        showMonth(year, month, true);
    }

    public void setSelectSingleMode() {
        mDelegate.selectMode = CalendarViewDelegate.SELECT_MODE_SINGLE;
    }

    public void setSelectMultiMode() {
        mDelegate.selectMode = CalendarViewDelegate.SELECT_MODE_MULTI;
    }

    public void clearMultiSelect() {
        mDelegate.selected.clear();
        redraw();
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar c : calendars) {
            Calendar day = CalendarUtil.of(c.getYear(), c.getMonth(), c.getDay());
            if (!mDelegate.selected.contains(day)) mDelegate.selected.add(day);
        }
        redraw();
    }

    public List<Calendar> getMultiSelectCalendars() {
        return new ArrayList<>(mDelegate.selected);
    }

    /** Selects the one day of the date and shows its month. */
    public void setSelectedCalendar(Date date) {
        if (date == null) return;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        mDelegate.selected.clear();
        mDelegate.selected.add(CalendarUtil.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH)));
        showMonth(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, true);
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mDelegate.schemes.putAll(schemes);
        redraw();
    }

    public void clearSchemeDate() {
        mDelegate.schemes.clear();
        redraw();
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mDelegate.minKey = minYear * 10000 + minMonth * 100 + minDay;
        mDelegate.maxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
        redraw();
    }

    /** A tapped day: out of range and intercepted days are reported, others change the selection. */
    void onDayClicked(Calendar day) {
        if (!mDelegate.inRange(day)) {
            if (mMultiSelectListener != null) mMultiSelectListener.onCalendarMultiSelectOutOfRange(day);
            return;
        }
        day.setScheme(mDelegate.schemeOf(day));
        if (mInterceptListener != null && mInterceptListener.onCalendarIntercept(day)) {
            mInterceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        if (mDelegate.selectMode == CalendarViewDelegate.SELECT_MODE_SINGLE) {
            mDelegate.selected.clear();
            mDelegate.selected.add(day);
        } else if (!mDelegate.selected.remove(day)) {
            mDelegate.selected.add(day);
        }
        mWeekBar.onDateSelected(day, mDelegate.weekStart, true);
        if (!day.isCurrentMonth()) showMonth(day.getYear(), day.getMonth(), true);
        redraw();
        if (mMultiSelectListener != null) {
            mMultiSelectListener.onCalendarMultiSelect(day, mDelegate.selected.size(), Integer.MAX_VALUE);
        }
    }
}
