// Stand-in for androidx.core's core-ktx Bitmap extension: a scaled copy.
package androidx.core.graphics

import android.graphics.Bitmap

/** A new bitmap of the given size made from this one. */
fun Bitmap.scale(width: Int, height: Int, filter: Boolean = true): Bitmap =
    Bitmap.createScaledBitmap(this, width, height, filter)
