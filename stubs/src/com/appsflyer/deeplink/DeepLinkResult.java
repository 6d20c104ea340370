// Stand-in for com.appsflyer.deeplink.DeepLinkResult (AppsFlyer SDK); there are no deep links
// here, so none is ever made.
package com.appsflyer.deeplink;

public abstract class DeepLinkResult {
    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    public enum Error {
        UNEXPECTED
    }

    public abstract Status getStatus();

    public abstract Error getError();

    public abstract DeepLink getDeepLink();
}
