/*
 * Draws a horizontal pill-shaped progress bar: a thin translucent white outline with a yellow
 * gradient fill whose width follows the current progress from 0 to 100. startProgress runs a
 * linear animation that creeps toward 95 and stops there, so reaching 100 needs an explicit
 * setProgress call. Every value change goes through setProgress, which clamps the value, notifies
 * onProgressChanged and redraws. stopProgress and detaching from the window cancel the animation
 * and reset the value to 0.
 */
package com.ralmetro.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.roundToInt

class AiRetouchCircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        color = Color.argb(153, 255, 255, 255)
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val rect = RectF()
    private var currentProgress = 0f
    private var progressStarted = false
    private var progressAnimator: ValueAnimator? = null
    /**
     * Receives the rounded percent on every change, including the reset to 0 done by stopProgress.
     */
    var onProgressChanged: (Int) -> Unit = {}

    val progressPercent: Int
        get() = currentProgress.roundToInt()

    val isProgressStarted: Boolean
        get() = progressStarted

    fun setProgress(value: Float) {
        currentProgress = value.coerceIn(0f, 100f)
        onProgressChanged.invoke(progressPercent)
        invalidate()
    }

    fun startProgress(startProgress: Float = 0f) {
        // Cancels any running animation first, so listeners see 0 before the start value.
        stopProgress()
        progressStarted = true
        val startValue = startProgress.coerceIn(0f, MAX_PROGRESS)
        setProgress(startValue)
        if (startValue >= MAX_PROGRESS) return

        val remainingRatio = (MAX_PROGRESS - startValue) / MAX_PROGRESS
        // Duration scales with the distance left: starting at 50 gives 45 / 95 of 30 s, about
        // 14210 ms.
        val duration = (PROGRESS_DURATION * remainingRatio).toLong().coerceAtLeast(1L)
        val animator = ValueAnimator.ofFloat(startValue, MAX_PROGRESS).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener { setProgress(it.animatedValue as Float) }
            start()
        }
        progressAnimator = animator
    }

    fun stopProgress() {
        progressAnimator?.cancel()
        progressAnimator = null
        progressStarted = false
        setProgress(0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        // Insets by half the 1 px stroke so the outline is not clipped at the edges, and a radius
        // of half the height rounds the ends fully.
        rect.set(0.5f, 0.5f, width - 0.5f, height - 0.5f)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)

        val progressWidth = width * (currentProgress / 100f)
        if (progressWidth <= 0f) return

        // The gradient is rebuilt on each draw to span only the filled width, so both colors
        // always show.
        progressPaint.shader = LinearGradient(
            0f,
            0f,
            progressWidth,
            0f,
            intArrayOf(
                Color.parseColor("#FED54C"),
                Color.parseColor("#FFBA00"),
            ),
            floatArrayOf(0.18619f, 0.94945f),
            Shader.TileMode.CLAMP,
        )
        rect.set(0f, 0f, progressWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, progressPaint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgress()
    }

    companion object {
        private const val MAX_PROGRESS = 95f
        private const val PROGRESS_DURATION = 30_000L
    }
}
