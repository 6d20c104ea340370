/*
 * Acts as the common base for the app's fragment activities. It applies the flavor theme before
 * creation and re-applies the status and navigation bar colors after each setContentView and after
 * a multi-window change. On start, when a subclass enables it, it walks a permission chain: first
 * the Android 13 notification prompt, then storage, location, Bluetooth and phone state, requested
 * one at a time until all are granted. On resume, once basic permissions are held, the Drive
 * option asks the user to turn Bluetooth on before the onBasicPermissionsOk hook runs. Subclasses
 * tune this through public flags and by overriding the empty hook methods.
 */
package com.ralveto.triplog.module.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.util.BluetoothUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {


    /**
     * Subclasses must set this before calling setContentView, because init reads it there.
     */
    public boolean isNeedInitStatusBar = true;
    /**
     * Defaults to false, so both permission-check methods return at once unless a subclass opts
     * in.
     */
    public boolean isNeedCheckPermission = false;
    public boolean isRetryBluetooth = true;
    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> openBluetoothLaunch = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onOpenBluetoothResult);

    /**
     * Marks the Bluetooth request made by checkBluetoothState. Success then calls
     * onBasicPermissionsOk, and a refusal skips the retry.
     */
    private boolean isInitOpenBluetooth = false;
    /**
     * True from onSaveInstanceState until the next onStart or onResume clears it.
     */
    public boolean isInSaveInstanceState = false;

    //default status,NavigationBarColor...
    public int statusBarColor = -1;
    /**
     * The value -1 means init falls back to the flavor's default color.
     */
    public int navigationBarColor = -1;
    public void onBasicPermissionsOk() {}
    public void onBluetoothOpenErr() {}

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    // Set status bar and navigation bar colors
    private void init(){
        // Runs after every setContentView overload and after a multi-window change, using the
        // custom colors when set and the flavor defaults otherwise.
        if (isNeedInitStatusBar){
            int statusColor = statusBarColor == -1 ? FlavorUtils.getMainTopBg(this) :statusBarColor;
            int navColor = navigationBarColor == -1 ? FlavorUtils.getNavBarColorByTheme(this) : navigationBarColor;
            MyUtils.setStatusNavBarColor(this, statusColor, navColor );
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that views created during creation use the flavor theme.
        setTheme(FlavorUtils.getTheme(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Handler handler = new Handler(this.getMainLooper());
        // Posted on the main looper to re-apply the bar colors 300 ms after the mode change.
        handler.postDelayed(this::init, 300);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        isInSaveInstanceState =  true;
        super.onSaveInstanceState(outState);
    }

    protected void onStart() {
        super.onStart();
        isInSaveInstanceState =  false;
        checkPermission();
    }

    protected void onResume() {
        super.onResume();
        isInSaveInstanceState =  false;
        // Without basic permissions, onBasicPermissionsOk is not reached from resume.
        if (PermisionUtils.isGotBasicPermissions(this )) {
            checkBluetoothState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PermisionUtils.dismissLocationPermission(this);
    }
//endregion

//region Permissions
    public void checkPermission() {
        checkPermission(Preferences.getAutoStartOption(this), null);
    }

    public void checkPermission(final AutoStartOption res, final PermisionUtils.OnPermissionsOkCallback callback) {
        if (!isNeedCheckPermission) return;
        LogUtils.log(this,
                "checkPermission-----Notify=" + PermisionUtils.checkPostNotifyByWork(this, res));
        // Android 13
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.TIRAMISU)
                && Preferences.isAutoShowNotifyPermDialog(this) ) {
            // The must-permission chain continues in the callback whether or not the notification
            // prompt succeeds. The time is recorded right after, and the preference then decides
            // if the prompt shows again.
            PermisionUtils.verifyPostNotifyPermissions(this, null, false,
                    (success) -> checkMustPermission(res, callback)
            );
            Preferences.setAutoShowNotifyPermDialogTime(this);
        } else {
            checkMustPermission(res, callback);
        }
    }

    // Must permissions: Storage, Location, BLE, phone
    private void checkMustPermission(final AutoStartOption res, final PermisionUtils.OnPermissionsOkCallback callback) {
        if (!isNeedCheckPermission) return;
        boolean isStorage = PermisionUtils.checkStorageByWork(this, res);
        boolean isLocation = PermisionUtils.checkLocationByWork(this, res);
        boolean isBlu = PermisionUtils.checkBluetoothByWork(this, res);
        boolean isPhone = PermisionUtils.checkReadPhoneStateByWork(this, res);

        LogUtils.log(this, "CheckPermissionAndStart-----Storage=" + isStorage + "---Location=" +
                isLocation + "---Bluetooth=" + isBlu + "---ReadPhoneState=" + isPhone);
        // Yêu cầu đủ các permission cần thiết chưa
        PermisionUtils.OnRequestPermissionsCallback permissionsCallback = (success) ->{
            // If a caller callback exists and basic permissions are now held, it is notified.
            // Otherwise a successful request restarts the whole chain to ask for the next missing
            // permission. A failed request falls back to manual-only mode only when auto-start is
            // Disabled and no location dialog is pending.
            if (callback!=null && PermisionUtils.isGotBasicPermissions(this, res)) {
                callback.onPermissionsOk();
            } else if (success){
                checkPermission(res, callback);
            } else {
                if (Preferences.getAutoStartOption(this) == AutoStartOption.Disabled && !Preferences.isNeedShowLocationDialog(this)){
                    onChooseManualOnlyMode();
                }
            }
        };
        // Requests at most one permission per pass, in this order. When all four are granted,
        // nothing more happens here.
        if (!isStorage) {
            PermisionUtils.verifyStoragePermissions(this, null, false,permissionsCallback);
        } else if (!isLocation) {
            PermisionUtils.verifyLocationPermissions(this, null, false,permissionsCallback);
        } else if (!isBlu) {
            PermisionUtils.verifyBluetoothPermissions(this, null, false, res, permissionsCallback);
        }else if (!isPhone) {
            PermisionUtils.verifyReadPhoneStatePermissions(this, null, false, permissionsCallback);
        }
    }

    public void onChooseManualOnlyMode() {
        LogUtils.log(this, "Choose Manual Only Mode");
    }

    // Turn on bluetooth
    private void checkBluetoothState() {
        // Only the Drive option needs Bluetooth. Every other option, or Bluetooth already on, goes
        // straight to the hook.
        if (Preferences.getAutoStartOption(this) == AutoStartOption.Drive && BluetoothUtils.Companion.isClosedBluetooth()) {
            isInitOpenBluetooth = true;
            openBluetooth(true);
        } else { //Nếu Bluetooth đã mở
            onBasicPermissionsOk();
        }
    }

    private void onOpenBluetoothResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            onBluetoothOpened();
        } else {
            // Resource Not Ok
            onBluetoothOpenErr();
            // A refusal of the initial request ends here. Later refusals reopen Bluetooth with the
            // last validateResult value.
            if (isInitOpenBluetooth) {
                isInitOpenBluetooth = false;
                return;
            }
            openBluetooth(isRetryBluetooth);
        }
    }

    public void onBluetoothOpened() {
        // Acts only for the request started by checkBluetoothState and clears the flag so the hook
        // fires once.
        if (isInitOpenBluetooth) {
            isInitOpenBluetooth = false;
            onBasicPermissionsOk();
        }
    }

    /**Turn on bluetooth.
    */
    public boolean openBluetooth(boolean validateResult) {
        // Stored so a refused request can be retried with the same validation setting.
        isRetryBluetooth = validateResult;
        return BluetoothUtils.Companion.openBluetooth(this, null, openBluetoothLaunch, validateResult);
    }

//endregion

    public boolean isFieldsRequired() {
        // True if tags or notes are required or at least one custom field definition is required.
        return Preferences.isTagsRequired(this) || Preferences.isNotesRequired(this) ||
                !CustomFieldDef.getAllRequired(this).isEmpty();
    }
    // multi language
    public String getStr(int resourceId) {
        return FlavorUtils.getString(this, resourceId);
    }
    public String getStr(int resourceId, Object ...objs) {
        return FlavorUtils.getString(this, resourceId,  objs );
    }

}
