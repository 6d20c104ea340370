/*
 * Picks a locale from the user's saved country and restarts an activity to apply it, and tests
 * whether a guessed country's code is in a given list. The one-argument changeLanguage only
 * reaches the two-argument one when the saved locale differs from the current configuration, and
 * that one returns the context as is, so no path here changes the locale.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralveto.Country;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.ArrayUtils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * 按用户设置的国家切换语言
     *
     * @param context 上下文
     * @return 上下文对象
     */
    public static Context changeLanguage(Context context) {
        Country country = Preferences.getCountry(context);
        if (country != null && country.locale != null) {
            Locale locale = country.locale;
            if (!context.getResources().getConfiguration().locale.equals(locale)) {
                return changeLanguage(context, locale);
            }
        }
        return context;
    }

    /**
     * 目前不做任何修改，直接返回原上下文
     */
    public static Context changeLanguage(Context context, Locale targetLocale) {
        return context;
    }

    /**
     * 切换语言后刷新当前页面
     */
    public static void setUserLocaleLanguage(Activity activity) {
        changeLanguage(activity);
        reload(activity);
    }

    /**
     * 刷新
     */
    public static void reload(Activity activity) {
        // Reuses the launching intent and suppresses transitions both before finish and before
        // start, so the activity reopens without a visible animation.
        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

    public static boolean checkSupportCountry(Context context, String... countryCodes) {
        Country country = Preferences.guessCountry(context);
        if (country != null && country.locale != null) {
            return checkSupportCountry(country.locale, countryCodes);
        }
        return false;
    }

    public static boolean checkSupportCountry(Locale locale, String... countryCodes) {
        if (locale == null) {
            return false;
        }
        String countryCode = locale.getCountry();
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        // Only the locale's code is upper-cased before the lookup, so the codes passed in are
        // compared against forms such as "US".
        return ArrayUtils.contains(countryCodes, countryCode.toUpperCase());
    }
}
