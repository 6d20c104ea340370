/*
 * Shows the account page: the user's name and email, plan, billing due date, a review prompt, and
 * actions for payment, pricing, cancelling, switching accounts, the web dashboard and QR sign-in.
 * init binds views from both the fragment layout and the activity's main toolbar. For the flavors
 * that checkFlavor redirects, it stops there; otherwise it wires listeners, fills the UI from
 * Preferences and registers the QR scan launcher. Each onResume calls refreshPayment, which builds
 * a LoginResponse locally when no email is stored, or fetches one on a background thread.
 * displayPayment then updates the views and re-runs initPaymentBtn and initBasicPlan. Payment
 * clicks go through showPaymentDialog, which chooses web billing or Google Play billing by
 * Preferences.isRealCustomer.
 */
package com.ralveto.triplog.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.android.billingclient.api.Purchase;
import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.module.accountUpgrade.AccountUpgradeActivity;
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity;
import com.ralveto.triplog.module.base.BaseMainFragment2;
import com.ralveto.triplog.module.base.BasePageOption;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.notification.MessageReceivingService;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.ScanQRCodeActivity;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.util.googleBilling.GoogleBillingException;
import com.ralveto.triplog.util.googleBilling.GoogleBillingHandle;
import com.ralveto.triplog.util.googleBilling.OnGoogleBillingSimpleCallback;
import com.ralveto.triplog.util.httpUtils.ApiUrl;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;

import java.util.ArrayList;
import java.util.Date;

import kotlinx.coroutines.Job;

public class AccountFragment extends BaseMainFragment2 {

    /**
     * Created in initData and used by the QR scan row's click listener; its result callback only
     * reacts to the scan activity's result.
     */
    private ActivityResultLauncher<Intent> mResultLauncher;

    /**
     * Guards refreshPayment against starting another refresh; it is cleared at the end of
     * displayPayment and when the server fetch throws.
     */
    private boolean isRefreshing;
    /**
     * Holds the coroutine Job returned by the sign-out call so onDestroy can cancel it.
     */
    private Job switchAccountJob;
    /**
     * tv_action and tv_head_msg belong to the activity's toolbar, not to this fragment's layout,
     * so changes to them show outside the fragment's own view.
     */
    private TextView tv_action, tv_head_msg, tv_account_email, tv_name, tv_plan, tv_company, tv_payment_due_title, tv_payment_due, btn_account_payment;
    private RTextView tv_head_msg_btn;
    private View ll_head_msg, tv_switch_account, tv_cancel_subscription, tv_account_pricing;
    private View tv_privacy_policy, v_web_access, img_account_upgrade;
    private TextView tv_scan_qr;
    private ImageView img_scan_qr, img_scan_qr_in;
    private View pn_view_billing, cl_scan_qr;
    private PreferenceNormal pn_web_dashboard;

    public AccountFragment() {
        super(R.layout.fragment_account);
    }

    @Override public BasePageOption getPageOption() {
        return new BasePageOption(getStr(R.string.Account), 0, 12, MainActivity.Page.Account);
    }

