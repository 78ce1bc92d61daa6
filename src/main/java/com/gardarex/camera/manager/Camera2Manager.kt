/*
 * Drives an Android camera2 device for preview, tap focus, zoom, flash, exposure and photo
 * capture, with an optional rolling video recording that can be joined to a photo as a motion
 * photo. setup picks a lens and opens it on a private HandlerThread; once it opens, a capture
 * session is built whose outputs are a still ImageReader, a preview ImageReader and, when enabled,
 * the recorder surface, and the session callback starts a repeating preview request. Outside
 * captures, preview frames are converted to RGBA ImageFrameData and handed to the CameraCallback,
 * and the latest frame is kept for quick captures and as a fallback. takePicture stores its
 * arguments in pending fields, which the reader listener, the timeout runnable, the failure
 * handlers and the saveFrame coroutine read until a finish method clears them and posts the result
 * to the main executor. The class also observes the lifecycle owner, releasing the camera on pause
 * and reopening it on resume.
 */
package com.gardarex.camera.manager

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.Image
import android.media.ImageReader
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner

import com.gardarex.base.bean.PhotoExifInfoBean
import com.gardarex.base.helper.SystemPhotoHelper
import com.gardarex.base.utils.ExifInfoUtils
import com.gardarex.camera.bean.ImageFrameData
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.helper.CameraFocusHelper
import com.gardarex.camera.helper.CameraSizeHelper
import com.gardarex.camera.utils.DeviceOrientation
import com.gardarex.camera.utils.TakePhotoUtils
import com.gardarex.camera.widget.CameraBottomMode
import com.gardarex.camera.widget.FlashModel
import com.evnenex.gpupixel.GPUPixel
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ActManager

import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.TimeoutException

import kotlin.math.min

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Defaults to the front lens with flash off; mainExecutor is where capture success and error
 * callbacks run, which is the main thread unless another executor is passed.
 */
