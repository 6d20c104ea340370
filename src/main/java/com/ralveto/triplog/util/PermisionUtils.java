/*
 * Checks, requests and explains the Android runtime permissions and system settings that trip
 * tracking relies on, mostly through the XXPermissions library. The ...ByWork checks use the
 * auto-start option, the payment plan and stored preferences to decide which permissions count as
 * needed, and isGotBasicPermissions chains them. Each verify method returns true at once when the
 * permission is held. Otherwise it shows an explanation dialog and passes the answer through the
 * private requestPermissions helper to an OnRequestPermissionsCallback, falling back to the app's
 * system permission page after a permanent refusal. Other methods open system settings pages, sync
 * the location state to the server and pick a status icon, and the static locationDialog is the
 * only mutable state they share.
 */
package com.ralveto.triplog.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.BatterySaverInstructionBinding;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.LocationPermission;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.httpUtils.ApiUrl;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.util.ObjectUtils;
import com.ralveto.web.PaymentPlan;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;

public class PermisionUtils {

    /**
     * Single-permission array that both verifyContactPermissions overloads pass to the platform
     * request.
     */
    private static String[] CONTACTPERMISSIONS = {Manifest.permission.READ_CONTACTS};
    /**
     * Includes ACCESS_BACKGROUND_LOCATION, so checkLocationPermissions and
     * verifyLocationPermissions pass only when foreground and background access are both held.
     */
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    /**
     * The XXPermissions storage group; showAllPermissionsDetails asks for it only below Android
     * 11, and verifyStoragePermissions asks for it directly.
     */
    public static final String[] PERMISSIONS_STORAGE = Permission.Group.STORAGE;
    /**
     * Android 12 nearby-device permissions checked for the Beacon and Bluetooth options; unlike
     * the Android 12 list from getBluetoothAllPermissions, it holds neither BLUETOOTH_SCAN nor a
     * location permission.
     */
    public static final String[] NEARBY_DEVICES_PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
    /**
     * The request code that startUsageAccess starts with. Results arrive in onActivityResult
     * under it.
     */
    public static final int USAGE_ACCESS_REQUEST_CODE = 1471;
    /**
     * The location prompt last shown by verifyLocationPermissions, if any; that method dismisses
     * and replaces it so its prompts never stack, and dismissLocationPermission closes it from
     * elsewhere.
     */
    public static Dialog locationDialog = null;

    /**
     * Reads the stored auto-start option and applies the option-aware checks below.
     */
    public static boolean isGotBasicPermissions(Context act) {
        AutoStartOption option = Preferences.getAutoStartOption(act);
        return isGotBasicPermissions(act, option);
    }

    public static boolean isGotBasicPermissions(Context act, AutoStartOption option) {
        // All four checks must pass. Because && short-circuits, a later check runs only when every
        // earlier one passed, so checkLocationByWork, which can send a config update, is skipped
        // when storage fails.
        return checkStorageByWork(act, option)
                && checkLocationByWork(act, option)
                && checkBluetoothByWork(act, option)
                && checkReadPhoneStateByWork(act, option);
    }

    public static boolean isGotAllPermissions(Context act) {
        // Stricter than the basic check and independent of the auto-start option: location status
        // must be 1, GPS on, battery saver off, the app exempt from battery optimization and from
        // Data Saver, and notifications allowed.
        return checkLocationPermissionsStatus(act) == 1 &&
                isLocationHighAccuracy(act) &&
                !isPowerSaveMode(act) &&
                isIgnoringBatteryOptimizations(act) &&
                isIgnoreBgDataRestrictions(act) &&
                checkPostNotify(act);
    }

    public static boolean isNeedPermissionsStartOption(Context act) {
        AutoStartOption option = Preferences.getAutoStartOption(act);
        // Returns false when auto start is off, or for the Drive option when only device tracking
        // is used; every other option needs permissions.
        if (option == AutoStartOption.Disabled) {
            return false;
        } else if (option == AutoStartOption.Drive && Preferences.isDeviceTrackingOnly(act)) {
            return false;
        }
        return true;
    }

    public static boolean checkBluetoothByWork(Context act, AutoStartOption option) {
        // Beacon and Bluetooth need the nearby-device pair; Drive needs the version-dependent list
        // from getBluetoothAllPermissions, which includes a location permission; any other option
        // passes with nothing.
        if (option == AutoStartOption.Beacon || option == AutoStartOption.Bluetooth) {
            return XXPermissions.isGranted(act, NEARBY_DEVICES_PERMISSIONS);
        }
        if (option == AutoStartOption.Drive) {
            return XXPermissions.isGranted(act, getBluetoothAllPermissions());
        }
        return true;
    }

    public static int checkPostNotifyByWork(Context act, AutoStartOption option) {
        // Three-state result: 1 when notifications are allowed, 2 when they are not but the
        // account is not on trial and the plan is not FREE, -1 otherwise. For example, a denied
        // permission on a trial account gives -1, which getAllPermissionIcon turns into the error
        // icon.
        return checkPostNotify(act) ? 1 : (!Preferences.isTrial(act) && Preferences.getPaymentPlan() != PaymentPlan.FREE ? 2 : -1);
    }