    /**
     * Returns true after sending the activity to the Data page; init uses that to skip all further
     * setup for these flavors.
     */
    private boolean checkFlavor() {
        if (FlavorUtils.isMBurse() || FlavorUtils.isEmburse(activity)) {
            activity.gotoPage(MainActivity.Page.Data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * findView must run first because every later step writes to the fields it fills; the flavor
     * check comes next so redirected flavors get no listeners, UI or launcher.
     */
    @Override public void init(View view, Bundle savedInstanceState) {
        findView(view);
        if (checkFlavor()) return;
        initHelpBubble();
        setListener();
        initUi();
        initData();
        // Reached on every init that passes the flavor check, so registration is sent again each
        // time the fragment view is set up.
        MessageReceivingService.sendRegistrationToServer(activity);
    }

    @Override public void onResume() {
        super.onResume();
        refreshPayment();
    }

    private void initData() {
        // The callback ignores any result code other than 1234 and any result without a data
        // Intent; a non-empty scanned value with an attached activity opens the sign-in dialog.
        mResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 1234
                                && result.getData() != null) {
                            String qrCodeResult =
                                    result.getData().getStringExtra("scanQRResultValueKey");
                            if (!TextUtils.isEmpty(qrCodeResult) && activity != null) {
                                ScanQRCodeActivity.Companion.showSignInDialog(qrCodeResult,
                                        activity, new ScanQRCodeActivity.OnStartAutoSignInCallback() {
                                            @Override
                                            public void success() {

                                            }

                                            @Override
                                            public void error(String message) {

                                            }
                                        });
                            }
                        }
                    }
                });
    }

    private void initUi() {
        // The toolbar action label is set to the data-backup text; its click listener in
        // setListener opens the Data page.
        tv_action.setText(getStr(R.string.DataBackup));
        tv_account_email.setText(Preferences.getUserEmailWithDefault(activity));
        // If both names are empty strings the result is a single space, which isBlank treats as
        // blank, so the view becomes INVISIBLE and keeps its layout space.
        String userName = String.format("%1$s %2$s", Preferences.getUserFirstName(activity), Preferences.getUserLastName(activity));
        tv_name.setVisibility(StringUtils.isBlank(userName) ? View.INVISIBLE : View.VISIBLE);
        tv_name.setText(userName);
        RTextViewHelper helper = tv_head_msg_btn.getHelper();
        helper.setTextColorNormal(FlavorUtils.getColor(activity, 85));
        helper.setBackgroundColorNormal(FlavorUtils.getColor(activity, 18));
        tv_switch_account.setVisibility(FlavorUtils.isOnLoad() ? View.GONE : View.VISIBLE);
        // The web dashboard row needs web access enabled, and either a non-OnLoad flavor or an
        // OnLoad admin.
        pn_web_dashboard.setVisibility(!Preferences.isNoWebAccess(activity)
                && (!FlavorUtils.isOnLoad() || FlavorUtils.isOnLoadAdmin(activity))
                ? View.VISIBLE : View.GONE);
        // Runs before initBasicPlan here, and both run again from displayPayment once fresh plan
        // data is stored.
        initPaymentBtn();
        int visible = FlavorUtils.isTripLog() || FlavorUtils.isOnLoadAdmin(activity)
                ? View.VISIBLE : View.GONE;//triplog or onload admin
        cl_scan_qr.setVisibility(visible);
        // 处理 basicPlan.
        initBasicPlan();
    }

    /**
     * Chooses the payment and pricing controls from stored preferences. A paying user gets the
     * make-payment button, no pricing link, and a cancel link only when a real customer. Everyone
     * else gets a Subscribe button only when an admin, a pricing link only when an admin and a
     * real customer, and no cancel link.
     */
    private void initPaymentBtn() {
        boolean admin = Preferences.isAdmin(activity);
        if (isPayingUser()) {// you already paid.
            btn_account_payment.setVisibility(View.VISIBLE);
            btn_account_payment.setText(activity.getString(R.string.account_make_payment));
            tv_account_pricing.setVisibility(View.GONE);

            boolean cancelVisible = Preferences.isRealCustomer(activity);
            tv_cancel_subscription.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        } else {
            btn_account_payment.setVisibility(admin ? View.VISIBLE : View.GONE);
            btn_account_payment.setText(activity.getString(R.string.Subscribe));

            // Real customer could see the pricing
            tv_account_pricing.setVisibility(admin && Preferences.isRealCustomer(activity)
                    ? View.VISIBLE : View.GONE);//see pricing

            tv_cancel_subscription.setVisibility(View.GONE);
        }
    }

    /**
     * All four conditions must hold; for example, an admin on a PERSONAL plan who is still in
     * trial is not counted as paying.
     */
    private boolean isPayingUser() {
        return !Preferences.isBasicPlanUser(activity)
                && PaymentPlan.FREE != Preferences.getPaymentPlan()
                && !Preferences.isTrial(activity)
                && Preferences.isAdmin(activity);
    }

    /**
     * On the basic plan, the upgrade icon and the v_web_access view are shown, and the billing,
     * dashboard and QR rows are disabled. v_web_access opens UnlockPremiumActivity when clicked.
     * The QR text and icon tints switch between two flavor colors to match the enabled state.
     */
    private void initBasicPlan() {
        boolean isBasicPlan = Preferences.isBasicPlan(activity);

        img_account_upgrade.setVisibility(isBasicPlan ? View.VISIBLE : View.GONE);

        pn_view_billing.setEnabled(!isBasicPlan);

        pn_web_dashboard.setEnabled(!isBasicPlan);
        cl_scan_qr.setEnabled(!isBasicPlan);
        v_web_access.setVisibility(isBasicPlan ? View.VISIBLE : View.GONE);

        tv_scan_qr.setTextColor(FlavorUtils.getColor(activity, isBasicPlan ? 97 : 88));
        ColorStateList itemColorEnable =
                ColorStateList.valueOf(FlavorUtils.getColor(activity, isBasicPlan ? 75 : 73));
        img_scan_qr.setImageTintList(itemColorEnable);
        img_scan_qr_in.setImageTintList(itemColorEnable);
    }

    private void setListener() {
        // Both this button and the view-billing row go through onPaymentButtonClick, so they share
        // its one-second click guard.
        btn_account_payment.setOnClickListener(v -> onPaymentButtonClick());
        cl_scan_qr.setOnClickListener(v -> {
            // The scan result comes back through the callback registered in initData, not through
            // this listener.
            ScanQRCodeActivity.Companion.startScanQRCode(mResultLauncher, activity, 1);
        });
        // Chooses the destination in order: basic plan users get the premium unlock screen, paying
        // users get the external pricing page, and everyone else gets AccountUpgradeActivity.
        tv_account_pricing.setOnClickListener(v -> {
            if (Preferences.isBasicPlanUser(activity)) {
                startActivity(new Intent(activity, UnlockPremiumActivity.class));
            } else if (isPayingUser()) {
                WebActivity.openUrlOnChrome(activity, "https://app-vendor.example/pricing/", true);
            } else {
                AccountUpgradeActivity.start(activity);
            }
        });
        tv_cancel_subscription.setOnClickListener(v -> {
            WebActivity.openUrlOnChrome(activity, "/billing/currentBill?pop=cancelSubscription");
        });
        tv_action.setOnClickListener(v -> activity.gotoPage(MainActivity.Page.Data));
        tv_switch_account.setOnClickListener(v -> {
            // The returned Job is kept so onDestroy can cancel the sign-out work.
            switchAccountJob = SetupUtils.INSTANCE.singOutAccount(activity);
        });
        tv_head_msg_btn.setOnClickListener(v -> RateWriteFragment.gotoRateWriteFragment(activity));
        img_account_upgrade.setOnClickListener(v -> activity.startActivity(new Intent(activity, UnlockPremiumActivity.class)));
        v_web_access.setOnClickListener(v -> startActivity(new Intent(activity, UnlockPremiumActivity.class)));
        pn_view_billing.setOnClickListener(v -> onPaymentButtonClick());
        pn_web_dashboard.setOnClickListener(v -> WebActivity.openUrlOnChrome(activity, "", true));
        // findViewById returns null when the inflated layout has no such id, so the listener is
        // attached only when the view exists.
        if (tv_privacy_policy != null) {
            tv_privacy_policy.setOnClickListener(v -> WebActivity.openUrlOnChrome(activity, ApiUrl.Companion.getPrivacyPolicyUrl(), true));
        }
    }

    private void findView(View view) {
        // The first four lookups search the activity's toolbar; ll_head_msg must be found before
        // its two children.
        View mainToolbar = activity.getMainToolbar();
        tv_action = mainToolbar.findViewById(R.id.tv_action);
        ll_head_msg = mainToolbar.findViewById(R.id.ll_main_head_msg);
        tv_head_msg = ll_head_msg.findViewById(R.id.tv_head_msg);
        tv_head_msg_btn = ll_head_msg.findViewById(R.id.tv_head_msg_btn);

        tv_account_email = view.findViewById(R.id.tv_account_email);
        tv_switch_account = view.findViewById(R.id.tv_switch_account);
        tv_name = view.findViewById(R.id.tv_name);
        tv_plan = view.findViewById(R.id.tv_plan);
        tv_company = view.findViewById(R.id.tv_company);
        tv_payment_due_title = view.findViewById(R.id.tv_payment_due_title);
        tv_payment_due = view.findViewById(R.id.tv_payment_due);
        tv_account_pricing = view.findViewById(R.id.tv_account_pricing);
        tv_cancel_subscription = view.findViewById(R.id.tv_cancel_subscription);

        btn_account_payment = view.findViewById(R.id.btn_account_payment);

        img_account_upgrade = view.findViewById(R.id.img_account_upgrade);
        tv_scan_qr = view.findViewById(R.id.tv_scan_qr);
        img_scan_qr = view.findViewById(R.id.img_scan_qr);

        tv_privacy_policy = view.findViewById(R.id.tv_privacy_policy);
        v_web_access = view.findViewById(R.id.v_web_access);

        img_scan_qr_in = view.findViewById(R.id.img_scan_qr_in);
        pn_view_billing = view.findViewById(R.id.pn_view_billing);
        pn_web_dashboard = view.findViewById(R.id.pn_web_dashboard);
        cl_scan_qr = view.findViewById(R.id.cl_scan_qr);
    }

    private void initHelpBubble() {
        // Builds a one-entry list (title, duration, video id, image URL) and hands it to the
        // activity's help bubble.
        ArrayList<HelpBubbleRvAdapter.HelpBubbleData> datum = new ArrayList<>();
        datum.add(new HelpBubbleRvAdapter.HelpBubbleData("Web Dashboard",
                "1:33", "xoUwptS89tw",
                "https://app-vendor.example/wp-content/uploads/2019/07/WEBDASHBOARD-1.jpg"));
        activity.showHelpBubble(datum);
    }

    /**
     * Drops the call while a refresh is marked in progress. Otherwise a missing stored email means
     * a local plan computation, and a stored email means a server check.
     */
    private void refreshPayment() {
        LogUtils.logE("---refreshPayment start----", "isRefreshing: " + isRefreshing);
        if (isRefreshing) return;

        // first check if user has not login yet.
        if (StringUtils.isEmpty(Preferences.getUserEmail())) {
            notLoginRefreshPayment();
            return;
        }

        loggedPaymentInfo();
    }

    /**
     * Derives the plan without the server, on the calling thread, in priority order. A validated
     * license gives PERSONAL with a far-future bill date. A cloud storage subscription gives
     * PERSONAL until its exclusive end. Either purchased package gives PERSONAL with the
     * far-future date. Otherwise the install-time trial applies.
     */
    private void notLoginRefreshPayment() {
        LoginResponse res = new LoginResponse();
        if (Preferences.isLicenseValidated(activity)) {
            res.setPlan(PaymentPlan.PERSONAL);
            res.setNextBillDate(DateUtils.getDate(2099, 7, 1));
        } else {
            DateRange subscribedPeriod = BillingProduct.getCloudStorageSubscribedPeriod(activity);
            if (subscribedPeriod != null) {
                res.setPlan(PaymentPlan.PERSONAL);
                res.setNextBillDate(subscribedPeriod.getEndExclusive());
            } else if (Preferences.isPurchased(activity, BillingProduct.power_user_package)
                    || Preferences.isPurchased(activity, BillingProduct.executive_package)) {
                res.setPlan(PaymentPlan.PERSONAL);
                res.setNextBillDate(DateUtils.getDate(2099, 7, 1));
            } else {
                // trial lasts 15 days from install
                long trialEnd = AndroidUtils.getAppInstallTime(activity) + 1296000000L;
                Date trialEndDate = new Date(trialEnd);
                boolean isTrial = new Date().before(trialEndDate);
                res.setTrial(isTrial);
                res.setPlan(isTrial ? PaymentPlan.PERSONAL : PaymentPlan.FREE);
                res.setNextBillDate(trialEndDate);
            }
        }
        // Marks the local user as admin so the admin checks in displayPayment and isPayingUser can
        // pass; the result is stored before it is displayed.
        res.setAdmin(true);
        setPreferences(res);
        displayPayment(res);
    }

    /**
     * Runs the login without a password on a background thread and stores the response in
     * preferences before checking it. A suspended status shows a dialog but still displays the
     * response. A non-empty error message clears the stored web password and is thrown, so the
     * catch block clears the refresh flag and shows the check-login error.
     */
    private void loggedPaymentInfo() {
        TripLogViewUtils.runBackground(activity, () -> {
            try {
                final LoginResponse res = HttpUtils.loginWithoutPassword(activity);
                Preferences.storeLoginPref(activity, res);
                if (AbstractSyncResponse.SyncStatus.SUSPENDED.name().equals(res.getStatus())) {
                    showSuspendedMsg();
                } else if (StringUtils.isNotEmpty(res.getErrorMessage())) {
                    // With the web password cleared, showSelfPayment no longer opens web billing
                    // directly and shows its upgrade dialog instead.
                    Preferences.setWebPassword(activity, null);
                    throw new Exception(res.getErrorMessage());
                }
                // Views may only be touched on the main thread, so displayPayment is posted there.
                TripLogViewUtils.runOnMainThread(activity, () -> displayPayment(res));
            } catch (Exception e) {
                isRefreshing = false;
                LogUtils.logE("---refreshPayment end----", "");
                TripLogViewUtils.showErrorMessageOnMainThread(activity,
                        getString(R.string.acc_fragment_check_login_fail_title),
                        getString(R.string.acc_fragment_check_login_fail_body), e);
            }
        });
    }

    /**
     * The second button reads Upgrade for real customers and then starts the payment flow; for
     * others it reads Cancel and only dismisses. The first button always just dismisses.
     */
    private void showSuspendedMsg() {
        TripLogViewUtils.twoButtonDialog(activity,
                AbstractSyncResponse.SyncStatus.getTitle(activity, AbstractSyncResponse.SyncStatus.SUSPENDED),
                AbstractSyncResponse.SyncStatus.getMessage(AbstractSyncResponse.SyncStatus.SUSPENDED, activity),
                getStr(R.string.acc_fragment_continue_lite_prompt),
                getStr(Preferences.isRealCustomer(activity) ? R.string.Upgrade : R.string.Cancel),
                (di, which) -> {
                    if (di != null) di.dismiss();
                },
                (di, which) -> {
                    if (di != null) di.dismiss();
                    if (Preferences.isRealCustomer(activity)) onPaymentButtonClick();
                });
    }

    /**
     * Skips everything when the fragment is no longer added, which can happen while the background
     * fetch runs. The due date section uses the plan from Preferences but the trial, admin and
     * basic-plan flags from the response.
     */
    private void displayPayment(LoginResponse response) {
        if (!isAdded()) return;
        PaymentPlan plan = Preferences.getPaymentPlan();

        if (!response.isBasicPlan() && response.isAdmin() && (plan != PaymentPlan.FREE)) {
            String dueStr;
            if (response.isTrial()) {
                dueStr = activity.getString(R.string.acc_fragment_trial_ends);
            } else {
                // For a non-trial plan, the label depends on whether the bill date is still ahead.
                // Example: a date of tomorrow gives the next-bill-due label; yesterday gives the
                // current-bill-due label.
                dueStr = activity.getString(response.getNextBillDate().after(new Date())
                        ? R.string.acc_fragment_next_bill_due : R.string.acc_fragment_curr_bill_due);
            }
            tv_payment_due_title.setText(dueStr);
            tv_payment_due.setText(DateFormat.format(Constants.SHORT_DATE_FORMAT, response.getNextBillDate()));
        } else {
            tv_payment_due_title.setVisibility(View.GONE);
            tv_payment_due.setVisibility(View.GONE);
        }
        tv_plan.setText(AndroidUtils.getPlanStr(activity));

        // An empty organization name hides the company line; a non-empty one sets its text.
        if (StringUtils.isEmpty(response.getOrgName())) {
            tv_company.setVisibility(View.GONE);
        } else {
            tv_company.setText(response.getOrgName());
        }

        String userName = String.format("%1$s %2$s", Preferences.getUserFirstName(activity), Preferences.getUserLastName(activity));
        tv_name.setVisibility(StringUtils.isBlank(userName) ? View.INVISIBLE : View.VISIBLE);
        tv_name.setText(userName);

        // Three cases: the popup is disabled, so the banner is hidden; a review was written, so a
        // thank-you is shown with the button hidden; or the user is a non-trial, non-FREE single
        // user, so the write-review prompt is shown with the button enabled. In any other case the
        // banner is left as it was.
        if (!Preferences.isShowReviewPopup(activity)) {
            ll_head_msg.setVisibility(View.GONE);
        } else if (Preferences.isWroteReview(activity)) {
            ll_head_msg.setVisibility(View.VISIBLE);
            tv_head_msg.setText(activity.getString(R.string.acc_fragment_review_thank_body));
            tv_head_msg_btn.setText(activity.getString(R.string.general_thanks_caps));
            tv_head_msg_btn.setEnabled(false);
            tv_head_msg_btn.setVisibility(View.GONE);
        } else if (!Preferences.isTrial(activity) && (plan != PaymentPlan.FREE)
                && Preferences.getnUsers(activity) == 1) {
            ll_head_msg.setVisibility(View.VISIBLE);
            tv_head_msg.setText(activity.getString(R.string.acc_fragment_review_write_body));
            tv_head_msg_btn.setText(activity.getString(R.string.acc_fragment_review_write_head));
            tv_head_msg_btn.setEnabled(true);
        }
        // Refreshes the activity's title, bottom menu and drawer, since they may depend on the
        // plan just stored.
        activity.initDrawableTitle();
        activity.refreshBottomMenu(true);
        activity.refreshDrawerList();

        CrashLogger.sendPaymentEvent(activity, response);

        // Re-applied after the response is stored so the buttons and basic-plan state match the
        // new preferences.
        initPaymentBtn();

        isRefreshing = false;

        initBasicPlan();

        LogUtils.logE("---refreshPayment end----", "");
    }

    /**
     * Used only on the local path; the server path stores its response through
     * Preferences.storeLoginPref. Flags are written under literal preference keys.
     */
    private void setPreferences(LoginResponse response) {
        Preferences.setUserLocked(activity, response.isLocked());
        Preferences.setPaymentPlan(activity, response.getPlan());
        Preferences.setAccountResumeDate(activity, response.getAccountResumeDate());
        Preferences.setWroteReview(activity, response.isWroteReview());

        Preferences.setBoolean(activity, "login.is.customTagsOnly", response.isCustomTagsOnly());
        Preferences.setBoolean(activity, "login.custom.tags", response.isCustomTags());
        Preferences.setBoolean(activity, "login.is.autoPay", response.isAutoPay());

        Preferences.setBoolean(activity, "login.is.admin", response.isAdmin());
        Preferences.setBoolean(activity, "login.is.trial", response.isTrial());
        Preferences.setDate(activity, "login.next.bill.date", response.getNextBillDate());
    }

    /**
     * Time of the last accepted payment click in milliseconds; it starts at 0, so the first click
     * always passes.
     */
    private long lastPaymentClick;

    public void onPaymentButtonClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a click at t is accepted, one at t+600 is ignored, and one at t+1000 is
        // accepted because t+1000 > t+1000 is false.
        if (lastPaymentClick + 1000L > currentTimeMillis) return;
        lastPaymentClick = currentTimeMillis;
        showPaymentDialog(activity, new OnGoogleBillingSimpleCallback() {
            @Override public void onSuccess(Purchase purchase) {
                // After a successful purchase, the payment info is reloaded so the new plan is
                // shown.
                refreshPayment();
            }

            @Override public void onError(GoogleBillingException exception) {

            }
        });
    }

    /**
     * Static so other screens can start the same flow with any Activity: real customers use self
     * payment and everyone else uses Google Play billing.
     */
    public static void showPaymentDialog(Activity activity, OnGoogleBillingSimpleCallback callback) {
        if (Preferences.isRealCustomer(activity)) {
            showSelfPayment(activity);
        } else {
            showGooglePlay(activity, callback);
        }
    }

    /**
     * When both an email and a web password are stored, web billing opens directly. Otherwise an
     * upgrade dialog is shown and an audit trail entry is recorded each time.
     */
    static void showSelfPayment(Context activity) {
        if (!StringUtils.isEmpty(Preferences.getUserEmail()) && !StringUtils.isEmpty(Preferences.getWebPassword())) {
            WebActivity.openWebBilling(activity);
            return;
        }

        String appName = AndroidUtils.getAppName(activity);
        TripLogViewUtils.twoButtonDialog(activity,
                activity.getString(R.string.acc_fragment_upgrade_dialog_title_1)
                        + appName
                        + activity.getString(R.string.acc_fragment_upgrade_dialog_title_2)
                        + AndroidUtils.getAppName(activity),// title
                activity.getString(R.string.acc_fragment_upgrade_dialog_body_1)
                        + appName
                        + activity.getString(R.string.acc_fragment_upgrade_dialog_body_2)
                        + appName
                        + activity.getString(R.string.acc_fragment_upgrade_dialog_body_3),
                activity.getString(R.string.Upgrade_now),
                activity.getString(android.R.string.cancel),
                (dlg, which) -> {
                    // Only the positive button starts the upgrade; the negative button has no
                    // listener.
                    if (DialogInterface.BUTTON_POSITIVE == which)
                        AccountUpgradeActivity.start(activity);
                }, null);
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Register and pay online");
    }

    /**
     * Starts the one-month Google Play purchase. Success is passed straight to the caller's
     * callback, while on error an alert is shown first and the caller's onError is called
     * afterwards.
     */
    static void showGooglePlay(Activity activity, OnGoogleBillingSimpleCallback callback) {
        LogUtils.logE("--Google Billing Start", "Start");
        GoogleBillingHandle.buyOneMonthSimple(activity, new OnGoogleBillingSimpleCallback() {
            @Override public void onSuccess(Purchase purchase) {
                callback.onSuccess(purchase);
            }

            @Override public void onError(GoogleBillingException exception) {
                // ServerCheck, Disconnected and Other errors show the exception message; every
                // other type shows the billing result's text, so those types need a billing result
                // to be present.
                switch (exception.getType()) {
                    case ServerCheck:
                    case Disconnected:
                    case Other:
                        TripLogViewUtils.alert(activity, activity.getString(R.string.general_google_play_error), exception.getMessage(), null);
                        break;
                    default:
                        TripLogViewUtils.alert(activity, activity.getString(R.string.general_google_play_error), exception.getBillingResult().toString(), null);
                }
                callback.onError(exception);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any sign-out still running so it doesn't continue after the fragment is
        // destroyed.
        if (switchAccountJob != null) {
            switchAccountJob.cancel(null);
        }
    }

    @Override public boolean onBackPressed() {
        return false;
    }
}
