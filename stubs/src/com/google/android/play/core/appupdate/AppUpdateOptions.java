// Stand-in for com.google.android.play.core.appupdate.AppUpdateOptions (Play Core in-app update).
package com.google.android.play.core.appupdate;

public final class AppUpdateOptions {
    private AppUpdateOptions() {}

    /**
     * Drops the type, which Play Core's options keep.
     */
    public static Builder newBuilder(int appUpdateType) {
        return new Builder();
    }

    public static final class Builder {
        public Builder setAllowAssetPackDeletion(boolean allow) {
            return this;
        }

        public AppUpdateOptions build() {
            return new AppUpdateOptions();
        }
    }
}
