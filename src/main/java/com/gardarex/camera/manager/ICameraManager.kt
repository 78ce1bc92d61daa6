/*
 * Defines the contract for a camera controller that callers drive without knowing the
 * implementation. It covers setup and teardown, lens switching, flash, tap-to-focus with an
 * exposure-compensation strategy, zoom within reported bounds, and photo capture. Capture reports
 * results through callbacks rather than return values, and many parameters have defaults so
 * callers pass only what differs.
 */
package com.gardarex.camera.manager

import android.graphics.Bitmap
import android.util.Size
import androidx.lifecycle.LifecycleCoroutineScope
import com.gardarex.base.bean.PhotoExifInfoBean
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.utils.DeviceOrientation
import com.gardarex.camera.widget.CameraBottomMode
import com.gardarex.camera.widget.FlashModel

interface ICameraManager {
    /**
     * Called before the other operations that need an open camera.
     */
    fun setup()

    /**
     * 切换摄像头
     */
    fun switchCamera()

    /**
     * 设置闪光灯模式
     */
    fun setFlashModel(model: FlashModel)

    /**
     * 对焦
     */
    fun doFocus(x: Float, y: Float, previewViewSize: Size, success: () -> Unit = {})

    fun clearManualFocus()

    /**
     * Reports whether a focus point from doFocus is still held.
     */
    fun hasLastFocus(): Boolean

    /**
     * 设置曝光补偿
     */
    fun setExposureCompensation(exposure: Float)

    /**
     * 获取当前曝光补偿值
     */
    val currentExposureCompensation: Float

    /**
     * 获取曝光补偿范围
     */
    val minExposureCompensation: Float
    /**
     * Values passed to setExposureCompensation are expected to fall between
     * minExposureCompensation and maxExposureCompensation.
     */
    val maxExposureCompensation: Float

    /**
     * 设置对焦时的曝光补偿策略
     */
    fun setFocusExposureStrategy(strategy: FocusExposureStrategy)

    /**
     * 获取当前对焦时的曝光补偿策略
     */
    val focusExposureStrategy: FocusExposureStrategy

    /**
     * 设置缩放比例
     */
    fun setZoomRatio(zoomRatio: Float, isAuto: Boolean = false)

    /**
     * 获取当前最大缩放比例
     */
    val maxZoomRatio: Float

    /**
     * 获取当前最小缩放比例
     */
    val minZoomRatio: Float

    /**
     * 获取缩放比例集合
     */
    val zoomRatioList: List<Float>

    /**
     * 获取是否为前置镜头
     */
    val isFrontCamera: Boolean
    val cameraFacing: Int
    /**
     * Reflects the last ratio applied by setZoomRatio, which should stay between minZoomRatio and
     * maxZoomRatio.
     */
    val currentZoomRatio: Float

    /**
     * Passing null detaches the current callback.
     */
    fun setCameraCallback(callback: CameraCallback?)

    var isImageAnalysisEnabled: Boolean

    fun setDynamicPhotoEnabled(enabled: Boolean)

    val targetRotation: Int

    /**
     * Mutable, so callers can both read and set the status.
     */
    var cameraStatus: CameraStatus

    val isPreviewActive: Boolean

    /**
     * Lets callers avoid starting a second takePicture while a capture is in progress.
     */
    val isTakingPhoto: Boolean

    /**
     * 拍照
     */
    fun takePicture(
        lifecycleScope: LifecycleCoroutineScope,
        aspectRatio: PreviewAspectRatio = PreviewAspectRatio.RATIO_4_3,
        deviceOrientation: DeviceOrientation = DeviceOrientation.PORTRAIT,
        captureType: CaptureType = CaptureType.SYSTEM,
        cameraMode: CameraBottomMode = CameraBottomMode.PHOTO,
        dynamicPhoto: Boolean = false,
        saveToSystemAlbum: Boolean = true,
        onError: (Exception) -> Unit = {},
        onPreviewBitmap: (Bitmap) -> Unit = {},
        onSuccess: (
            path: String,
            size: Size,
            exif: PhotoExifInfoBean
        ) -> Unit
    )

    /**
     * 释放资源
     */
    fun destroy()

    /**
     * 释放资源
     */
    fun release()
}
