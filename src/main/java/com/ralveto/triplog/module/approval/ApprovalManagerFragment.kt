/*
 * Shows the report approval web page inside a WebView, with its own back and close buttons in
 * place of the main toolbar. init calls initWeb to set up the WebView callbacks and initEvent to
 * wire the buttons, then loads the login-free URL. Each finished page URL is appended to
 * loadHistoryUrls, which onBackPressed uses to step back one page. When no earlier page is
 * recorded, the buttons first run a sync under a progress dialog and navigate only after it ends.
 */
package com.ralveto.triplog.module.approval

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentApprovalManagerBinding
import com.ralveto.appshared.web.SyncJob
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.SyncUtil
import com.ralveto.triplog.util.TripLogViewUtils
import dev.androidbroadcast.vbpd.viewBinding

class ApprovalManagerFragment : BaseMainFragment2(R.layout.fragment_approval_manager) {
    val binding by viewBinding(FragmentApprovalManagerBinding::bind)
    /**
     * Built lazily on first read, which happens in init, once the fragment has an activity to pass
     * in.
     */
    private val approvalManagerUrl by lazy {
        HttpUtils.getLoginFreeURL(activity, "/report/list?mobileApproval=true&status=S")
    }


    override fun getPageOption(): BasePageOption {
        return BasePageOption(
            getStr(R.string.Close).lowercase(),
            2,
            0,
            MainActivity.Page.ApprovalManager
        )
    }


    override fun init(view: View, savedInstanceState: Bundle?) {
        initWeb()
        initEvent()
        // The main toolbar is hidden, so the status bar spacer is sized to the real status bar
        // height to keep the web header from being drawn under it.
        activity.setMainToolbar(View.GONE)
        binding.vStatusBar.layoutParams.height = MyUtils.getStatusBarHeight(activity)
        binding.webV.loadUrl(approvalManagerUrl)
    }

    private fun initEvent() {
        // Captured by the listener, so this debounce time belongs to the back button alone; the
        // close button keeps its own.
        var lastBackClickTime = 0L
        binding.imgWebBack.setOnClickListener {
            val now = System.currentTimeMillis()
            // ignore repeated taps within 500 ms
            if (now - lastBackClickTime > 500L) {
                lastBackClickTime = now
                // Uses the same test as onBackPressed: with an earlier page recorded, back goes
                // straight to the activity, and a sync runs only when leaving the web page.
                if (binding.webV.canGoBack() && loadHistoryUrls.size > 1) {
                    activity.onBackPressed()
                } else {
                    sycData { activity.onBackPressed() }
                }
            }
        }
        var lastCloseClickTime = 0L
        binding.imgWebClose.setOnClickListener {
            val now = System.currentTimeMillis()
            // ignore repeated taps within 500 ms
            if (now - lastCloseClickTime > 500L) {
                lastCloseClickTime = now
                sycData {
                    // Detaches the chrome client before leaving, so title and progress callbacks
                    // stop writing to this fragment's views.
                    binding.webV.setWebChromeClient(null)
                    activity.gotoPageCurrentMainPage()
                }
            }

        }
    }

    /**
     * The dialog runs the SyncJob; refreshRedDot and the caller's runnable run only after
     * keepInSync returns, and are posted to the main thread, so navigation never starts before the
     * sync is done.
     */
    fun sycData(runnable: Runnable) {
        TripLogViewUtils.showProgressDialog(
            activity,
            getString(R.string.Sync),
            getString(R.string.Synchronizing___),
            SyncJob {
            SyncUtil.keepInSync(activity)
            TripLogViewUtils.runOnMainThread(activity) {
                refreshRedDot()
                runnable.run()
            }

        })
    }

    /**
     * Grows by one entry per finished page and is trimmed only in onBackPressed.
     */
    val loadHistoryUrls = mutableListOf<String>()

    private fun initWeb() {
        binding.webV.apply {
            setBackgroundColor(Color.WHITE)
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Reloading an older URL fires this again, which is why onBackPressed removes
                    // two entries before loading.
                    loadHistoryUrls.add(url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // Returning false lets the WebView load every link itself instead of handing
                    // it to another app.
                    return false
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    binding.tvWebTitle.text = title
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    binding.pbWeb.progress = newProgress
                }
            }
        }
    }


    override fun onBackPressed(): Boolean {
        if (binding.webV.canGoBack() && loadHistoryUrls.size > 1) {
            // For example, with [A, B, C], B is read, C and B are removed to leave [A], and
            // loading B appends it again on finish, giving [A, B].
            val url = loadHistoryUrls[loadHistoryUrls.size - 2]
            loadHistoryUrls.removeAt(loadHistoryUrls.size - 1)
            if (loadHistoryUrls.size > 0) loadHistoryUrls.removeAt(loadHistoryUrls.size - 1)
            binding.webV.loadUrl(url)
            return true
        }
        // Clears the chrome client and returns false, so this fragment does not consume the back
        // event.
        binding.webV.setWebChromeClient(null)
        return false
    }
}
