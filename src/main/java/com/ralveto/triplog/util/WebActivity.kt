/*
 * Opens web pages either in an in-app WebView screen or in an external browser. The companion
 * functions gate launches on an isPermission flag that defaults to checkPermission, which needs a
 * non-empty URL and a real customer. Relative paths are turned into login-free URLs, and plus
 * signs are encoded before an intent is built. openUrlOnChrome tries the Chrome package first,
 * then any browser, then the in-app screen. For the app's own site it records in Preferences that
 * a browser was opened, and later own-site URLs go straight to the in-app screen.
 */
package com.ralveto.triplog.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityWebBinding
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseActivity
import java.net.URLDecoder

/**
 * In-app browser screen that loads the address passed in the URL_STR extra and keeps its own list
 * of finished pages to drive the back button.
 */
class WebActivity : BaseActivity<ActivityWebBinding>() {
    companion object {
        const val URL_STR = "UrlStr"

        @JvmStatic
        @JvmOverloads
        fun openWebDashboard(
            context: Context,
            path: String,
            isPermission: Boolean = checkPermission(context, path),
            launcher: ActivityResultLauncher<Intent>? = null,
        ) {
            // The path becomes a login-free URL and is then shown in the in-app screen, optionally
            // through launcher so the caller can receive a result.
            val newUrl = HttpUtils.getLoginFreeURL(context, path)
            openUrlOnWeb(context, newUrl, isPermission, launcher)
        }

        @JvmStatic
        @JvmOverloads
        fun openWebBilling(
            context: Context,
            isPermission: Boolean = checkPermission(context, "/billing"),
        ) {
            // Passes the bare path, which openUrlOnChrome treats as not flagged, so billing is
            // never redirected to the in-app screen, even after a browser was opened before.
            openUrlOnChrome(context, "/billing", isPermission)
        }

        /**
         * @param launcher 是否需要设定回调返回值
         */
        @JvmStatic
        @JvmOverloads
        fun openUrlOnWeb(
            context: Context,
            urlStr: String,
            isPermission: Boolean = checkPermission(context, urlStr),
            launcher: ActivityResultLauncher<Intent>? = null,
        ) {
            if (!isPermission) return
            // Plus signs become %2B so they are not read as spaces when a query string is decoded;
            // for example, "a+b" is loaded as "a%2Bb".
            val oldUrl = urlStr.replace("+", "%2B")
            val intent = Intent(context, WebActivity::class.java)
            StartActivityUtils.putIntent(intent, URL_STR to oldUrl)
            if (launcher == null) {
                context.startActivity(intent)
            } else {
                launcher.launch(intent)
            }
        }

        /**
         * openWebIfOpenedBrowserFalse 为 true 表示网址为自家站点（已拼接免登录参数）。
         * 此时若之前已成功打开过浏览器，则改为在应用内打开；
         * 否则优先用 Chrome 打开，Chrome 打开失败时改用其他浏览器，并记录已打开过浏览器。
         */
        @JvmStatic
        @JvmOverloads
        fun openUrlOnChrome(
            context: Context,
            url: String,
            isPermission: Boolean = checkPermission(context, url),
        ) {
            if (!isPermission) return
            val newUrl: String
            var openWebIfOpenedBrowserFalse = false

            when {
                url == "/billing" -> {
                    openWebIfOpenedBrowserFalse = false
                    newUrl = HttpUtils.getLoginFreeURL(context, url)
                }
                url.startsWith("http") -> {
                    // Only hosts ending in the checked suffix count as the own site and get
                    // login-free parameters.
                    if (Uri.parse(url).host?.endsWith("tracker-site.example") == true) {
                        openWebIfOpenedBrowserFalse = true
                        newUrl = HttpUtils.getLoginFreeURL(context, url)
                    } else {
                        openWebIfOpenedBrowserFalse = false
                        newUrl = if (Regex("^https?://", RegexOption.IGNORE_CASE).containsMatchIn(url)) {
                            url
                        } else {
                            // Reached only when the text starts with "http" but not with a scheme
                            // followed by "://"; such text is URL-decoded.
                            URLDecoder.decode(url, "UTF-8")
                        }
                    }
                }
                else -> {
                    openWebIfOpenedBrowserFalse = true
                    newUrl = HttpUtils.getLoginFreeURL(context, url)
                }
            }
            val oldUrl = newUrl.replace("+", "%2B")

            // 自家站点且之前已打开过浏览器，则在应用内打开
            if (openWebIfOpenedBrowserFalse && Preferences.isOpenedBrowser(context)) {
                openUrlOnWeb(context, oldUrl, true)
                return
            }
            // 以下为其余情况，优先用 Chrome 打开
            val chromeIntent = Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(oldUrl) }
            try {
                // The Chrome activity class targeted depends on the Android version:
                // IntentDispatcher from API 33, ChromeTabbedActivity below it.
                if (AndroidUtils.onOrAbove(Build.VERSION_CODES.TIRAMISU)) {
                    chromeIntent.setClassName("com.android.chrome",
                        "com.google.android.apps.chrome.IntentDispatcher")
                } else {
                    chromeIntent.setClassName("com.android.chrome",
                        "org.chromium.chrome.browser.ChromeTabbedActivity")
                }
                // Throws if that component cannot be started, for example when Chrome is absent,
                // which sends control to the catch block.
                context.startActivity(chromeIntent)
                // The flag is stored only for own-site URLs.
                if (openWebIfOpenedBrowserFalse) {
                    Preferences.setOpenedBrowser(context, true)
                }
            } catch (e: Exception) {
                // Falls back to any browser, and the flag is stored here too, whatever
                // openUrlOnBrowser ended up doing.
                openUrlOnBrowser(context, oldUrl)
                if (openWebIfOpenedBrowserFalse) {
                    Preferences.setOpenedBrowser(context, true)
                }
            }
        }

