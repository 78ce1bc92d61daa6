package com.gardarex.camera.helper

import android.graphics.Rect
import android.hardware.camera2.params.MeteringRectangle

/**
 * 相机对焦辅助工具类
 *
 * 处理 View 坐标 → Sensor 坐标的转换，
 * 创建 Camera2 MeteringRectangle 并支持旋转和前置镜像。
 */
object CameraFocusHelper {

    /**
     * 创建 MeteringRectangle（考虑旋转和前置镜像）
     *
     * @param touchX 触控点 X 坐标（View 内）
     * @param touchY 触控点 Y 坐标（View 内）
     * @param viewSize View 尺寸
     * @param imageSize 相机图像尺寸
     * @param activeArraySize 传感器有效区域尺寸
     * @param sensorOrientation 传感器方向（0/90/180/270）
     * @param isFrontCamera 是否前置摄像头
     * @return MeteringRectangle
     */
    fun createMeteringRectangle(
        touchX: Float,
        touchY: Float,
        viewSize: android.util.Size,
        imageSize: android.util.Size,
        activeArraySize: Rect,
        sensorOrientation: Int,
        isFrontCamera: Boolean
    ): MeteringRectangle {
        // A zero-sized view would divide by zero in the mapping, so a centered region is returned
        // instead.
        if (viewSize.width <= 0 || viewSize.height <= 0) {
            return centerMetering(activeArraySize)
        }

        // 阶段 1: View → 归一化图像坐标（CENTER_CROP 坐标映射）
        val (normX, normY) = centerCropMapping(
            touchX, touchY, viewSize, imageSize
        )

        // 安全限制到 [0, 1]
        var x = normX.coerceIn(0f, 1f)
        var y = normY.coerceIn(0f, 1f)

        // 阶段 2: 前置镜像补偿
        if (isFrontCamera) {
            x = 1f - x
        }

        // 阶段 3: 旋转映射
        val (sensorX, sensorY) = when (sensorOrientation) {
            // Rotates view-normalized coordinates into sensor orientation. For example, at 90 a
            // top-left touch (0,0) lands at sensor (0,1). Any value other than 90/180/270 is
            // treated as 0.
            90 -> y to (1f - x)
            180 -> (1f - x) to (1f - y)
            270 -> (1f - y) to x
            else -> x to y
        }

        // 阶段 4: 归一化 → Sensor 实际坐标
        val sensorPixelX = (sensorX * activeArraySize.width()).toInt()
        val sensorPixelY = (sensorY * activeArraySize.height()).toInt()

        // 对焦框边长取 Sensor 短边的 15%，限制在 100 与短边 35% 之间；框位置限制在有效区域内
        val minDim = minOf(activeArraySize.width(), activeArraySize.height()).toFloat()
        // Example: on a 4000x3000 array, 15% of 3000 = 450, which lies within [100, 1050]. The
        // short side must be at least 286 so this range is not empty.
        val rectSize = (minDim * 0.15f).toInt().coerceIn(100, (minDim * 0.35f).toInt())
        val halfSize = rectSize / 2
        // Clamped so the whole box stays inside the array, then offset by the array's left/top.
        val left = (sensorPixelX - halfSize).coerceIn(0, activeArraySize.width() - rectSize) + activeArraySize.left
        val top = (sensorPixelY - halfSize).coerceIn(0, activeArraySize.height() - rectSize) + activeArraySize.top

        return MeteringRectangle(left, top, rectSize, rectSize, MeteringRectangle.METERING_WEIGHT_MAX - 1)
    }

    /**
     * CENTER_CROP 坐标映射算法
     *
     * 当预览使用 CENTER_CROP 缩放模式时，部分图像被裁剪。
     * 此方法将触控坐标映射到原始图像的归一化坐标空间。
     */
    private fun centerCropMapping(
        touchX: Float,
        touchY: Float,
        viewSize: android.util.Size,
        imageSize: android.util.Size
    ): Pair<Float, Float> {
        // imageSize must share the view's orientation, otherwise the ratio comparison picks the
        // wrong cropped side.
        val viewAspectRatio = viewSize.width.toFloat() / viewSize.height
        val imageAspectRatio = imageSize.width.toFloat() / imageSize.height

        // Example: a 1080x1920 view (0.5625) showing a 720x960 image (0.75). The image is shown
        // 1440 wide and 180 is cropped per side, so touch x=0 maps to 180/1440 = 0.125.
        return if (imageAspectRatio > viewAspectRatio) {
            // 图像更宽 → 左右被裁剪
            val imageDisplayWidth = imageSize.width.toFloat() * (viewSize.height.toFloat() / imageSize.height)
            val croppedOffset = (imageDisplayWidth - viewSize.width.toFloat()) / 2f
            val normX = (touchX + croppedOffset) / imageDisplayWidth
            val normY = touchY / viewSize.height.toFloat()
            normX to normY
        } else {
            // 图像更高 → 上下被裁剪
            val imageDisplayHeight = imageSize.height.toFloat() * (viewSize.width.toFloat() / imageSize.width)
            val croppedOffset = (imageDisplayHeight - viewSize.height.toFloat()) / 2f
            val normX = touchX / viewSize.width.toFloat()
            val normY = (touchY + croppedOffset) / imageDisplayHeight
            normX to normY
        }
    }

    /**
     * 创建传感器有效区域中心的默认 MeteringRectangle
     *
     * @param activeArraySize 传感器有效区域
     * @return 默认 MeteringRectangle（中心区域）
     */
    private fun centerMetering(activeArraySize: Rect): MeteringRectangle {
        // A quarter of the short side, centered, always fits inside the array, so no clamping is
        // needed.
        val rectSize = minOf(activeArraySize.width(), activeArraySize.height()) / 4
        val halfSize = rectSize / 2
        val centerX = activeArraySize.centerX() - halfSize
        val centerY = activeArraySize.centerY() - halfSize
        return MeteringRectangle(centerX, centerY, rectSize, rectSize, MeteringRectangle.METERING_WEIGHT_MAX - 1)
    }
}
