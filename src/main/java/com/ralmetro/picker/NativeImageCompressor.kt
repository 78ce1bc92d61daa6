package com.ralmetro.picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Compresses images into new JPEG files in the cache: the longest edge is scaled down to maxEdge,
 * then the quality is lowered until the file fits maxBytes. The sources are never changed, so a
 * caller may delete the outputs. Runs on the caller's thread; callers use the IO dispatcher.
 */
object NativeImageCompressor {

    private const val OUTPUT_DIR = "compressed_images"
    private const val QUALITY_STEP = 8
    private const val MIN_QUALITY = 10

    /** One output path for each input path, in order. An unreadable image throws. */
    fun compressFiles(context: Context, paths: List<String>, maxEdge: Int, quality: Int, maxBytes: Int): List<String> {
        val dir = File(context.cacheDir, OUTPUT_DIR).apply { mkdirs() }
        return paths.map { path ->
            val bitmap = decodeScaled(path, maxEdge)
            try {
                val output = File(dir, "${UUID.randomUUID()}.jpg")
                output.writeBytes(encode(bitmap, quality, maxBytes))
                output.absolutePath
            } finally {
                bitmap.recycle()
            }
        }
    }

    private fun decodeScaled(path: String, maxEdge: Int): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val longest = max(bounds.outWidth, bounds.outHeight)
        if (longest <= 0) throw IOException("not an image: $path")
        var sample = 1
        while (longest / (sample * 2) >= maxEdge) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("cannot decode: $path")
        val edge = max(decoded.width, decoded.height)
        if (edge <= maxEdge) return decoded
        val scale = maxEdge.toFloat() / edge
        val scaled = Bitmap.createScaledBitmap(
            decoded,
            (decoded.width * scale).roundToInt().coerceAtLeast(1),
            (decoded.height * scale).roundToInt().coerceAtLeast(1),
            true
        )
        if (scaled !== decoded) decoded.recycle()
        return scaled
    }

    /** The JPEG at the highest quality up to [quality] that fits [maxBytes], or at the lowest tried. */
    private fun encode(bitmap: Bitmap, quality: Int, maxBytes: Int): ByteArray {
        var current = quality
        while (true) {
            val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, current, it) }.toByteArray()
            if (bytes.size <= maxBytes || current <= MIN_QUALITY) return bytes
            current = (current - QUALITY_STEP).coerceAtLeast(MIN_QUALITY)
        }
    }
}
