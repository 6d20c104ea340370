/*
 * Presents the premium upgrade offer with the current monthly Premium price, a way into the trial
 * screen and a subscribe button. The price loads asynchronously from the plan pricing endpoint,
 * and a successful purchase triggers a re-login before the app jumps to the main screen's Account
 * page. This screen sets no shown flag in Preferences, so it can be opened any number of times.
 */
package com.ralveto.triplog.module.accountUpgrade

import android.content.Intent
import android.view.LayoutInflater
import com.brinedex.triplog.databinding.ActivityUnlockPremiumBinding
import com.android.billingclient.api.Purchase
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

class UnlockPremiumActivity : BaseActivity<ActivityUnlockPremiumBinding>() {

    override val inflater: (LayoutInflater) -> ActivityUnlockPremiumBinding
        get() = ActivityUnlockPremiumBinding::inflate

    override fun init() {
        super.init()

        updatePricing()

        binding.tbvTitleUnlockPremium.setOnClickAction {
            finish()
        }

        // The info icon and the try button both open PremiumTryActivity with the same intent
        // setup.
        binding.imgBasicPremiumTryInfo.onClickAntiShake {
            val intent = Intent(this, PremiumTryActivity::class.java)
            StartActivityUtils.putIntent(intent)
            startActivity(intent)
        }

        binding.tvBtnTry.onClickAntiShake {
            val intent = Intent(this, PremiumTryActivity::class.java)
            StartActivityUtils.putIntent(intent)
            startActivity(intent)
        }

        binding.tvBtnSubscribe.onClickAntiShake {
            AccountFragment.showPaymentDialog(this@UnlockPremiumActivity, object : OnGoogleBillingSimpleCallback {
                override fun onSuccess(purchase: Purchase) {
                    // This activity finishes only from the re-login's success callback, after the
                    // main screen has been started on the Account page.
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
                    // If more than one entry has the plan "Premium", the last one's monthlyPricing
                    // is the one shown. With no match, the price text becomes empty.
                    for (index in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(index)
                        if (jsonObject.getString("plan") == "Premium") {
                            pricing = jsonObject.getString("monthlyPricing")
                        }
                    }
                    // The text is set only after the loop completes, so an exception while reading
                    // any entry leaves the old price text in place.
                    binding.tvPriceNumber.text = pricing
                } catch (e: Exception) {

                }
            }

            override fun error(errMsg: String) {
            }
        })
    }

}
