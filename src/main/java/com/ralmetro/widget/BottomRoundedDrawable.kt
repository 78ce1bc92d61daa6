/*
 * Fills its bounds with one colour, rounding the two bottom corners by a fixed radius and leaving
 * the top corners square. The path is rebuilt from the current bounds on each draw, so a resize
 * needs no extra call, while alpha and colour filter go straight to the shared paint and trigger a
 * redraw.
 */
package com.ralmetro.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class BottomRoundedDrawable(
    @ColorInt color: Int,
    private val radius: Float
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setColor(color) }

    private val path = Path()
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        if (bounds.isEmpty) return

        rect.set(bounds)
        path.reset()
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the bottom two corners curve.
        path.addRoundRect(
            rect,
            floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius),
            Path.Direction.CW
        )
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {

        /**
         * Returns null instead of throwing when the trimmed string is not a colour that
         * Color.parseColor accepts; for example, "#FF0000" gives a red drawable.
         */
        fun fromArgbColor(value: String, radius: Float): BottomRoundedDrawable? {
            return runCatching {
                Color.parseColor(value.trim())
            }.getOrNull()?.let { BottomRoundedDrawable(it, radius) }
        }

    }

}