class Camera2Manager(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    initialCameraFacing: Int = CameraCharacteristics.LENS_FACING_FRONT,
    initialFlashModel: FlashModel = FlashModel.OFF,
    private val mainExecutor: Executor = ContextCompat.getMainExecutor(context),
) : ICameraManager, DefaultLifecycleObserver {

    /**
     * Set to Initializing by setup, Successful once the device opens, Failed on device errors and
     * idle by release; the open callbacks read it to close a device that opens after release.
     */
    override var cameraStatus: CameraStatus = CameraStatus.idle
    /**
     * Kept within minZoomRatio..maxZoomRatio by setZoomRatio and reset to 1 on each setup;
     * applyZoom turns it into a centred crop.
     */
    override var currentZoomRatio: Float = 1f
        private set
    override var maxZoomRatio: Float = 1f
        private set
    override var minZoomRatio: Float = 1f
        private set
    /**
     * Preset steps for the UI, rebuilt per lens in setupCameraParameters, with each value capped
     * at maxZoomRatio.
     */
    override var zoomRatioList: List<Float> = listOf(1f, 2f)
        private set
    override var cameraFacing: Int = initialCameraFacing
        private set
    /**
     * Stored in EV; applyExposureCompensation divides it by the device step to get the integer
     * index a request needs.
     */
    override var currentExposureCompensation: Float = 0f
        private set
    /**
     * Placeholders until setupCameraParameters reads the selected lens's compensation range; they
     * keep these values if the lens reports no range or step.
     */
    override var minExposureCompensation: Float = -2f
        private set
    override var maxExposureCompensation: Float = 2f
        private set
    /**
     * Decides whether focus requests built in createFocusRequestBuilder keep the user's
     * compensation or set it to zero.
     */
    override var focusExposureStrategy: FocusExposureStrategy = FocusExposureStrategy.RESET_COMPENSATION
        private set
    override var isPreviewActive: Boolean = false
        private set

    /**
     * Volatile because takePicture sets it on the caller's thread while the camera HandlerThread
     * and Dispatchers.Default read it; true from takePicture until a finish method or release.
     */
    @Volatile
    override var isTakingPhoto: Boolean = false
        private set

    /**
     * When false, preview frames still reach onPreviewFrame but not onImageAnalysis.
     */
    @Volatile
    override var isImageAnalysisEnabled: Boolean = true

    /**
     * Reports the raw sensor orientation in degrees of the selected lens, 0 before a lens is
     * selected.
     */
    override val targetRotation: Int
        get() = mSensorOrientation

    // Facing values follow the LENS_FACING convention: 0 = front, 1 = back
    override val isFrontCamera: Boolean
        get() = cameraFacing == CameraCharacteristics.LENS_FACING_FRONT

    private var cameraManager: CameraManager? = null
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * Preview frames arrive here; its resolution comes from CameraSizeHelper and is stored in
     * previewSize.
     */
    private var previewImageReader: ImageReader? = null
    /**
     * Receives only still-capture frames, since only takePicture's request targets it;
     * handleCapturedImage saves them.
     */
    private var captureImageReader: ImageReader? = null
    /**
     * Set by doFocus and cleared by clearManualFocus or when tap focus is unsupported; while set,
     * applyFocusRegions asks for AF AUTO with this region instead of continuous focus.
     */
    private var lastMeteringRectangle: MeteringRectangle? = null

    /**
     * Replaced by selectCameraId; keeps its previous value when no lens of the wanted facing
     * exists.
     */
    private var cameraId: String = "0"
    private var cameraCallback: CameraCallback? = null
    /**
     * Latest converted preview frame, saved directly by QUICK captures and by the front-camera
     * fallback when a still capture fails.
     */
    private var lastPreviewFrame: ImageFrameData? = null
    /**
     * The pending fields hold one takePicture call's arguments; clearPendingCapture resets the
     * callbacks to no-ops so a result arriving after the capture ended reaches nobody.
     */
    private var pendingOnSuccess: (String, Size, PhotoExifInfoBean) -> Unit = { _, _, _ -> }
    private var pendingOnError: (Exception) -> Unit = {}
    private var pendingLifecycleScope: LifecycleCoroutineScope? = null
    private var pendingAspectRatio: PreviewAspectRatio = PreviewAspectRatio.RATIO_4_3
    private var pendingCameraMode: CameraBottomMode = CameraBottomMode.PHOTO
    private var pendingSaveToSystemAlbum: Boolean = true
    private var pendingDeviceOrientation: DeviceOrientation = DeviceOrientation.PORTRAIT
    /**
     * null when no capture is pending; SYSTEM means a still request through captureImageReader,
     * QUICK means the last preview frame is saved.
     */
    private var pendingCaptureType: CaptureType? = null
    private var pendingDynamicPhoto: Boolean = false
    /**
     * The watchdog posted on backgroundHandler for a SYSTEM capture, kept so it can be removed
     * when the image, a failure or release comes first.
     */
    private var captureTimeoutRunnable: Runnable? = null

    /**
     * Sensor orientation in degrees of the selected lens, used for frame rotation, video
     * orientation and mapping taps to sensor coordinates.
     */
    private var mSensorOrientation = 0

    // 自定义拍照声音播放器
    private var shutterSoundPlayer: MediaPlayer? = null

    /**
     * Metadata of the most recent still capture, read by saveFrame for EXIF; a QUICK capture gets
     * whatever still result came before it, or empty strings if there is none.
     */
    private var captureResult: TotalCaptureResult? = null
    /**
     * Sensor active array in sensor coordinates; while null, zoom cropping and tap focus do
     * nothing.
     */
    private var activeArraySize: Rect? = null
    /**
     * EV per compensation index; 0 means the lens reports no compensation, and compensation is
     * then never written into requests.
     */
    private var exposureCompensationStep = 0f
    /**
     * Placeholder until setupPreviewImageReader stores the chosen resolution; doFocus maps taps
     * against it.
     */
    private var previewSize: Size = Size(720, 960)
    private var currentFlashModel: FlashModel = initialFlashModel
    /**
     * Lets setup register the lifecycle observer once and destroy unregister it once.
     */
    private var lifecycleObserverAdded: Boolean = false

    /**
     * Owns the rolling video; its surface joins a session only when dynamic photo is on, audio
     * permission is granted and it prepares successfully.
     */
    private val motionPhotoRollingRecorder = MotionPhotoRollingRecorder(context)

    /**
     * Volatile because setDynamicPhotoEnabled can be called from any thread while the camera
     * thread and the save coroutine read it.
     */
    @Volatile
    private var dynamicPhotoEnabled: Boolean = false
    /**
     * True only when the current session was created with the recorder surface; a surface outside
     * the session's outputs cannot be a request target, so request builders check this before
     * adding it.
     */
    private var sessionIncludesMotionRecorder: Boolean = false


    /**
     * Starts the camera asynchronously: a missing CAMERA permission is reported as a
     * SecurityException through the callback, otherwise the observer is registered, the camera
     * thread started and the chosen lens opened; the outcome arrives later via onCameraInitSuccess
     * or onCameraError.
     */
    override fun setup() {
        // A second call is ignored only while an open is in progress.
        if (cameraStatus == CameraStatus.Initializing) return
        if (
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            cameraCallback?.onCameraError(
                SecurityException("Camera permission not granted")
            )
            return
        }
        if (!lifecycleObserverAdded) {
            lifecycleOwner.lifecycle.addObserver(this)
            lifecycleObserverAdded = true
        }
        cameraStatus = CameraStatus.Initializing
        // Zoom resets to 1 for the new lens, while exposure compensation and flash mode carry
        // over.
        currentZoomRatio = 1f
        initShutterSound()
        // The thread must exist before openCamera, because device and session callbacks are posted
        // to its handler.
        startBackgroundThread()
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        selectCameraId()
        openCamera()
    }

    /**
     * 初始化自定义拍照声音
     */
    private fun initShutterSound() {
        // Reuses an existing player; release frees it and sets it to null, so the next setup
        // creates another.
        if (shutterSoundPlayer != null) return

        try {
            // MediaPlayer.create returns null on failure, which leaves no player and makes
            // playShutterSound do nothing.
            shutterSoundPlayer = MediaPlayer.create(context, com.gardarex.base.R.raw.shutter_sound)?.apply {
                setOnCompletionListener { mediaPlayer ->
                    mediaPlayer.seekTo(0) // 重置音频位置
                }
            }
            CommonLog.i(TAG, "自定义拍照声音初始化成功")
        } catch (e: Exception) {
            CommonLog.e(TAG, "自定义拍照声音初始化失败: ${e.message}")
        }
    }

    /**
     * 播放自定义拍照声音
     */
    private fun playShutterSound() {
        // Called for SYSTEM captures without a motion photo; errors are logged so the capture goes
        // on.
        try {
            shutterSoundPlayer?.apply {
                if (isPlaying) {
                    // 如果正在播放，先重置到开头
                    seekTo(0)
                } else {
                    // 开始播放
                    start()
                }
            }
        } catch (e: Exception) {
            CommonLog.e(TAG, "播放拍照声音失败: ${e.message}")
        }
    }


    /**
     * A running thread is reused, so repeated setup calls do not start more threads.
     */
    private fun startBackgroundThread() {
        if (backgroundThread != null) return
        backgroundThread = HandlerThread(CAMERA_THREAD_NAME).also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
    }

    private fun stopBackgroundThread() {
        // quitSafely lets messages already due run, then join waits for the thread to end, so
        // nothing runs on it after this returns.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
        } catch (error: InterruptedException) {
            CommonLog.e(TAG, "stopBackgroundThread failed", error)
        }
        backgroundThread = null
        backgroundHandler = null
    }

    /**
     * Keeps the lenses whose LENS_FACING matches cameraFacing; a back lens with a flash unit wins,
     * otherwise the first match in cameraIdList order. Returns without changing cameraId or
     * parameters when nothing matches.
     */
    private fun selectCameraId() {
        val localCameraManager = cameraManager ?: return
        val lensFacing =
            if (isFrontCamera) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK

        val candidates = localCameraManager.cameraIdList.mapNotNull { id ->
            val characteristics = localCameraManager.getCameraCharacteristics(id)
            if (characteristics.get(CameraCharacteristics.LENS_FACING) == lensFacing) {
                id to characteristics
            } else {
                null
            }
        }

        // Back cameras prefer a lens with a flash unit
        val selected =
            (if (isFrontCamera) null else candidates.firstOrNull { (_, characteristics) ->
                characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            })
                ?: candidates.firstOrNull()
                ?: return

        cameraId = selected.first
        // Stored for the AF and region support checks, which read it on every request build.
        cameraCharacteristics = selected.second

        val flashSupported = selected.second.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
        val aeModes = selected.second.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)
            ?.joinToString()
        CommonLog.i(
            TAG,
            "selected cameraId=$cameraId, facing=$lensFacing, flashAvailable=$flashSupported, aeModes=$aeModes"
        )

        // Limits must be recomputed for each lens because zoom, orientation and compensation
        // differ between lenses.
        setupCameraParameters(selected.second)
    }

    /**
     * Characteristics of the selected lens; null until a lens is selected, which makes the support
     * checks report no support and getSupportedAfMode return null.
     */
    private var cameraCharacteristics: CameraCharacteristics? = null

    /**
     * Derives zoom limits and presets, sensor geometry and the compensation range. For example, a
     * back lens reporting 8x digital zoom gets maxZoomRatio 8 and presets 1, 2, 3; a front lens
     * reporting 1.5x gets maxZoomRatio 1.5 and presets 1, 1.5.
     */
    private fun setupCameraParameters(characteristics: CameraCharacteristics) {
        // Zoom is capped at 2x on the front lens and 10x on the back lens even when the sensor
        // allows more.
        maxZoomRatio = min(
            characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f,
            if (isFrontCamera) 2f else 10f
        )
        minZoomRatio = 1f
        activeArraySize =
            characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        zoomRatioList = if (isFrontCamera) {
            listOf(1f, min(2f, maxZoomRatio))
        } else {
            listOf(1f, min(2f, maxZoomRatio), min(3f, maxZoomRatio))
        }
        mSensorOrientation =
            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

        val exposureRange =
            characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
        val exposureStep =
            characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)
        if (exposureRange != null && exposureStep != null) {
            exposureCompensationStep = exposureStep.toFloat()
            // The range is in steps, so it is multiplied by the step to get EV: a range of -4..4
            // with a step of 1/2 gives -2..2 EV.
            minExposureCompensation = exposureRange.lower * exposureCompensationStep
            maxExposureCompensation = exposureRange.upper * exposureCompensationStep
        }
    }

    /**
     * Opens the selected id with callbacks on the camera thread; exceptions thrown at once, such
     * as for a bad id or a revoked permission, mark the status Failed and are reported straight
     * away.
     */
    private fun openCamera() {
        try {
            cameraManager?.openCamera(
                cameraId,
                object : CameraDevice.StateCallback() {
                    override fun onOpened(camera: CameraDevice) {
                        // release set the status to idle while the open was in flight, so the late
                        // device is closed instead of kept.
                        if (cameraStatus == CameraStatus.idle) {
                            camera.close()
                            return
                        }
                        cameraDevice = camera
                        // The session is built asynchronously, so Successful here means the device
                        // is open, not that preview is running.
                        bindCameraSession()
                        cameraStatus = CameraStatus.Successful
                    }

                    override fun onDisconnected(camera: CameraDevice) {
                        // Callbacks for a device that was already replaced or released are
                        // ignored.
                        if (cameraDevice != camera) {
                            return
                        }
                        camera.close()
                        cameraDevice = null
                        cameraStatus = CameraStatus.Failed
                        // A pending capture is failed, or on the front lens completed from the
                        // last preview frame, before the reopen is queued.
                        handleCameraDeviceFailure(IllegalStateException("Camera disconnected"))
                        reopenCamera()
                    }

                    override fun onError(camera: CameraDevice, error: Int) {
                        if (cameraDevice != camera) {
                            return
                        }
                        camera.close()
                        cameraDevice = null
                        cameraStatus = CameraStatus.Failed
                        val exception =
                            IllegalStateException("Camera device error: $error")
                        handleCameraDeviceFailure(exception)
                        cameraCallback?.onCameraError(exception)
                        reopenCamera()
                    }
                },
                backgroundHandler,
            )
        } catch (error: Exception) {
            cameraStatus = CameraStatus.Failed
            handleCameraDeviceFailure(error)
            cameraCallback?.onCameraError(error)
        }
    }

    /**
     * Posts the reopen to the camera thread and checks again when it runs, so a release in between
     * cancels it; with no thread nothing is posted.
     */
    private fun reopenCamera() {
        backgroundHandler?.post {
            if (cameraDevice == null && cameraStatus != CameraStatus.idle) {
                openCamera()
            }
        }
    }

    /**
     * Rebuilds the session from scratch: the old session is closed, both readers are recreated for
     * the current lens, and the recorder surface is included when dynamic photo is on and the
     * recorder prepared. Outputs are fixed when a session is created, which is why enabling
     * dynamic photo on a session without the recorder calls this again.
     */
    private fun bindCameraSession() {
        val localCameraDevice = cameraDevice ?: return
        try {
            closeCaptureSession()
            setupCaptureImageReader()
            setupPreviewImageReader()
            val recorderSurface =
                if (dynamicPhotoEnabled) prepareMotionRecorderForSession() else null
            // Recorded so request builders know whether the recorder surface may be targeted.
            sessionIncludesMotionRecorder = recorderSurface != null
            val outputs = listOfNotNull(
                captureImageReader?.surface,
                previewImageReader?.surface,
                recorderSurface,
            )
            localCameraDevice.createCaptureSession(
                outputs,
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        // captureSession must be assigned before startPreview, which reads it to
                        // set the repeating request.
                        startPreview()
                        cameraCallback?.onCameraInitSuccess()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        cameraCallback?.onCameraError(
                            IllegalStateException("Camera session configure failed")
                        )
                    }
                },
                backgroundHandler,
            )
        } catch (error: Exception) {
            cameraCallback?.onCameraError(error)
        }
    }

    /**
     * stopRepeating and abortCaptures throw if the session is already closed, so they are guarded
     * and close still runs; the flags tied to the session are cleared too.
     */
    private fun closeCaptureSession() {
        try {
            captureSession?.stopRepeating()
            captureSession?.abortCaptures()
        } catch (error: Exception) {
            CommonLog.e(TAG, "stop camera repeating failed", error)
        }
        captureSession?.close()
        captureSession = null
        sessionIncludesMotionRecorder = false
        isPreviewActive = false
    }

    /**
     * Returns the recorder surface for a session, or null without RECORD_AUDIO permission or when
     * the recorder cannot be prepared at the best video size for this lens.
     */
    private fun prepareMotionRecorderForSession(): Surface? {
        if (!hasRecordAudioPermission()) {
            return null
        }
        val videoSize = CameraSizeHelper.getBestVideoSize(context, cameraFacing)
        val prepared = motionPhotoRollingRecorder.prepareForSession(
            videoWidth = videoSize.width,
            videoHeight = videoSize.height,
            orientationHint = getVideoOrientationHint(),
        )
        return if (prepared) motionPhotoRollingRecorder.surface else null
    }

    /**
     * Recreates the still reader for the current lens, passing the size helper's height and width
     * as the reader's width and height, holding up to two images; acquireLatestImage drops older
     * buffered frames and yields null when none is ready.
     */
    private fun setupCaptureImageReader() {
        captureImageReader?.close()
        val captureSize = CameraSizeHelper.getBestCaptureSize(context, cameraFacing)
        captureImageReader = ImageReader.newInstance(
            captureSize.height,
            captureSize.width,
            ImageFormat.YUV_420_888,
            2,
        ).apply {
            setOnImageAvailableListener({ reader ->
                val image = reader.acquireLatestImage() ?: return@setOnImageAvailableListener
                handleCapturedImage(image)
            }, backgroundHandler)
        }
    }

    /**
     * Same setup as the still reader but at the preview resolution, with frames handled by
     * handlePreviewImage on the camera thread.
     */
    private fun setupPreviewImageReader() {
        previewImageReader?.close()
        previewSize = CameraSizeHelper.getBestPreviewResolution(context, cameraFacing)
        previewImageReader = ImageReader.newInstance(
            previewSize.height,
            previewSize.width,
            ImageFormat.YUV_420_888,
            2,
        ).apply {
            setOnImageAvailableListener({ reader ->
                val image = reader.acquireLatestImage() ?: return@setOnImageAvailableListener
                handlePreviewImage(image)
            }, backgroundHandler)
        }
    }

    private fun hasRecordAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Rotation for recorded video, computed from the top activity when one exists, otherwise 270
     * degrees for the front lens and 90 for the back lens, the same fallback convertImageToData
     * uses.
     */
    private fun getVideoOrientationHint(): Int {
        val topActivity = ActManager.top()
        return if (topActivity != null) {
            GPUPixel.calculateRotation(
                topActivity,
                mSensorOrientation,
                isFrontCamera,
            )
        } else if (isFrontCamera) {
            270
        } else {
            90
        }
    }

    /**
     * When dynamic photo is on and recording starts, that path already set a repeating request
     * that includes the recorder; every other case gets a plain preview request.
     */
    private fun startPreview() {
        try {
            if (dynamicPhotoEnabled) {
                if (!startMotionRecordingIfNeeded()) {
                    setPreviewRepeating(includeMotionRecorder = false)
                }
            } else {
                setPreviewRepeating(includeMotionRecorder = false)
            }
        } catch (error: Exception) {
            cameraCallback?.onCameraError(error)
        }
    }

    /**
     * Starts rolling recording only if dynamic photo is on, audio permission is granted and the
     * session includes the recorder surface. The repeating request targets the recorder before
     * start so it receives frames; if start fails the request goes back to preview only. Returns
     * whether recording started.
     */
    private fun startMotionRecordingIfNeeded(): Boolean {
        if (
            !dynamicPhotoEnabled ||
            !hasRecordAudioPermission()
        ) {
            return false
        }
        if (!sessionIncludesMotionRecorder) {
            return false
        }
        if (prepareMotionRecorderForSession() == null) {
            return false
        }
        setPreviewRepeating(includeMotionRecorder = true)
        val started = motionPhotoRollingRecorder.start()
        if (!started) {
            setPreviewRepeating(includeMotionRecorder = false)
        }
        return started
    }

    /**
     * Takes the finished recording file, then prepares the recorder again at the current video
     * size.
     */
    private fun stopMotionRecordingAndPrepareNext(): File? {
        val sourceFile = motionPhotoRollingRecorder.stopAndTakeFile()
        prepareMotionRecorderForSession()
        return sourceFile
    }

    /**
     * Builds a TEMPLATE_PREVIEW request for the preview reader and, when asked and allowed by the
     * session, the recorder; returns null when no device is open.
     */
    private fun createPreviewRequestBuilder(includeMotionRecorder: Boolean): CaptureRequest.Builder? {
        val localCameraDevice = cameraDevice ?: return null
        val builder =
            localCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        previewImageReader?.surface?.let(builder::addTarget)
        if (includeMotionRecorder && sessionIncludesMotionRecorder) {
            motionPhotoRollingRecorder.surface?.let(builder::addTarget)
        }
        applyPreviewSettings(builder)
        return builder
    }

    /**
     * Replaces the repeating request with a freshly built one, which is how zoom, flash, exposure
     * and focus changes take effect. The default includes the recorder exactly when it is
     * recording; returns silently without a session or device.
     */
    private fun setPreviewRepeating(
        includeMotionRecorder: Boolean = motionPhotoRollingRecorder.isStarted,
    ) {
        val localCaptureSession = captureSession ?: return
        val builder = createPreviewRequestBuilder(includeMotionRecorder) ?: return
        previewRequestBuilder = builder
        localCaptureSession.setRepeatingRequest(builder.build(), null, backgroundHandler)
        isPreviewActive = true
    }


    /**
     * applyFlash runs after the AE mode line and sets the AE mode again, so it decides the final
     * value.
     */
    private fun applyPreviewSettings(requestBuilder: CaptureRequest.Builder) {
        applyFocusRegions(requestBuilder)
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
        applyFlash(requestBuilder)
        applyExposureCompensation(requestBuilder)
        applyZoom(requestBuilder)
    }

    /**
     * Drops frames while a capture is pending, so the kept frame and analysis pause during
     * capture. The image is closed in finally because the reader holds at most two open images and
     * refuses new ones once both are held.
     */
    private fun handlePreviewImage(image: Image) {
        try {
            if (!isTakingPhoto) {
                val data = convertImageToData(image)
                lastPreviewFrame = data
                cameraCallback?.onPreviewFrame(data)
                // isTakingPhoto is checked again because takePicture may start on another thread
                // during onPreviewFrame.
                if (isImageAnalysisEnabled && !isTakingPhoto) {
                    cameraCallback?.onImageAnalysis(data)
                }
            }
        } catch (error: Exception) {
            cameraCallback?.onCameraError(error)
        } finally {
            image.close()
        }
    }

    /**
     * Runs on the camera thread when the still reader has an image. The timeout is cancelled
     * first; images arriving with no SYSTEM capture pending, including after a front fallback
     * switched the type to QUICK, are closed and dropped.
     */
    private fun handleCapturedImage(image: Image) {
        cancelStaticCaptureTimeout()
        if (!isTakingPhoto || pendingCaptureType != CaptureType.SYSTEM) {
            image.close()
            return
        }
        if (!pendingDynamicPhoto) {
            playShutterSound()
        }
        try {
            // Conversion finishes before the image is closed, and only the converted data goes to
            // the save coroutine on Dispatchers.Default.
            val imageData = convertImageToData(image)
            image.close()
            pendingLifecycleScope?.launch(Dispatchers.Default) {
                saveFrame(imageData)
            }
        } catch (error: Exception) {
            image.close()
            finishPendingCaptureWithError(error)
        }
    }

    /**
     * After 3 seconds without an image the capture is treated as a still-capture failure; the
     * runnable checks the state again since the capture may have ended. Nothing is posted if the
     * camera thread is gone.
     */
    private fun scheduleStaticCaptureTimeout() {
        cancelStaticCaptureTimeout()
        captureTimeoutRunnable = Runnable {
            if (isTakingPhoto && pendingCaptureType == CaptureType.SYSTEM) {
                handleStillCaptureFailure(
                    TimeoutException("Timed out waiting for captured image")
                )
            }
        }.also { task ->
            backgroundHandler?.postDelayed(task, STATIC_CAPTURE_TIMEOUT_MS)
        }
    }

    private fun cancelStaticCaptureTimeout() {
        captureTimeoutRunnable?.let { task ->
            backgroundHandler?.removeCallbacks(task)
        }
        captureTimeoutRunnable = null
    }

    /**
     * Acts only while a capture is pending; SYSTEM captures go through the still-failure path so
     * the front-camera fallback can apply.
     */
    private fun handleCameraDeviceFailure(error: Exception) {
        if (!isTakingPhoto) {
            return
        }
        if (pendingCaptureType == CaptureType.SYSTEM) {
            handleStillCaptureFailure(error)
        } else {
            finishPendingCaptureWithError(error)
        }
    }

    /**
     * Ends a SYSTEM capture. On the front lens with a kept preview frame and a scope, that frame
     * is saved instead and pendingCaptureType becomes QUICK, so a late still image or the timeout
     * no longer acts; otherwise the error is delivered.
     */
    private fun handleStillCaptureFailure(error: Exception) {
        if (!isTakingPhoto || pendingCaptureType != CaptureType.SYSTEM) {
            return
        }
        cancelStaticCaptureTimeout()
        if (pendingCaptureType == CaptureType.SYSTEM && isFrontCamera) {
            val previewFrame = lastPreviewFrame
            val lifecycleScope = pendingLifecycleScope
            if (previewFrame != null && lifecycleScope != null) {
                CommonLog.e(
                    TAG,
                    "Front still capture failed, falling back to preview frame",
                    error,
                )
                pendingCaptureType = CaptureType.QUICK
                pendingDynamicPhoto = false
                lifecycleScope.launch(Dispatchers.Default) {
                    saveFrame(previewFrame)
                }
                return
            }
        }
        finishPendingCaptureWithError(error)
    }

    /**
     * The isTakingPhoto guard delivers only the first terminal error. The callback is copied
     * before clearPendingCapture resets it, then run on mainExecutor.
     */
    private fun finishPendingCaptureWithError(error: Exception) {
        if (!isTakingPhoto) {
            return
        }
        cancelStaticCaptureTimeout()
        val onError = pendingOnError
        clearPendingCapture()
        isTakingPhoto = false
        mainExecutor.execute { onError(error) }
    }

    /**
     * Copies the success callback before clearPendingCapture resets it, ends the pending state and
     * runs the callback on mainExecutor.
     */
    private fun finishPendingCaptureWithSuccess(
        path: String,
        size: Size,
        exif: PhotoExifInfoBean,
    ) {
        cancelStaticCaptureTimeout()
        val onSuccess = pendingOnSuccess
        clearPendingCapture()
        isTakingPhoto = false
        mainExecutor.execute { onSuccess(path, size, exif) }
    }

    /**
     * Resets callbacks, scope, motion flag and type; aspect ratio, orientation, mode and album
     * flag stay until the next takePicture overwrites them.
     */
    private fun clearPendingCapture() {
        pendingOnSuccess = { _, _, _ -> }
        pendingOnError = {}
        pendingLifecycleScope = null
        pendingDynamicPhoto = false
        pendingCaptureType = null
    }

    /**
     * Runs on Dispatchers.Default and reads the pending fields when it runs. The file kind is
     * chosen in the order recognition, sticker, motion photo, plain photo, and motion photos apply
     * only in PHOTO mode. It writes the frame, adds EXIF, optionally embeds a video, then finishes
     * directly or after the album save.
     */
    private suspend fun saveFrame(
        imageData: ImageFrameData,
    ) {
        val isDynamic =
            pendingDynamicPhoto && pendingCameraMode == CameraBottomMode.PHOTO
        val isRecognition = pendingCameraMode == CameraBottomMode.RECOGNITION
        val isSticker = pendingCameraMode == CameraBottomMode.STICKER
        val photoFile = when {
            isRecognition -> TakePhotoUtils.createRecognitionPhotoFile()
            isSticker -> TakePhotoUtils.createStickerPhotoFile()
            isDynamic -> TakePhotoUtils.createMotionPhotoFile()
            else -> TakePhotoUtils.createPhotoFile()
        }
        val outputPath = photoFile.absolutePath
        // Returns the saved image size, passed on to the success callback.
        val size = TakePhotoUtils.savePhotoFromRgba(
            frameData = imageData,
            outputPath = outputPath,
            aspectRatio = pendingAspectRatio,
            deviceOrientation = pendingDeviceOrientation,
            saveRecognitionUpload = isRecognition,
            saveSticker = isSticker,
        )
        val result = captureResult
        val exifInfo = PhotoExifInfoBean(
            aperture = result?.get(CaptureResult.LENS_APERTURE)?.toString() ?: "",
            shutter = result?.get(CaptureResult.SENSOR_EXPOSURE_TIME)?.toString() ?: "",
            iso = result?.get(CaptureResult.SENSOR_SENSITIVITY)?.toString() ?: "",
            equivalentFocalLength = result?.get(CaptureResult.LENS_FOCAL_LENGTH)
                ?.let { (it * 10000).toString() + "/10000" } ?: "",
                model = Build.MODEL
        )
        // Sticker outputs get no EXIF.
        if (!isSticker) {
            ExifInfoUtils.saveExifInfoToImage(outputPath, exifInfo)
        }
        if (isDynamic) {
            val videoFile = TakePhotoUtils.createMotionVideoFile()
            // Keep recording briefly after the shutter so the clip covers the moment after capture
            delay(MOTION_PHOTO_POST_RECORD_MS)
            // After the extra second, recording is stopped on the camera thread and restarted for
            // the next shot.
            val sourceVideo = stopMotionRecordingAndRestart()
            var videoDurationUs = 0L
            if (sourceVideo != null) {
                // Keeps the last 3 seconds of the source; with no source or a zero duration, the
                // photo is left without an embedded video.
                videoDurationUs = MotionPhotoVideoMerger.trimLast(
                    sourceFile = sourceVideo,
                    outputFile = videoFile,
                    durationUs = MOTION_PHOTO_VIDEO_DURATION_US,
                    orientationHint = getVideoOrientationHint(),
                )
            }
            if (KEEP_MOTION_DEBUG_VIDEO) {
                CommonLog.d(
                    TAG,
                    "motion photo source video kept: ${sourceVideo?.absolutePath}",
                )
            }
            CommonLog.d(
                TAG,
                "motion photo merged video: durationUs=$videoDurationUs, bytes=${videoFile.length()}",
            )
            // The presentation timestamp is 2 s into the clip, or the clip's end if shorter: a 1.5
            // s clip gives 1,500,000 us.
            val wroteMotionPhoto = videoDurationUs > 0L &&
                MotionPhotoWriter.writeMotionPhoto(
                    photoFile,
                    videoFile,
                    minOf(
                        MOTION_PHOTO_PRESENTATION_TIMESTAMP_US,
                        videoDurationUs,
                    ),
                )
            if (KEEP_MOTION_DEBUG_VIDEO) {
                CommonLog.d(
                    TAG,
                    "motion photo trimmed video kept: ${videoFile.absolutePath}",
                )
            }
            if (!wroteMotionPhoto) {
                CommonLog.e(
                    TAG,
                    "Save motion photo failed, fallback to jpeg, source=${sourceVideo?.name}, videoDurationUs=$videoDurationUs"
                )
            }
        }
        // Without album saving, the written path is reported at once.
        if (!pendingSaveToSystemAlbum) {
            finishPendingCaptureWithSuccess(outputPath, size, exifInfo)
            return
        }
        // The outcome is taken from saveSuccess as set by the time saveImageToGallery returns.
        var saveSuccess = false
        SystemPhotoHelper.saveImageToGallery(
            context = context,
            imagePath = outputPath,
            displayName = photoFile.name,
        ) { success, _ ->
            saveSuccess = success
        }
        if (saveSuccess) {
            finishPendingCaptureWithSuccess(photoFile.absolutePath, size, exifInfo)
        } else {
            finishPendingCaptureWithError(IllegalStateException("Save photo to gallery failed"))
        }
    }

    /**
     * Suspends until the camera thread has removed the recorder from the repeating request, taken
     * its file and, if dynamic photo is still on with an open device, restarted recording. Returns
     * null when the thread is gone, the post is refused or the work throws.
     */
    private suspend fun stopMotionRecordingAndRestart(): File? {
        val handler = backgroundHandler ?: return null
        val result = CompletableDeferred<File?>()
        val posted = handler.post {
            try {
                setPreviewRepeating(includeMotionRecorder = false)
                val sourceFile = stopMotionRecordingAndPrepareNext()
                if (dynamicPhotoEnabled && cameraDevice != null) {
                    startMotionRecordingIfNeeded()
                }
                result.complete(sourceFile)
            } catch (error: Exception) {
                CommonLog.e(TAG, "stop motion recording for capture failed", error)
                result.complete(null)
            }
        }
        if (!posted) {
            return null
        }
        return result.await()
    }


    /**
     * Converts a YUV_420_888 image to RGBA through GPUPixel into a new buffer of four bytes per
     * pixel; a 960x720 frame needs 2,764,800 bytes. Rotation comes from the top activity, else 270
     * for the front lens and 90 for the back lens.
     */
    private fun convertImageToData(image: Image): ImageFrameData {
        val yuvBytes = ByteArray(image.width * image.height * 4)
        val i420Bytes = GPUPixel.YUV_420_888toRGBA(image, yuvBytes)
        val rotation = ActManager.top()?.let {
            GPUPixel.calculateRotation(
                it,
                mSensorOrientation,
                isFrontCamera
            )
        } ?: if (isFrontCamera) 270 else 90

        return ImageFrameData(
            bytes = i420Bytes,
            width = image.width,
            height = image.height,
            rotation = rotation,
            isFrontCamera = isFrontCamera
        )
    }

    /**
     * Passing null stops all callbacks; destroy does the same.
     */
    override fun setCameraCallback(callback: CameraCallback?) {
        cameraCallback = callback
    }

    /**
     * Clamped before use: with maxZoomRatio 8, a request for 12 becomes 8 and 0.5 becomes 1; the
     * preview request is then rebuilt.
     */
    override fun setZoomRatio(zoomRatio: Float, isAuto: Boolean) {
        currentZoomRatio = zoomRatio.coerceIn(minZoomRatio, maxZoomRatio)
        updatePreviewRequest()
    }

    /**
     * Flips the facing, then fully releases and sets up again, so a pending capture is dropped
     * without a callback and the camera thread restarts.
     */
    override fun switchCamera() {
        cameraFacing =
            if (isFrontCamera) CameraCharacteristics.LENS_FACING_BACK
            else CameraCharacteristics.LENS_FACING_FRONT
        release()
        setup()
    }

    /**
     * Only the preview request is rebuilt here; still requests read currentFlashModel when built.
     */
    override fun setFlashModel(model: FlashModel) {
        currentFlashModel = model
        updatePreviewRequest()
    }

    /**
     * Ignored when unchanged. With an open device the change runs on the camera thread: enabling
     * starts recording if the session already has the recorder surface, otherwise rebuilds the
     * session to add it; disabling removes the recorder from the repeating request before
     * discarding its recording. With no device, disabling only discards, and enabling takes effect
     * at the next session.
     */
    override fun setDynamicPhotoEnabled(enabled: Boolean) {
        if (dynamicPhotoEnabled == enabled) return
        dynamicPhotoEnabled = enabled
        backgroundHandler?.takeIf { cameraDevice != null }?.post {
            if (dynamicPhotoEnabled) {
                if (sessionIncludesMotionRecorder) {
                    startMotionRecordingIfNeeded()
                } else {
                    bindCameraSession()
                }
            } else {
                setPreviewRepeating(includeMotionRecorder = false)
                motionPhotoRollingRecorder.stopAndDiscard()
            }
        } ?: run {
            if (!enabled) {
                motionPhotoRollingRecorder.stopAndDiscard()
            }
        }
    }

    /**
     * Tap focus: returns without calling success when there is no device, session or sensor size.
     * Without AF regions or AF AUTO it clears the region, refreshes the preview and calls success
     * at once. Otherwise the tap becomes a metering region, a repeating request carries it, and a
     * one-shot request fires the AF trigger; success runs on the camera thread when that request
     * completes, not when focus locks.
     */
    override fun doFocus(
        x: Float,
        y: Float,
        previewViewSize: Size,
        success: () -> Unit,
    ) {
        try {
            val localCameraDevice = cameraDevice ?: return
            val localCaptureSession = captureSession ?: return
            val sensorSize = activeArraySize ?: return
            if (!supportsAfRegions() || !supportsAfMode(CameraMetadata.CONTROL_AF_MODE_AUTO)) {
                lastMeteringRectangle = null
                setPreviewRepeating()
                success()
                return
            }
            lastMeteringRectangle = CameraFocusHelper.createMeteringRectangle(
                touchX = x,
                touchY = y,
                viewSize = previewViewSize,
                imageSize = previewSize,
                activeArraySize = sensorSize,
                sensorOrientation = mSensorOrientation,
                isFrontCamera = isFrontCamera,
            )
            // Region and AUTO mode go into the repeating request so they stay after the one-shot
            // trigger; later rebuilds read lastMeteringRectangle, so the region persists.
            localCaptureSession.setRepeatingRequest(
                createFocusRequestBuilder(localCameraDevice).build(),
                null,
                backgroundHandler,
            )
            val builder = createFocusRequestBuilder(localCameraDevice)
            builder.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_START,
            )
            localCaptureSession.capture(
                builder.build(),
                object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureCompleted(
                        session: CameraCaptureSession,
                        request: CaptureRequest,
                        result: TotalCaptureResult,
                    ) {
                        success()
                    }
                },
                backgroundHandler,
            )
        } catch (error: Exception) {
            cameraCallback?.onCameraError(error)
        }
    }

    /**
     * Like the preview builder but with CONTROL_MODE AUTO, and the recorder surface is added
     * whenever recording is running.
     */
    private fun createFocusRequestBuilder(device: CameraDevice): CaptureRequest.Builder {
        val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        previewImageReader?.surface?.let(builder::addTarget)
        if (motionPhotoRollingRecorder.isStarted) {
            motionPhotoRollingRecorder.surface?.let(builder::addTarget)
        }
        builder.set(
            CaptureRequest.CONTROL_MODE,
            CameraMetadata.CONTROL_MODE_AUTO,
        )
        applyFocusRegions(builder)
        // RESET_COMPENSATION sends index 0 in focus requests only; the next preview rebuild writes
        // currentExposureCompensation again.
        if (focusExposureStrategy == FocusExposureStrategy.APPLY_COMPENSATION) {
            applyExposureCompensation(builder)
        } else if (exposureCompensationStep != 0f) {
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0)
        }
        applyFlash(builder)
        applyZoom(builder)
        return builder
    }

    /**
     * Without a region, the rebuilt preview goes back to continuous picture focus.
     */
    override fun clearManualFocus() {
        lastMeteringRectangle = null
        updatePreviewRequest()
    }

    override fun hasLastFocus(): Boolean = lastMeteringRectangle != null

    /**
     * One capture at a time: a call while another is pending is ignored with no callback. Pending
     * state is stored first; motion photo is kept only if requested, enabled and audio permission
     * is granted. QUICK saves the last preview frame with no shutter sound; SYSTEM sends a still
     * request and waits for the capture reader.
     */
    override fun takePicture(
        lifecycleScope: LifecycleCoroutineScope,
        aspectRatio: PreviewAspectRatio,
        deviceOrientation: DeviceOrientation,
        captureType: CaptureType,
        cameraMode: CameraBottomMode,
        dynamicPhoto: Boolean,
        saveToSystemAlbum: Boolean,
        onError: (Exception) -> Unit,
        onPreviewBitmap: (Bitmap) -> Unit,
        onSuccess: (String, Size, PhotoExifInfoBean) -> Unit
    ) {
        if (isTakingPhoto) return
        isTakingPhoto = true
        pendingOnError = onError
        pendingOnSuccess = onSuccess
        pendingAspectRatio = aspectRatio
        pendingLifecycleScope = lifecycleScope
        pendingSaveToSystemAlbum = saveToSystemAlbum
        pendingDeviceOrientation = deviceOrientation
        pendingCameraMode = cameraMode
        pendingDynamicPhoto =
            dynamicPhoto && dynamicPhotoEnabled && hasRecordAudioPermission()
        pendingCaptureType = captureType
        if (captureType == CaptureType.QUICK) {
            val imageData = lastPreviewFrame
            if (imageData == null) {
                finishPendingCaptureWithError(
                    IllegalStateException("No preview frame available")
                )
                return
            }
            lifecycleScope.launch(Dispatchers.Default) {
                saveFrame(imageData)
            }
            return
        }
        try {
            val localCameraDevice = cameraDevice ?: throw IllegalStateException("Camera is not opened")
            val localCaptureSession = captureSession ?: throw IllegalStateException("Camera session is not ready")
            val localImageReader = captureImageReader ?: throw IllegalStateException("Capture reader is not ready")
            // The still request targets only the capture reader, so the preview reader and
            // recorder get no frame from it.
            val captureBuilder =
                localCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            captureBuilder.addTarget(localImageReader.surface)
            captureBuilder.set(
                CaptureRequest.CONTROL_MODE,
                CaptureRequest.CONTROL_MODE_AUTO,
            )
            captureBuilder.set(
                CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE,
            )
            applyFocusRegions(captureBuilder)
            captureBuilder.set(
                CaptureRequest.CONTROL_AWB_MODE,
                CaptureRequest.CONTROL_AWB_MODE_AUTO,
            )
            applyFlash(captureBuilder)
            applyExposureCompensation(captureBuilder)
            applyZoom(captureBuilder)
            captureStill(localCaptureSession, captureBuilder)
        } catch (error: Exception) {
            // Setup errors go through the still-failure path, so the front lens can still fall
            // back to a preview frame.
            handleStillCaptureFailure(error)
        }
    }

    /**
     * The image arrives separately through the capture reader; this callback stores metadata for
     * EXIF and routes failures. The timeout is scheduled only after the request was accepted.
     */
    private fun captureStill(
        session: CameraCaptureSession,
        captureBuilder: CaptureRequest.Builder,
    ) {
        try {
            session.capture(
                captureBuilder.build(),
                object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureCompleted(
                        session: CameraCaptureSession,
                        request: CaptureRequest,
                        result: TotalCaptureResult,
                    ) {
                        captureResult = result
                        logAeFlashState("still capture completed", result)
                    }

                    override fun onCaptureFailed(
                        session: CameraCaptureSession,
                        request: CaptureRequest,
                        failure: CaptureFailure,
                    ) {
                        handleStillCaptureFailure(Exception("Capture failed: ${failure.reason}"))
                    }
                },
                backgroundHandler,
            )
            scheduleStaticCaptureTimeout()
        } catch (error: Exception) {
            handleStillCaptureFailure(error)
        }
    }

    /**
     * Turns torch mode off for this id through CameraManager; failures, such as the camera being
     * in use, are only logged.
     */
    private fun forceTorchOff() {
        try {
            cameraManager?.setTorchMode(cameraId, false)
        } catch (error: Exception) {
            CommonLog.w(TAG, "force torch off failed: ${error.message}")
        }
    }

    /**
     * Clamped in EV to the lens range, so 3 becomes 2 with a -2..2 range, then the preview request
     * is rebuilt.
     */
    override fun setExposureCompensation(exposure: Float) {
        currentExposureCompensation =
            exposure.coerceIn(minExposureCompensation, maxExposureCompensation)
        updatePreviewRequest()
    }

    /**
     * Only stored; it takes effect at the next doFocus.
     */
    override fun setFocusExposureStrategy(strategy: FocusExposureStrategy) {
        focusExposureStrategy = strategy
    }

    /**
     * Opens the camera when none is open, otherwise restarts the repeating preview on the existing
     * session.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (cameraDevice == null) {
            setup()
        } else {
            startPreview()
        }
    }

    /**
     * Pause releases everything, including the camera thread, so resume goes through setup.
     */
    override fun onPause(owner: LifecycleOwner) {
        release()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        destroy()
    }

    /**
     * The status becomes idle before the device closes so a late onOpened closes its device and a
     * queued reopen is skipped. A pending capture is dropped without a callback, and the camera
     * thread stops after the session, device and readers are closed.
     */
    override fun release() {
        cancelStaticCaptureTimeout()
        forceTorchOff()
        isTakingPhoto = false
        clearPendingCapture()
        isPreviewActive = false
        cameraStatus = CameraStatus.idle
        captureSession?.close()
        captureSession = null
        sessionIncludesMotionRecorder = false
        cameraDevice?.close()
        cameraDevice = null
        captureImageReader?.close()
        captureImageReader = null
        previewImageReader?.close()
        previewImageReader = null
        motionPhotoRollingRecorder.release()
        stopBackgroundThread()
        releaseShutterSound()
    }

    /**
     * Beyond release, forgets the callback, the kept frame and capture metadata and unregisters
     * the observer, so later lifecycle events no longer reopen the camera.
     */
    override fun destroy() {
        release()
        cameraCallback = null
        lastPreviewFrame = null
        captureResult = null
        if (lifecycleObserverAdded) {
            lifecycleOwner.lifecycle.removeObserver(this)
            lifecycleObserverAdded = false
        }
    }

    /**
     * 释放拍照声音资源
     */
    private fun releaseShutterSound() {
        shutterSoundPlayer?.let { player ->
            try {
                if (player.isPlaying) {
                    player.stop()
                }
                player.release()
                CommonLog.d(TAG, "自定义拍照声音播放器已释放")
            } catch (e: Exception) {
                CommonLog.e(TAG, "释放拍照声音播放器失败: ${e.message}")
            }
        }
        shutterSoundPlayer = null
    }

    /**
     * Errors from rebuilding the repeating request are reported through the callback instead of
     * thrown to the setter's caller.
     */
    private fun updatePreviewRequest() {
        try {
            setPreviewRepeating()
        } catch (error: Exception) {
            cameraCallback?.onCameraError(error)
        }
    }

    /**
     * With a tap region and AF region support the request asks for AF AUTO with that region, else
     * continuous picture focus; getSupportedAfMode swaps in a mode the lens lists. The same region
     * is used for AE metering when the lens supports AE regions.
     */
    private fun applyFocusRegions(requestBuilder: CaptureRequest.Builder) {
        val region = lastMeteringRectangle
        val afMode = getSupportedAfMode(
            if (region != null && supportsAfRegions()) {
                CameraMetadata.CONTROL_AF_MODE_AUTO
            } else {
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            }
        )
        if (afMode != null) {
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, afMode)
        }
        if (region != null && supportsAfRegions()) {
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(region))
        }
        if (region != null && supportsAeRegions()) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(region))
        }
    }

    /**
     * Falls back to OFF, then to the first listed mode, when the preferred one is missing; returns
     * null, leaving the AF mode unset, when no lens is selected or none is listed.
     */
    private fun getSupportedAfMode(preferredMode: Int): Int? {
        val modes = cameraCharacteristics
            ?.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            ?: return null
        return when {
            modes.contains(preferredMode) -> preferredMode
            modes.contains(CameraMetadata.CONTROL_AF_MODE_OFF) -> CameraMetadata.CONTROL_AF_MODE_OFF
            modes.isNotEmpty() -> modes.first()
            else -> null
        }
    }

    private fun supportsAfMode(mode: Int): Boolean {
        val modes = cameraCharacteristics
            ?.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            ?: intArrayOf()
        return modes.contains(mode)
    }

    /**
     * Debug logging of the AE and flash state reported for a capture.
     */
    private fun logAeFlashState(stage: String, result: TotalCaptureResult) {
        val aeMode = result.get(CaptureResult.CONTROL_AE_MODE)
        val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
        val flashState = result.get(CaptureResult.FLASH_STATE)
        CommonLog.d(
            TAG,
            "$stage: aeMode=$aeMode, aeState=$aeState, flashState=$flashState",
        )
    }

    /**
     * A lens reports the most regions it accepts; zero or missing means regions cannot be set.
     */
    private fun supportsAfRegions(): Boolean {
        val maxRegions = cameraCharacteristics
            ?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
            ?: 0
        return maxRegions > 0
    }

    private fun supportsAeRegions(): Boolean {
        val maxRegions = cameraCharacteristics
            ?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
            ?: 0
        return maxRegions > 0
    }

    /**
     * Digital zoom as a crop centred in the active array: a 4000x3000 array at zoom 2 gives a
     * 2000x1500 crop at left 1000, top 750, that is Rect(1000, 750, 3000, 2250).
     */
    private fun applyZoom(requestBuilder: CaptureRequest.Builder) {
        val sensorSize = activeArraySize ?: return
        val cropWidth = (sensorSize.width() / currentZoomRatio).toInt()
        val cropHeight = (sensorSize.height() / currentZoomRatio).toInt()
        val left = (sensorSize.width() - cropWidth) / 2
        val top = (sensorSize.height() - cropHeight) / 2
        requestBuilder.set(
            CaptureRequest.SCALER_CROP_REGION,
            Rect(left, top, left + cropWidth, top + cropHeight)
        )
    }

    /**
     * Converts EV to the integer index, truncating toward zero: with step 1/2, 1.0 EV gives 2 and
     * 0.75 EV gives 1.
     */
    private fun applyExposureCompensation(requestBuilder: CaptureRequest.Builder) {
        if (exposureCompensationStep == 0f) return
        requestBuilder.set(
            CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
            (currentExposureCompensation / exposureCompensationStep).toInt(),
        )
    }

    /**
     * ON keeps the flash lit as a torch with normal AE in preview, focus and still requests alike;
     * OFF forces it off. No automatic flash mode is set.
     */
    private fun applyFlash(requestBuilder: CaptureRequest.Builder) {
        when (currentFlashModel) {
            FlashModel.OFF -> {
                requestBuilder.set(
                    CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON
                )
                requestBuilder.set(
                    CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_OFF
                )
            }

            FlashModel.ON -> {
                requestBuilder.set(
                    CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON
                )
                requestBuilder.set(
                    CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_TORCH
                )
            }
        }
    }

    /**
     * The recorder runs 1 s past the shutter, the motion clip keeps its last 3 s with the photo
     * frame at 2 s, and a still capture times out after 3 s.
     */
    companion object {
        private const val TAG = "Camera2Manager"
        private const val CAMERA_THREAD_NAME = "PetaCamera2Thread"
        private const val MOTION_PHOTO_POST_RECORD_MS = 1_000L
        private const val MOTION_PHOTO_VIDEO_DURATION_US = 3_000_000L
        private const val MOTION_PHOTO_PRESENTATION_TIMESTAMP_US = 2_000_000L
        private const val STATIC_CAPTURE_TIMEOUT_MS = 3_000L
        /**
         * When true, saveFrame logs the paths of the source and trimmed videos.
         */
        private const val KEEP_MOTION_DEBUG_VIDEO = true
    }
}
