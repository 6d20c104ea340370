// Stand-in for com.appsflyer.deeplink.DeepLinkListener (AppsFlyer SDK).
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
