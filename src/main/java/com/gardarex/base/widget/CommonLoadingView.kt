/*
 * A loading spinner that rotates the whole view counter-clockwise through its rotation property.
 * It draws two arcs whose colors come from sweep gradients centered on the view. onSizeChanged
 * builds the arc bounds and shaders, so onDraw only draws, and because the canvas rotates with the
 * view the gradients turn too. The animator starts on construction, stops on detach and restarts
 * on the next attach.
 */
package com.gardarex.base.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.gardarex.base.R
import com.obtara.common.ext.getDp
import com.obtara.common.utils.ResourceUtils

class CommonLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * The animator starts at construction and turns counter-clockwise once per second. After
     * detach it is null, and it is rebuilt when the view is attached again.
     */
    private var animator: ObjectAnimator? = startRotation()

    /**
     * startRotation uses no paint field, so it can run before the paints below are built.
     */
    private fun startRotation() = ObjectAnimator.ofFloat(this, "rotation", 0f, -360f).apply {
        duration = 1000
        repeatCount = ObjectAnimator.INFINITE
        interpolator = LinearInterpolator()
        start()
    }

    /**
     * Used only for its stroke width, which sets the 20 px inset of the arc bounds; it never
     * draws.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 20f
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    private val paintBottom = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = getDp(4).toFloat()
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    private val paintTop = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = getDp(4).toFloat()
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    private val rect = RectF()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The null check keeps the first attach from starting a second animator, since one already
        // runs from construction.
        if (animator == null) animator = startRotation()
    }

    /**
     * Listeners are cleared and the field is nulled before super, so the next attach builds a
     * fresh animator.
     */
    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // On a 100 by 100 view the bounds run from 20 to 80 px. The 4 dp strokes sit centered on
        // this rectangle.
        rect.set(
            paint.strokeWidth,
            paint.strokeWidth,
            w - paint.strokeWidth,
            h - paint.strokeWidth
        )
        // Sweep positions start at 3 o'clock and run clockwise. The stop at 0.7 is 252°, so the
        // arc drawn from 270° to 360° (0.75 to 1) shades from near white toward white_60, and the
        // transparent part is never drawn.
        paintTop.shader = SweepGradient(
            w / 2f,
            h / 2f,
            intArrayOf(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.WHITE,
                ResourceUtils.getColor(R.color.white_60)
            ),
            floatArrayOf(
                0f,
                0.7f,
                0.7f,
                1f
            )
        )

        // The bottom arc covers 0 to 0.5. It starts at white_60 and at 180° is 0.5/0.7 of the way
        // to transparent.
        paintBottom.shader = SweepGradient(
            w / 2f,
            h / 2f,
            intArrayOf(
                ResourceUtils.getColor(R.color.white_60),
                Color.TRANSPARENT
            ),
            floatArrayOf(0f, 0.7f)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 顶部渐变弧：从 270° 起画 90°
        canvas.drawArc(rect, 270f, 90f, false, paintTop)
        // 底部渐变弧：从 0° 起画 180°
        canvas.drawArc(rect, 0f, 180f, false, paintBottom)
    }
}