        /**
         * Opens the URL with whichever app handles ACTION_VIEW, or in the in-app screen when none
         * resolves. It re-checks permission itself rather than trusting the caller's flag.
         */
        private fun openUrlOnBrowser(context: Context, url: String) {
            if (!checkPermission(context, url)) return
            val oldUrl = url.replace("+", "%2B")
            val browserIntent = Intent(Intent.ACTION_VIEW).also {
                // NEW_TASK allows starting from a context that is not an activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.data = Uri.parse(oldUrl)
            }
            if (browserIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(browserIntent)
            } else {
                openUrlOnWeb(context, url, true) //如果手机没有可用的浏览器，则在应用内打开网页
            }
        }

        /**
         * 仅当 URL 非空且为正式客户时才允许打开。
         */
        private fun checkPermission(context: Context, urlStr: String?): Boolean = !TextUtils.isEmpty(urlStr) && Preferences.isRealCustomer(context)
    }

    /**
     * Empty when the extra is missing, which initUi reports with a toast instead of loading.
     */
    private val mUrlStr by lazy { intent.getStringExtra(URL_STR) ?: "" }

    // 用于记录打开的网页，来控制返回键功能
    private val loadHistoryUrls: MutableList<String> by lazy { ArrayList() }

    override val inflater: (LayoutInflater) -> ActivityWebBinding get() = ActivityWebBinding::inflate

    /**
     * Event wiring and the WebView setting come before initUi, so the clients and JavaScript are
     * in place before the first loadUrl.
     */
    override fun init() {
        super.init()
        initEvent()
        initWeb()
        initUi()
    }

    private fun initUi() {
        if (mUrlStr.isNotEmpty()) {
            binding.webUpgrade.loadUrl(mUrlStr)
        } else {
            TripLogViewUtils.toast(this, FlavorUtils.getString(R.string.UrlError), 1)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        binding.webUpgrade.settings.javaScriptEnabled = true
    }

    private fun initEvent() {
        // 避免快速点击造成错误
        binding.imgWebBack.onClickAntiShake {
            onBackPressed()
        }
        binding.imgWebClose.onClickAntiShake {
            finish()
        }
        binding.webUpgrade.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.pbWeb.let {
                    // The bar is hidden at 100 and shown with the current value for any lower
                    // progress.
                    if (newProgress == 100) {
                        it.gone()
                    } else {
                        it.visible()
                        it.progress = newProgress
                    }
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                binding.tvWebTitle.text = title
            }
        }
        binding.webUpgrade.webViewClient = object : WebViewClient() {
            // 用 WebViewClient 来接收网页加载完成后的回调，记录网页打开的历史 URL
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Each finished page is appended here, including reloads started by onBackPressed.
                loadHistoryUrls.add(url)
            }

            // 不拦截，交由 WebView 自行加载
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return false
            }
        }
    }

    /**
     * Goes back by calling loadUrl on a page from loadHistoryUrls rather than using
     * WebView.goBack. For example, history [A, B, C] loads B and trims the list to [A]; when B
     * finishes, onPageFinished adds it back, giving [A, B].
     */
    override fun onBackPressed() {
        if (binding.webUpgrade.canGoBack() && loadHistoryUrls.size > 1) {
            // 上一页的 URL
            loadHistoryUrls[loadHistoryUrls.size - 2].also {
                loadHistoryUrls.removeAt(loadHistoryUrls.size - 1)
                if (loadHistoryUrls.size > 0) {
                    loadHistoryUrls.removeAt(loadHistoryUrls.size - 1)
                }
                // 此处开始加载的网址会被 onPageFinished 记录，所以要把当前的两个网址进行移除
                binding.webUpgrade.loadUrl(it)
            }
        } else {
            // With at most one recorded page, or no WebView history, the screen hands off to
            // resultOk.
            resultOk()
        }
    }
}
