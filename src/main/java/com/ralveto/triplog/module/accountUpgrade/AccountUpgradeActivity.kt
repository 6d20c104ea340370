/*
 * Shows an upgrade screen with plan prices and keeps the stored payment state current when the
 * user returns to it. On init, fallback prices come from string resources and are displayed; then
 * a pricing request runs and, if its response parses, overwrites the three price fields and
 * redraws the labels. When the activity restarts after being stopped, refreshPayment builds a
 * LoginResponse either on the device, when no web credentials are stored, or through a background
 * login, and displayPayment writes its fields into preferences. The companion start method decides
 * whether this screen opens at all or the user is sent elsewhere.
 */
package com.ralveto.triplog.module.accountUpgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityAccountUpgradeBinding
import com.ralveto.appshared.CommonPreferences
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.CrashLogger
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.appshared.web.Api
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.BillingProduct
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.JsonUtil
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.WebActivity
import com.ralveto.triplog.util.httpUtils.ApiUrl
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.util.StringUtils
import com.ralveto.web.LoginResponse
import com.ralveto.web.PaymentPlan

import java.util.Date

class AccountUpgradeActivity : BaseActivity<ActivityAccountUpgradeBinding>() {
    /**
     * Price strings for the pricing labels: empty at first, seeded from resources in initData, and
     * possibly replaced by the server response in updatePricing.
     */
    private var premiumMonthly: String = ""
    private var premiumAnnual: String = ""
    private var timeTrackingMonthly: String = ""
    override val inflater: (LayoutInflater)-> ActivityAccountUpgradeBinding
        get() = ActivityAccountUpgradeBinding::inflate

    /**
     * initData must run before initUI, because initUI calls refreshPricing, which formats these
     * fields; updatePricing only redraws later, when its response arrives.
     */
    override fun init() {
        super.init()
        initData()
        setListener()
        initUI()
        updatePricing()
    }
    private fun initData() {
        premiumMonthly = getString(R.string.au_prem_monthly)
        premiumAnnual =  getString(R.string.au_prem_annual)
        timeTrackingMonthly = getString(R.string.au_time_tracking_monthly)
    }

    /**
     * onRestart is not called on first creation, so payment is refreshed only after the activity
     * was stopped and shown again.
     */
    override fun onRestart() {
        super.onRestart()
        refreshPayment(activity)
    }

