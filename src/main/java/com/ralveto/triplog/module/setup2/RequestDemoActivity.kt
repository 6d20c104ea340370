/*
 * Shows a web page for booking a sales meeting or requesting a demo in an embedded WebView. The
 * page is chosen from the user-count range passed in the intent and prefilled with stored profile
 * fields. init runs initUi first, which wires the close and back buttons, toggles the header
 * texts, enables scripts and loads the URL. It then runs initEvent, which installs the
 * WebViewClient. When a finished page's URL contains the completion path, the activity reports an
 * OK result two seconds later.
 */
package com.ralveto.triplog.module.setup2

import android.net.Uri
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.brinedex.triplog.databinding.ActivityRequestDemoBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultOk

class RequestDemoActivity : BaseActivity<ActivityRequestDemoBinding>() {
    /**
     * Defaults to "1" when the extra is absent. That value is not in the scheduling set and misses
     * the first branch of url, so it gets the form with number_of_users=1.
     */
    private val userNumber by lazy { intent.getStringExtra("userNumber") ?: "1" }
    private val isSchedule by lazy {
        // True only for the three listed ranges. It drives which of tvTitle and tvMsg is visible,
        // not which URL url builds.
        setOf("2-10", "11-25", "26-100").contains(userNumber)
    }

    override val inflater: (LayoutInflater) -> ActivityRequestDemoBinding =
        ActivityRequestDemoBinding::inflate

    override fun init() {
        super.init()
        initUi()
        initEvent()
    }

    private fun initEvent() {
        binding.webSchedule.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The safe call with == true treats a null url as no match. The posted delay keeps
                // the completion page on screen for two seconds before resultOk.
                if (url?.contains("/demo-request-completion/") == true)
                    binding.webSchedule.postDelayed({
                        resultOk()
                    }, 2000)
            }
        }
    }

    private fun initUi() {
        binding.imgClose.onClickAntiShake { resultOk() }
        binding.imgBack.onClickAntiShake { onBackPressed() }
        // Set before loadUrl so the first page already runs with scripts.
        binding.webSchedule.settings.javaScriptEnabled = true
        binding.tvTitle.isVisible = isSchedule
        binding.tvMsg.isGone = !isSchedule
        binding.webSchedule.loadUrl(url)
    }

    // Small teams get a scheduling link, everyone else the demo request form
    private val url: String
        get() {
            return when (userNumber) {
                "2-10", "11-25" -> {
                    // Missing names become empty strings. With both absent, the name value is a
                    // lone space, which Uri.encode turns into %20.
                    val first = Preferences.getUserFirstName(this) ?: ""
                    val last = Preferences.getUserLastName(this) ?: ""
                    val email = Preferences.getUserEmailWithDefault(this) ?: ""
                    "https://calendly.com/d/CALENDLY_EVENT_ID/meeting-with-sales?name=${Uri.encode("$first $last")}&email=${Uri.encode(email)}"
                }
                else -> {
                    val first = Preferences.getUserFirstName(this) ?: ""
                    val last = Preferences.getUserLastName(this) ?: ""
                    val email = Preferences.getUserEmailWithDefault(this) ?: ""
                    // The form branch adds phone, company and the raw range string, for example
                    // "26-100", on top of name and email.
                    val phone = Preferences.getUserPhone(this) ?: ""
                    val companyName = Preferences.getUserCompanyName(this) ?: ""

                    "https://share.hsforms.com/HUBSPOT_FORM_ID?firstname=${Uri.encode("$first $last")}&email=${Uri.encode(email)}&phone=${Uri.encode(phone)}&company=${Uri.encode(companyName)}&number_of_users=${Uri.encode(userNumber)}"
                }
            }
        }

}
