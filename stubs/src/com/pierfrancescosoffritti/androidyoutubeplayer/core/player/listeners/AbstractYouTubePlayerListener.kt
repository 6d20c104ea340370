// Stand-in for android-youtube-player's AbstractYouTubePlayerListener: player events, each
// empty until overridden.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/**
 * Only two of the library's player events exist here.
 */
abstract class AbstractYouTubePlayerListener {
    open fun onReady(youTubePlayer: YouTubePlayer) {}
    open fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {}
}
