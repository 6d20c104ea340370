/*
 * Defines the buttons of the main screen's bottom bar and works out which ones appear and in what
 * order. Each constant pairs a label resource with a stable numeric type and the MainActivity.Page
 * it opens; the types, not the ordinals, are what get saved, as a comma-separated string.
 * getBtnArrayList builds the list from the saved order plus the flavor's defaults, then adds or
 * removes buttons according to the account's permissions. The main path saves the result so
 * getEnableFirstBtn can later pick the first page. The enum also maps pages to their "has new
 * items" flags and supplies tab labels.
 */
package com.ralveto.triplog.module.main;

import android.content.Context;
import android.text.TextUtils;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.FlavorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public enum MainBottomBtnEnum {
    /**
     * Constructor arguments are label, localName, type, page, icon and isBasicCan, with page
     * coming before icon. Types must stay unique and unchanged because saved orders refer to them.
     */
    Trips(R.string.Trips, "Trips", 1, MainActivity.Page.Trip,R.drawable.tab_trip, true), Fuel(R.string.Fuel, "Fuel", 2, MainActivity.Page.Gas, R.drawable.tab_gas, true), Transactions(R.string.Transactions, "Transactions", 3, MainActivity.Page.Expense,R.drawable.tab_transactions, true),

    Time(R.string.Time, "Time", 4, MainActivity.Page.Time,R.drawable.tab_time, false), Schedule(R.string.Schedule, "Schedule", 5, MainActivity.Page.Schedule,R.drawable.tab_schedule, false), Reports(R.string.Reports, "Reports", 6, MainActivity.Page.Report,R.drawable.tab_report, true),

    TimeOff(R.string.Time_off, "Time off", 7, MainActivity.Page.TimeOff,R.drawable.tab_time_off, false), Submission(R.string.Submission, "Submission", 8, MainActivity.Page.Approval,R.drawable.tab_submission, false), Dispatch(R.string.Dispatch, "Dispatch", 9, MainActivity.Page.Dispatch,R.drawable.tab_dispatch, false),;

    private static final String MAIN_BOTTOM_BTN_ARRAY = "MainBottomBtnEnumArray";
    public final int name;
    public final String localName;
    public final int type;
    public final int icon;
    public final MainActivity.Page page;
    public final boolean isBasicCan;

    MainBottomBtnEnum(int name, String localName, int type, MainActivity.Page page, int icon, boolean isBasicCan) {
        this.name = name;
        this.localName = localName;
        this.type = type;
        this.page = page;
        this.icon = icon;
        this.isBasicCan = isBasicCan;
    }

    /**
     * Linear scan that returns the first constant with the given type, or null when none matches;
     * callers skip the null.
     */
    public static MainBottomBtnEnum getBtnByType(int type) {
        for (MainBottomBtnEnum btn : MainBottomBtnEnum.values()) {
            if (btn.type == type) {
                return btn;
            }
        }
        return null;
    }


    public static List<MainBottomBtnEnum> getBtnArrayList(Context context) {
        if (FlavorUtils.isMBurse()) {
            return getMLogBtnArrayList(context);
        }
        return getMainBtnArrayList(context);
    }

    public static List<MainBottomBtnEnum> getMLogBtnArrayList(Context context) {
        // This path uses a fixed order and neither reads nor writes the saved order.
        final List<Integer> defaultMLogBtnList = Arrays.asList(Trips.type, Fuel.type, Transactions.type);
        LinkedHashSet<Integer> set = new LinkedHashSet<>(defaultMLogBtnList);


        checkWebEnum(context, set);

        List<MainBottomBtnEnum> btnList = new ArrayList<>();
        for (Integer btnType : set) {
            final MainBottomBtnEnum btn = MainBottomBtnEnum.getBtnByType(btnType);
            if (btn == null) continue;
            btnList.add(btn);
        }
        return btnList;
    }

    public static List<MainBottomBtnEnum> getMainBtnArrayList(Context context) {
        LinkedHashSet<Integer> set = new LinkedHashSet<>();
        List<Integer> defaultBtnList = getDefaultAllBtnList(context);

        // The saved value must be integers separated by commas, as written by saveBtnArrayList.
        final String scheduleArray = Preferences.getString(context, MAIN_BOTTOM_BTN_ARRAY, "");
        if (scheduleArray.isEmpty()) {
            set.addAll(defaultBtnList);
        } else {
            final String[] split = scheduleArray.split(",");
            for (String s : split) {
                set.add(Integer.valueOf(s));
            }
        }
        // Adding the defaults again appends, at the end, any default type missing from the saved
        // order, while saved positions stay. Example: saved "3,1" with defaults 1,2,3 gives 3,1,2.
        set.addAll(defaultBtnList);

        checkWebEnum(context, set);

        List<MainBottomBtnEnum> btnList = new ArrayList<>();
        for (Integer btnType : set) {
            final MainBottomBtnEnum btn = MainBottomBtnEnum.getBtnByType(btnType);
            if (btn == null) continue;
            btnList.add(btn);
        }
        // Because the filtered list is saved, buttons removed for lack of permission drop out of
        // the saved order, and if permitted again they return at the end.
        saveBtnArrayList(context, btnList);
        return btnList;
    }

    private static List<Integer> getDefaultAllBtnList(Context context) {

        // The basic plan is checked before the flavor, so it wins for any flavor; a flavor
        // matching none of the cases gets no defaults.
        if (Preferences.isBasicPlan(context)) {
            return Arrays.asList(Trips.type, Transactions.type, Reports.type, Fuel.type, Time.type, Schedule.type, TimeOff.type, Submission.type);
        }else if(FlavorUtils.isTripLog()){
            return Arrays.asList(
                    Trips.type, Fuel.type, Transactions.type, Time.type, Schedule.type , TimeOff.type ,Reports.type, Submission.type, Dispatch.type);
        }else if (FlavorUtils.isOnLoad()){
            return Arrays.asList(Dispatch.type,  Reports.type);
        } else if (FlavorUtils.isMBurse()) {
            return Arrays.asList(
                    Trips.type, Fuel.type, Transactions.type);
        }
        return Collections.emptyList();
    }

    private static void checkWebEnum(Context context, LinkedHashSet<Integer> set) {
        checkEnumPermission(set, Preferences.showMileage(context), Trips.type);
        checkEnumPermission(set, Preferences.showFuel(context), Fuel.type);
        checkEnumPermission(set, Preferences.showExpenses(context), Transactions.type);

        // Time, Schedule and TimeOff each need both the general time switch and their own switch.
        checkEnumPermission(set, Preferences.showTime(context) && Preferences.isShowTimeClock(context), Time.type);
        checkEnumPermission(set, Preferences.showTime(context) && Preferences.isShowTimeSchedule(context), Schedule.type);
        checkEnumPermission(set, Preferences.showTime(context) && Preferences.isShowTimeOff(context), TimeOff.type);
        checkEnumPermission(set, Preferences.isShowSubmission(context), Submission.type);

        checkEnumPermission(set, Preferences.showLoad(context), Dispatch.type);
    }

    private static void checkEnumPermission(LinkedHashSet<Integer> set, boolean hasPermission, Integer type) {
        // Adding a type that is already present keeps its place; a newly allowed type goes to the
        // end.
        if (hasPermission) {
            set.add(type);
        } else {
            set.remove(type);
        }
    }

    public static void saveBtnArrayList(Context context, List<MainBottomBtnEnum> btnList) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < btnList.size(); i++) {
            // Each type is prefixed with a comma, so Trips then Fuel gives ",1,2", and
            // substring(1) below drops the leading comma.
            buffer.append(",").append(btnList.get(i).type);
        }
        // An empty list writes nothing, so the previously saved order is kept.
        if (TextUtils.isEmpty(buffer)) return;
        Preferences.setString(context, MAIN_BOTTOM_BTN_ARRAY, buffer.toString().substring(1));
    }

    public static MainActivity.Page getEnableFirstBtn(Context context) {
        String scheduleArray = Preferences.getString(context, MAIN_BOTTOM_BTN_ARRAY, "");
        try {
            if (!TextUtils.isEmpty(scheduleArray)) {
                String[] split = scheduleArray.split(",");

                // Only the first saved type is used; an unparsable entry, an unknown type or no
                // saved order all lead to the Report page.
                final int type = Integer.parseInt(split[0]);
                for (MainBottomBtnEnum btn : MainBottomBtnEnum.values()) {
                    if (btn.type == type) {
                        return btn.page;
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return MainActivity.Page.Report;
    }

    /**
     * Only the Trip, Gas, Expense and Time pages track new items.
     */
    public static boolean getHasNewByPage(Context context, MainActivity.Page page) {
        if (page == null) return false;
        switch (page) {
            case Trip:
                return Preferences.hasNewTrip(context);
            case Gas:
                return Preferences.hasNewFuel(context);
            case Expense:
                return Preferences.hasNewExpense(context);
            case Time:
                return Preferences.hasNewTime(context);
        }
        return false;
    }

    public static void setHasNewByPage(Context context, MainActivity.Page page, boolean hasNew) {
        // page must not be null here, because a switch on a null enum throws NullPointerException,
        // unlike getHasNewByPage, which checks first; other pages are ignored.
        switch (page) {
            case Trip:
                Preferences.setNewTrip(context, hasNew);
                break;
            case Gas:
                Preferences.setNewFuel(context, hasNew);
                break;
            case Expense:
                Preferences.setNewExpense(context, hasNew);
                break;
            case Time:
                Preferences.setNewTime(context, hasNew);
                break;
        }
    }


    public String getTapName(Context context) {
        if (this == Time) {
            // The Time tab's label switches between Time and Timesheet with the use-hours
            // preference; every other tab uses its fixed name resource.
            return FlavorUtils.getString(context, Preferences.isUseHours(context) ? R.string.Time : R.string.Timesheet);
        }
        return FlavorUtils.getString(context, name);
    }

    @Override
    public String toString() {
        return "name='" + localName + '\'';
    }
}
