// Stand-in for android-youtube-player's IFramePlayerOptions: whether the player shows its
// controls and its fullscreen button.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options

class IFramePlayerOptions private constructor(val controls: Int, val fullscreen: Int) {
    class Builder {
        private var controls = 1
        private var fullscreen = 0
        fun controls(controls: Int) = apply { this.controls = controls }
        fun fullscreen(fullscreen: Int) = apply { this.fullscreen = fullscreen }
        fun build() = IFramePlayerOptions(controls, fullscreen)
    }
}
