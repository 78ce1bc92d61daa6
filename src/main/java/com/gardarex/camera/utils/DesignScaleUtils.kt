/*
 * Converts sizes from a 375-wide design into pixels in proportion to a given width; scale uses the
 * current screen width.
 */
package com.gardarex.camera.utils

import com.obtara.common.utils.BaseUtil
import com.obtara.common.utils.ScreenUtils
import kotlin.math.roundToInt

/**
 * 设计稿宽度是 375，设计稿尺寸按屏幕宽度等比折算。
 */
object DesignScaleUtils {
    private const val DESIGN_WIDTH = 375f

    fun scale(designValue: Float): Int {
        return scaleByWidth(ScreenUtils.getScreenWidth(BaseUtil.getApp()), designValue)
    }

    /**
     * For example, width 1080 and value 16 give 1080*16/375 = 46.08, which rounds to 46. A
     * non-positive width returns 0.
     */
    fun scaleByWidth(baseWidth: Int, designValue: Float): Int {
        if (baseWidth <= 0) {
            return 0
        }
        return (baseWidth * designValue / DESIGN_WIDTH).roundToInt()
    }
}
