/*
 * Picks preview, capture and video sizes from the Camera2 stream configuration of the camera with
 * the requested lens facing; for the back camera, one with a flash is preferred. Preview and video
 * walk fixed 4:3 target lists, while capture takes the largest near-4:3 size within 1920×1440.
 * Preview and capture results have width and height swapped, while video results do not. A failed
 * lookup gives an empty array, so each method ends in a fixed fallback size.
 */
package com.gardarex.camera.helper

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.util.Log
import android.util.Size

/**
 * 相机尺寸协商工具类
 *
 * 根据设备能力匹配最佳预览/拍照/录像尺寸，优先 4:3 比例。
 */
object CameraSizeHelper {

    private const val TAG = "CameraSizeHelper"

    /**
     * Ordered largest first, so the largest listed size the device supports wins.
     */
    private val previewTargets = listOf(
        1280 to 960,   // 4:3
        1024 to 768,   // 4:3
        960 to 720,    // 4:3
        800 to 600,    // 4:3
        640 to 480     // 4:3
    )

    // 拍照目标限制
    private const val CAPTURE_MAX_WIDTH = 1920
    /**
     * Checked regardless of orientation: the long side against the width limit, the short side
     * against the height limit.
     */
    private const val CAPTURE_MAX_HEIGHT = 1440

    /**
     * 获取预览的最佳分辨率
     *
     * @param context Context
     * @param cameraFacing 面向 (CameraCharacteristics.LENS_FACING)
     * @return 适合预览的 Size（已从横屏方向转换为竖屏比例，width < height）
     */
    fun getBestPreviewResolution(context: Context, cameraFacing: Int): Size {
        val yuvSizes = getYuvOutputSizes(context, cameraFacing)

        // 与 previewTargets 列表顺序一致，优先返回第一个匹配到的尺寸
        var bestSize: Size? = null

        for ((targetW, targetH) in previewTargets) {
            bestSize = yuvSizes.find { it.width == targetW && it.height == targetH }
            // Swapped for portrait use; e.g. a matching 1280×960 is returned as 960×1280.
            if (bestSize != null) return Size(bestSize.height, bestSize.width)
        }

        // 均无匹配 → 回退到支持范围内最大分辨率
        if (yuvSizes.isNotEmpty()) {
            // This fallback ignores aspect ratio; on equal areas the earlier size is kept because
            // the comparison is strict.
            bestSize = yuvSizes.reduce { acc, size ->
                if (size.width * size.height > acc.width * acc.height) size else acc
            }
        }

        return if (bestSize != null) {
            Size(bestSize.height, bestSize.width)
        } else {
            Size(720, 960) // 安全兜底
        }
    }

    /**
     * 获取拍照的最佳分辨率
     *
     * 优先选择接近 4:3 且面积最大的尺寸。
     * 限制最大输出为 [CAPTURE_MAX_WIDTH] x [CAPTURE_MAX_HEIGHT]（1920x1440），无符合尺寸时不限制。
     *
     * @param context Context
     * @param cameraFacing 面向
     * @return 拍照用的 Size（已从横屏方向转换为竖屏比例，width < height）
     */
    fun getBestCaptureSize(context: Context, cameraFacing: Int): Size {
        val yuvSizes = getYuvOutputSizes(context, cameraFacing)
        // E.g. from 4032×3024 and 1920×1440, only 1920×1440 passes (long side 1920 ≤ 1920, short
        // side 1440 ≤ 1440).
        val candidates = yuvSizes
            .filter { Math.max(it.width, it.height) <= CAPTURE_MAX_WIDTH && Math.min(it.width, it.height) <= CAPTURE_MAX_HEIGHT }
            .ifEmpty { yuvSizes.toList() }
        val candidate = candidates
            .filter { Math.abs(it.width.toFloat() / it.height - 1.3333334f) <= 0.05f }
            .maxByOrNull { it.width * it.height }
            ?: candidates.maxByOrNull { it.width * it.height }

        return if (candidate != null) {
            Size(candidate.height, candidate.width)
        } else {
            // Reached only when the device listed no YUV sizes; this fallback is already in
            // portrait order.
            Size(3000, 4000) // 安全兜底
        }
    }

