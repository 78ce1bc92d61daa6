package com.obtara.common.utils

import android.content.Context

object ScreenUtils {
    /** Width of the screen in pixels, as the app's resources see it. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
