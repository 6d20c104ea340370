// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Play services ads
// identifier): there is no advertising id here; it reports limited ad tracking.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(null, true);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
