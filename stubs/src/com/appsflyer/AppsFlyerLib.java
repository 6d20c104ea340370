// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK): accepts the start and each event,
// reporting them accepted, sends nothing and has no conversion data or deep links to report.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (listener != null) listener.onSuccess();
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (listener != null) listener.onSuccess();
    }
}
