package com.gardarex.camera.manager

import android.graphics.Bitmap
import android.util.Size
import androidx.lifecycle.LifecycleCoroutineScope
import com.gardarex.base.bean.PhotoExifInfoBean
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.utils.DeviceOrientation
import com.gardarex.camera.widget.CameraBottomMode
import com.gardarex.camera.widget.FlashModel

/**
 * Overrides inherit the default arguments declared here and cannot redeclare them. Changing a
 * default, such as takePicture's RATIO_4_3 or saveToSystemAlbum = true, therefore changes it for
 * every implementation.
 */
interface ICameraManager {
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

    /**
     * Paired with hasLastFocus(), which reports whether a manual focus point is still held.
     */
    fun clearManualFocus()

    fun hasLastFocus(): Boolean

    /**
     * 设置曝光补偿
     */
    fun setExposureCompensation(exposure: Float)

    /**
     * 获取当前曝光补偿值
     */
    fun getCurrentExposureCompensation(): Float

    /**
     * 获取曝光补偿范围
     */
    fun getMinExposureCompensation(): Float
    /**
     * Together with getMinExposureCompensation(), this gives the range setExposureCompensation()
     * is meant to stay within.
     */
    fun getMaxExposureCompensation(): Float

    /**
     * 设置对焦时的曝光补偿策略
     */
    fun setFocusExposureStrategy(strategy: FocusExposureStrategy)

    /**
     * 获取当前对焦时的曝光补偿策略
     */
    fun getFocusExposureStrategy(): FocusExposureStrategy

    /**
     * 设置缩放比例
     */
    fun setZoomRatio(zoomRatio: Float, isAuto: Boolean = false)

    /**
     * 获取当前最大缩放比例
     */
    fun getMaxZoomRatio(): Float

    /**
     * 获取当前最小缩放比例
     */
    fun getMinZoomRatio(): Float

    /**
     * 获取缩放比例集合
     */
    fun getZoomRatioList(): MutableList<Float>

    /**
     * 获取是否为前置镜头
     */
    fun isFrontCamera(): Boolean
    fun getCameraFacing(): Int
    fun getCurrentZoomRatio(): Float

    /**
     * The parameter is nullable, so callers can pass null to detach the callback.
     */
    fun setCameraCallback(callback: CameraCallback?)

    fun setImageAnalysisEnabled(enabled: Boolean)

    fun isImageAnalysisEnabled(): Boolean

    fun setDynamicPhotoEnabled(enabled: Boolean)

    fun getTargetRotation(): Int

    fun getCameraStatus(): CameraStatus

    fun setCameraStatus(status: CameraStatus)

    fun isPreviewActive(): Boolean

    fun isTakingPhoto(): Boolean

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
