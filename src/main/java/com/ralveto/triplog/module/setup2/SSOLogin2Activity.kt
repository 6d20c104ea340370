/*
 * Runs a single-sign-on login in a WebView, starting from a URL built from the email passed in the
 * intent. The WebViewClient takes over every navigation. Once a URL carries an email= marker, the
 * text after its last occurrence becomes the email, a wait message appears and the app-side login
 * starts. Any other URL is loaded back into the same view. Back presses walk the WebView history
 * first, and onDestroy tears the view down before cancelling loginJob.
 */
package com.ralveto.triplog.module.setup2

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivitySetupSsoBinding
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.httpUtils.ApiUrl
import kotlinx.coroutines.Job

class SSOLogin2Activity : BaseActivity<ActivitySetupSsoBinding>(Color.parseColor("#FFFFFF")) {

    private var loginJob: Job? = null

    private val ssoUrl by lazy {
        ApiUrl.ssoLogin(this, intent.getStringExtra(Intent.EXTRA_EMAIL) ?: "")
    }

    override val inflater: (LayoutInflater) -> ActivitySetupSsoBinding =
        ActivitySetupSsoBinding::inflate

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        super.init()
        // If ssoUrl is null, init returns early, so no settings are changed, no client is
        // installed and nothing loads.
        val mUrl = ssoUrl ?: return
        binding.webAutologin.apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest,
                ): Boolean {
                    val url: String = request.url.toString()
                    if (url.indexOf("email=") > 0) {
                        val email = url.substring(url.lastIndexOf("email=")).replace("email=", "").trim()
                        binding.tvInfo.visibility = View.VISIBLE
                        binding.tvInfo.text = getStr(R.string.Please_wait___)
                        login(email)
                    } else {
                        view.loadUrl(url)
                    }
                    // Returning true in both branches means the view never navigates by itself.
                    // Non-email URLs are shown only through the explicit loadUrl.
                    return true
                }
            }
            loadUrl(mUrl)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webAutologin.canGoBack()) {
            binding.webAutologin.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        binding.webAutologin.apply {
            // An empty page is loaded, then history is cleared, then the view is destroyed, before
            // super.onDestroy runs last.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            destroy()
        }
        // The safe call makes this a no-op when no job was ever assigned.
        loginJob?.cancel()
        super.onDestroy()
    }

    private fun login(email: String) = SetupUtils.loginAll(this, false, email)

}
