/*
 * Supplies a view outline shaped by a path, scaled uniformly and centred in the view's padded
 * content box. On API 30 and above with a non-null path, a copy of the path is fitted and set, so
 * the caller's Path keeps its coordinates; otherwise the outline comes from the background
 * drawable, or is the full view rectangle.
 */
package com.obtara.widget

import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

class PathOutline(
    private val path: Path? = null,
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        // 只有在 Android 11 及以上版本才可以设置
        if (path != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val transformedPath = Path(path)
            if (view.width > 0 && view.height > 0) {
                transformPath(transformedPath, view)
            }
            outline.setPath(transformedPath)
            return
        }

        view.background?.getOutline(outline) ?: run {
            // default rectangular outline
            outline.setRect(0, 0, view.width, view.height)
            // Zero alpha keeps this fallback rectangle from casting a shadow.
            outline.alpha = 0f
        }
    }

    private fun transformPath(path: Path, view: View) {
        val bounds = RectF().apply {
            path.computeBounds(this, true)
        }
        // 必须要计算出一起缩放大小，否则该 path 会被拉伸,而不是缩放
        val widthScale = (view.width - view.paddingLeft - view.paddingRight) / bounds.width()
        val heightScale = (view.height - view.paddingTop - view.paddingBottom) / bounds.height()
        val scale = widthScale.coerceAtMost(heightScale)
        // Example: a 148 x 148 view without padding and 74 x 74 bounds give scale 2, so the shape
        // spans -37..111 and the shift of 37 moves it to 0..148.
        if (scale == 1f) return
        val matrix = Matrix()
        matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY())
        matrix.postTranslate(
            view.paddingLeft + (view.width - view.paddingLeft - view.paddingRight - bounds.width()) / 2,
            view.paddingTop + (view.height - view.paddingTop - view.paddingBottom - bounds.height()) / 2
        )
        path.transform(matrix)
    }
}