    private fun initUI(){
        binding.rvPlan.layoutManager = LinearLayoutManager(activity)
        binding.rvPlan.adapter = (AccountPlanAdapter.getAdapter())

        binding.rvPlan.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the first item gets a top inset, and every item gets a one dp bottom inset,
                // so rows are one dp apart and the list has a one dp edge at top and bottom.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = MyUtils.dip2px(activity, 1f)
                }
                outRect.bottom = MyUtils.dip2px(activity, 1f)
            }
        })

        refreshPricing()
    }



    private fun updatePricing() {
        val context: Context = this
        val url: String = ApiUrl.getPlanPricingUrl(context)
        // The response is expected to be a JSON array of objects with a plan key: Premium entries
        // set the monthly and annual prices, Time entries set the time tracking monthly price, and
        // other plans are ignored.
        HttpUtils.getData(context, 0, url, "", object :
            HttpUtils.ResponseCallback{
            override fun success(responseStr: String) {
                try {
                    val jsonArray: JsonUtil.JSONArray = JsonUtil.JSONArray(responseStr)
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val obj = jsonArray.getJSONObject(i)
                        val plan: String  = obj.getString("plan")
                        if (plan == "Premium") {
                            premiumMonthly  = obj.getString("monthlyPricing")
                            premiumAnnual = obj.getString("annualPricing")
                        } else if (plan == "Time") {
                            timeTrackingMonthly = obj.getString("monthlyPricing")
                        }
                    }
                    // refreshPricing runs only after the whole array parses; any exception, such
                    // as a missing key, is swallowed, so the labels keep the resource prices, and
                    // fields already assigned stay changed in memory but are not shown.
                    refreshPricing()
                } catch (ex: Exception) {
                }
            }

            // Network errors are ignored, leaving the resource prices on screen.
            override fun error(errMsg: String) {

            }
        })
    }

    /**
     * Each label joins a price with a localized month or year abbreviation through a format string
     * resource.
     */
    private fun refreshPricing() {
        val mo = DateUtils.getUnitMonthAbbr()
        val yr = DateUtils.getUnityYearAbbr()
        binding.tvPremiumPricing.setText(getStr(R.string.au_per_mo_s, premiumMonthly, mo))
        binding.tvYr.setText(getStr(R.string.au_per_yr, premiumAnnual, yr))
        binding.tvTimeTracing3.setText(getStr(R.string.au_per_mo, timeTrackingMonthly, mo))
    }
    private fun setListener() {
        binding.tvUpgradeClose.onClickAntiShake {
            finish()
        }
        binding.btnUpgrade.onClickAntiShake {
            // If the billing page covers this screen, coming back goes through onRestart and
            // refreshes the payment state.
            WebActivity.openWebBilling(this@AccountUpgradeActivity)
        }
        binding.tvTitleLite.onClickAntiShake {
            WebActivity.openUrlOnChrome(this@AccountUpgradeActivity, "https://mileage-app.example/pricing/")
        }
        binding.tvTitlePremium.onClickAntiShake {
            WebActivity.openUrlOnChrome(this@AccountUpgradeActivity, "https://mileage-app.example/pricing/")
        }
        binding.tvTimeTracing.onClickAntiShake {
            WebActivity.openUrlOnChrome(this@AccountUpgradeActivity, "https://mileage-app.example/time-tracking/")
        }
    }

    /**
     * Without both a stored email and a web password, the plan is worked out on the device;
     * otherwise it comes from a login call.
     */
    private fun refreshPayment(context: Context) {
        if (StringUtils.isEmpty(CommonPreferences.getUserEmail()) ||
            StringUtils.isEmpty(CommonPreferences.getWebPassword())
        ) {
            val resp = LoginResponse()
            // check in app payment
            val opt = BillingProduct.getCloudStorageSubscribedPeriod(context)
            // Checks run in priority order: a validated license, then an active cloud storage
            // subscription whose endExclusive becomes the bill date, then either purchased
            // package, and only then the install-based trial; the first three all give the
            // personal plan.
            if (Preferences.isLicenseValidated(context)) {
                resp.plan = PaymentPlan.PERSONAL
                resp.nextBillDate =
                    com.ralveto.util.DateUtils.getDate(2099, 7, 1)
            } else if (opt != null) {
                resp.plan = PaymentPlan.PERSONAL
                resp.nextBillDate = opt.endExclusive
            } else if (Preferences.isPurchased(
                    context,
                    BillingProduct.power_user_package
                ) || Preferences.isPurchased(context, BillingProduct.executive_package)
            ) {
                resp.plan = PaymentPlan.PERSONAL
                resp.nextBillDate =
                    com.ralveto.util.DateUtils.getDate(2099, 7, 1)
            } else {
                // trial lasts 15 days from install
                val trialEnd =
                    Date(AndroidUtils.getAppInstallTime(context) + 1296000000L)
                // Before the trial end the user is on a personal trial; after it the plan falls to
                // free, while the bill date stays the trial end.
                val inRange = Date().before(trialEnd)
                resp.isTrial = inRange
                resp.plan = if (inRange) PaymentPlan.PERSONAL else PaymentPlan.FREE
                resp.nextBillDate = trialEnd
            }
            // Every response built on the device is marked admin.
            resp.isAdmin = true
            displayPayment(context, resp)
            return
        }
        // The login runs off the main thread; only displayPayment is posted back to the main
        // thread.
        ViewUtils.runBackground(context) {
            try {
                val resp = Api.login(context)
                // The response is stored before the error check, so even a failed login is saved
                // to preferences.
                Preferences.storeLoginPref(context, resp)
                // An error message with any status other than SUSPENDED clears the stored web
                // password, so the next refresh takes the device path, and is reported as a
                // failure; a suspended account with an error still reaches displayPayment.
                if (resp.status != "SUSPENDED" && StringUtils.isNotEmpty(resp.errorMessage)) {
                    CommonPreferences.setWebPassword(context, null)
                    throw Exception(resp.errorMessage)
                }
                ViewUtils.runOnMainThread(context) { displayPayment(context, resp) }
            } catch (ex: Exception) {
                // The error dialog is shown only when the context is an Activity.
                if (context is Activity) {
                    TripLogViewUtils.showErrorMessageOnMainThread(
                        context,
                        getString(R.string.acc_fragment_check_login_fail_title),
                        getString(R.string.acc_fragment_check_login_fail_body),
                        ex
                    )
                }
            }
        }
    }

    /**
     * Saves the plan, lock state, flags and next bill date under fixed keys, then reports the
     * payment event through CrashLogger.
     */
    private fun displayPayment(context: Context, resp: LoginResponse) {
        CommonPreferences.setPaymentPlan(context, resp.plan)
        Preferences.setUserLocked(context, resp.isLocked())
        CommonPreferences.setBoolean(context, "login.is.autoPay", resp.isAutoPay)
        CommonPreferences.setBoolean(context, "login.is.admin", resp.isAdmin)
        CommonPreferences.setBoolean(context, "login.is.trial", resp.isTrial)
        CommonPreferences.setDate(context, "login.next.bill.date", resp.nextBillDate)
        CrashLogger.sendPaymentEvent(context, resp)
    }

    companion object {
        /**
         * Test drivers and basic plan users get nothing; users who are not real customers go to
         * the Account page of MainActivity; accounts with more than one user get the multi-user
         * pricing page in the browser; only everyone else opens this activity.
         */
        @JvmStatic
        fun start(context: Context) {
            if (Preferences.isTestDriver() || Preferences.isBasicPlanUser(context)) {
                return
            }
            if (!Preferences.isRealCustomer(context)) {
                MainActivity.startToPage(context, MainActivity.Page.Account)
                return
            }
            if (Preferences.getnUsers(context) > 1){
                WebActivity.openUrlOnChrome(context,"https://mileage-app.example/pricing-multi-user/")
                return
            }
            context.startActivity(Intent(context, AccountUpgradeActivity::class.java))
        }
    }
}
