package com.ralveto.triplog.util

import com.luck.picture.lib.engine.ImageEngine

/**
 * The image engine the picture selector is given; one instance serves every picker.
 */
class GlideEngine private constructor() : ImageEngine {
    companion object {
        private val instance by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }
}
