// Stand-in for com.appsflyer.AFInAppEventType (AppsFlyer SDK): event names.
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
}
