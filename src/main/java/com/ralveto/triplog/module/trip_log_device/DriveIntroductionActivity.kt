/*
 * Shows the device introduction screen. init hides the action bar and sets three tap handlers,
 * each wrapped in onClickAntiShake: the close image finishes the activity, the main image opens a
 * video through YouTubVideoActivity, and the button opens a web page through WebActivity.
 */
package com.ralveto.triplog.module.trip_log_device

import android.graphics.Color
import android.view.LayoutInflater

import com.brinedex.triplog.databinding.ActivityDriveIntroductionBinding
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.WebActivity
import com.ralveto.triplog.util.YouTubVideoActivity
import com.ralveto.triplog.util.onClickAntiShake

/**
 * 设备介绍
 */
class DriveIntroductionActivity : BaseActivity<ActivityDriveIntroductionBinding>(Color.parseColor("#000000")) {
    /**
     * Passes the generated inflate function as the binding factory for this screen.
     */
    override val inflater: (LayoutInflater) -> ActivityDriveIntroductionBinding
        get() = ActivityDriveIntroductionBinding::inflate

    override fun init() {
        super.init()
        // The safe call skips this step when there is no action bar.
        supportActionBar?.hide()
        setListener()
    }

    private fun setListener() {
        binding.imgDriveIntroductionClear.onClickAntiShake {
            finish()
        }
        binding.imgDriveIntroduction.onClickAntiShake {
            YouTubVideoActivity.openYouTubVideo(activity, "ySxcDt6C8Ds", false)
        }
        binding.btnDriveIntroduction.onClickAntiShake {
            WebActivity.openUrlOnChrome(activity, "https://vendor.example/drive-introduction/")
        }
    }
}
