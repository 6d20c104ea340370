/*
 * Shows one RenderedPost in full. The post arrives serialized in the fragment arguments under the
 * key "RenderedPost", the same key NotifyFragment writes. init stops when the post is absent;
 * otherwise it fills the views, wires the action button and then calls pushRead on the post. The
 * body HTML is padded and prefixed with an image-scaling script before it is loaded into the
 * WebView. Back navigation hands a new list screen to backTo.
 */
package com.ralveto.triplog.module.notification

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentNotifyDetailsBinding
import com.bumptech.glide.Glide
import com.ralveto.triplog.domain.RenderedPost
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.setting.SettingTimeRuleActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.WebActivity
import com.ralveto.util.StringUtils
import dev.androidbroadcast.vbpd.viewBinding

class NotifyDetailsFragment : BaseMainFragment2(R.layout.fragment_notify_details) {

    val binding by viewBinding(FragmentNotifyDetailsBinding::bind)

    /**
     * Lazy, so the arguments are read once, on first access. A missing bundle or key yields null.
     */
    private val notify: RenderedPost? by lazy {
        arguments?.getSerializable("RenderedPost") as RenderedPost?
    }

    override fun getPageOption(): BasePageOption {
        return BasePageOption(getStr(R.string.Notifications), 2, 0, null)
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        // Without a post, nothing is bound, no click handler is set and pushRead is not called.
        if (notify == null) return

        initUi()
        initEvent()

        notify?.pushRead(activity)
    }

    private fun initEvent() {
        binding.rtvGoto.setOnClickListener {
            // This one in-app scheme value opens the work schedule settings screen. Any other URL
            // goes to WebActivity.openUrlOnChrome, and a null buttonUrl is passed on as an empty
            // string.
            if ("triplog://SCREEN_WORK_SCHEDULE" == notify?.buttonUrl) {
                activity.startActivity(Intent(activity, SettingTimeRuleActivity::class.java))
            } else {
                WebActivity.openUrlOnChrome(activity, notify?.buttonUrl ?: "")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initUi() {
        notify ?: return
        binding.tvSender.text = notify!!.sender
        // Same badge rule as the list row: the literal sender gets the flavor icon and empty text,
        // and every other sender gets a colored badge showing getSimpleName.
        if ("TripLog" == notify!!.sender) {
            binding.rtvSender.helper.setBackgroundDrawableNormal(
                ContextCompat.getDrawable(
                    notify!!.context, FlavorUtils.getFloatIcon(
                        notify!!.context
                    )
                )
            )
            binding.rtvSender.text = ""
        } else {
            binding.rtvSender.helper.setBackgroundColorNormal(
                FlavorUtils.getColor(
                    binding.root.context, 50
                )
            )
            binding.rtvSender.text = notify!!.getSimpleName()
        }

        binding.rtvTag.visibility = if (StringUtils.isNotEmpty(notify!!.tag)) View.VISIBLE else View.GONE
        binding.rtvTag.text = notify!!.tag

        binding.tvSubject.text = notify!!.subject

        binding.tvDate.text = notify!!.getPostDateStr(activity)
        binding.imgReoccurring.visibility =
            if (notify!!.postInterval == null) View.GONE else View.VISIBLE
        binding.imgPin.visibility = if (notify!!.pinned) View.VISIBLE else View.GONE

        binding.rtvGoto.text = notify!!.buttonText
        // The action button is visible only when both its label and its URL are non-blank, so the
        // click handler set in initEvent can only be reached while a URL is present.
        binding.rtvGoto.visibility =
            if (StringUtils.isNotBlank(notify!!.buttonText) && StringUtils.isNotBlank(notify!!.buttonUrl)) View.VISIBLE else View.GONE

        // An empty imageUrl hides the image view. Otherwise Glide loads the URL and uses
        // ic_img_empty as both the placeholder and the error image.
        if (StringUtils.isEmpty(notify!!.imageUrl)) binding.imgData.visibility =
            View.GONE else {
            binding.imgData.visibility = View.VISIBLE
            Glide.with(activity).load(notify!!.imageUrl)
                .placeholder(R.drawable.ic_img_empty).error(R.drawable.ic_img_empty)
                .into(binding.imgData)
        }

        // A null body becomes an empty string. Six divs holding a non-breaking space are then
        // appended after the content.
        var message: String = notify!!.body ?: ""
        message += " <div>&nbsp;</div><div>&nbsp;</div><div>&nbsp;</div><div>&nbsp;</div>" +
                "<div>&nbsp;</div><div>&nbsp;</div>"

        binding.webBody.settings.javaScriptEnabled = true
        // JavaScript has to stay enabled for the onload script prepended below to run. The page is
        // loaded with a null base URL, as text/html in UTF-8.
        binding.webBody.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        // the script scales every image in the body to the page width
        binding.webBody.loadDataWithBaseURL(
            null, " <script type='text/javascript'>" + "window.onload = function(){" + "var imgs = document.getElementsByTagName('img');" + " " + "for(var p in imgs){" + "imgs[p].style.width = '100%';" + "imgs[p].style.height ='auto';" + "}" + "}" + "</script>" + message, "text/html", "UTF-8", null
        )
    }

    /**
     * Back always passes a newly created NotifyFragment to backTo.
     */
    override fun onBackPressed(): Boolean {
        return backTo(NotifyFragment())
    }
}
