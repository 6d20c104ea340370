// Part of the XXPermissions stand-in: a fragment without a view that asks the framework for
// permissions and hands the answer to the request's callback.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x3E7;

    private List<String> granted;
    private String[] asked;
    private OnPermissionCallback callback;

    static void request(Activity activity, List<String> granted, List<String> asked, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.granted = granted;
        fragment.asked = asked.toArray(new String[0]);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName()).commitNow();
        fragment.requestPermissions(fragment.asked, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        List<String> nowGranted = new ArrayList<>(granted);
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                nowGranted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                never |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        OnPermissionCallback cb = callback;
        callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!nowGranted.isEmpty()) cb.onGranted(nowGranted, denied.isEmpty());
        if (!denied.isEmpty()) cb.onDenied(denied, never);
    }
}
