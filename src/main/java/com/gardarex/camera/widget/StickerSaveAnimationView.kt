/*
 * Shows a saved image over the camera preview's crop area, holds it still briefly, then moves and
 * scales it onto an album target view and hides it. play increments a sequence counter and clears
 * any earlier run. It then starts at once, or after the next layout pass if this view is not laid
 * out yet. start converts screen positions into this view's coordinates, places the image with
 * margins, and posts a delayed runnable that runs a translation-and-scale animator. The layout
 * listener, the runnable and the end listener all check the shared sequence, so a later play or
 * release turns earlier callbacks into no-ops.
 */
package com.gardarex.camera.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.utils.TakePhotoUtils
import java.io.File
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

class StickerSaveAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The image rests for the hold time after it is placed, then flies for the flight time, so
         * one run lasts about 900 ms.
         */
        private const val HOLD_DURATION_MS = 300L
        private const val FLIGHT_DURATION_MS = 600L
    }

    /**
     * The top-left pivot keeps the image's left and top corner fixed while it scales, so
     * translating that corner by the offset to the target lands the whole image on the target.
     */
    private val resultImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
        pivotX = 0f
        pivotY = 0f
    }

    // Bumped on every play/release so that stale callbacks can detect they are outdated.
    private var sequence = 0
    private var flightRunnable: Runnable? = null
    private var flightAnimator: ValueAnimator? = null

    init {
        visibility = GONE
        isClickable = false
        isFocusable = false
        // Children are not clipped to this view's bounds or padding while they move.
        clipChildren = false
        clipToPadding = false
        addView(resultImageView)
    }

    fun play(
        imagePath: String,
        previewView: View,
        albumTargetView: View,
        aspectRatio: PreviewAspectRatio,
    ) {
        // Deferred callbacks keep this value and compare it against the live counter to detect
        // that a newer play or release happened.
        val currentSequence = ++sequence
        resetAnimation()
        visibility = VISIBLE

        // Before layout, this view's size can be zero and canStart would fail, so the listener
        // waits for one layout change and then removes itself.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    // A newer play or release happened while waiting for layout, so this request
                    // is dropped.
                    if (currentSequence != sequence) return
                    if (!canStart(imagePath, previewView, albumTargetView)) {
                        resetAnimation()
                        return
                    }
                    start(imagePath, previewView, albumTargetView, aspectRatio, currentSequence)
                }
            })
            return
        }

        if (!canStart(imagePath, previewView, albumTargetView)) {
            resetAnimation()
            return
        }
        start(imagePath, previewView, albumTargetView, aspectRatio, currentSequence)
    }

    fun release() {
        sequence++
        resetAnimation()
    }

    override fun onDetachedFromWindow() {
        // Cancels the pending runnable and animator so they do not run after the view leaves the
        // window.
        release()
        super.onDetachedFromWindow()
    }

    private fun canStart(
        imagePath: String,
        previewView: View,
        albumTargetView: View,
    ): Boolean {
        // start uses all these sizes to place and scale the image, and it loads the file.
        return File(imagePath).exists() &&
            width > 0 &&
            height > 0 &&
            previewView.width > 0 &&
            previewView.height > 0 &&
            albumTargetView.width > 0 &&
            albumTargetView.height > 0
    }

    private fun start(
        imagePath: String,
        previewView: View,
        albumTargetView: View,
        aspectRatio: PreviewAspectRatio,
        currentSequence: Int,
    ) {
        val rootLocation = IntArray(2)
        val previewLocation = IntArray(2)
        val albumLocation = IntArray(2)
        getLocationOnScreen(rootLocation)
        previewView.getLocationOnScreen(previewLocation)
        albumTargetView.getLocationOnScreen(albumLocation)

        // Each crop field is a fraction of the preview trimmed from that edge. For example, a 1000
        // px wide preview with left and right both 0.1 gives a start offset of 100 px and a width
        // of 800 px.
        val cropRect = TakePhotoUtils.getStickerCutoutCropRatio(aspectRatio)
        val startLeft = previewLocation[0] - rootLocation[0] + previewView.width * cropRect.left
        val startTop = previewLocation[1] - rootLocation[1] + previewView.height * cropRect.top
        val startWidth = (previewView.width * (1f - cropRect.left - cropRect.right))
            .roundToInt()
            .coerceAtLeast(1)
        val startHeight = (previewView.height * (1f - cropRect.top - cropRect.bottom))
            .roundToInt()
            .coerceAtLeast(1)

        // The target's top-left corner in this view's coordinates, which is where the image's
        // corner ends up.
        val targetLeft = albumLocation[0] - rootLocation[0]
        val targetTop = albumLocation[1] - rootLocation[1]

        resultImageView.layoutParams = FrameLayout.LayoutParams(startWidth, startHeight).apply {
            leftMargin = startLeft.roundToInt()
            topMargin = startTop.roundToInt()
        }
        resultImageView.translationX = 0f
        resultImageView.translationY = 0f
        resultImageView.scaleX = 1f
        resultImageView.scaleY = 1f
        resultImageView.setImageURI(Uri.fromFile(File(imagePath)))

        flightRunnable = Runnable {
            if (currentSequence != sequence) return@Runnable
            // Computed when the flight begins, from the target's size at that time. For example, a
            // 100 px target and an 800 px start width give a scale of 0.125.
            val targetScaleX = albumTargetView.width.toFloat() / startWidth.toFloat()
            val targetScaleY = albumTargetView.height.toFloat() / startHeight.toFloat()
            flightAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = FLIGHT_DURATION_MS
                interpolator = DecelerateInterpolator()
                addUpdateListener { animator ->
                    val progress = animator.animatedValue as Float
                    // At progress 1, the translation puts the corner on the target and the scale
                    // makes the image match the target's size.
                    resultImageView.translationX = (targetLeft - startLeft) * progress
                    resultImageView.translationY = (targetTop - startTop) * progress
                    resultImageView.scaleX = 1f + (targetScaleX - 1f) * progress
                    resultImageView.scaleY = 1f + (targetScaleY - 1f) * progress
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Cancelling the animator also ends it. After a newer play, the counter
                        // has already moved on, so this check keeps the old animation from hiding
                        // the new one.
                        if (currentSequence == sequence) {
                            resetAnimation()
                        }
                    }
                })
                start()
            }
        }
        postDelayed(flightRunnable!!, HOLD_DURATION_MS)
    }

    private fun resetAnimation() {
        flightRunnable?.let(::removeCallbacks)
        flightRunnable = null
        // The field is cleared before cancel, which calls the end listener, so any nested reset
        // finds no animator left to cancel.
        val animator = flightAnimator
        flightAnimator = null
        animator?.cancel()
        // Drops the loaded image so the view does not keep holding it while hidden.
        resultImageView.setImageDrawable(null)
        visibility = GONE
    }
}
