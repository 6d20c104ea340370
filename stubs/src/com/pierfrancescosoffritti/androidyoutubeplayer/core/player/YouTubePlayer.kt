// Stand-in for android-youtube-player's YouTubePlayer: the player a listener is handed when it
// is ready.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

interface YouTubePlayer {
    fun loadVideo(videoId: String, startSeconds: Float)
}
