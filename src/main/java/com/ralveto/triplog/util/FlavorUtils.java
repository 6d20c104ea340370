/*
 * Resolves localized strings, theme styles, theme-attribute colors and drawables, the UI language,
 * and client and brand flags for the app. Lookups that receive a null Context fall back to the
 * application from ActivityHelper. When no context exists either, they return a neutral default:
 * an empty string or array, the light theme, or "en". The theme style comes from the ThemeMode
 * stored in Preferences, and AUTO follows the device's night mode. getColor and getResourceId read
 * attributes of the AppThemes styleable from a theme.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.MapInfoWindowBinding;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.Preferences;
import com.ralveto.web.IntegrationBrand;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class FlavorUtils {
    /**
     * These client keys are compared exactly, case included, with the client name stored in
     * Preferences.
     */
    public static final String EMAIL_KEY_MHMRTC = "mhmrtc";
    public static final String EMAIL_KEY_EMBURSE = "emburse";
    public static final String EMAIL_KEY_HUMANA = "humana";

    public static int NOT_SET_COLOR = 16777216;

// ------------------------ CANONICAL METHODS ------------------------

    public static String[] getStringArray(Context context, int strId) {
        if (context == null) {
            context = ActivityHelper.Companion.getInstance().getApp();
        }
        // With no context at all, an empty array is returned instead of reading resources.
        if (context == null) return new String[0];
        return context.getResources().getStringArray(strId);
    }

    public static String[] getStringArray(int strId) {
        return getStringArray(null, strId);
    }

    public static String getString(Context context, int strId) {
        if (context == null) {
            context = ActivityHelper.Companion.getInstance().getApp();
        }
        if (context == null) return "";
        return ContextCompat.getString(context, strId);
    }

    public static String getString(int strId) {
        return getString(null, strId);
    }

    public static String getString(Context context, int strId, Object... params) {
        String string = getString(context, strId);
        // An empty or missing string is returned without formatting, so a missing context yields
        // "" rather than a format error. Otherwise String.format fills the placeholders using the
        // default locale.
        if (TextUtils.isEmpty(string)) return string;
        return String.format(string, params);
    }

    public static String getString(int strId, Object... params) {
        return FlavorUtils.getString(null, strId, params);
    }

    public static boolean isLightTheme(Context context) {
        // The theme counts as light only when the resolved style is AppTheme. AUTO counts as light
        // whenever the device is not in night mode.
        return getTheme(context) == R.style.AppTheme;
    }

    public static int getTheme(Context context) {
        return getTheme(context, Preferences.getAppTheme(context));
    }

    public static void setAppTheme(final Activity activity, ThemeMode theme) {
        // The choice is saved before recreate, so anything that reads Preferences.getAppTheme
        // while the activity is rebuilt sees the new value.
        Preferences.setAppTheme(activity, theme);
        activity.recreate();
    }

    public static int getTheme(Context context, ThemeMode theme) {
        switch (theme) {
            case LIGHT:
                return R.style.AppTheme;
            case DARK:
                return R.style.AppDarkModeTheme;
            // AUTO, and any other value, follows the device setting.
            default:
                return getSystemThemeId(context);
        }
    }

    public static int getSystemThemeId(Context context) {
        if (context == null) {
            context = ActivityHelper.Companion.getInstance().currentTopActivity();
        }
        if (context == null) {
            context = ActivityHelper.Companion.getInstance().getApp();
        }
        if (context == null) {
            return R.style.AppTheme;
        }
        // Night mode is checked only on Q and above; older versions get the light style.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            boolean isDeviceDark = (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            if (isDeviceDark) {
                return R.style.AppDarkModeTheme;
            }
        }

        return R.style.AppTheme;
    }

    public static boolean isLightStatusBarText(Context context) {
        return isLightTheme(context);
    }

    public static int getNavBarColorByTheme(Context context) {
        // The color comes from the nav_bar_color attribute of the context's theme, or black when
        // the attribute is missing.
        return getColor(context, R.styleable.AppThemes_nav_bar_color);
    }

    public static void adaptMap(Context context, GoogleMap map) {
        try {
            // Only the dark theme changes the map: it loads the night style and replaces info
            // windows with a custom layout.
            if (getTheme(context) == R.style.AppDarkModeTheme) {
                // Customise the styling of the base map using a JSON object.
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style_night));

                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Because getInfoWindow returns a full view, the map uses it as the whole
                        // window, and getInfoContents is not consulted for these markers.
                        MapInfoWindowBinding vb = MapInfoWindowBinding.inflate(LayoutInflater.from(context));
                        vb.tvTitle.setText(marker.getTitle());
                        vb.tvSnippet.setText(marker.getSnippet());

                        return vb.getRoot();
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            // styling failures are ignored, the map keeps its default look
        }
    }

    public enum ThemeMode {
        AUTO,
        LIGHT,
        DARK
    }

    public static boolean isMIUI() {
        // Build values are lowercased with the default locale and matched exactly against fixed
        // manufacturer and brand names.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND.toLowerCase();

        return "xiaomi".equals(manufacturer) || "xiaomi".equals(brand) || "redmi".equals(brand);
    }

    public static boolean isFrench(Context context) {
        return Locale.FRENCH.getLanguage().equals(getLanguage(context));
    }

    public static String getLanguage(Context context) {
        if (context == null) {
            context = ActivityHelper.Companion.getInstance().getApp();
        }
        if (context == null) return "en";
        // From N onward the first locale of the configured list is used; earlier versions read the
        // single locale field.
        Locale locale = AndroidUtils.onOrAbove(Build.VERSION_CODES.N) ?
                context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;

        return locale.getLanguage();
    }

    public static boolean isOnLoadAdmin(Context context) {
        return isOnLoad() && Preferences.isAdmin(context);
    }

