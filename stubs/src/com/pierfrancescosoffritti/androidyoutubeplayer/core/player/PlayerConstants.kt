// Stand-in for android-youtube-player's PlayerConstants: the player's error codes.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

object PlayerConstants {
    enum class PlayerError {
        UNKNOWN, INVALID_PARAMETER_IN_REQUEST, HTML_5_PLAYER, VIDEO_NOT_FOUND, VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
    }
}
