// Stand-in for android-youtube-player's YouTubePlayerView. The web player can't run here: the
// view shows which video is loaded and where it starts, checks the video id as the player does
// and reports a malformed one as an error, and its fullscreen button hands a fullscreen view to
// the fullscreen listeners. It follows the lifecycle it observes and is released on destroy.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions

class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleEventObserver {

    /**
     * Nothing reads this flag. Whatever its value, initialize works and nothing starts on its own.
     * The library initializes the view by itself while the flag is true, and then rejects a manual
     * initialize.
     */
    var enableAutomaticInitialization: Boolean = true

    private val screen = TextView(context).apply { gravity = Gravity.CENTER }
    private val fullscreenButton = Button(context).apply { text = "Fullscreen"; visibility = View.GONE }
    private val fullscreenListeners = mutableListOf<FullscreenListener>()
    private var listener: AbstractYouTubePlayerListener? = null
    private var state = "Not started"
    private var released = false

    private val player = object : YouTubePlayer {
        override fun loadVideo(videoId: String, startSeconds: Float) {
            if (released) return
            if (!VIDEO_ID.matches(videoId)) {
                listener?.onError(this, PlayerConstants.PlayerError.INVALID_PARAMETER_IN_REQUEST)
                return
            }
            show("YouTube video $videoId from ${startSeconds}s")
        }
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(screen)
            addView(fullscreenButton)
        })
        show(state)
        fullscreenButton.setOnClickListener { enterFullscreen() }
    }

    private fun show(text: String) {
        state = text
        screen.text = text
    }

    fun initialize(youTubePlayerListener: AbstractYouTubePlayerListener, playerOptions: IFramePlayerOptions) {
        listener = youTubePlayerListener
        fullscreenButton.visibility = if (playerOptions.fullscreen == 1) View.VISIBLE else View.GONE
        show("Loading player")
        Handler(Looper.getMainLooper()).post { if (!released) youTubePlayerListener.onReady(player) }
    }

    fun addFullscreenListener(fullscreenListener: FullscreenListener): Boolean = fullscreenListeners.add(fullscreenListener)

    private fun enterFullscreen() {
        val fullscreenView = TextView(context).apply { gravity = Gravity.CENTER; text = state }
        fullscreenListeners.forEach { l ->
            l.onEnterFullscreen(fullscreenView) { fullscreenListeners.forEach { it.onExitFullscreen() } }
        }
    }

    fun release() {
        released = true
        listener = null
        show("Released")
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) release()
    }

    private companion object {
        val VIDEO_ID = Regex("[A-Za-z0-9_-]{11}")
    }
}
