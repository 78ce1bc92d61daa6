/*
 * Turns camera preview frames and saved JPEGs into cropped, filtered and oriented photo files in
 * an app cache folder, and creates the empty files the capture paths write into. savePhotoFromRgba
 * drives the main path: createDisplayBitmap rotates the raw RGBA frame and center-crops it,
 * EffectParamManager filters it, and the result is either cut out as a sticker PNG, kept as a 4:3
 * recognition source, or turned to the device orientation before being written. Recognition saves
 * also write a small upload JPEG beside the source, which createRecognitionUploadImage can rebuild
 * later from any saved file. Each intermediate bitmap is recycled here, so callers get files and
 * sizes, never the working bitmaps.
 */
package com.gardarex.camera.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Log
import android.util.Size
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.base.utils.AppStorageHelper
import com.gardarex.camera.bean.ImageFrameData
import com.gardarex.camera.constants.PreviewAspectRatio
import com.evnenex.gpupixel.GPUPixel
import com.obtara.common.log.CommonLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object TakePhotoUtils {

    private val TAG = "TakePhotoUtils"

    private const val PHOTO_DIR_NAME = "photos"
    private const val RECOGNITION_PHOTO_FILE_NAME = "pica_recognition_original.jpg"
    private const val RECOGNITION_UPLOAD_FILE_NAME = "pica_recognition_upload.jpg"
    private const val SCAN_PREVIEW_FILE_NAME = "scan_preview.jpg"
    private const val PREVIEW_FRAME_DIR_NAME = "camera_preview_frames"
    private const val SCAN_PREVIEW_MIN_EDGE = 512
    private const val RECOGNITION_UPLOAD_MAX_EDGE = 512
    private const val RECOGNITION_UPLOAD_JPEG_QUALITY = 85
    private const val STICKER_PHOTO_PREFIX = "STICKER"

    /**
     * Fractions of the bitmap's width (left, right) or height (top, bottom) to trim from each side
     * before sticker cutout.
     */
    data class StickerCutoutCropRatio(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float
    )

    /**
     * Creates the folder on first use; the mkdirs result is not checked, so a failure only shows
     * up when a file inside is created.
     */
    private fun photoCacheDir(): File {
        val dir = File(AppStorageHelper.getCacheDir(), PHOTO_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 创建照片文件路径
     * @return 照片文件
     */
    fun createPhotoFile(): File {
        // The timestamp has one-second resolution, so two calls in the same second return the same
        // existing file rather than a new one.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val photoFile = File(photoCacheDir(), "IMG_$timestamp.jpg")
        if (!photoFile.exists()) {
            photoFile.createNewFile()
        }
        return photoFile
    }

    /**
     * 创建识别链路专用照片文件路径。
     */
    fun createRecognitionPhotoFile(): File {
        // A fixed name, so each recognition capture reuses and overwrites one file.
        val photoFile = File(photoCacheDir(), RECOGNITION_PHOTO_FILE_NAME)
        if (!photoFile.exists()) {
            photoFile.createNewFile()
        }
        return photoFile
    }

    /**
     * 创建 Motion Photo 专用照片文件路径。
     */
    fun createMotionPhotoFile(): File {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val photoFile = File(photoCacheDir(), "IMG_${timestamp}_MP.jpg")
        if (!photoFile.exists()) {
            photoFile.createNewFile()
        }
        return photoFile
    }

    /**
     * 创建贴纸 PNG 文件路径。
     */
    fun createStickerPhotoFile(): File {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val photoFile = File(photoCacheDir(), "${STICKER_PHOTO_PREFIX}_${timestamp}.png")
        if (!photoFile.exists()) {
            photoFile.createNewFile()
        }
        return photoFile
    }

    /**
     * 创建 Motion Photo 视频文件路径。
     */
    fun createMotionVideoFile(): File {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val videoFile = File(photoCacheDir(), "VID_${timestamp}_MP.mp4")
        if (!videoFile.exists()) {
            videoFile.createNewFile()
        }
        return videoFile
    }

    /**
     * 创建 Motion Photo 分段文件路径。
     */
    @Throws(IOException::class)
    fun createMotionSegmentFile(): File {
        // Milliseconds are included here, so segments started within one second still get distinct
        // names.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())
        val segmentDir = File(photoCacheDir(), "motion_segments")
        if (!segmentDir.exists()) {
            segmentDir.mkdirs()
        }
        val segmentFile = File(segmentDir, "SEG_$timestamp.mp4")
        if (!segmentFile.exists()) {
            segmentFile.createNewFile()
        }
        return segmentFile
    }

    /**
     * 保存照片文件，返回照片尺寸
     *
     * @param frameData     完整预览帧
     * @param outputPath 输出路径
     * @param aspectRatio 目标照片比例
     * @param deviceOrientation 设备方向，普通拍照时用于旋转输出图
     * @param saveRecognitionUpload 是否同步生成识别链路专用上传图。
     * @param saveSticker 是否执行贴纸抠图并输出 PNG。
     * @return 保存图的尺寸
     */
    fun savePhotoFromRgba(
        frameData: ImageFrameData,
        outputPath: String,
        aspectRatio: PreviewAspectRatio,
        deviceOrientation: DeviceOrientation = DeviceOrientation.PORTRAIT,
        saveRecognitionUpload: Boolean = false,
        saveSticker: Boolean = false
    ): Size {
        //照片流程：全帧旋转并按比例裁剪 -> 滤镜处理 -> 贴纸抠图或按设备方向旋转
        val displayBitmap = createDisplayBitmap(
            frameData = frameData,
            aspectRatio = if (saveRecognitionUpload) PreviewAspectRatio.RATIO_4_3 else aspectRatio
        )
        // These are held outside the try so the finally block can recycle whichever stages were
        // created before a failure.
        var processedBitmap: Bitmap? = null
        var finalBitmap: Bitmap? = null
        var stickerModelBitmap: Bitmap? = null

        try {
            //滤镜处理
            val filteredBitmap = EffectParamManager.processPhotoBitmap(displayBitmap)
            // Recorded before any later step can throw, so the filtered bitmap is recycled even if
            // the cutout or rotation fails.
            processedBitmap = filteredBitmap

            // Sticker output takes precedence: when both flags are set, the sticker branch runs
            // and no recognition upload image is written.
            val outputBitmap = if (saveSticker) {
                val modelBitmap = preprocessStickerCutoutBitmap(
                    bitmap = filteredBitmap,
                    aspectRatio = aspectRatio
                )
                stickerModelBitmap = modelBitmap
                // 抠图失败时退回裁边后的图
                EffectParamManager.cutoutStickerBitmap(modelBitmap) ?: modelBitmap
            } else if (saveRecognitionUpload) {
                //识别源图按 4:3 裁切，不做设备方向扶正。
                filteredBitmap
            } else {
                //按设备方向旋转
                rotateByDeviceOrientationIfNeeded(
                    bitmap = filteredBitmap,
                    deviceOrientation = deviceOrientation
                )
            }
            finalBitmap = outputBitmap

            val outputFile = File(outputPath)
            //保存
            if (saveRecognitionUpload && !saveSticker) {
                // Recognition saves reuse a fixed file name, so the old file is removed first;
                // deleteExistingFile throws if that fails, aborting the save.
                deleteExistingFile(outputFile)
            }
            FileOutputStream(outputFile).use { stream ->
                outputBitmap.compress(
                    if (saveSticker) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                    if (saveSticker) 100 else 95,
                    stream
                )
            }
            // Writes the downscaled upload JPEG next to outputPath from the same final bitmap,
            // before the finally block recycles it.
            if (saveRecognitionUpload && !saveSticker) {
                saveRecognitionUploadBitmap(outputBitmap, outputPath)
            }
            // The size is read before the finally block runs, so the bitmap is still valid here.
            return Size(outputBitmap.width, outputBitmap.height)
        } finally {
            // Stages may be the same object when a step returned its input; the isRecycled check
            // in recycleIfOwned makes the repeated calls harmless.
            recycleIfOwned(displayBitmap)
            processedBitmap?.let { recycleIfOwned(it) }
            stickerModelBitmap?.let { recycleIfOwned(it) }
            finalBitmap?.let { recycleIfOwned(it) }
        }
    }

    /**
     * The caller keeps ownership of the bitmap passed in; only a scaled copy made here is
     * recycled. The file name is fixed, so each call overwrites the previous preview.
     */
    fun saveScanPreviewBitmap(bitmap: Bitmap): File {
        val dir = AppStorageHelper.getCacheDir(PREVIEW_FRAME_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Scales up or down so the shorter edge is 512, for example 1080x1920 becomes 512x910
        // (1920 * 512 / 1080 truncated).
        val previewBitmap = scaleMinEdge(bitmap, SCAN_PREVIEW_MIN_EDGE)
        val file = File(dir, SCAN_PREVIEW_FILE_NAME)
        FileOutputStream(file).use { stream ->
            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
        }
        if (previewBitmap !== bitmap) {
            previewBitmap.recycle()
        }
        return file
    }

    /**
     * Recycles unconditionally unless already recycled, so calling it twice on one bitmap is
     * allowed.
     */
    private fun recycleIfOwned(bitmap: Bitmap) {
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    fun getRecognitionUploadImagePath(imagePath: String): String {
        val file = File(imagePath)
        // A bare file name with no parent directory falls back to the photo cache folder.
        val parent = file.parentFile ?: photoCacheDir()
        return File(parent, RECOGNITION_UPLOAD_FILE_NAME).absolutePath
    }

    /**
     * Returns null when no upload image has been written yet for this source.
     */
    fun getExistingRecognitionUploadImagePath(imagePath: String): String? {
        val uploadImagePath = getRecognitionUploadImagePath(imagePath)
        return uploadImagePath.takeIf { File(it).exists() }
    }

    /**
     * Any failure, including a missing file, bad dimensions or a failed decode or write, is logged
     * and turned into a null result rather than thrown.
     */
    fun createRecognitionUploadImage(imagePath: String): String? {
        return runCatching {
            val sourceFile = File(imagePath)
            if (!sourceFile.isFile) {
                throw IllegalArgumentException("recognition source image is unavailable")
            }
            val bounds = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds only the dimensions are read, so the sample size can be
            // chosen before allocating pixels.
            BitmapFactory.decodeFile(imagePath, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw IllegalArgumentException("invalid recognition source dimensions")
            }
            val decodeOptions = BitmapFactory.Options().apply {
                inSampleSize =
                    calculateRecognitionInSampleSize(bounds.outWidth, bounds.outHeight)
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            val sourceBitmap = BitmapFactory.decodeFile(imagePath, decodeOptions)
                ?: throw IllegalStateException("decode recognition source image failed")
            // EXIF orientation is applied because the decoded pixels ignore it, and the upload
            // should appear upright.
            val orientedBitmap = applyExifOrientation(sourceBitmap, imagePath)
            try {
                saveRecognitionUploadBitmap(orientedBitmap, imagePath).absolutePath
            } finally {
                // The oriented bitmap is recycled separately only when it is a new object;
                // otherwise the source check below covers it.
                if (orientedBitmap !== sourceBitmap && !orientedBitmap.isRecycled) {
                    orientedBitmap.recycle()
                }
                if (!sourceBitmap.isRecycled) {
                    sourceBitmap.recycle()
                }
            }
        }.onFailure {
            CommonLog.e(TAG, "create recognition upload image failed. source=$imagePath", it)
        }.getOrNull()
    }

    /**
     * Produces the file at getRecognitionUploadImagePath, downscaled so its longer edge is at most
     * 512, at quality 85.
     */
    @Throws(FileNotFoundException::class)
    private fun saveRecognitionUploadBitmap(bitmap: Bitmap, originalImagePath: String): File {
        val uploadBitmap = scaleMaxEdge(bitmap, RECOGNITION_UPLOAD_MAX_EDGE)
        val file = File(getRecognitionUploadImagePath(originalImagePath))
        deleteExistingFile(file)
        FileOutputStream(file).use { stream ->
            uploadBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                RECOGNITION_UPLOAD_JPEG_QUALITY,
                stream
            )
        }
        // The caller's bitmap is left alone; only the scaled copy created here is recycled.
        if (uploadBitmap !== bitmap) {
            uploadBitmap.recycle()
        }
        return file
    }

    /**
     * Doubles the sample size while the halved result would still have a longer edge of at least
     * 512. For 4000 px: 4000/2=2000 gives 2, 4000/4=1000 gives 4, 4000/8=500 stops, so 4 and a
     * decode near 1000 px that scaleMaxEdge then reduces to 512. Longer edges below 1024 keep 1.
     */
    private fun calculateRecognitionInSampleSize(width: Int, height: Int): Int {
        var inSampleSize = 1
        while (max(width, height) / (inSampleSize * 2) >= RECOGNITION_UPLOAD_MAX_EDGE) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    private fun applyExifOrientation(bitmap: Bitmap, imagePath: String): Bitmap {
        // An unreadable EXIF block is treated as normal orientation instead of failing the upload.
        val orientation = runCatching {
            ExifInterface(imagePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            // Transpose is a 90 degree rotation followed by a horizontal mirror; transverse uses
            // -90 degrees with the same mirror.
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            else -> return bitmap
        }
        // Returns a new bitmap; the caller must recycle both it and the source.
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * 将 RGBA 数据转为居中裁剪的 Bitmap
     */
    fun createDisplayBitmap(
        frameData: ImageFrameData,
        aspectRatio: PreviewAspectRatio
    ): Bitmap {
        // 先全帧旋转输出
        val fullBitmap = createDisplayBitmap(frameData)
        // 然后再按照目标比例剪切输出
        return centerCrop(fullBitmap, aspectRatio.widthHeightRatio())
    }

    /**
     * Returns the full rotated frame; the two-argument overload crops it afterwards, recycling
     * this bitmap when a crop is needed.
     */
    fun createDisplayBitmap(
        frameData: ImageFrameData
    ): Bitmap {
        // The output array holds four bytes per pixel for the whole frame, the same count
        // whichever rotation is applied.
        val rotatedRgba = GPUPixel.rotateRgbaImage(
            frameData.bytes,
            frameData.width,
            frameData.height,
            frameData.rotation,
            ByteArray(frameData.width * frameData.height * 4)
        )

        // 旋转 90/270 度时宽高互换
        val outputWidth = if (frameData.rotation == 90 || frameData.rotation == 270) {
            // For 90 or 270 degrees a 1920x1080 frame becomes 1080x1920; any other rotation value
            // keeps the input dimensions.
            frameData.height
        } else {
            frameData.width
        }
        val outputHeight = if (frameData.rotation == 90 || frameData.rotation == 270) {
            frameData.width
        } else {
            frameData.height
        }

        return Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888).apply {
            // Bytes are copied as they are, so the rotated array must already be in the ARGB_8888
            // bitmap's in-memory byte order and exactly fill it.
            copyPixelsFromBuffer(ByteBuffer.wrap(rotatedRgba))
        }
    }

    private fun rotateByDeviceOrientationIfNeeded(
        bitmap: Bitmap,
        deviceOrientation: DeviceOrientation
    ): Bitmap {
        // Only the two landscape orientations rotate; every other value returns the input bitmap
        // unchanged.
        val rotationDegrees = when (deviceOrientation) {
            DeviceOrientation.LANDSCAPE_RIGHT -> 90f
            DeviceOrientation.LANDSCAPE_LEFT -> 270f
            else -> 0f
        }
        if (rotationDegrees == 0f) return bitmap

        val matrix = Matrix().apply {
            postRotate(rotationDegrees)
        }
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * Returns the same bitmap when the edge already matches or is zero, so callers compare
     * references before recycling.
     */
    private fun scaleMinEdge(bitmap: Bitmap, minEdge: Int): Bitmap {
        val currentMinEdge = min(bitmap.width, bitmap.height)
        if (currentMinEdge <= 0 || currentMinEdge == minEdge) {
            return bitmap
        }
        val scale = minEdge.toFloat() / currentMinEdge.toFloat()
        val targetWidth = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val targetHeight = (bitmap.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    /**
     * Only shrinks: 1000x750 with a 512 limit scales by 0.512 to 512x384, while 500x300 is
     * returned as is.
     */
    private fun scaleMaxEdge(bitmap: Bitmap, maxEdge: Int): Bitmap {
        val currentMaxEdge = max(bitmap.width, bitmap.height)
        if (currentMaxEdge <= 0 || currentMaxEdge <= maxEdge) {
            return bitmap
        }
        val scale = maxEdge.toFloat() / currentMaxEdge.toFloat()
        val targetWidth = (bitmap.width * scale).roundToInt().coerceAtLeast(1)
        val targetHeight = (bitmap.height * scale).roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    /**
     * A file that cannot be deleted is logged and rethrown, so the caller never writes over a
     * stale file.
     */
    private fun deleteExistingFile(file: File) {
        if (!file.exists()) {
            return
        }
        if (!file.delete()) {
            val exception = IOException("delete existing file failed: ${file.absolutePath}")
            Log.w(TAG, exception.message, exception)
            throw exception
        }
    }

    /**
     * For a 1080x1440 bitmap with RATIO_4_3 this trims 95 px left and right, 164 px top and 115 px
     * bottom, leaving 890x1161.
     */
    fun getStickerCutoutCropRatio(aspectRatio: PreviewAspectRatio): StickerCutoutCropRatio =
        when (aspectRatio) {
            PreviewAspectRatio.RATIO_1_1 -> StickerCutoutCropRatio(
                left = 0.088f,
                top = 0.088f,
                right = 0.088f,
                bottom = 0.088f
            )

            PreviewAspectRatio.RATIO_4_3 -> StickerCutoutCropRatio(
                left = 0.088f,
                top = 0.114f,
                right = 0.088f,
                bottom = 0.080f
            )

            PreviewAspectRatio.RATIO_16_9 -> StickerCutoutCropRatio(
                left = 0.088f,
                top = 0.090f,
                right = 0.088f,
                bottom = 0.240f
            )
        }

    private fun preprocessStickerCutoutBitmap(
        bitmap: Bitmap,
        aspectRatio: PreviewAspectRatio
    ): Bitmap {
        val cropRatio = getStickerCutoutCropRatio(aspectRatio)
        // Each margin is rounded separately, and the width and height are kept at least 1 so
        // createBitmap never gets an empty area.
        val left = (bitmap.width * cropRatio.left).roundToInt().coerceAtLeast(0)
        val top = (bitmap.height * cropRatio.top).roundToInt().coerceAtLeast(0)
        val right = (bitmap.width * cropRatio.right).roundToInt().coerceAtLeast(0)
        val bottom = (bitmap.height * cropRatio.bottom).roundToInt().coerceAtLeast(0)
        val width = (bitmap.width - left - right).coerceAtLeast(1)
        val height = (bitmap.height - top - bottom).coerceAtLeast(1)
        // Nothing to trim, so the input is returned as is and the caller sees the same object.
        if (left == 0 && top == 0 && width == bitmap.width && height == bitmap.height) {
            return bitmap
        }
        // A margin that starts past the edge falls back to the untrimmed bitmap instead of making
        // createBitmap throw.
        if (left >= bitmap.width || top >= bitmap.height) {
            return bitmap
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height)
    }

    /**
     * The input is recycled whenever a crop is made, so callers must use only the returned bitmap
     * afterwards.
     */
    private fun centerCrop(bitmap: Bitmap, targetRatio: Float): Bitmap {
        val srcRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        // Ratios within 0.01 of the target keep the original bitmap without copying.
        if (abs(srcRatio - targetRatio) < 0.01f) {
            // 允许小误差
            return bitmap
        }

        // For a 1080x1920 bitmap and a 0.75 target the source ratio is 0.5625, so the height is
        // cut to 1080 / 0.75 = 1440, starting 240 px from the top.
        return if (srcRatio > targetRatio) {
            // 原图更宽 → 裁左右
            val newW = (bitmap.height * targetRatio).toInt()
            Bitmap.createBitmap(
                bitmap,
                (bitmap.width - newW) / 2,
                0,
                newW,
                bitmap.height
            ).also { bitmap.recycle() }
        } else {
            // 原图更高 → 裁上下
            val newH = (bitmap.width / targetRatio).toInt()
            Bitmap.createBitmap(
                bitmap,
                0,
                (bitmap.height - newH) / 2,
                bitmap.width,
                newH
            ).also { bitmap.recycle() }
        }
    }

}
