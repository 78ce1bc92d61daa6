/*
 * Makes a copy of an image with a bold text label near the bottom-right corner, saves it as a
 * full-quality JPEG, and then writes metadata for a trimmed photo id into the saved file. The path
 * overload decodes the file and hands the bitmap to the Bitmap overload. That overload builds the
 * copy through createWatermarkBitmap, which draws the label with drawWatermark. Failures are
 * logged and returned as false instead of being thrown. Label size and padding scale with the
 * image width.
 */
package com.gardarex.base.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.obtara.common.log.CommonLog
import java.io.File
import java.io.FileOutputStream

object AigcImageMarker {
    private const val TAG = "AigcImageMarker"
    const val TEXT_SIZE_RATIO = 0.04f
    const val PADDING_RATIO = 0.03f

    /**
     * A blank path or an id that is blank after trimming returns false before anything is decoded
     * or written.
     */
    fun createMarkedJpegFile(sourcePath: String, outputFile: File, photoId: String): Boolean {
        val normalizedPhotoId = photoId.trim()
        if (sourcePath.isBlank() || normalizedPhotoId.isEmpty()) {
            CommonLog.w(TAG, "skip create marked file sourcePath=$sourcePath, photoId=$photoId")
            return false
        }

        val sourceBitmap = BitmapFactory.decodeFile(sourcePath)
        if (sourceBitmap == null) {
            CommonLog.w(TAG, "decode source bitmap failed sourcePath=$sourcePath")
            return false
        }

        // The decoded bitmap never leaves this method, so it is recycled here even if the inner
        // call throws.
        return try {
            createMarkedJpegFile(sourceBitmap, outputFile, normalizedPhotoId)
        } finally {
            if (!sourceBitmap.isRecycled) {
                sourceBitmap.recycle()
            }
        }
    }

    /**
     * The caller keeps ownership of source; only the bitmap created here is recycled.
     */
    fun createMarkedJpegFile(source: Bitmap, outputFile: File, photoId: String): Boolean {
        val normalizedPhotoId = photoId.trim()
        if (normalizedPhotoId.isEmpty()) {
            CommonLog.w(TAG, "skip create marked file, photoId is empty")
            return false
        }

        var markedBitmap: Bitmap? = null
        return try {
            // The mkdirs result is not checked; if the folder still cannot be used,
            // FileOutputStream throws and the catch returns false.
            outputFile.parentFile?.mkdirs()
            markedBitmap = createWatermarkBitmap(source)
            // The use block closes the stream before the metadata step, so the file on disk is
            // complete when its path is passed on.
            FileOutputStream(outputFile).use { output ->
                markedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
            }

            ExifInfoUtils.saveTc260AigcMetadataToImage(outputFile.absolutePath, normalizedPhotoId)

            CommonLog.i(
                TAG,
                "create marked jpeg success path=${outputFile.absolutePath}, photoId=$normalizedPhotoId"
            )
            true
        } catch (e: Exception) {
            CommonLog.e(
                TAG,
                "create marked jpeg failed path=${outputFile.absolutePath}, photoId=$normalizedPhotoId",
                e
            )
            false
        } finally {
            // The identity check against source keeps the caller's bitmap from being recycled.
            if (markedBitmap != null && markedBitmap != source && !markedBitmap.isRecycled) {
                markedBitmap.recycle()
            }
        }
    }

    /**
     * Draws onto a new ARGB_8888 bitmap of the same size, so the source is only read and never
     * changed.
     */
    fun createWatermarkBitmap(source: Bitmap): Bitmap {
        val markedBitmap = Bitmap.createBitmap(
            source.width,
            source.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(markedBitmap)
        canvas.drawBitmap(source, 0f, 0f, null)
        drawWatermark(canvas, source.width, source.height)
        return markedBitmap
    }

    /**
     * Size and padding default to fractions of the width; a 1000 px wide image gets 40 px text and
     * 30 px padding.
     */
    fun drawWatermark(
        canvas: Canvas,
        imageWidth: Int,
        imageHeight: Int,
        textSize: Float = imageWidth * TEXT_SIZE_RATIO,
        padding: Float = imageWidth * PADDING_RATIO
    ) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Light gray at alpha 217 of 255, with a soft dark shadow so the label shows on light
            // backgrounds too.
            color = Color.argb(217, 189, 189, 189)
            this.textSize = textSize
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setShadowLayer(2f, 0f, 1f, Color.argb(128, 0, 0, 0))
        }

        val text = "AI生成"
        val textWidth = paint.measureText(text)
        // Bottom-right corner, kept inside the padding
        val x = (imageWidth - padding - textWidth).coerceAtLeast(padding)
        // The baseline sits padding above the bottom but no higher than padding plus text size;
        // with padding 30 and size 40, y is at least 70, so the glyphs stay inside a very short
        // image.
        val y = (imageHeight - padding).coerceAtLeast(padding + paint.textSize)
        canvas.drawText(text, x, y, paint)
    }
}
