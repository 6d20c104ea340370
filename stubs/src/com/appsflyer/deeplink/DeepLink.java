// Stand-in for com.appsflyer.deeplink.DeepLink (AppsFlyer SDK); there are no deep links here.
package com.appsflyer.deeplink;

import org.json.JSONObject;

public abstract class DeepLink {
    public abstract JSONObject getClickEvent();
}
