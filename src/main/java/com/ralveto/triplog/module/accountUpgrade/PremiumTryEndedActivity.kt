/*
 * Shows a one-time notice that the premium trial has ended, with the monthly Premium price and a
 * subscribe button. The companion check decides whether to launch it, and init records it as shown
 * so check will not open it again. The price is fetched asynchronously and written into the view
 * when the response arrives.
 */
package com.ralveto.triplog.module.accountUpgrade

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.brinedex.triplog.databinding.ActivityPremiumTryEndedBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.account.AccountFragment
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.JsonUtil
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.googleBilling.GoogleBillingException
import com.ralveto.triplog.util.googleBilling.OnGoogleBillingSimpleCallback
import com.ralveto.triplog.util.httpUtils.ApiUrl
import com.ralveto.triplog.util.onClickAntiShake
import com.android.billingclient.api.Purchase

class PremiumTryEndedActivity : BaseActivity<ActivityPremiumTryEndedBinding>() {

    override val inflater: (LayoutInflater) -> ActivityPremiumTryEndedBinding
        get() = ActivityPremiumTryEndedBinding::inflate

    override fun init() {
        super.init()

        // This is set before anything else in setup, so the screen counts as shown even if the
        // user closes it at once; check reads this flag to keep it to a single display.
        Preferences.setBPPassEndedDialogShowed(this, true)

        updatePricing()

        binding.tbvTitleTryEnded.setOnClickAction {
            finish()
        }

        binding.tvPremiumMaybeLater.onClickAntiShake {
            this.finish()
        }

        binding.tvPremiumSubscribe.onClickAntiShake {
            AccountFragment.showPaymentDialog(this@PremiumTryEndedActivity, object : OnGoogleBillingSimpleCallback {
                override fun onSuccess(purchase: Purchase) {
                    // After a purchase, this logs in again with the stored email and web password
                    // without finishing the activity. Only the success callback opens the Account
                    // page and finishes, so if the login does not succeed the user stays here.
                    SetupUtils.loginAll(
                        activity, isFinishActivity = false,
                        Preferences.getUserEmail(), Preferences.getWebPassword(),
                        successCallback = {
                            MainActivity.startToPage(activity, MainActivity.Page.Account)
                            finish()
                        })
                }

                override fun onError(err: GoogleBillingException) {
                }
            })
        }

    }

    private fun updatePricing() {
        HttpUtils.getData(this, 0, ApiUrl.getPlanPricingUrl(this), "", object : HttpUtils.ResponseCallback {
            override fun success(responseStr: String) {
                var pricing = ""
                try {
                    val jsonArray = JsonUtil.JSONArray(responseStr)
                    // Every entry is scanned, so if several have the plan "Premium", the last
                    // one's monthlyPricing wins. If none match, the price text is cleared.
                    for (index in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(index)
                        if (jsonObject.getString("plan") == "Premium") {
                            pricing = jsonObject.getString("monthlyPricing")
                        }
                    }
                    // The text is assigned only after the whole loop, so any exception while
                    // reading the array skips it and the previous price text stays.
                    binding.tvPriceNumber.text = pricing
                } catch (e: Exception) {
                }
            }

            override fun error(errMsg: String) {
            }
        })
    }

    companion object {
        @JvmStatic
        fun check(context: Context) {
            // Both conditions come from Preferences. For example, if the pass has ended but the
            // shown flag is already true, nothing is launched.
            if (!Preferences.isBPPassEndedDialogShowed(context) && Preferences.isBasicPlanPassEnded(context)) {
                val intent = Intent(context, PremiumTryEndedActivity::class.java)
                StartActivityUtils.putIntent(intent)
                context.startActivity(intent)
            }
        }
    }
}