    /**
     * 获取录像的最佳分辨率
     *
     * 优先选择目标列表中的尺寸，否则选择 4:3 且面积最大的设备支持尺寸。
     */
    fun getBestVideoSize(context: Context, cameraFacing: Int): Size {
        // Sizes come from the MediaRecorder output class rather than YUV_420_888, and are returned
        // without the portrait swap.
        val mediaSizes = getOutputSizes(context, cameraFacing, MediaRecorder::class.java)

        val mediaTargets = listOf(
            1280 to 960,
            960 to 720,
            800 to 600,
            640 to 480
        )

        // 与 mediaTargets 列表顺序一致，优先返回第一个匹配到的尺寸
        var candidate: Size? = null

        for ((targetW, targetH) in mediaTargets) {
            candidate = mediaSizes.find { it.width == targetW && it.height == targetH }
            // Without the break, later iterations would overwrite a found match with null.
            if (candidate != null) break
        }

        // 无精确匹配 → 选择面积最大的 4:3 设备支持尺寸
        if (candidate == null) {
            // E.g. 1024×768 qualifies, while 1280×720 fails the ratio check.
            candidate = mediaSizes
                .filter { it.width <= 1280 && it.height <= 960 }
                .filter { Math.abs(it.width.toFloat() / it.height - 1.3333334f) <= 0.05f }
                .maxByOrNull { it.width * it.height }
        }

        // Defaults to landscape 1280×960 when no size passes both filters or the lookup failed.
        return candidate ?: Size(1280, 960)
    }

    // region 内部辅助方法

    /**
     * 获取流配置中指定相机 YUV_420_888 格式的全部输出尺寸
     */
    private fun getYuvOutputSizes(context: Context, cameraFacing: Int): Array<Size> {
        return getOutputSizes(context, cameraFacing, ImageFormat.YUV_420_888)
    }

    /**
     * 获取流配置中指定格式的全部尺寸
     *
     * @param imageFormat 输出格式（如 ImageFormat.YUV_420_888）
     */
    private fun getOutputSizes(
        context: Context,
        cameraFacing: Int,
        imageFormat: Int
    ): Array<Size> {
        // Any exception from the camera service or the characteristics lookup is logged and turned
        // into an empty array.
        try {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val chosen = selectCameraCharacteristics(cameraManager, cameraFacing)

            if (chosen != null) {
                val streamMap = chosen.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                if (streamMap != null) {
                    // A null result also becomes an empty array, so callers only need to handle
                    // the empty case.
                    return streamMap.getOutputSizes(imageFormat) ?: emptyArray()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getYuvOutputSizes failed", e)
        }
        return emptyArray()
    }

    private fun getOutputSizes(
        context: Context,
        cameraFacing: Int,
        outputClass: Class<*>
    ): Array<Size> {
        try {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val chosen = selectCameraCharacteristics(cameraManager, cameraFacing)

            if (chosen != null) {
                val streamMap = chosen.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                if (streamMap != null) {
                    return streamMap.getOutputSizes(outputClass) ?: emptyArray()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getOutputSizes failed", e)
        }
        return emptyArray()
    }

    private fun selectCameraCharacteristics(
        cameraManager: CameraManager,
        cameraFacing: Int
    ): CameraCharacteristics? {
        // Reads the characteristics of every listed camera before filtering by lens facing.
        val matched = cameraManager.cameraIdList
            .map { cameraManager.getCameraCharacteristics(it) }
            .filter { characteristics ->
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                // Cameras that do not report LENS_FACING are excluded.
                facing != null && facing == cameraFacing
            }
        // 后置摄像头优先选择带闪光灯的
        return matched
            .firstOrNull { characteristics ->
                cameraFacing == CameraCharacteristics.LENS_FACING_BACK &&
                    characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }
            ?: matched.firstOrNull()
    }

    // endregion
}
