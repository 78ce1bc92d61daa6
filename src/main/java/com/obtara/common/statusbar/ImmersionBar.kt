package com.obtara.common.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * Styles the status and navigation bars of one window. Settings are collected by the builder calls
 * and applied together by [init].
 */
class ImmersionBar private constructor(private val window: Window) {

    private var statusBarColor: Int? = null
    private var navigationBarColor: Int? = null
    private var darkFont: Boolean? = null
    private var fullScreen = false
    private var fitsSystemWindows: Boolean? = null
    private var statusBarView: View? = null

    fun statusBarColor(@ColorRes color: Int) = apply {
        statusBarColor = ContextCompat.getColor(window.context, color)
    }

    fun navigationBarColor(@ColorRes color: Int) = apply {
        navigationBarColor = ContextCompat.getColor(window.context, color)
    }

    fun transparentStatusBar() = apply { statusBarColor = Color.TRANSPARENT }

    fun transparentNavigationBar() = apply { navigationBarColor = Color.TRANSPARENT }

    /** True for dark status-bar icons on a light background. */
    fun statusBarDarkFont(isDarkFont: Boolean) = apply { darkFont = isDarkFont }

    /** Draws the content behind the navigation bar too. */
    fun fullScreen(isFullScreen: Boolean) = apply { fullScreen = isFullScreen }

    fun fitsSystemWindows(fits: Boolean) = apply { fitsSystemWindows = fits }

    /** A view that takes the height of the status bar, so the content below it starts under the bar. */
    fun statusBarView(view: View?) = apply { statusBarView = view }

    @Suppress("DEPRECATION")
    fun init() {
        val decorView = window.decorView
        val transparentStatus = statusBarColor == Color.TRANSPARENT
        // Content goes behind the bars when either bar is see-through or full screen is asked.
        val edgeToEdge = transparentStatus || fullScreen || navigationBarColor == Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, fitsSystemWindows ?: !edgeToEdge)
        statusBarColor?.let { window.statusBarColor = it }
        navigationBarColor?.let { window.navigationBarColor = it }
        darkFont?.let {
            WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars = it
        }
        statusBarView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.layoutParams = v.layoutParams?.apply { height = top }
                insets
            }
            ViewCompat.requestApplyInsets(view)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun with(activity: Activity, @Suppress("UNUSED_PARAMETER") isOnly: Boolean = true): ImmersionBar? =
            activity.window?.let { ImmersionBar(it) }

        @JvmStatic
        fun with(fragment: DialogFragment): ImmersionBar? =
            (fragment.dialog?.window ?: fragment.activity?.window)?.let { ImmersionBar(it) }

        @JvmStatic
        fun with(fragment: Fragment): ImmersionBar? =
            fragment.activity?.window?.let { ImmersionBar(it) }
    }
}
