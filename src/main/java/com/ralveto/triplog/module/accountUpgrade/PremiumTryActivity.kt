/*
 * Shows the status of the basic-plan trial pass and lets the user activate it or buy a
 * subscription. init first draws one of four layouts in refreshUi from the stored pass end date
 * and next-available text, then wires the buttons in initEvent. A successful purchase or
 * activation calls SetupUtils.loginAll with the stored email and web password, and its success
 * callback reruns refreshUi so the screen matches the refreshed preferences. Activation asks for
 * confirmation in a NormalDialog before activatePremiumPlan posts to the server and parses a
 * SimpleEntry reply.
 */
package com.ralveto.triplog.module.accountUpgrade

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.Purchase
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityPremiumTryBinding
import com.brinedex.triplog.databinding.DialogNormalBinding
import com.ralveto.Constants
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.account.AccountFragment
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.WebActivity
import com.ralveto.triplog.util.googleBilling.GoogleBillingException
import com.ralveto.triplog.util.googleBilling.OnGoogleBillingSimpleCallback
import com.ralveto.triplog.util.httpUtils.ApiUrl
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.ralveto.triplog.util.httpUtils.SimpleResponseCallback
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.gone
import com.ralveto.triplog.util.visible
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class PremiumTryActivity : BaseActivity<ActivityPremiumTryBinding>() {

    override val inflater: (LayoutInflater) -> ActivityPremiumTryBinding
        get() = ActivityPremiumTryBinding::inflate

    /**
     * refreshUi runs before the click handlers are set, and initEvent still runs even when
     * refreshUi has called finish for a user without the basic plan.
     */
    override fun init() {
        super.init()
        refreshUi()
        initEvent()
    }

    fun refreshUi() {
        // finish() only asks the activity to close and does not return from this method, so the
        // state checks below still run and set the views.
        if (!Preferences.isBasicPlanUser(this))
            finish()

        val passEnd = Preferences.getBasicPlanPassEnd(this)
        val nextAvailable = Preferences.getBasicPlanNextAvailable(this)

        binding.run {
            // No pass end date means the pass was never used, so only the explanatory message and
            // an enabled activate button are shown.
            if (null == passEnd) {
                // unused
                imgPremiumTryStatus.setImageResource(R.drawable.bg_premium_try_unused)
                tvPremiumTryStatusTitle.text = getString(R.string.premium_try_status_unused)
                tvPremiumTryStatusTitle.setTextColor(FlavorUtils.getColor(this@PremiumTryActivity, 103))
                tvPremiumTryStatusMsg.visible()
                tvPremiumTryPassDate.gone()
                tvPremiumTryNextDate.gone()
                tvBtnSubscribe.gone()
                tvBtnActivate.isEnabled = true
            } else if (passEnd.after(Date()) && nextAvailable != null) {
                // active
                imgPremiumTryStatus.setImageResource(R.drawable.bg_premium_try_active)
                tvPremiumTryStatusTitle.text = getString(R.string.premium_try_status_active)
                // Active case: the pass end is later than now and a next-available text exists.
                // For example, a pass ending tomorrow shows its end date, the next-available text
                // and the subscribe button, and hides activate.
                val color = FlavorUtils.getColor(this@PremiumTryActivity, 85)
                tvPremiumTryStatusTitle.setTextColor(color)
                tvPremiumTryStatusMsg.gone()
                tvPremiumTryPassDate.visible()
                // The end date is formatted with Constants.MEDIUM_DATE_FORMAT and put into the
                // pass date string resource.
                tvPremiumTryPassDate.text = String.format(getString(R.string.premium_try_pass_date), Constants.MEDIUM_DATE_FORMAT.format(passEnd))

                tvPremiumTryStatusTitle.setTextColor(color)
                tvPremiumTryNextDate.visible()
                tvPremiumTryNextDate.text = nextAvailable
                tvPremiumTryNextDate.setTextColor(color)
                tvBtnSubscribe.visible()
                tvBtnActivate.gone()
            } else if (passEnd.before(Date()) && nextAvailable != null) {
                // used
                imgPremiumTryStatus.setImageResource(if (FlavorUtils.isLightTheme(this@PremiumTryActivity)) R.drawable.bg_premium_try_used_light else R.drawable.bg_premium_try_used_dark)
                // Used case: the pass end is earlier than now and a next-available text exists.
                // The status image depends on whether the light theme is set.
                tvPremiumTryStatusTitle.text = getString(R.string.premium_try_status_used)
                val color = FlavorUtils.getColor(this@PremiumTryActivity, 97)
                tvPremiumTryStatusTitle.setTextColor(color)
                tvPremiumTryStatusMsg.gone()
                tvPremiumTryPassDate.gone()

                tvPremiumTryNextDate.visible()
                tvPremiumTryNextDate.text = nextAvailable
                tvPremiumTryNextDate.setTextColor(color)
                tvBtnSubscribe.visible()
                tvBtnActivate.visible()
                // Unlike the unused case, the activate button is shown here but disabled.
                tvBtnActivate.isEnabled = false
            } else {
                // Fallback for every other combination. Examples are a pass end date with no
                // next-available text, or a pass end equal to the current instant, which is
                // neither after nor before it. All status views and buttons are hidden.
                imgPremiumTryStatus.gone()
                tvPremiumTryStatusTitle.gone()
                tvPremiumTryStatusMsg.gone()
                tvPremiumTryPassDate.gone()
                tvPremiumTryNextDate.gone()
                tvBtnSubscribe.gone()
                tvBtnActivate.gone()
                tvBtnLearnMore.gone()
            }
        }
    }

    private fun initEvent() {
        binding.run {
            tbvTitle7Days.setOnClickAction { finish() }
            tvBtnLearnMore.onClickAntiShake(500L) {
                WebActivity.openUrlOnChrome(this@PremiumTryActivity, ApiUrl.getMainWebsite(this@PremiumTryActivity), true)
            }

            tvBtnSubscribe.onClickAntiShake(1000L) {
                AccountFragment.showPaymentDialog(this@PremiumTryActivity, object : OnGoogleBillingSimpleCallback {
                    override fun onSuccess(purchase: Purchase) {
                        // Runs only after a purchase succeeds. refreshUi is called only if the
                        // re-login succeeds.
                        SetupUtils.loginAll(this@PremiumTryActivity, false, Preferences.getUserEmail(), Preferences.getWebPassword(), successCallback = {
                            refreshUi()
                        })
                    }

                    override fun onError(err: GoogleBillingException) {
                        // billing errors are ignored here
                    }
                })
            }

            tvBtnActivate.onClickAntiShake(1000L) {
                // The dialog body has the next-available text inserted, or an empty string when
                // none is stored.
                val message = getString(R.string.tv_premium_try_dialog_activate_body).format(Preferences.getBasicPlanNextAvailable(this@PremiumTryActivity) ?: "")
                val sp = SpannableString(message)
                // Bolds the final 50 characters of the formatted message, so the message must be
                // at least 50 characters long for the span range to be valid.
                sp.setSpan(StyleSpan(Typeface.BOLD), sp.length - 50, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                NormalDialog.show(this@PremiumTryActivity, getString(R.string.tv_premium_try_dialog_activate_title),
                        sp, getString(R.string.premium_try_status_activate), null, NormalDialog.getTxtCancel(this@PremiumTryActivity),
                        false, false, { binding: DialogNormalBinding ->
                    binding.tvBody.run {
                        // The dialog body text is centred.
                        gravity = Gravity.CENTER
                    }

                    true
                },
                        object : NormalDialog.OnClickListener<String> {
                            override fun onClick(dialog: AlertDialog, which: Int): Boolean {
                                // Only the positive button starts activation. Any other button
                                // just closes the dialog path without a request.
                                if (AlertDialog.BUTTON_POSITIVE == which) {
                                    activatePremiumPlan()
                                }
                                return true
                            }
                        })
            }
        }
    }

    private fun activatePremiumPlan() {
        // Posts an empty JSON map to the activation endpoint. A progress dialog with the
        // activation title is shown while the request runs.
        HttpUtilsKt.postJsonDataProgressDialog(this, getString(R.string.tv_premium_try_dialog_activate_title), "", "/api/actBasicPlanPass", mutableMapOf(), 0, false, object: SimpleResponseCallback {
            override fun responseCall(success: Boolean, body: String?, errorMessage: String?) {
                if (success) {
                    // An anonymous TypeToken subclass keeps the generic argument, so Gson can
                    // build a SimpleEntry<String> instead of an erased type.
                    val entryType = object : TypeToken<HttpUtils.SimpleEntry<String>?>() {}.type
                    val entry = Gson().fromJson<HttpUtils.SimpleEntry<String>>(body ?: "", entryType)
                    // A non-empty errMessage in a successful response is the server's rejection.
                    // It is shown as an error alert and no re-login happens.
                    if (entry.errMessage.isNotEmpty()) {
                        TripLogViewUtils.alert(this@PremiumTryActivity, getStr(R.string.Error), entry.errMessage, null)
                    } else {
                        SetupUtils.loginAll(this@PremiumTryActivity, false, Preferences.getUserEmail(), Preferences.getWebPassword(), successCallback = {
                            refreshUi()
                        })
                    }
                } else {
                    // A failed request shows the errorMessage from the HTTP layer and leaves the
                    // screen unchanged.
                    TripLogViewUtils.alert(this@PremiumTryActivity, getStr(R.string.Error), errorMessage, null)
                }
            }
        })
    }
}
