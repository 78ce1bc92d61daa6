/*
 * Starts GPUPixel and a face detector once, on a background IO coroutine, and offers a deferred
 * that callers can await until setup is ready; it also rotates RGBA frames. init sets a guard
 * flag, so repeated calls do nothing until a failure or release clears the flag. awaitInit
 * suspends on whichever deferred is current, and it throws the setup error if that attempt failed.
 * release destroys the detector and clears the guard so that init can run again.
 */
package com.gardarex.camera.beauty

import android.content.Context

import com.gardarex.camera.bean.ImageFrameData
import com.evnenex.gpupixel.FaceDetector
import com.evnenex.gpupixel.GPUPixel

import com.obtara.common.log.CommonLog

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 负责 GPUPixel 初始化、人脸检测器管理及 RGBA 图像旋转。
 */
object CameraPixelManager {

    private const val TAG = "CameraPixelManager"
    // 创建协程作用域，用于异步处理
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    var cameraFaceDetector: FaceDetector? = null
        private set

    @Volatile
    private var initStarted = false

    @Volatile
    var initDeferred = CompletableDeferred<Unit>()
        private set


    fun init(context: Context) {
        if (initStarted) return
        initStarted = true
        // A deferred completed by an earlier attempt is replaced, so later awaiters wait on this
        // attempt and do not get a stale result.
        if (initDeferred.isCompleted) initDeferred = CompletableDeferred()
        // Only the application context goes into the coroutine, so the background job does not
        // keep the caller's context.
        val appContext = context.applicationContext
        scope.launch {
            try {
                // 在 IO 线程初始化 GPUPixel 和人脸检测器，失败时允许重新初始化
                GPUPixel.Init(appContext)
                cameraFaceDetector = FaceDetector.Create()
                initDeferred.complete(Unit)
            } catch (e: Throwable) {
                CommonLog.e(TAG, "init failed", e)
                initDeferred.completeExceptionally(e)
                // Clearing the guard after a failure lets a later init call retry.
                initStarted = false
            }
        }
    }

    /**
     * 对RGBA数据进行旋转，返回处理后的数据
     * @param imageData 包含图像字节数据及其宽高和旋转角度的ImageFrameData对象
     * @return 旋转后的图像字节数据及旋转后的宽、高
     */
    fun rotateImageData(imageData: ImageFrameData): Triple<ByteArray, Int, Int> {
        // 对RGBA数据进行旋转
        val outputStride = imageData.width * imageData.height * 4
        // The buffer holds four bytes per RGBA pixel, so 640x480 needs 1,228,800 bytes; rotation
        // keeps the pixel count, so this size fits either orientation.
        val outByteArray = ByteArray(outputStride)
        val outputBytes = GPUPixel.rotateRgbaImage(
            imageData.bytes,
            imageData.width,
            imageData.height,
            imageData.rotation,
            outByteArray
        )
        // At 90 or 270 the sides swap, so 640x480 turned by 90 becomes 480x640; any other value,
        // including 0 and 180, keeps the original sides.
        val rotatedWidth  = if (imageData.rotation == 90 || imageData.rotation == 270) {
            imageData.height
        } else {
            imageData.width
        }
        val rotatedHeight = if (imageData.rotation == 90 || imageData.rotation == 270) {
            imageData.width
        } else {
            imageData.height
        }
        return Triple(outputBytes, rotatedWidth, rotatedHeight)
    }

    suspend fun awaitInit() {
        initDeferred.await()
    }

    fun release() {
        // This clears the detector and initStarted, so a later init call starts again.
        cameraFaceDetector?.destroy()
        cameraFaceDetector = null
        initStarted = false
    }
}