    public static boolean checkPostNotify(Context act) {
        return XXPermissions.isGranted(act, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static boolean checkReadPhoneStateByWork(Context act, AutoStartOption option) {
        // READ_PHONE_STATE matters only while driving events are enabled; turning them off in
        // verifyReadPhoneStatePermissions makes this check pass.
        if (!Preferences.isDrivingEventEnabled(act)) {
            return true;
        }
        return XXPermissions.isGranted(act, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkStorageByWork(Context act, AutoStartOption option) {
        // On Android 11 and above storage counts as granted without any check; below that,
        // WRITE_EXTERNAL_STORAGE must be held.
        return AndroidUtils.onOrAbove(Build.VERSION_CODES.R) || checkStoragePermissions(act);
    }

    public static boolean checkLocationByWork(Context act, AutoStartOption option) {
        // Syncs the current location state first, so every basic-permission check can report it to
        // the server.
        checkAndSendLocationPermission(act);

        PaymentPlan paymentPlan = Preferences.getPaymentPlan();
        // PRO and ULTIMATE plans need location whatever the option or preferences say.
        if (paymentPlan == PaymentPlan.PRO || paymentPlan == PaymentPlan.ULTIMATE) {
            return checkLocationPermissions(act);
        }

        // && binds tighter than ||, so this reads (Disabled and the location dialog was declined)
        // or (Drive and device tracking only). The first case follows the later or manual button
        // in verifyLocationPermissions, which stores both settings.
        if ((option == AutoStartOption.Disabled && !Preferences.isNeedShowLocationDialog(act))
                || (option == AutoStartOption.Drive) && Preferences.isDeviceTrackingOnly(act)) {
            return true;
        }
        return checkLocationPermissions(act);
    }

    public static boolean checkStoragePermissions(@NonNull Context activity) {
        return XXPermissions.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkLocationPermissions(@NonNull Context context) {
        // Syncs the location state as a side effect before checking the whole of
        // PERMISSIONS_LOCATION.
        checkAndSendLocationPermission(context);
        return XXPermissions.isGranted(context, PERMISSIONS_LOCATION);
    }

    static public void checkAndSendLocationPermission(@NonNull Context context) {
        // Maps status 1, -1 and 2 to Always, Never and AskOrWhile. For example, status 2 sends
        // locationPermission=AskOrWhile and the event location_permission_set_ask_or_while.
        int locationStatus = checkLocationPermissionsStatus(context);
        LocationPermission lp = (locationStatus == 1 ? LocationPermission.Always :
                locationStatus == -1 ? LocationPermission.Never :
                        LocationPermission.AskOrWhile);

        // Skips the config update and the event when Preferences.isLastLocationPermission already
        // reports the same value.
        if (Preferences.isLastLocationPermission(context, lp)) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("locationPermission", lp.name());
        // The notification state goes along with the location state in the same config update.
        params.put("notifPermission", checkPostNotify(context));
        SetupUtils.INSTANCE.upDateUserConfig(context, params, null);

        String eventName = (locationStatus == 1 ? "location_permission_set_always" :
                locationStatus == -1 ? "location_permission_set_never" :
                        "location_permission_set_ask_or_while");

        // The analytics event name follows the same three-way mapping as lp.
        SendEventUtils.Companion.sendAppsflyerEvent(context, eventName);
    }

    public static Dialog showAllPermissionsDetails(final Activity activity, final DialogInterface.OnClickListener clickListener) {
        // Shows the full-screen consent dialog. The result goes to clickListener with which set to
        // 2 for full consent, 1 when storage was refused or only partly granted, and 0 for cancel.
        // When consent is already stored, it reports 2 with a null dialog and returns null, so
        // callers must accept null in both places.
        if (Preferences.isAgreeAllPermissionsDialog(activity)) {
            if (clickListener != null) {
                clickListener.onClick(null, 2);
            }
            return null;
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_all_permissions_details, null);
            Dialog dialog = new SingleDialogUtils.SingleDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            // Neither the back key nor an outside tap closes it; only the two buttons do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // A transparent, full-screen window lets the inflated layout draw its own
                // background.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            dialog.show();

            TextView tvSubtitle = view.findViewById(R.id.tv_subtitle);
            TextView tvPerUserDetails = view.findViewById(R.id.tv_per_user);
            TextView tvPerVehicleDetails = view.findViewById(R.id.tv_per_vehicle);
            TextView tvPerDataDetails = view.findViewById(R.id.tv_per_data);
            TextView tvPerPhoneDetails = view.findViewById(R.id.tv_per_phone);
            View tvAgree = view.findViewById(R.id.rtv_agree);
            View tvCancel = view.findViewById(R.id.rtv_cancel);

            final String website = FlavorUtils.getWebsite();
            final int linkColor = FlavorUtils.getColor(activity, 102);
            // Subtitle
            String s0 = FlavorUtils.getString(R.string.dialog_permissions_all_info);
            String s1 = FlavorUtils.getString(R.string._and_);
            String s2 = FlavorUtils.getString(R.string.terms_and_terms);
            String s3 = FlavorUtils.getString(R.string.terms_and_policy);
            // The text is s0 + s2 + s1 + s3 + ".", and the span offsets below index into it. For
            // example, with lengths 10, 5, 5 and 6, the first link covers [10, 15), the second
            // [20, 26), and the closing period stays plain.
            SpannableString spannableTerms = new SpannableString(s0 + s2 + s1 + s3 + ".");
            // Although s2 is read from terms_and_terms, this span opens the privacy policy URL.
            spannableTerms.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.openUrlOnChrome(activity, ApiUrl.Companion.getPrivacyPolicyUrl(), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, s0.length(), s0.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The terms-of-service link is left out for the MBurse flavor, so s3 shows as plain
            // text there.
            if (!FlavorUtils.isMBurse()) {
                spannableTerms.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebActivity.openUrlOnChrome(activity, ApiUrl.Companion.getTermsOfServiceUrl(activity), true);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, s0.length() + s2.length() + s1.length(), s0.length() + s2.length() + s1.length() + s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvSubtitle.setText(spannableTerms);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            tvSubtitle.setMovementMethod(LinkMovementMethod.getInstance());
            // Per-User Details
            tvPerUserDetails.setText(Html.fromHtml(FlavorUtils.getString(R.string.dialog_permissions_all_user)));
            // Per-Vehicle Details
            tvPerVehicleDetails.setText(Html.fromHtml(FlavorUtils.getString(R.string.dialog_permissions_all_vehicle)));
            // Per-Phone Details
            tvPerPhoneDetails.setText(Html.fromHtml(FlavorUtils.getString(R.string.dialog_permissions_all_phone)));
            // Per-Data Details
            String h = FlavorUtils.getString(R.string.dialog_permissions_all_data1);
            String m = FlavorUtils.getString(R.string.dialog_permissions_all_data2);
            String e = FlavorUtils.getString(R.string.dialog_permissions_all_data3);
            // The text is h + m + website + e. The h part is bold, and the website part, spanning
            // [h+m, h+m+website), becomes a link to that same address.
            SpannableString spannableData = new SpannableString(h + m + website + e);
            spannableData.setSpan(new StyleSpan(Typeface.BOLD), 0, h.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableData.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.openUrlOnChrome(activity, website, true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, h.length() + m.length(), h.length() + m.length() + website.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPerDataDetails.setText(spannableData);
            tvPerDataDetails.setMovementMethod(LinkMovementMethod.getInstance());

            // Button
            tvAgree.setOnClickListener(v -> {
                // Dismisses only while the activity is alive and the dialog is up, so no dismiss
                // is sent to a window that is already gone.
                if (!activity.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Android 11 and above skip the storage request, in line with checkStorageByWork,
                // and count as full consent.
                if (AndroidUtils.onOrAbove(Build.VERSION_CODES.R)) {
                    if (clickListener != null) {
                        clickListener.onClick(dialog, 2);
                    }

                    // Consent and EULA acceptance are stored only on full-consent paths, so a
                    // cancel or a partial grant brings the dialog back next time.
                    Preferences.setShowAllPermissionsDialog(activity, true);
                    Preferences.setEulaAccepted(activity);
                } else {
                    // Below Android 11 the storage group is requested through the activity, and
                    // consent is stored only when every permission in it is granted.
                    getXxPermissions(activity, null).permission(PERMISSIONS_STORAGE)
                            .unchecked()
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (clickListener != null) {
                                        clickListener.onClick(dialog, all ? 2 : 1);
                                    }
                                    if (all) {
                                        Preferences.setShowAllPermissionsDialog(activity, true);
                                        Preferences.setEulaAccepted(activity);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (clickListener != null) {
                                        clickListener.onClick(dialog, 1);
                                    }
                                    // A permanent refusal sends the user to the app's permission
                                    // page, since the system prompt will no longer appear.
                                    if (never) {
                                        XXPermissions.startPermissionActivity(activity, permissions);
                                    }
                                }
                            });
                }
            });
            tvCancel.setOnClickListener(v -> {
                // Cancel reports 0 and stores nothing.
                if (!activity.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (clickListener != null) {
                    clickListener.onClick(dialog, 0);
                }
            });
            return dialog;
        }
    }

    /**
     * 检查是否有存储权限
     *
     * @param activity
     * @return 检测是否有存储权限
     */
    /** Request code of the permissions that logging in asks for (the old setup flow). */
    public static final int LOGIN_PERMISSIONS_REQUEST_CODE = 1472;
    private static final String[] LOGIN_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean verifyPermissions(Activity activity, boolean check) {
        // Shortcut that requests through the activity rather than a fragment.
        return verifyPermissions(activity, null, check);
    }

    /**
     * Whether the location permissions that logging in needs are held. When they are not and check
     * is set, they are asked for (through the fragment when one is given); the answer comes to
     * onRequestPermissionsResult, where loginPermissionsResult reads it.
     */
    public static boolean verifyPermissions(Activity activity, Fragment fragment, boolean check) {
        // Only fine and coarse location are needed here, not background access.
        if (XXPermissions.isGranted(activity, LOGIN_PERMISSIONS)) {
            return true;
        }
        // Without check, the method only reports the state and asks for nothing.
        if (check) {
            if (fragment != null) {
                fragment.requestPermissions(LOGIN_PERMISSIONS, LOGIN_PERMISSIONS_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(activity, LOGIN_PERMISSIONS, LOGIN_PERMISSIONS_REQUEST_CODE);
            }
        }
        return false;
    }

    /** 1 when the login permissions were all granted, -1 when one was refused, 0 for another or an interrupted request. */
    public static int loginPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != LOGIN_PERMISSIONS_REQUEST_CODE) {
            return 0;
        }
        if (grantResults == null || grantResults.length == 0) {
            return 0;
        }
        // A single refusal decides the result: for grantResults {GRANTED, DENIED}, the loop stops
        // at the second entry and returns -1.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return -1;
            }
        }
        return 1;
    }

    public static int loginPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The activity plays no part in the result; this overload only delegates.
        return loginPermissionsResult(requestCode, permissions, grantResults);
    }

    public static boolean verifyStoragePermissions(Activity activity) {
        // Silent form: no fragment and no callback, starting with the explanation alert.
        return verifyStoragePermissions(activity, null, false, null);
    }

    /**
     * 检查是否有存储权限
     *
     * @param activity
     * @return 检测是否有存储权限
     */
    public static boolean verifyStoragePermissions(final Activity activity, final Fragment fragment, final boolean check, final OnRequestPermissionsCallback callback) {
        // Already held: the callback hears true synchronously, before the method returns.
        if (checkStoragePermissions(activity)) {
            if (callback != null) {
                callback.onRequest(true);
            }
            return true;
        }

        // Storage Permissions
        final String[] permissions = PermisionUtils.PERMISSIONS_STORAGE;
        // First pass: an alert explains the need, and its button starts the system request. Only a
        // permanent refusal reaches the false branch, which reports false and re-enters with check
        // set, switching to the blocking dialog below.
        if (!check) {
            TripLogViewUtils.alert(activity, false, false,
                    FlavorUtils.getString(R.string.dialog_permissions_allow),
                    Html.fromHtml(FlavorUtils.getString(R.string.dialog_write_permissions_info)),
                    (dialog, which) -> requestPermissions(activity, fragment, permissions, allowed -> {
                        if (allowed) {
                            if (callback != null) {
                                callback.onRequest(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onRequest(false);
                            }
                            verifyStoragePermissions(activity, fragment, true, callback);
                        }
                    }));
        } else {
            // Second pass: the wording changes on Android 11 and above. Continue opens the app's
            // permission page, and Exit ends the whole process with System.exit(0), so the app
            // cannot carry on without storage.
            String body1 = AndroidUtils.onOrAbove(Build.VERSION_CODES.R) ? FlavorUtils.getString(R.string.dialog_permissions_allow_body_1_11) : FlavorUtils.getString(R.string.dialog_permissions_allow_body_1);
            TripLogViewUtils.twoButtonDialog(activity, false, false,
                    null,
                    FlavorUtils.getString(R.string.dialog_permissions_allow_body, body1),
                    FlavorUtils.getString(R.string.dialog_permissions_allow_continue),
                    FlavorUtils.getString(R.string.Exit),
                    (dialog, which) -> XXPermissions.startPermissionActivity(activity, permissions),
                    (dialog, which) -> System.exit(0));
        }
        // Reached for either dialog; false tells the caller that the answer, if any, arrives later
        // through the callback.
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Show pop-ups that set storage permissions");
        return false;
    }

    public static boolean verifyLocationPermissions(final Activity activity) {
        // Silent form with no fragment and no callback, so only later checks can see the outcome.
        return verifyLocationPermissions(activity, null, false, null);
    }

    public static boolean verifyLocationPermissions(final Activity activity, final Fragment fragment, final boolean check, final OnRequestPermissionsCallback callback) {
        // Logs on every call whether the device runs Android 11 or above, together with its SDK
        // level.
        LogUtils.log(activity,"Android 11 or above? " + AndroidUtils.onOrAbove(Build.VERSION_CODES.R)+ ". Android version:"+ Build.VERSION.SDK_INT);
        // Returns at once only when all of PERMISSIONS_LOCATION, background included, is held.
        if (checkLocationPermissions(activity)) {
            if (callback != null) {
                callback.onRequest(true);
            }
            return true;
        }

        // Drops any earlier prompt so location dialogs never stack; errors from dismissing, such
        // as a window already gone, are ignored.
        if (locationDialog != null) {
            try {
                locationDialog.dismiss();
            } catch (Exception ingore) {
            }
            locationDialog = null;
        }

        // Location Permissions
        final String[] permissions = PermisionUtils.PERMISSIONS_LOCATION;
        // Android 10 and above use the custom guide dialog, whose buttons report 1 for later and 2
        // for continue.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            locationDialog = showLocationPermission(activity, (dialog, which) -> {
                dialog.dismiss();
                // Later turns auto start off and stops the location prompt. For plans other than
                // PRO and ULTIMATE, this also exempts location in checkLocationByWork.
                if (which == 1) {
                    Preferences.setAutoStartOption(activity, AutoStartOption.Disabled);
                    Preferences.setNeedShowLocationDialog(activity, false);
                    if (callback != null) {
                        callback.onRequest(false);
                    }
                } else if (which == 2) {
                    // A permanent refusal reports false and opens the app's permission page.
                    // Either way, the new location state is synced afterwards.
                    requestPermissions(activity, fragment, permissions, allowed -> {
                        if (allowed) {
                            if (callback != null) {
                                callback.onRequest(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onRequest(false);
                            }
                            XXPermissions.startPermissionActivity(activity);
                        }

                        checkAndSendLocationPermission(activity);
                    });
                }
            });
        } else {
            // Below Android 10 a plain two-button dialog is used. Continue asks the system, or
            // goes straight to the permission page when check is set; the second button does the
            // same as Later above.
            locationDialog = TripLogViewUtils.twoButtonDialog(activity, false, false,
                    FlavorUtils.getString(R.string.dialog_permissions_allow),
                    Html.fromHtml(FlavorUtils.getString(R.string.dialog_location_permissions_info)),
                    FlavorUtils.getString(R.string.dialog_permissions_allow_continue),
                    FlavorUtils.getString(R.string.dialog_permissions_manual_entry_only),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (check) {
                            XXPermissions.startPermissionActivity(activity);
                        } else {
                            requestPermissions(activity, fragment, permissions, allowed -> {
                                if (allowed) {
                                    if (callback != null) {
                                        callback.onRequest(true);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onRequest(false);
                                    }
                                    // After a permanent refusal, the method runs again with check
                                    // set, so the next Continue opens the settings page instead of
                                    // the system prompt.
                                    verifyLocationPermissions(activity, fragment, true, callback);
                                }

                                checkAndSendLocationPermission(activity);
                            });
                        }
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                        Preferences.setAutoStartOption(activity, AutoStartOption.Disabled);
                        Preferences.setNeedShowLocationDialog(activity, false);
                        if (callback != null) {
                            callback.onRequest(false);
                        }
                    }
            );
        }
        // showLocationPermission writes the same audit entry, so the Android 10 path records it
        // twice.
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Show pop-ups that set location permissions");
        return false;
    }

    public static Dialog showLocationPermission(final Context activity, DialogInterface.OnClickListener clickListener) {
        // Builds and shows the guide dialog but never dismisses it: clickListener gets 1 for ask
        // later and 2 for continue, and must close the dialog itself. clickListener must not be
        // null, because both buttons call it directly.
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Show pop-ups that set location permissions");
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_location_permission, null);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        com.ralveto.triplog.util.ViewUtilsKt.show(dialog, activity);

        ImageView imgGuide = view.findViewById(R.id.img_location_permission);
        View tvLaterAsk = view.findViewById(R.id.tv_location_permission_no);
        View btnGo = view.findViewById(R.id.btn_location_permission_ok);
        TextView tvGuide = view.findViewById(R.id.tv_location_permission_guide);
        TextView tvDescr = view.findViewById(R.id.tv_location_permission_descr);
        View vLine = view.findViewById(R.id.v_line);

        // The ask-later button is hidden for the OnLoad flavor, leaving continue as the only way
        // out of this non-cancelable dialog.
        tvLaterAsk.setVisibility(FlavorUtils.isOnLoad() ? View.GONE : View.VISIBLE);
        // The guide image and divider appear only on Android 10 and above, where the guide text
        // also changes.
        imgGuide.setVisibility(AndroidUtils.onOrAbove(Build.VERSION_CODES.Q) ? View.VISIBLE : View.GONE);
        vLine.setVisibility(AndroidUtils.onOrAbove(Build.VERSION_CODES.Q) ? View.VISIBLE : View.GONE);
        tvGuide.setText(AndroidUtils.onOrAbove(Build.VERSION_CODES.Q) ? FlavorUtils.getString(R.string.dialog_permissions_guide_10) : FlavorUtils.getString(R.string.dialog_permissions_guide));
        tvDescr.setText(FlavorUtils.getString(R.string.dialog_permissions_descr));

        int id = FlavorUtils.isMBurse() ? R.drawable.location_permission_guide_mlog : R.drawable.location_permission_guide_triplog;
        // The animated guide loads with memory and disk caching both off, so it is decoded fresh
        // each time and nothing stays in Glide's caches.
        Glide.with(activity).asGif().load(id).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgGuide);

        // 1 = ask later, 2 = continue
        tvLaterAsk.setOnClickListener(l -> clickListener.onClick(dialog, 1));
        btnGo.setOnClickListener(l -> clickListener.onClick(dialog, 2));
        return dialog;
    }

