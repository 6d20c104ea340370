/*
 * Reads installed packages and usage events to decide whether a whitelisted app has been in the
 * foreground long enough to auto-start, when the auto-start option is Apps. The whitelist is a
 * comma-separated string in CommonPreferences, seeded with a default list the first time it is
 * read. Usage flows from getRecentlyAllAppList, which folds foreground and background events into
 * per-package totals, through the whitelist filter into checkStart. checkStart also compares
 * against one current-app record, which setCurrentAppUsage stores as a comma-joined string in
 * default SharedPreferences and getCurrentAppUsage parses back.
 */
package com.ralveto.triplog.util;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用程序使用相关的工具方法
 */
public class AppUsageUtils {
    /**
     * Key under which CommonPreferences holds the comma-separated whitelist.
     */
    private static final String WHITELIST_APPS = "WhitelistApps";
    /**
     * Entries are comma-separated with no spaces, since getAllWhitelistApp splits on bare commas
     * and compares each piece with exact package names.
     */
    public static final String DEFAULT_WHITELIST_APP = "com.doordash.driverapp,com.ubercab.driver,"
            + "com.lyft.android.driver,com.postmates.android.courier," + "com.grubhub.driver,"
            + "co.deliv.blackdog,com.shipt.shopper,com.instacart.shopper,"
            + "com.onfleet.driver.app,com.instaworkmobile," + "com.waiter.driver.android,"
            + "com.trycaviar.courier,com.grabtaxi.driver2,com.apps.flex.driver,com.amazon.relayx";
    /**
     * Key in default SharedPreferences for the six-field current-app record.
     */
    private static final String CURRENT_APP_USAGES = "currentAppUsages";

    /**
     * Category 1 is used, so system and third-party packages both count as installed.
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        List<AppInfo> apps = getAllApp(context, 1);
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得白名单已安装的app
     */
    public static List<AppInfo> getInstalledWhitelistApp(Context context) {
        // Category 3 only, so a whitelisted system app is never returned here.
        List<AppInfo> installedApp = getAllApp(context, 3);
        List<String> whitelistPackageNames = getAllWhitelistApp(context);
        List<AppInfo> installedWhiteApp = new ArrayList<>();
        for (int i = 0; i < installedApp.size(); i++) {
            AppInfo appInfo = installedApp.get(i);
            if (whitelistPackageNames.contains(appInfo.packageName)) {
                installedWhiteApp.add(appInfo);
            }
        }
        return installedWhiteApp;
    }

    /**
     * 从数据库中获取白名单列表
     */
    private static List<String> getAllWhitelistApp(Context context) {
        // "NULL" marks a missing value. The first read stores the default list, so later reads and
        // setAllWhitelistApp work from the stored copy.
        String apps = CommonPreferences.getString(context, WHITELIST_APPS, "NULL");// 从白名单列表数据库中获取数据
        if (apps.equals("NULL")) { // 数据库中没有相关数据，加载预置数据
            apps = DEFAULT_WHITELIST_APP;
            CommonPreferences.setString(context, WHITELIST_APPS, DEFAULT_WHITELIST_APP);
        }
        String[] items = apps.split(",");
        // The list is fixed-size. An empty stored string yields one empty entry, not an empty
        // list.
        return Arrays.asList(items);
    }

    /**
     * 更新数据库的白名单列表
     */
    public static void setAllWhitelistApp(Context context, String packageNames) {
        // The string is stored as given, so it must follow the same no-space comma format to match
        // package names.
        CommonPreferences.setString(context, WHITELIST_APPS, packageNames);
    }

