package com.ralveto.triplog.util;

import android.content.Context;
import android.content.SharedPreferences;

//用于操作SharedPreferences

public class SharedPreferencesUtils {
    //配置文件
    public static final String CONFIG = "config";
    public static final String LAST_RUN_TIME = "lastRunTime";  //键
    public static final String LAST_FIRST_RUN_TIME = "lastFirstRunTime";//键
    public static final String CONFIG_FIRST_ENTRY = "configFirstEntry";//键
    public static final String CONFIG_IS_SHOW_LEARN_MORE = "configIsShowLearnMore"; //键
    public static final String FLOATING_WINDOW_LOCATION = "floatingWindowLocation"; //键
    public static final String FLOATING_WINDOW_X = "floatingWindowX";//键
    public static final String FLOATING_WINDOW_Y = "floatingWindowY";//键
    //记录联系人数据
    public static final String CONTACT = "contact";
    public static final String CONTACT_IS_NEW = "contactIsNew";//键
    public static final String CONTACT_FIRST_NAME = "firstName";//键
    public static final String CONTACT_LAST_NAME = "lastName";//键
    public static final String CONTACT_EMAIL = "email";    //键
    /**
     * This holds the same key string as LAST_RUN_TIME, so both name one entry in a given file.
     */
    public static final String RUN_TIME = "lastRunTime";

    /**
     * A null context gives null, and every helper below treats that as failure.
     */
    public static SharedPreferences SharedPreferencesUtils(Context context, String name) {
        return (null == context) ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 插入int类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     * @param value   值
     */
    public static boolean putInt(Context context, String name, String key, int value) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        if (sp == null) return false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit writes to disk synchronously and returns whether the write succeeded, so it
        // blocks the calling thread.
        return editor.commit();
    }

    /**
     * 读取int类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     */
    public static int getInt(Context context, String name, String key) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        // -1 is returned both for a missing key and for a null context, so a stored -1 looks the
        // same as no value.
        if (sp == null) return -1;
        return sp.getInt(key, -1);
    }

    /**
     * 插入long类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     * @param value   值
     */
    public static boolean putLong(Context context, String name, String key, long value) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        if (sp == null) return false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 读取long类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     */
    public static long getLong(Context context, String name, String key) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        // As with getInt, -1 stands for a missing key, a null context and a stored -1 alike.
        if (sp == null) return -1;
        return sp.getLong(key, -1);
    }

    /**
     * 插入String类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     * @param value   值
     */
    public static boolean putString(Context context, String name, String key, String value) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        if (sp == null) return false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 读取String类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     */
    public static String getString(Context context, String name, String key) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        // A missing key, a null context and a stored "" all read as "".
        if (sp == null) return "";
        return sp.getString(key, "");
    }

    /**
     * 插入Boolean类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     * @param value   值
     */
    public static boolean putBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        if (sp == null) return false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String name, String key) {
        return getBoolean(context, name, key, false);
    }

    /**
     * 读取Boolean类型数据
     *
     * @param context 上下文
     * @param name    配置文件名
     * @param key     键
     */
    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        SharedPreferences sp = SharedPreferencesUtils(context, name);
        // With a null context this returns false whatever def is.
        if (sp == null) return false;
        return sp.getBoolean(key, def);
    }


}
