// Stand-in for XXPermissions' OnPermissionCallback: the granted part of a request, then the
// denied part (never: the user chose not to be asked again).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
