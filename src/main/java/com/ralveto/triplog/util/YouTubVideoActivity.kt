/*
 * Plays one YouTube video in an embedded player, using an id passed in the launching intent.
 * openYouTubVideo puts the id and a fullscreen flag into the intent. init then checks the id,
 * reads the flag and builds the UI, in that order. The player is started by hand with uiOptions
 * and loads the video once it is ready. On request it moves its fullscreen view into a separate
 * container, and onDestroy releases it.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityYouTubVideoBinding
import com.ralveto.triplog.module.base.BaseActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions

class YouTubVideoActivity : BaseActivity<ActivityYouTubVideoBinding>(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) {

    companion object {
        /**
         * Intent extra key that carries the videoId argument of openYouTubVideo, despite its name.
         */
        const val VIDEO_URL: String = "VideoId"
        const val IS_FULL_SCREEN: String = "isFullScreen"

        /**
         * Starts the player screen with the id and fullscreen flag stored as extras under the keys
         * above.
         */
        @JvmStatic
        fun openYouTubVideo(context: Context, videoId: String, isFullScreen: Boolean) {
            val pairs = arrayOf(
                VIDEO_URL to videoId,
                IS_FULL_SCREEN to isFullScreen
            )
            val intent = Intent(context, YouTubVideoActivity::class.java)
            StartActivityUtils.putIntent(intent, *pairs)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily from the launching intent on first access; it is null when the extra is absent.
     */
    private val videoUrl: String? by lazy { intent.getStringExtra(VIDEO_URL) }
    /**
     * True while the player fills the screen. initData sets it from the extra, and the fullscreen
     * listener flips it afterwards.
     */
    private var isFullscreen = false
    private val uiOptions: IFramePlayerOptions by lazy {
        initPlayOptions()
    }

    override val inflater: (LayoutInflater) -> ActivityYouTubVideoBinding
        get() = ActivityYouTubVideoBinding::inflate

    override fun init() {
        super.init()
        // Returns before any player setup when the id is rejected, because the activity is already
        // finishing.
        if (!checkVideoUrl()) return
        initData()
        initUi()
    }

    private fun initData() {
        // Defaults to true when the caller passed no flag.
        isFullscreen = intent.getBooleanExtra(IS_FULL_SCREEN, true)
    }

    private fun checkVideoUrl() : Boolean {
        // A null id and an empty id are both rejected: the user sees a long toast and the activity
        // closes.
        if (videoUrl.isNullOrEmpty()) {
            Toast.makeText(this, FlavorUtils.getString(R.string.video_url_error), Toast.LENGTH_LONG).show()
            finish()
            return false
        }
        return true
    }

    private fun initUi() {
        // With translucent bars, content draws under the status bar. That is why the fullscreen
        // case adds top padding equal to the status bar height.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        if (isFullscreen) {
            binding.ytpvView.setPadding(0, MyUtils.getStatusBarHeight(this), 0, 0)
            binding.ytpvView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Automatic initialization is switched off so that the view is set up only by the
        // initialize call below, which passes uiOptions.
        binding.ytpvView.enableAutomaticInitialization = false
        binding.ytpvView.addFullscreenListener(object:FullscreenListener {
            // Hides the embedded view, hosts the player's fullscreen view in fullYtpvContainer and
            // locks the screen to sensor landscape. onExitFullscreen undoes each of these steps
            // and switches to sensor portrait.
            override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
                isFullscreen = true
                binding.ytpvView.visibility = View.GONE
                binding.fullYtpvContainer.visibility = View.VISIBLE
                binding.fullYtpvContainer.addView(fullscreenView)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }

            override fun onExitFullscreen() {
                isFullscreen = false
                binding.ytpvView.visibility = View.VISIBLE
                binding.fullYtpvContainer.visibility = View.GONE
                binding.fullYtpvContainer.removeAllViews()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        })
        binding.ytpvView.initialize(object:AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // The non-null assertion relies on init returning before initUi when videoUrl is
                // null or empty. Playback starts at second 0.
                youTubePlayer.loadVideo(videoUrl!!, 0f)
            }

            override fun onError(
                youTubePlayer: YouTubePlayer,
                error: PlayerConstants.PlayerError
            ) {
                // Shows an alert whose message has the player error appended. The alert's button
                // callback leaves the screen through onBackPressed.
                TripLogViewUtils.alertOnMainThread(this@YouTubVideoActivity, FlavorUtils.getString(R.string.failed_to_play_youtube_video),
                    "${FlavorUtils.getString(R.string.failed_to_play_youtube_video)}\n" +
                            "${FlavorUtils.getString(R.string.reports_fragment_error_message)}$error") { _, _ ->
                    onBackPressed()
                }
            }

        }, uiOptions)
        // Registers the view as a lifecycle observer so it follows the activity's lifecycle
        // events.
        lifecycle.addObserver(binding.ytpvView)
    }

    private fun initPlayOptions(): IFramePlayerOptions {
        // Turns on the player controls and the fullscreen button, each with the value 1.
        return IFramePlayerOptions.Builder()
            .controls(1)
            .fullscreen(1)
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player after the activity is torn down.
        binding.ytpvView.release()
    }
}
