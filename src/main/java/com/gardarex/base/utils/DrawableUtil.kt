package com.gardarex.base.utils

import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Drawable 工具类
 */
object DrawableUtil {

    /**
     * 为 TextView 设置左侧 Drawable
     * @param textView 目标 TextView
     * @param drawableRes Drawable 资源 ID，传 0 表示不设置
     * @param width 宽度（0 表示使用原始尺寸）
     * @param height 高度（0 表示使用原始尺寸）
     */
    fun setDrawableLeft(textView: TextView, @DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
        val drawable = getDrawable(textView, drawableRes, width, height)
        // Passing null for the other three sides removes any drawable already there, so only the
        // left one remains; use setDrawables to keep several sides.
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 为 TextView 设置顶部 Drawable
     */
    fun setDrawableTop(textView: TextView, @DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
        val drawable = getDrawable(textView, drawableRes, width, height)
        // Like setDrawableLeft, this clears the left, right and bottom drawables.
        textView.setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * 为 TextView 设置右侧 Drawable
     */
    fun setDrawableRight(textView: TextView, @DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
        val drawable = getDrawable(textView, drawableRes, width, height)
        // Like setDrawableLeft, this clears the left, top and bottom drawables.
        textView.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * 为 TextView 设置底部 Drawable
     */
    fun setDrawableBottom(textView: TextView, @DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
        val drawable = getDrawable(textView, drawableRes, width, height)
        // Like setDrawableLeft, this clears the left, top and right drawables.
        textView.setCompoundDrawables(null, null, null, drawable)
    }

    /**
     * 同时设置多个方向的 Drawable
     * @param textView 目标 TextView
     * @param leftRes 左侧 Drawable，0 表示不设置
     * @param topRes 顶部 Drawable，0 表示不设置
     * @param rightRes 右侧 Drawable，0 表示不设置
     * @param bottomRes 底部 Drawable，0 表示不设置
     */
    fun setDrawables(
        textView: TextView,
        @DrawableRes leftRes: Int = 0,
        @DrawableRes topRes: Int = 0,
        @DrawableRes rightRes: Int = 0,
        @DrawableRes bottomRes: Int = 0,
        width: Int = 0,
        height: Int = 0
    ) {
        // One width and height apply to every side, and a side left at 0 is cleared.
        val left = getDrawable(textView, leftRes, width, height)
        val top = getDrawable(textView, topRes, width, height)
        val right = getDrawable(textView, rightRes, width, height)
        val bottom = getDrawable(textView, bottomRes, width, height)
        textView.setCompoundDrawables(left, top, right, bottom)
    }

    /**
     * 清除所有 Drawable
     */
    fun clearDrawables(textView: TextView) {
        textView.setCompoundDrawables(null, null, null, null)
    }

    /**
     * 安全获取 Drawable
     * @param textView 用于获取 context
     * @param drawableRes Drawable 资源 ID
     * @param width 宽度（0 表示使用原始尺寸）
     * @param height 高度（0 表示使用原始尺寸）
     * @return Drawable 或 null
     */
    private fun getDrawable(textView: TextView, @DrawableRes drawableRes: Int, width: Int, height: Int): Drawable? {
        if (drawableRes == 0) return null
        
        val drawable = ContextCompat.getDrawable(textView.context, drawableRes) ?: return null
        
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here.
        // Both sizes must be positive: width 48 with height 0 falls back to the intrinsic size for
        // both.
        if (width > 0 && height > 0) {
            drawable.setBounds(0, 0, width, height)
        } else {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        
        return drawable
    }
}