// ------------------------ RESOURCES ------------------------

    public static String getAppName() {
        return "TripLog";
    }

    public static String getWebsite() {
        return isMBurse()
                ? "https://app.partner-one.example"
                : isOnLoad()
                ? "https://partner-two.example"
                : "https://mileage-app.example";
    }

// ------------------------ RESOURCE HELPERS ------------------------

    public static int getResourceId(Context context, int resId) {
        // The attribute is read from the application's theme, not from the passed context's own
        // theme. resId is an index into R.styleable.AppThemes, and a missing attribute falls back
        // to R.drawable.ic_account_email. The TypedArray is recycled after reading.
        TypedArray ta = context.getApplicationContext().getTheme().obtainStyledAttributes(R.styleable.AppThemes);
        int id = ta.getResourceId(resId, R.drawable.ic_account_email);
        ta.recycle();
        return id;
    }

    /**
     * getColor
     * if context == null then use the app context
     * if there is still no context then use a new system theme styled with AppTheme
     */
    public static int getColor(Context context, int resId) {
        if (context == null) {
            context = ActivityHelper.Companion.getInstance().getApp();
        }
        Resources.Theme theme;
        if (context != null) {
            theme = context.getTheme();
        } else {
            theme = Resources.getSystem().newTheme();
            theme.applyStyle(R.style.AppTheme, true);
        }
        TypedArray ta = theme.obtainStyledAttributes(R.styleable.AppThemes);
        // resId is an index into R.styleable.AppThemes; an attribute absent from the theme gives
        // opaque black.
        int color = ta.getColor(resId, Color.parseColor("#000000"));
        ta.recycle();
        return color;
    }

    public static int getHeadMsgBgResourceId(Context context) {
        return getResourceId(context, R.styleable.AppThemes_messagecell_drawable);
    }

    public static int getMainTopBg(Context context) {
        return getColor(context, R.styleable.AppThemes_mainActivity_nav_backgroundColor);
    }

    public static int getWidgetMainIcon(Context context) {
        return getResourceId(context, R.styleable.AppThemes_widget_icon);
    }

// ------------------------ TRACKER ICONS ------------------------

    public static int getNotifyAppIcon(Context context) {
        return getResourceId(context, R.styleable.AppThemes_notify_app_icon);
    }

    public static int getFloatIcon(Context context) {
        return getResourceId(context, R.styleable.AppThemes_float_icon);
    }

    public static int getNotifyIconBase(Context context) {
        return getResourceId(context, R.styleable.AppThemes_notify_icon_base);
    }

    public static int getNotifyIconBeacon(Context context) {
        return getResourceId(context, R.styleable.AppThemes_notify_icon_beacon);
    }

    public static int getNotifyIconExpired(Context context) {
        return getResourceId(context, R.styleable.AppThemes_notify_icon_expired);
    }

    public static int getNotifyIconMagic(Context context) {
        // The magic icon is used only when the stored auto-start option is Magic; any other option
        // gets the base icon.
        return getResourceId(
                context,
                Preferences.getAutoStartOption(context) == AutoStartOption.Magic ?
                        R.styleable.AppThemes_notify_icon_magic :
                        R.styleable.AppThemes_notify_icon_base
        );
    }

    public static int getNotifyIconPause(Context context) {
        return getResourceId(context, R.styleable.AppThemes_notify_icon_pause);
    }

    public static int getNotifyIconStart(Context context) {
        return getResourceId(context, R.styleable.AppThemes_notify_icon_start);
    }

    public static int getNotifyIconStop(Context context) {
        return getResourceId(context, R.styleable.AppThemes_notify_icon_stop);
    }

// ------------------------ BRANDING ------------------------

    public static boolean isTripLog() {
        return true;
    }

    public static boolean isMBurse() {
        return false;
    }

    public static boolean isOnLoad() {
        return false;
    }

    public static boolean isEmburse(Context context) {
        IntegrationBrand brand = Preferences.getBrand(context);
        // Only the CR and CF brands count; any other value, null included, gives false.
        return brand == IntegrationBrand.CR || brand == IntegrationBrand.CF;
    }

    public static boolean isHumana(Context context) {
        // The constant is the receiver of equals, so a null client name gives false.
        return EMAIL_KEY_HUMANA.equals(Preferences.getClientName(context));
    }

    /**
     * Whether the signed-in client name matches the client key.
     */
    public static boolean isMhmrtc(Context context) {
        return EMAIL_KEY_MHMRTC.equals(Preferences.getClientName(context));
    }

    /**
     * Whether the user entered email belongs to one of the client's domains.
     */
    public static boolean isMhmrtcEmail() {
        // A null or empty email gives false. The suffix check is case-sensitive and includes the
        // "@", so subdomains and differently cased addresses do not match.
        String email = Preferences.getUserEmail();
        if (TextUtils.isEmpty(email)) return false;
        return email.endsWith("@org-a.example") || email.endsWith("@org-b.example") || email.endsWith("@org-a2.example");
    }
}
