// Stand-in for XXPermissions' Permission: names of the permissions the app asks for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final String BLUETOOTH_CONNECT = Manifest.permission.BLUETOOTH_CONNECT;
    public static final String SCHEDULE_EXACT_ALARM = Manifest.permission.SCHEDULE_EXACT_ALARM;

    private Permission() {
    }

    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
