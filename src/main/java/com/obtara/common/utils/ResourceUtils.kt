/*
 * Static lookups of strings, colours and pixel sizes from the application context.
 */
package com.obtara.common.utils

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Reads resources of the running app through BaseUtil.getApp().
 */
object ResourceUtils {

    @JvmStatic
    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) BaseUtil.getApp().getString(id)
        else BaseUtil.getApp().getString(id, *formatArgs)

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(BaseUtil.getApp(), id)

    /**
     * The size is rounded to whole pixels.
     */
    @JvmStatic
    fun getDimensPixelSize(@DimenRes id: Int): Int = BaseUtil.getApp().resources.getDimensionPixelSize(id)
}