    /**
     * 获得所有应用列表
     *
     * @param categroy 应用类别 1：系统应用和安装的应用 2：仅系统应用 3：仅安装的应用
     */
    public static List<AppInfo> getAllApp(Context context, int categroy) {
        // Any categroy other than 1, 2 or 3 matches no package and yields an empty list; for
        // example, a package flagged FLAG_SYSTEM is skipped when categroy is 3.
        List<AppInfo> appInfoList = new ArrayList<>();
        AppInfo tmpInfo;
        PackageManager pManager = context.getPackageManager();

        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        List<String> whitelistApps = getAllWhitelistApp(context);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            boolean isSysApp = ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            // && binds tighter than ||, so this reads as 1, or 2 and system, or 3 and not system.
            if (categroy == 1 || categroy == 2 && isSysApp
                    || categroy == 3 && !isSysApp) {
                // categroy为1时读出所有应用，
                // 为2时仅读出系统应用，
                // 为3时仅读出第三方应用

                tmpInfo = new AppInfo();
                tmpInfo.appName = pak.applicationInfo.loadLabel(pManager).toString();
                // Empty names are stored as "", so equals and contains never meet a null.
                tmpInfo.packageName = TextUtils.isEmpty(pak.packageName) ? "" : pak.packageName;
                tmpInfo.versionName = TextUtils.isEmpty(pak.versionName) ? "" : pak.versionName;
                tmpInfo.versionCode = pak.versionCode;
                tmpInfo.appIcon = pak.applicationInfo.loadIcon(pManager);
                tmpInfo.isSystem = isSysApp;
                // The whitelist is loaded once before the loop and reused for every package.
                tmpInfo.isWhitelist = whitelistApps.contains(tmpInfo.packageName);
                appInfoList.add(tmpInfo);

            }
        }
        return appInfoList;
    }

    /**
     * 根据包名返回程序的名字
     *
     * @param packagename 包名
     * @return app的名字
     */
    public static String getAppNameByPackageName(Context context, String packagename) {
        // Returns "" when the package is not installed.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        String name = "";
        try {
            info = pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 根据应用的系统标志判断
     *
     * @return 是系统应用时返回true
     */
    public static boolean isSystemApp(Context context, String packageName) {
        // An unknown package counts as non-system, so getRecentlyUserAppList keeps it.
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * clone is shallow, so a copy shares the same appIcon Drawable.
     */
    public static class AppInfo implements Cloneable, Serializable {
        public int versionCode = 0;
        public String versionName = "";
        public String appName = "";
        public String packageName = "";
        public Drawable appIcon = null;
        public boolean isWhitelist;// 是否在白名单中
        public boolean isSystem;

        @Override
        public String toString() {
            String result = "name:" + appName + " package:" + packageName + " versionName:"
                    + versionName + " versionCode:" + versionCode + " isWhitelist:" + isWhitelist
                    + " isSystem:" + isSystem;
            Log.e("app", result);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Every field must match. Two null icons count as equal; otherwise icons are compared
            // with equals.
            boolean isEqual = (o instanceof AppInfo);
            if (isEqual) {
                AppInfo other = (AppInfo) o;
                isEqual = ((versionCode == other.versionCode)
                        && (versionName.equals(other.versionName)) && (appName.equals(other.appName))
                        && (packageName.equals(other.packageName))
                        && ((appIcon != null && appIcon.equals(other.appIcon)
                                || appIcon == null && other.appIcon == null))
                        && (isWhitelist == other.isWhitelist) && (isSystem == other.isSystem));
            }
            return isEqual;
        }

        @Override
        public AppInfo clone() {
            try {
                return (AppInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Reached only if super.clone throws, which cannot happen because the class implements
            // Cloneable.
            return null;
        }
    }

    /**
     * 从给定的使用列表中筛选程序列表
     */
    public static List<AppUsageInfo> getRecentlyUserAppList(Context context,
            List<AppUsageInfo> list) {
        // Null passes through, so callers can still tell an unavailable usage service from an
        // empty result.
        if (list == null) {
            return null;
        }
        List<AppUsageInfo> appList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AppUsageInfo info = list.get(i);
            if (!isSystemApp(context, info.mPackageName)) {
                appList.add(info);
            }
        }
        return appList;
    }

    /**
     * @param duration 获取duration毫秒前至目前的event，只统计MOVE_TO_FOREGROUND和MOVE_TO_BACKGROUND两种事件
     * @return 返回list 其中packagename 是APP包名 lastEvent 是最后一个event的类型 lastTimeUsed 是最后一个event的时间戳，totalTimeInForeground
     * 是总计前台时间
     */

    public static List<AppUsageInfo> getRecentlyAllAppList(Context context, long duration) {
        return getRecentlyAllAppList(context, System.currentTimeMillis() - duration,
                System.currentTimeMillis());
    }

    /**
     * Each package's foreground time is summed from FG to BG pairs. Example: window 0 to 10000,
     * events FG 1000, BG 4000, FG 9000 give 3000 + 1000 = 4000. A package whose first event is BG
     * at 2000 was already in front, so it gets 2000 counted from beginTimeStamp.
     */
    public static List<AppUsageInfo> getRecentlyAllAppList(Context context, long beginTimeStamp,
            long endTimeStamp) {
        // Null is returned, not an empty list, when the service is unavailable.
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            LogUtils.log(context, "AppUsageUtils UsageStatsManager == null");
            return null;
        }

        List<AppUsageInfo> appUsageList = new ArrayList<>();

        UsageEvents events = usm.queryEvents(beginTimeStamp, endTimeStamp);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            int eventType = event.getEventType();

            if (UsageEvents.Event.MOVE_TO_FOREGROUND == eventType
                    || UsageEvents.Event.MOVE_TO_BACKGROUND == eventType) {
                String packageName = event.getPackageName();

                // search packageName in next code.
                AppUsageInfo appUsage = null;
                // There is no break, but each package is added only once, so at most one entry can
                // match.
                for (int i = 0; i < appUsageList.size(); i++) {
                    AppUsageInfo tempUsage = appUsageList.get(i);
                    if (tempUsage.mPackageName.equals(packageName)) {
                        appUsage = tempUsage;
                    }
                }

                if (appUsage == null) {
                    appUsage = new AppUsageInfo();
                    appUsage.mPackageName = packageName;
                    appUsageList.add(appUsage);
                }

                long lastUsed = event.getTimeStamp();
                // The switch looks at the previous event. After a FG event, the time since then is
                // foreground time. An mLastEvent of 0 means this package had no earlier event in
                // the window.
                switch (appUsage.mLastEvent) {
                    case UsageEvents.Event.MOVE_TO_FOREGROUND:
                        appUsage.mTotalTimeInForeground += lastUsed - appUsage.mLastTimeUsed;
                        break;
                    case 0:
                        // 第一个事件就是进入后台，说明开始时已在前台
                        if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                            appUsage.mTotalTimeInForeground += lastUsed - beginTimeStamp;
                        }
                        break;
                    default:
                        break;
                }

                // Every entry gets the same window bounds.
                appUsage.mBeginTimeStamp = beginTimeStamp;
                appUsage.mEndTimeStamp = endTimeStamp;
                appUsage.mLastEvent = eventType;
                appUsage.mLastTimeUsed = lastUsed;
            }
        }

        // Apps still in the foreground when the window ends are counted up to endTimeStamp.
        for (int i = 0; i < appUsageList.size(); i++) {
            AppUsageInfo appUsage = appUsageList.get(i);
            if (appUsage.mLastEvent == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                appUsage.mTotalTimeInForeground += endTimeStamp - appUsage.mLastTimeUsed;
            }
        }
        LogUtils.log(context, "AppUsageUtils appUsageList=" + appUsageList);
        return appUsageList;
    }

    /**
     * Timestamps and totals are milliseconds since the epoch; mLastEvent 0 means no event has been
     * seen yet.
     */
    public static class AppUsageInfo {
        public String mPackageName;
        public long mBeginTimeStamp;
        public long mEndTimeStamp;
        public long mTotalTimeInForeground;
        public long mLastTimeUsed;
        public int mLastEvent = 0;

        @Override
        public String toString() {
            // totalTime is shown in whole seconds through integer division, and lastTime as
            // hours:minutes:seconds.
            String result = "package=" + mPackageName + ", totalTime="
                    + mTotalTimeInForeground / 1000 + ", lastEvent=" + mLastEvent
                    + String.format(", lastTime=%tT", mLastTimeUsed);
            return result;
        }
    }

    /**
     * 获得最近使用且在名单中的程序列表
     */
    public static List<AppUsageInfo> getRecentlyAppInWhitelist(Context context,
            List<AppUsageInfo> list) {
        // The filter keeps the input order, which is the order each package first appeared in the
        // events.
        if (list == null) {
            return null;
        }
        List<String> whiteList = getAllWhitelistApp(context);
        List<AppUsageInfo> appList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AppUsageInfo info = list.get(i);
            if (whiteList.contains(info.mPackageName)) {
                appList.add(info);
            }
        }
        return appList;
    }

    /**
     * Returns null when the usage service is unavailable.
     */
    public static List<AppUsageInfo> getRecentlyAppInWhitelist(Context context, long beginTimeStamp,
            long endTimeStamp) {
        List<AppUsageInfo> appList = getRecentlyAllAppList(context, beginTimeStamp, endTimeStamp);
        return getRecentlyAppInWhitelist(context, appList);
    }

    /**
     * 获取从{@code duration}毫秒之前到当前使用程序列表
     */
    public static List<AppUsageInfo> getRecentlyAppInWhitelist(Context context, long duration) {
        return getRecentlyAppInWhitelist(context, System.currentTimeMillis() - duration,
                System.currentTimeMillis());
    }

    /**
     * 判断beginTimeStamp至endTimeStamp时间内是否符合条件，是则返回AppUsageInfo，默认时间300000ms,最小持续时间30000ms
     */
    public static AppUsageInfo checkStart(Context context) {
        // Uses a 300000 ms (5 minute) window and a 30000 ms (30 second) minimum of foreground
        // time.
        return checkStart(context, 300000, 30000);
    }

    /**
     * 判断beginTimeStamp至endTimeStamp时间内是否符合条件，是则返回AppUsageInfo
     *
     * @param duration 时间范围 毫秒为单位
     * @param minStart 最小持续时间
     * @return AppUsageInfo
     */
    public static AppUsageInfo checkStart(Context context, long duration, long minStart) {
        // Returns null straight away unless auto-start is set to Apps.
        if (Preferences.getAutoStartOption(context) != AutoStartOption.Apps) {
            return null;
        }

        AppUsageInfo currentUsage = getCurrentAppUsage(context);
        List<AppUsageInfo> appList = getRecentlyAppInWhitelist(context, duration);

        LogUtils.log(context,
                "AppUsageUtils currentAppUsage=" + currentUsage + ", appList=" + appList);
        boolean isHasCurrentApp = false;
        // The first whitelisted app with at least minStart of foreground time is returned at once;
        // with minStart 30000, an app at 45000 wins. Apps below the threshold only record whether
        // the stored current app is among them.
        if (appList != null && !appList.isEmpty()) {
            for (AppUsageInfo info : appList) {
                if (info.mTotalTimeInForeground >= minStart) {
                    return info;
                } else if (currentUsage != null && currentUsage.mPackageName.equals(info.mPackageName)) {
                    isHasCurrentApp = true;
                }
            }
        }

        LogUtils.log(context, "AppUsageUtils isHasCurrentApp=" + isHasCurrentApp);
        // The stored current app is returned only when it is missing from the recent list. If it
        // is present but under the threshold, the result is null.
        if (currentUsage != null && !isHasCurrentApp) {
            return currentUsage;
        }
        return null;
    }

    /**
     * 获取当前使用的APP对象, 使用“packageName,beginTimeStamp,endTimeStamp,
     * lastTimeUsed,totalTimeInForeground,lastEvent”字段存储
     */
    public static AppUsageInfo getCurrentAppUsage(Context context) {
        // The record must hold six comma-separated fields in the order setCurrentAppUsage writes
        // them. An empty or missing value gives null.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String currentUsageStr = sp.getString(CURRENT_APP_USAGES, "");
        AppUsageInfo usageInfo = null;
        if (!TextUtils.isEmpty(currentUsageStr)) {
            String[] arrays = currentUsageStr.split(",");
            usageInfo = new AppUsageInfo();
            usageInfo.mPackageName = arrays[0];
            usageInfo.mBeginTimeStamp = Long.parseLong(arrays[1]);
            usageInfo.mEndTimeStamp = Long.parseLong(arrays[2]);
            usageInfo.mLastTimeUsed = Long.parseLong(arrays[3]);
            usageInfo.mTotalTimeInForeground = Long.parseLong(arrays[4]);
            usageInfo.mLastEvent = Integer.parseInt(arrays[5]);
        }
        return usageInfo;
    }

    /**
     * 用“packageName,beginTimeStamp,endTimeStamp,
     * lastTimeUsed,totalTimeInForeground,lastEvent”字段，保存当前使用的APP对象
     */
    public static void setCurrentAppUsage(Context context, AppUsageInfo info) {
        // A null info writes an empty string, which getCurrentAppUsage reads back as null.
        String infoStr = "";
        if (info != null) {
            LogUtils.log(context, "--setCurrentAppUsage--" + info.toString());
            infoStr = info.mPackageName + "," + info.mBeginTimeStamp + ","
                    + info.mEndTimeStamp + "," + info.mLastTimeUsed + ","
                    + info.mTotalTimeInForeground + "," + info.mLastEvent;

        }
        // commit writes synchronously, so a following getCurrentAppUsage sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(CURRENT_APP_USAGES, infoStr)
                .commit();
    }

}
