/*
 * Overlay of recognition controls for the camera screen: it positions a switch button, zoom
 * selector, mode tabs, upload button and hint label from design values scaled to the root width,
 * and drives pet recognition of a captured image. showResultImage shows the image, plays a looping
 * PAG scan animation and sends the image paths, camera session id and the current mode's model to
 * Flutter through NativeToFlutterBridge. The outcome is reported as START, SUCCESS or FAILED
 * through onRecognitionStateChanged. The recognizing flag and recognitionRequestId are shared by
 * showResultImage, clearResultImage and onDetachedFromWindow, so a reply is dropped once a newer
 * request, a clear or a detach has happened. Hints use one posted hide runnable, which each show
 * path cancels first.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.camera.R
import com.gardarex.camera.databinding.ViewRecognitionOverlayControlsBinding
import com.gardarex.camera.utils.DesignScaleUtils
import com.gardarex.camera.utils.TakePhotoUtils
import com.obtara.common.log.CommonLog
import java.io.File
import org.libpag.PAGFile
import org.libpag.PAGScaleMode

/**
 * 识别控制浮层。
 */
class RecognitionOverlayControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's children become direct children of this
     * FrameLayout; it is declared before init because property initializers and init blocks run in
     * declaration order.
     */
    private val binding: ViewRecognitionOverlayControlsBinding =
        ViewRecognitionOverlayControlsBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * A single shared instance, so removeCallbacks can cancel a pending hide before a new hint is
     * shown; otherwise an older timer would hide a newer hint early.
     */
    private val hideHintRunnable: Runnable = Runnable {
        binding.recognitionHintView.visibility = View.GONE
    }

    /**
     * True only between sending a request and its first reply, a clear or a detach; the bridge
     * callbacks ignore replies while it is false.
     */
    private var recognizing: Boolean = false

    /**
     * Incremented once per request sent; each callback captures its own value and ignores its
     * reply if a newer request has started since.
     */
    private var recognitionRequestId: Int = 0

    var onUploadPhotoClick: (() -> Unit)? = null

    /**
     * The map is null for START and for a not-implemented reply; for SUCCESS it is the bridge
     * result plus imagePath, recognitionImagePath and cameraSessionId; for FAILED it holds only
     * the message.
     */
    var onRecognitionStateChanged: ((RecognitionProcessState, Map<String, Any?>?) -> Unit)? = null

    /**
     * These expose the bound children so the host can attach listeners, but updateLayout
     * overwrites their layout params.
     */
    val switchButton: FrameLayout
        get() = binding.recognitionSwitchButton

    val zoomSelectorView: CameraZoomSelectorView
        get() = binding.recognitionZoomSelectorView

    val modeTabsView: RecognitionModeTabsView
        get() = binding.recognitionModeTabsView

    val uploadButton: ImageView
        get() = binding.recognitionUploadButton

    init {
        binding.recognitionZoomSelectorView.setMode(CameraZoomSelectorMode.RECOGNITION)
        binding.recognitionUploadButton.setOnClickListener {
            onUploadPhotoClick?.invoke()
        }
        binding.imgRecongnition.apply {
            // When Load returns null no composition is set, and the scan view then shows nothing
            // while playing.
            PAGFile.Load(context.assets, RECOGNITION_SCAN_PAG_ASSET)?.let { composition ->
                this.composition = composition
            }
            // In libpag a repeat count of 0 loops without end, so the scan keeps playing until
            // stopRecognitionAnimation.
            setRepeatCount(0)
            setScaleMode(PAGScaleMode.Zoom)
            setOpaque(false)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * A rootWidth of 0 makes scale fall back to DesignScaleUtils.scale; updateZoom must run before
     * updateUploadButton, which reads the zoom selector's new bottom margin.
     */
    fun updateLayout(underlayHeight: Int, rootWidth: Int = 0) {
        updateSwitch(rootWidth)
        updateZoom(rootWidth, underlayHeight)
        updateModeTabs(rootWidth, underlayHeight)
        updateUploadButton(rootWidth)
        updateHint(rootWidth)
    }

    /**
     * Top-start gravity makes the margins act as absolute pixel offsets inside this overlay.
     */
    fun updateResultImageFrame(left: Int, top: Int, width: Int, height: Int) {
        val layoutParams = binding.recognitionResultImageContainer.layoutParams as LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        layoutParams.leftMargin = left
        layoutParams.topMargin = top
        layoutParams.gravity = Gravity.TOP or Gravity.START
        binding.recognitionResultImageContainer.layoutParams = layoutParams
    }

    /**
     * A blank imagePath returns without showing anything or reporting any state.
     */
    fun showResultImage(imagePath: String, cameraSessionId: String, recognitionImagePath: String? = null) {
        if (imagePath.isBlank()) {
            return
        }
        // An explicit recognitionImagePath is used only if it names an existing file; otherwise
        // TakePhotoUtils looks for an existing upload image for imagePath.
        val uploadImagePath = recognitionImagePath
            ?.takeIf { File(it).isFile }
            ?: TakePhotoUtils.getExistingRecognitionUploadImagePath(imagePath)
        // Without an upload file no request is sent: the failure hint is shown and FAILED is
        // reported with the same message.
        if (uploadImagePath == null) {
            CommonLog.e(TAG, "recognition upload image is unavailable. imagePath=$imagePath")
            showHint(context.getString(R.string.camera_recognition_image_process_failed))
            onRecognitionStateChanged?.invoke(
                RecognitionProcessState.FAILED,
                mapOf(ARG_MESSAGE to context.getString(R.string.camera_recognition_image_process_failed))
            )
            return
        }
        recognizing = false
        // The displayed image is the original imagePath, while the file sent for recognition is
        // uploadImagePath.
        binding.recognitionResultImage.setImageURI(imagePath.toImageUri())
        binding.recognitionResultImageContainer.visibility = View.VISIBLE
        startRecognitionAnimation()
        onRecognitionStateChanged?.invoke(RecognitionProcessState.START, null)
        recognizing = true
        // Pre-increment gives the first request id 1; if two requests start quickly with ids 1 and
        // 2, the reply for id 1 sees recognitionRequestId 2 and returns.
        val requestId = ++recognitionRequestId
        // This hint has no hide timer, so it stays visible while the request runs.
        showProcessingHint()
        // The model is read from the selected tab when the request is sent, so switching tabs
        // afterwards does not change it.
        NativeToFlutterBridge.invoke(
            METHOD_RECOGNIZE_PET,
            mapOf(
                "imagePath" to imagePath,
                "recognitionImagePath" to uploadImagePath,
                "cameraSessionId" to cameraSessionId,
                ARG_MODEL to modeTabsView.currentMode.recognitionModel
            ),
            object : NativeToFlutterCallback {
                override fun onSuccess(result: Any?) {
                    if (!recognizing || requestId != recognitionRequestId) {
                        return
                    }
                    recognizing = false
                    stopRecognitionAnimation()
                    // A non-map result becomes an empty map and non-String keys are dropped; the
                    // three local values then replace any keys of the same name from Flutter.
                    val resultMap = result.asStringKeyMap().toMutableMap().apply {
                        put("imagePath", imagePath)
                        put("recognitionImagePath", uploadImagePath)
                        put("cameraSessionId", cameraSessionId)
                    }
                    onRecognitionStateChanged?.invoke(RecognitionProcessState.SUCCESS, resultMap)
                }

                override fun onError(code: String, message: String?, details: Any?) {
                    if (!recognizing || requestId != recognitionRequestId) {
                        return
                    }
                    CommonLog.e(TAG, "recognize pet failed. code=$code, message=$message, details=$details")
                    recognizing = false
                    stopRecognitionAnimation()
                    // Unlike success, which leaves the result image visible, an error also removes
                    // the image.
                    clearResultImage()
                    onRecognitionStateChanged?.invoke(
                        RecognitionProcessState.FAILED,
                        mapOf(ARG_MESSAGE to message)
                    )
                }

                override fun onNotImplemented() {
                    if (!recognizing || requestId != recognitionRequestId) {
                        return
                    }
                    CommonLog.e(TAG, "recognize pet not implemented")
                    recognizing = false
                    stopRecognitionAnimation()
                    clearResultImage()
                    onRecognitionStateChanged?.invoke(RecognitionProcessState.FAILED, null)
                }
            }
        )
    }

    /**
     * Clearing resets recognizing, so a reply still in flight is ignored even though the request
     * id is unchanged.
     */
    fun clearResultImage() {
        recognizing = false
        binding.recognitionResultImage.setImageDrawable(null)
        stopRecognitionAnimation()
        binding.recognitionResultImageContainer.visibility = View.GONE
    }

    /**
     * The hint text includes the mode's name and hides itself after HINT_VISIBLE_DURATION_MS.
     */
    fun showHint(mode: RecognitionMode) {
        binding.recognitionHintView.text = context.getString(
            R.string.camera_recognition_hint,
            context.getString(mode.hintNameRes)
        )
        binding.recognitionHintView.removeCallbacks(hideHintRunnable)
        binding.recognitionHintView.visibility = View.VISIBLE
        binding.recognitionHintView.postDelayed(hideHintRunnable, HINT_VISIBLE_DURATION_MS)
    }

    /**
     * A null or blank message leaves the current hint and its timer untouched.
     */
    fun showHint(message: String?) {
        message
            ?.takeIf { it.isNotBlank() }
            ?.let { hintMessage ->
                binding.recognitionHintView.text = hintMessage
                binding.recognitionHintView.removeCallbacks(hideHintRunnable)
                binding.recognitionHintView.visibility = View.VISIBLE
                binding.recognitionHintView.postDelayed(hideHintRunnable, HINT_VISIBLE_DURATION_MS)
            }
    }

    /**
     * It cancels any pending hide and posts none, so the text stays until hideHint or another
     * showHint call.
     */
    private fun showProcessingHint() {
        binding.recognitionHintView.text = context.getString(R.string.camera_recognition_interpreting)
        binding.recognitionHintView.removeCallbacks(hideHintRunnable)
        binding.recognitionHintView.visibility = View.VISIBLE
    }

    fun hideHint() {
        binding.recognitionHintView.removeCallbacks(hideHintRunnable)
        binding.recognitionHintView.visibility = View.GONE
    }

    /**
     * Resets recognizing so replies arriving after detach are ignored, and stops the looping
     * animation.
     */
    override fun onDetachedFromWindow() {
        recognizing = false
        stopRecognitionAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Rewinds to the start so each request's scan begins from the first frame.
     */
    private fun startRecognitionAnimation() {
        binding.imgRecongnition.apply {
            visibility = View.VISIBLE
            setProgress(0.0)
            play()
        }
    }

    private fun stopRecognitionAnimation() {
        binding.imgRecongnition.apply {
            stop()
            setProgress(0.0)
            visibility = View.GONE
        }
    }

    private fun updateSwitch(rootWidth: Int) {
        val params = binding.recognitionSwitchButton.layoutParams as LayoutParams
        params.topMargin = scale(rootWidth, RECOGNITION_SWITCH_TOP)
        params.marginEnd = scale(rootWidth, RECOGNITION_SWITCH_RIGHT)
        params.gravity = Gravity.TOP or Gravity.END
        binding.recognitionSwitchButton.layoutParams = params
    }

    private fun updateZoom(rootWidth: Int, underlayHeight: Int) {
        val params = binding.recognitionZoomSelectorView.layoutParams as LayoutParams
        params.marginEnd = scale(rootWidth, RECOGNITION_ZOOM_RIGHT)
        params.bottomMargin = getUnderlayBottomMargin(underlayHeight) +
            scale(rootWidth, RECOGNITION_ZOOM_BOTTOM)
        params.gravity = Gravity.BOTTOM or Gravity.END
        binding.recognitionZoomSelectorView.layoutParams = params
    }

    private fun updateModeTabs(rootWidth: Int, underlayHeight: Int) {
        val params = binding.recognitionModeTabsView.layoutParams as LayoutParams
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.bottomMargin = getUnderlayBottomMargin(underlayHeight) +
            scale(rootWidth, RECOGNITION_TABS_BOTTOM)
        binding.recognitionModeTabsView.layoutParams = params
    }

    /**
     * Centres the upload button vertically on the zoom selector; e.g. zoom bottom margin 120, zoom
     * height 48, button height 40 gives 120 + (48 - 40) / 2 = 124.
     */
    private fun updateUploadButton(rootWidth: Int) {
        val uploadParams = binding.recognitionUploadButton.layoutParams as LayoutParams
        val zoomParams = binding.recognitionZoomSelectorView.layoutParams as LayoutParams
        // Before the first layout pass the heights are 0, so the dimen resource and the
        // layout-param height are used instead.
        val zoomCircleSize = if (binding.recognitionZoomSelectorView.height > 0) {
            binding.recognitionZoomSelectorView.height
        } else {
            context.resources.getDimensionPixelSize(R.dimen.camera_zoom_circle_size)
        }
        val uploadButtonSize = if (binding.recognitionUploadButton.height > 0) {
            binding.recognitionUploadButton.height
        } else {
            uploadParams.height
        }
        uploadParams.marginStart = scale(rootWidth, RECOGNITION_UPLOAD_LEFT)
        uploadParams.bottomMargin = zoomParams.bottomMargin + (zoomCircleSize - uploadButtonSize) / 2
        uploadParams.gravity = Gravity.BOTTOM or Gravity.START
        binding.recognitionUploadButton.layoutParams = uploadParams
    }

    private fun updateHint(rootWidth: Int) {
        val params = binding.recognitionHintView.layoutParams as LayoutParams
        params.width = scale(rootWidth, RECOGNITION_HINT_WIDTH)
        params.topMargin = scale(rootWidth, RECOGNITION_HINT_TOP)
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        binding.recognitionHintView.layoutParams = params
    }

    /**
     * A positive rootWidth scales design values against that width; otherwise
     * DesignScaleUtils.scale is called with the design value alone.
     */
    private fun scale(rootWidth: Int, designValue: Float): Int {
        return if (rootWidth > 0) {
            DesignScaleUtils.scaleByWidth(rootWidth, designValue)
        } else {
            DesignScaleUtils.scale(designValue)
        }
    }

    /**
     * Returns the part of the overlay not covered by the underlay, never negative; e.g. height
     * 2000 and underlay 1600 give 400, while before layout the height is 0 and the result is 0.
     */
    private fun getUnderlayBottomMargin(underlayHeight: Int): Int {
        val containerHeight = if (height > 0) height else underlayHeight
        return (containerHeight - underlayHeight).coerceAtLeast(0)
    }

    private companion object {
        private const val TAG = "RecognitionOverlayControlsView"
        private const val RECOGNITION_SCAN_PAG_ASSET = "scan.pag"

        /**
         * Design-unit values, converted to pixels through scale.
         */
        private const val RECOGNITION_UPLOAD_LEFT = 42f
        private const val RECOGNITION_ZOOM_BOTTOM = 44f
        private const val RECOGNITION_ZOOM_RIGHT = 42f
        private const val RECOGNITION_TABS_BOTTOM = 41f
        private const val RECOGNITION_SWITCH_TOP = 198f
        private const val RECOGNITION_SWITCH_RIGHT = 42f
        private const val RECOGNITION_HINT_WIDTH = 290f
        private const val RECOGNITION_HINT_TOP = 200f

        /**
         * Flutter method name and the argument keys used in bridge maps.
         */
        private const val METHOD_RECOGNIZE_PET = "recognizePet"
        private const val ARG_MESSAGE = "message"
        private const val ARG_MODEL = "model"
        private const val HINT_VISIBLE_DURATION_MS = 3_000L
    }
}
