package com.gardarex.base.helper

import android.app.Activity
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Lays activities out edge to edge: content draws behind the system bars, whose icons are dark
 * ("dark content", for light backgrounds) or light ("light content").
 */
object EdgeToEdgeHelper {

    fun enableWithDarkContent(activity: Activity) {
        enable(activity, darkIcons = true, statusBarColor = null, navigationBarColor = null)
    }

    fun enableWithDarkContentAndColor(activity: Activity, @ColorRes statusBarColor: Int, @ColorRes navigationBarColor: Int) {
        enable(activity, darkIcons = true, statusBarColor = statusBarColor, navigationBarColor = navigationBarColor)
    }

    fun enableWithLightContentAndColor(activity: Activity, @ColorRes statusBarColor: Int, @ColorRes navigationBarColor: Int) {
        enable(activity, darkIcons = false, statusBarColor = statusBarColor, navigationBarColor = navigationBarColor)
    }

    /**
     * Pads [view] by the given values plus the navigation bar's height at the bottom, so its content
     * stays clear of the bar.
     */
    fun safeBottomPadding(view: View, paddingStart: Int, paddingTop: Int, paddingEnd: Int, paddingBottom: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom + bottom)
            insets
        }
        view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        ViewCompat.requestApplyInsets(view)
    }

    @Suppress("DEPRECATION")
    private fun enable(activity: Activity, darkIcons: Boolean, @ColorRes statusBarColor: Int?, @ColorRes navigationBarColor: Int?) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        statusBarColor?.let { window.statusBarColor = ContextCompat.getColor(activity, it) }
        navigationBarColor?.let { window.navigationBarColor = ContextCompat.getColor(activity, it) }
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = darkIcons
            isAppearanceLightNavigationBars = darkIcons
        }
    }
}
