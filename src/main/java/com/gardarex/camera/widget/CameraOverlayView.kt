package com.gardarex.camera.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.gardarex.camera.R

/**
 * Drawn over the camera preview: the rule-of-thirds grid when it is enabled, and the focus circle
 * that shrinks and fades at the point the user tapped.
 */
class CameraOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.camera_white)
        strokeWidth = resources.displayMetrics.density
        style = Paint.Style.STROKE
        alpha = 0x99
    }

    private val focusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.camera_white)
        strokeWidth = 1.5f * resources.displayMetrics.density
        style = Paint.Style.STROKE
    }

    private var gridEnabled = false

    private var focusX = 0f
    private var focusY = 0f
    /** Radius of the focus circle; 0 means no circle is drawn. */
    private var focusRadius = 0f
    private var focusAnimator: ValueAnimator? = null

    fun setGridEnabled(enabled: Boolean) {
        if (gridEnabled == enabled) return
        gridEnabled = enabled
        invalidate()
    }

    /**
     * Shows the focus circle centred on ([x], [y]) in this view's coordinates. A new tap restarts
     * the animation at the new point.
     */
    fun showFocusCircleAnimation(x: Float, y: Float) {
        focusAnimator?.cancel()
        focusX = x
        focusY = y
        val startRadius = FOCUS_START_RADIUS_DP * resources.displayMetrics.density
        val endRadius = FOCUS_END_RADIUS_DP * resources.displayMetrics.density
        focusAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FOCUS_ANIMATION_MS
            addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float
                focusRadius = startRadius + (endRadius - startRadius) * fraction
                // The circle stays opaque while it shrinks and fades out over the last third.
                focusPaint.alpha = if (fraction < 2f / 3f) 0xFF else ((1f - fraction) * 3f * 0xFF).toInt()
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    focusRadius = 0f
                    invalidate()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (gridEnabled) {
            val w = width.toFloat()
            val h = height.toFloat()
            for (i in 1..2) {
                canvas.drawLine(w * i / 3f, 0f, w * i / 3f, h, gridPaint)
                canvas.drawLine(0f, h * i / 3f, w, h * i / 3f, gridPaint)
            }
        }
        if (focusRadius > 0f) {
            canvas.drawCircle(focusX, focusY, focusRadius, focusPaint)
        }
    }

    override fun onDetachedFromWindow() {
        focusAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        private const val FOCUS_START_RADIUS_DP = 48f
        private const val FOCUS_END_RADIUS_DP = 32f
        private const val FOCUS_ANIMATION_MS = 600L
    }
}
