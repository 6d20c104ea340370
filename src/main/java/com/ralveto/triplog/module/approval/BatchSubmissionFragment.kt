/*
 * Shows the batch submission list in a WebView with its own back and close buttons, while the main
 * toolbar stays hidden. After initWeb and initEvent run, init loads the login-free URL.
 * onPageFinished records each finished URL in loadHistoryUrls, and onBackPressed uses that list to
 * reload the previous page. Leaving the web page runs a sync under a progress dialog first, and
 * the navigation callback runs only after the sync ends.
 */
package com.ralveto.triplog.module.approval

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentBatchApprovalBinding
import com.ralveto.appshared.web.SyncJob
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.SyncUtil
import com.ralveto.triplog.util.TripLogViewUtils
import dev.androidbroadcast.vbpd.viewBinding

class BatchSubmissionFragment : BaseMainFragment2(R.layout.fragment_batch_approval) {
    val binding by viewBinding(FragmentBatchApprovalBinding::bind)
    private val approvalManagerUrl by lazy {
        HttpUtils.getLoginFreeURL(activity, "/batch/list?mobileApproval=true")
    }


    override fun getPageOption(): BasePageOption {
        return BasePageOption(
            getStr(R.string.Close).lowercase(),
            2,
            0,
            MainActivity.Page.BatchSubmission
        )
    }


    override fun init(view: View, savedInstanceState: Bundle?) {
        initWeb()
        initEvent()
        activity.setMainToolbar(View.GONE)
        // Because the toolbar is gone, the spacer takes the status bar height so the web header
        // sits below it.
        binding.vStatusBar.layoutParams.height = MyUtils.getStatusBarHeight(activity)
        binding.webV.loadUrl(approvalManagerUrl)
    }

    private fun initEvent() {
        binding.imgWebBack.setOnClickListener {
            // When an earlier page is recorded, back is passed to the activity at once; otherwise
            // a sync runs first.
            if (binding.webV.canGoBack() && loadHistoryUrls.size > 1) {
                activity.onBackPressed()
            } else {
                sycData { activity.onBackPressed() }
            }
        }
        binding.imgWebClose.setOnClickListener {
            // Close always syncs before returning to the current main page.
            sycData {
                activity.gotoPageCurrentMainPage()
            }

        }
    }

    /**
     * keepInSync runs inside the dialog's SyncJob, and refreshRedDot and the runnable are posted
     * to the main thread only after it returns.
     */
    private fun sycData(runnable: Runnable) {
        TripLogViewUtils.showProgressDialog(
            activity,
            getStr(R.string.Sync),
            getStr(R.string.Synchronizing___),
            SyncJob {
            SyncUtil.keepInSync(activity)
            TripLogViewUtils.runOnMainThread(activity) {
                refreshRedDot()
                runnable.run()
            }

        })
    }

    /**
     * Its size, together with canGoBack, decides whether back stays inside the web page.
     */
    private val loadHistoryUrls = mutableListOf<String>()

    private fun initWeb() {
        binding.webV.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    loadHistoryUrls.add(url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // Returning false keeps every link inside this WebView.
                    return false
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    binding.tvWebTitle.text = title
                }
            }
        }
    }


    override fun onBackPressed(): Boolean {
        if (binding.webV.canGoBack() && loadHistoryUrls.size > 1) {
            // For example, with [X, Y], X is read and both entries are removed to leave an empty
            // list, then loading X appends it again, giving [X].
            val url = loadHistoryUrls[loadHistoryUrls.size - 2]
            loadHistoryUrls.removeAt(loadHistoryUrls.size - 1)
            if (loadHistoryUrls.size > 0) loadHistoryUrls.removeAt(loadHistoryUrls.size - 1)
            binding.webV.loadUrl(url)
            return true
        }
        // Unlike the approval fragment, this leaves the chrome client attached and simply reports
        // that back was not consumed.
        return false
    }
}
