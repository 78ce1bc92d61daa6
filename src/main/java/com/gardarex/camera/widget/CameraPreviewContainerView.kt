package com.gardarex.camera.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.evnenex.gpupixel.GPUPixelView
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.databinding.ViewCameraPreviewContainerBinding
import org.libpag.PAGFile

/**
 * The camera preview and what is drawn over it: the focus/grid overlay, the sticker frame, the
 * exposure control, the blurred still shown while the preview is resized, the scan animation and
 * the white capture flash.
 */
class CameraPreviewContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewCameraPreviewContainerBinding =
        ViewCameraPreviewContainerBinding.inflate(LayoutInflater.from(context), this, true)

    private var flashAnimator: Animator? = null

    val preview: GPUPixelView
        get() = binding.preview

    val cameraOverlay: CameraOverlayView
        get() = binding.cameraOverlay

    val exposureControlView: ExposureControlView
        get() = binding.exposureControlView

    /**
     * Covers the preview with [bitmap] until [hideBlurImage], e.g. while the preview changes its
     * aspect ratio.
     */
    fun showBlurImage(bitmap: Bitmap) {
        binding.blurImage.setImageBitmap(bitmap)
        binding.blurImage.isVisible = true
    }

    fun hideBlurImage() {
        binding.blurImage.isVisible = false
        binding.blurImage.setImageDrawable(null)
    }

    /**
     * A white flash over the preview that fades out, shown when a photo is taken.
     */
    fun showCaptureFlashEffect() {
        flashAnimator?.cancel()
        val flashView = binding.captureFlashEffectView
        flashView.alpha = 1f
        flashView.isVisible = true
        flashAnimator = ObjectAnimator.ofFloat(flashView, ALPHA, 1f, 0f).apply {
            duration = CAPTURE_FLASH_MS
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    flashView.isVisible = false
                }
            })
            start()
        }
    }

    /**
     * Plays the scan animation in a loop until [stopScanAnimation].
     */
    fun startScanAnimation() {
        binding.scanAnimationView.apply {
            if (composition == null) {
                PAGFile.Load(context.assets, SCAN_PAG_ASSET)?.let { composition = it }
            }
            setRepeatCount(0)
            setProgress(0.0)
            isVisible = true
            play()
        }
    }

    fun stopScanAnimation() {
        binding.scanAnimationView.apply {
            stop()
            isVisible = false
        }
    }

    /**
     * Shows or hides the sticker frame; a shown frame takes the height of [aspectRatio] for the
     * preview's width.
     */
    fun setStickerOverlayVisible(visible: Boolean, aspectRatio: PreviewAspectRatio) {
        updateStickerOverlayAspectRatio(aspectRatio)
        binding.stickerFrameView.isVisible = visible
    }

    fun updateStickerOverlayAspectRatio(aspectRatio: PreviewAspectRatio) {
        binding.stickerFrameView.updateLayoutParams<LayoutParams> {
            width = LayoutParams.MATCH_PARENT
            height = if (this@CameraPreviewContainerView.width > 0) {
                (this@CameraPreviewContainerView.width / aspectRatio.widthHeightRatio()).toInt()
            } else {
                LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Stops the running animations and drops the still; called when the camera screen goes away.
     */
    fun release() {
        flashAnimator?.cancel()
        flashAnimator = null
        stopScanAnimation()
        hideBlurImage()
    }

    private companion object {
        private const val SCAN_PAG_ASSET = "scan.pag"
        private const val CAPTURE_FLASH_MS = 200L
    }
}