    public static void dismissLocationPermission(Context activity) {
        // Does nothing when no prompt is stored; otherwise it closes the prompt through
        // ViewUtilsKt.dismiss, and the field keeps its reference.
        if (locationDialog == null) {
            return;
        }
        com.ralveto.triplog.util.ViewUtilsKt.dismiss(locationDialog, activity);
    }

    /***
     * 检查联系人读取权限
     */
    public static boolean verifyContactPermissions(Activity activity, int requestCode) {
        // Check if we have read permission
        boolean hasContactPermissions = (ActivityCompat.checkSelfPermission(activity, Manifest.permission
                .READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);

        // Below Android 6 the method reports true without asking; from Android 6 on, it requests
        // and returns false while the request is pending.
        if (!hasContactPermissions) {
            // We don't have permission so prompt the user
            if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
                return true;
            }
            // The answer arrives in the activity's onRequestPermissionsResult under the given
            // requestCode.
            ActivityCompat.requestPermissions(
                    activity,
                    CONTACTPERMISSIONS,
                    requestCode
            );
        }
        return hasContactPermissions;
    }

    /***
     * 检查联系人读取权限
     */
    public static boolean verifyContactPermissions(Fragment fragment, int requestCode) {
        // Check if we have read permission
        boolean hasContactPermissions = (ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission
                .READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);

        if (!hasContactPermissions) {
            // We don't have permission so prompt the user
            if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
                return true;
            }
            // Works like the activity version, but the request goes through the fragment, so the
            // fragment's onRequestPermissionsResult gets the answer.
            fragment.requestPermissions(CONTACTPERMISSIONS, requestCode);
        }
        return hasContactPermissions;
    }

    /**
     * Returns 1 for an always-allowed location permission, 2 for foreground-only access on Android 10 and above, and -1 when denied
     */
    public static int checkLocationPermissionsStatus(@NonNull Context activity) {
        // Background access exists only from Android 10, so only there can it produce 1 on its
        // own.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            if (XXPermissions.isGranted(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                return 1;
            }
        }
        // A foreground grant gives 2 on Android 10 and above and 1 below. For example,
        // while-in-use access on Android 12 gives 2, and the same grant on Android 9 gives 1.
        if (XXPermissions.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q) ? 2 : 1);
        }
        return -1;
    }

    public static boolean isLocationHighAccuracy(@NonNull Context activity) {
        // An enabled GPS provider is taken as high-accuracy mode; a missing LocationManager counts
        // as not enabled.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public static boolean isPowerSaveMode(@NonNull Context activity) {
        PowerManager manager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // True while the system battery saver is on.
        return manager.isPowerSaveMode();
    }

    public static boolean isIgnoringBatteryOptimizations(@NonNull Context activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Starts as true because before Android 6 there is no battery optimization to be exempt
        // from; from Android 6 on, a missing PowerManager counts as not exempt.
        boolean isIgnoring = true;
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
            if (powerManager == null) {
                return false;
            }
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return isIgnoring;
    }

    public static boolean isIgnoreBgDataRestrictions(@NonNull Context activity) {
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.N)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Data Saver off and this app whitelisted both pass; only
            // RESTRICT_BACKGROUND_STATUS_ENABLED, where background data is blocked for this app,
            // fails.
            int status = connectivityManager.getRestrictBackgroundStatus();
            return status != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
        }
        return true;
    }

    public static boolean checkIgnoreBatteryOptimization(@NonNull Context activity) {

        // Do not show the dialog again, once it has been hidden.
        if (CommonPreferences.getInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_DIALOG") > 2 ||
                (CommonPreferences.getInt(activity, "COUNT_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") >= 2 &&
                        CommonPreferences.getInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_SETTINGS") >= 1)) {
            return true;
        }

        return isIgnoringBatteryOptimizations(activity);
    }

    private static void showIgnoreBatteryOptimizationDialog(Context activity) {
        // Do not show the dialog again, once it has been hidden.
        if (com.ralveto.triplog.Preferences.getInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_DIALOG") > 2) {
            return;
        }

        NormalDialog.Companion.show(activity,
                FlavorUtils.getString(R.string.dialog_permissions_battery_optimization_title),
                FlavorUtils.getString(R.string.dialog_permissions_battery_optimization_body),
                NormalDialog.Companion.getTxtOk(activity), null, NormalDialog.Companion.getTxtCancel(activity), false, false,
                (dialog, which) -> {
                    // which DialogInterface.BUTTON_POSITIVE
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        // Counted before anything starts, so after the third positive or neutral
                        // answer the count exceeds 2 and the dialog stops appearing.
                        com.ralveto.triplog.Preferences.setInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_DIALOG", com.ralveto.triplog.Preferences.getInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_DIALOG") + 1);

                        int requestCount = com.ralveto.triplog.Preferences.getInt(activity, "COUNT_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                        if (requestCount < 2) {
                            com.ralveto.triplog.Preferences.setInt(activity, "COUNT_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", requestCount + 1);
                            // On Android 6 and above startBatteryOptimizations returns true and
                            // ends the handler here. For example, on the third positive answer the
                            // request count is already 2, so the settings list opens and its count
                            // becomes 1.
                            if (startBatteryOptimizations(activity, false)) {
                                return true;
                            }
                        }

                        int settingCount = com.ralveto.triplog.Preferences.getInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                        if (settingCount < 1) {
                            com.ralveto.triplog.Preferences.setInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_SETTINGS", settingCount + 1);
                            startIgnoreBatteryOptimizationSetting(activity);
                        }
                    }

                    // which DialogInterface.BUTTON_NEUTRAL
                    else if (DialogInterface.BUTTON_NEUTRAL == which) {
                        com.ralveto.triplog.Preferences.setInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_DIALOG", com.ralveto.triplog.Preferences.getInt(activity, "COUNT_IGNORE_BATTERY_OPTIMIZATION_DIALOG") + 1);
                    }

                    // The listener returns true on every path.
                    return true;
                });
    }

    private static void startIgnoreBatteryOptimizationSetting(Context activity) {
        // Opens the system list of apps and their battery-optimization state; a missing screen is
        // ignored.
        try {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean verifyPowerSaveBatteryOptimizations(final FragmentActivity activity) {
        // Acts only when auto start is enabled, and returns true when a dialog was posted to the
        // main thread. Battery saver is handled first, and the optimization prompt is considered
        // only while battery saver is off.
        if (com.ralveto.triplog.Preferences.isAutoStartEnabled(activity)) {
            // Dismiss Battery Saver
            if (isPowerSaveMode(activity)) {
                // A hidden battery saver warning returns false without going on to the
                // optimization check.
                if (CommonPreferences.isBatterySaverWarningHidden(activity)) {
                    return false;
                }
                TripLogViewUtils.runOnMainThread(activity, () -> showBatterySaverDialog(activity));
                return true;
            }

            if (!checkIgnoreBatteryOptimization(activity)) {
                TripLogViewUtils.runOnMainThread(activity, () -> showIgnoreBatteryOptimizationDialog(activity));
                return true;
            }
        }

        return false;
    }

    public static void showBatterySaverDialog(final FragmentActivity activity) {
        // Ignores a null or finishing activity. OK stores the hide choice when the checkbox is
        // ticked, opens the battery saver settings and closes the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new SimpleBaseDialog<>(BatterySaverInstructionBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<BatterySaverInstructionBinding>() {
            @Override
            public int onDialogInit(@NonNull SimpleBaseDialog<BatterySaverInstructionBinding> dialog, @NonNull BatterySaverInstructionBinding binding, @Nullable Bundle savedInstanceState) {
                binding.rtvOk.setOnClickListener(view -> {
                    if (binding.cbBatterySaver.isChecked()) {
                        CommonPreferences.setBatterySaverWarningHidden(activity);
                    }

                    startBatterySaving(activity);
                    dialog.dismiss(activity);
                });

                // Gravity.CENTER is handed back to SimpleBaseDialog from its init callback.
                return Gravity.CENTER;
            }
        }).show(activity);
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Turn off battery saver mode");
    }

    public static void startLocationSettingPage(final Context activity) {
        // Asks first, then opens this app's details page in system settings, where its permissions
        // can be changed.
        TripLogViewUtils.twoButtonDialog(activity,
                FlavorUtils.getString(R.string.dialog_permissions_start_location_setting_title),
                FlavorUtils.getString(R.string.dialog_permissions_start_location_setting_body),
                FlavorUtils.getString(R.string.dialog_permissions_start_location_setting_set),
                NormalDialog.Companion.getTxtCancel(activity),
                (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // NEW_TASK lets a context that is not an activity start the settings screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }, null);
    }

    public static void startNotification(Context activity) {
        // Android 8 and above use the documented package extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } else {
            // Older systems get the legacy app_package and app_uid extras, and any failure to
            // start is swallowed.
            try {
                Intent localIntent = new Intent();
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", activity.getPackageName());
                localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
                activity.startActivity(localIntent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 启动忽略电池优化。
     */
    public static boolean startBatteryOptimizations(Context activity, boolean onlySetting) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // onlySetting opens the full list; otherwise the system dialog asks to exempt only
            // this package. Returns true on Android 6 and above, and false with nothing started
            // before that.
            if (onlySetting) {
                startIgnoreBatteryOptimizationSetting(activity);
            } else {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
            return true;
        } else
            return false;
    }

    /**
     * 启动省电适配页面
     */
    public static boolean startBatterySaving(Context activity) {
        // Opens the battery saver screen; returns false with nothing started below Android 5.1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
            activity.startActivity(intent);
            return true;
        } else
            return false;
    }

    public static void startBgDataRestrictions(Context activity) {
        // Android 7 and above open this app's Data Saver page; older systems only get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } else {
            TripLogViewUtils.toast(activity, FlavorUtils.getString(R.string.system_permissions_set_all), Toast.LENGTH_LONG);
        }
    }

    public static boolean isUsageAccess(Context activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        UsageStatsManager usgeStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        // Usage access is judged by whether any statistics come back for the range from time 0 to
        // now. Without access the system returns an empty list, so a non-empty list means access
        // is granted.
        List<UsageStats> infoList = usgeStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis());
        return infoList != null && !infoList.isEmpty();
    }

    public static void startUsageAccess(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Only an Activity can receive the result, so any other context starts nothing.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, USAGE_ACCESS_REQUEST_CODE);
        }
    }

    public static void startUsageAccess(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The result reaches the fragment's onActivityResult under USAGE_ACCESS_REQUEST_CODE.
        fragment.startActivityForResult(intent, USAGE_ACCESS_REQUEST_CODE);
    }

    public static String[] getBluetoothAllPermissions() {
        // Builds a new array on each call. Android 12 and above need the new Bluetooth runtime
        // permissions plus fine location, Android 10 and 11 take the legacy pair with fine
        // location, and older systems take coarse location.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.S)) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE};
        } else if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
            };
        } else {
            return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
            };
        }
    }

    /**
     * 检查蓝牙与手机设备权限
     */
    public static boolean verifyBluetoothPermissions(final Activity activity, final Fragment fragment, final boolean check, final AutoStartOption option, final OnRequestPermissionsCallback callback) {
        // Bluetooth Permissions
        if ((option != AutoStartOption.Bluetooth && option != AutoStartOption.Beacon && option != AutoStartOption.Drive)) {
            // Options other than Bluetooth, Beacon and Drive need nothing; the callback is not
            // called on this path.
            return true;
        }
        // All three options use the full list from getBluetoothAllPermissions, not
        // NEARBY_DEVICES_PERMISSIONS.
        return verifyBluetoothAllPermissions(activity, fragment, check, callback);
    }

    /**
     * 附近Beacon和蓝牙连接设备权限
     */
    public static boolean verifyNearbyDevicesPermissions(final Activity activity, final Fragment fragment, final boolean check, final OnRequestPermissionsCallback callback) {
        final String[] permissions = PermisionUtils.NEARBY_DEVICES_PERMISSIONS;
        // Granted reports true at once. Otherwise a two-button dialog appears: access starts the
        // request, or opens settings when check is set, and manual turns auto start off.
        if (XXPermissions.isGranted(activity, permissions)) {
            if (callback != null) {
                callback.onRequest(true);
            }
            return true;
        } else {
            TripLogViewUtils.twoButtonDialog(activity,
                    false, false,
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_title),
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_body),
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_access),
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_manual),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (check) {
                            XXPermissions.startPermissionActivity(activity, permissions);
                        } else {
                            requestPermissions(activity, fragment, permissions, allowed -> {
                                if (allowed) {
                                    if (callback != null) {
                                        callback.onRequest(true);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onRequest(false);
                                    }
                                    // A permanent refusal reruns with check set, so the next
                                    // access tap opens the permission page.
                                    verifyNearbyDevicesPermissions(activity, fragment, true, callback);
                                }
                            });
                        }
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                        // Leaves the preference unchanged when the activity is closing.
                        if (activity.isFinishing()) {
                            return;
                        }

                        com.ralveto.triplog.Preferences.setAutoStartOption(activity, AutoStartOption.Disabled);
                        // MainActivity re-reads the auto-start state so the change shows at once.
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).refreshAutoStartInfo();
                        }
                    });
            return false;
        }
    }

    private static boolean verifyBluetoothAllPermissions(final Activity activity, final Fragment fragment, final boolean check, final OnRequestPermissionsCallback callback) {
        // Same dialog and flow as verifyNearbyDevicesPermissions, but for the version-dependent
        // list from getBluetoothAllPermissions.
        final String[] permissions = getBluetoothAllPermissions();
        if (XXPermissions.isGranted(activity, permissions)) {
            if (callback != null) {
                callback.onRequest(true);
            }
            return true;
        } else {
            // Bluetooth Permissions
            TripLogViewUtils.twoButtonDialog(activity,
                    false, false,
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_title),
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_body),
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_access),
                    FlavorUtils.getString(R.string.dialog_permissions_nearby_devices_manual),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (check) {
                            XXPermissions.startPermissionActivity(activity, getBluetoothAllPermissions());
                        } else {
                            requestPermissions(activity, fragment, permissions, allowed -> {
                                if (allowed) {
                                    if (callback != null) {
                                        callback.onRequest(true);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onRequest(false);
                                    }
                                    // A permanent refusal reruns with check set, so the next
                                    // access tap opens the permission page.
                                    verifyBluetoothAllPermissions(activity, fragment, true, callback);
                                }
                            });
                        }
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (activity.isFinishing()) {
                            return;
                        }

                        com.ralveto.triplog.Preferences.setAutoStartOption(activity, AutoStartOption.Disabled);
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).refreshAutoStartInfo();
                        }
                    });
            return false;
        }
    }

    public static boolean verifyReadPhoneStatePermissions(final Activity activity, final Fragment fragment, final boolean check, final OnRequestPermissionsCallback callback) {
        final String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Granted reports true at once; otherwise the dialog depends on whether the company sets
        // driving events.
        if (XXPermissions.isGranted(activity, permissions)) {
            if (callback != null) {
                callback.onRequest(true);
            }
            return true;
        } else {
            /**
             * 驾驶日志是公司指定，改变检测文案逻辑
             */
            if (ObjectUtils.equals(true, Preferences.getCompanyTrackDrivingEvents(activity))) {
                // A company-set feature gets a one-button alert, so the user has no way to turn
                // driving events off here.
                TripLogViewUtils.alert(activity, false, false,
                        FlavorUtils.getString(R.string.dialog_permissions_read_phone_state),
                        FlavorUtils.getString(R.string.dialog_permissions_read_phone_state_body),
                        (dialog, which) -> {
                            dialog.dismiss();
                            if (check) {
                                XXPermissions.startPermissionActivity(activity, permissions);
                            } else {
                                requestPermissions(activity, fragment, permissions, allowed -> {
                                    if (allowed) {
                                        if (callback != null) {
                                            callback.onRequest(true);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onRequest(false);
                                        }
                                        // A permanent refusal reruns with check set, so the next
                                        // tap opens the permission page.
                                        verifyReadPhoneStatePermissions(activity, fragment, true, callback);
                                    }
                                });
                            }
                        });
            } else {
                // Otherwise TurnOff disables driving events, after which checkReadPhoneStateByWork
                // no longer requires the permission.
                TripLogViewUtils.twoButtonDialog(activity, false, false,
                        FlavorUtils.getString(R.string.dialog_permissions_read_phone_state),
                        FlavorUtils.getString(R.string.dialog_permissions_read_phone_state_body),
                        FlavorUtils.getString(R.string.Allow),
                        FlavorUtils.getString(R.string.TurnOff),
                        (dialog, which) -> {
                            dialog.dismiss();
                            if (check) {
                                XXPermissions.startPermissionActivity(activity, permissions);
                            } else {
                                requestPermissions(activity, fragment, permissions, allowed -> {
                                    if (allowed) {
                                        if (callback != null) {
                                            callback.onRequest(true);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onRequest(false);
                                        }
                                        verifyReadPhoneStatePermissions(activity, fragment, true, callback);
                                    }
                                });
                            }
                        },
                        (dialog, which) -> {
                            dialog.dismiss();
                            if (activity.isFinishing()) {
                                return;
                            }

                            // Leaves the setting unchanged when the activity is closing.
                            Preferences.setDrivingEventEnabled(activity, false);
                        }
                );
            }
            return false;
        }
    }

    /**
     * 检查消息权限
     */
    public static boolean verifyPostNotifyPermissions(final Activity activity, final Fragment fragment,
                                                      final boolean check, final OnRequestPermissionsCallback callback) {
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        if (XXPermissions.isGranted(activity, permissions)) {
            if (callback != null) {
                callback.onRequest(true);
            }
            return true;
        }
        // On Android 13 and above without check, the system prompt appears directly, and a
        // permanent refusal reruns with check set. Below 13, or with check, the explanation dialog
        // opens the permission page or, on cancel, reports false.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.TIRAMISU) && !check) {
            requestPermissions(activity, fragment, permissions, allowed -> {
                if (allowed) {
                    if (callback != null) {
                        callback.onRequest(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequest(false);
                    }
                    verifyPostNotifyPermissions(activity, fragment, true, callback);
                }
            });
        } else {
            TripLogViewUtils.twoButtonDialog(activity, false, false,
                    FlavorUtils.getString(R.string.dialog_permissions_notification),
                    FlavorUtils.getString(R.string.dialog_permissions_notification_body),
                    FlavorUtils.getString(R.string.TurnOn),
                    FlavorUtils.getString(R.string.Cancel),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // Nothing is reported back after the settings page; in this dialog only
                        // cancel calls the callback.
                        XXPermissions.startPermissionActivity(activity, permissions);
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onRequest(false);
                        }
                    });
        }
        return false;
    }

    private static boolean requestPermissions(final Activity activity, final Fragment fragment, final String[] permissions, final OnRequestPermissionsCallback callback) {
        // Reports true only on a full grant and false only on a permanent refusal. callback must
        // not be null, and when everything is already held it runs synchronously, before the
        // return.
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onRequest(true);
            return true;
        } else {
            getXxPermissions(activity, fragment).permission(permissions).unchecked().request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> grantedList, boolean all) {
                    // A partial grant reports nothing here; the refused part reaches onDenied.
                    if (!all) {
                        return;
                    }
                    callback.onRequest(true);
                }

                @Override
                public void onDenied(List<String> deniedList, boolean never) {
                    // An ordinary refusal starts the same request again, so the prompt repeats
                    // until everything is granted or the refusal becomes permanent.
                    if (never) {
                        callback.onRequest(false);
                    } else {
                        requestPermissions(activity, fragment, permissions, callback);
                    }
                }
            });
        }
        // false means the answer comes later through the callback.
        return false;
    }

    public static XXPermissions getXxPermissions(Activity activity, Fragment fragment) {
        XXPermissions xxPermissions;
        // Binds the request to the fragment when one is given, otherwise to the activity, so the
        // matching component handles the result.
        if (fragment != null) {
            xxPermissions = XXPermissions.with(fragment);
        } else {
            xxPermissions = XXPermissions.with(activity);
        }
        return xxPermissions;
    }

    public static int getAllPermissionIcon(Context activity) {
        // Error icon when any check fails or the notification or location state is -1; warning
        // icon when all pass but either state is 2; ok icon otherwise. For example, while-in-use
        // location (2) with notifications allowed (1) and every setting fine gives the warning
        // icon.
        int notificationType = checkPostNotifyByWork(activity, Preferences.getAutoStartOption(activity));
        int locationType = checkLocationPermissionsStatus(activity);
        boolean isAllOk = isLocationHighAccuracy(activity) &&
                !isPowerSaveMode(activity) &&
                isIgnoringBatteryOptimizations(activity) &&
                isIgnoreBgDataRestrictions(activity) &&
                notificationType != -1 &&
                locationType != -1;
        int id;
        if (isAllOk) {
            if (notificationType == 2 || locationType == 2) {
                id = R.drawable.ic_permission_warning;
            } else {
                id = R.drawable.ic_permission_ok;
            }
        } else {
            id = R.drawable.ic_permission_error;
        }
        return id;
    }

    public interface OnPermissionsOkCallback {
        void onPermissionsOk();
    }

    /**
     * allow is true when the permissions are held or were granted, and false when they were
     * refused or the user declined in a dialog.
     */
    public interface OnRequestPermissionsCallback {
        void onRequest(boolean allow);
    }
}
