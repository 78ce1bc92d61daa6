package com.gardarex.base.helper

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Bitmap chores of the editor: saving as JPEG, and scaling large images down for editing.
 */
object BitmapHelper {

    /** The longest edge that an image is edited at. */
    private const val MAX_EDGE = 2048
    private const val JPEG_QUALITY = 95

    fun saveBitmap(bitmap: Bitmap, path: String) {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
    }

    /** A copy scaled so its longest edge is at most [MAX_EDGE]; a smaller or null bitmap as it is. */
    fun resizeBitmap(bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        val edge = max(bitmap.width, bitmap.height)
        if (edge <= MAX_EDGE) return bitmap
        val scale = MAX_EDGE.toFloat() / edge
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).roundToInt().coerceAtLeast(1),
            (bitmap.height * scale).roundToInt().coerceAtLeast(1),
            true
        )
    }
}
