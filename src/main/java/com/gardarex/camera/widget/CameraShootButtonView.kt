/*
 * A clickable frame stacks a background image, a state icon and a centered spinner, with the
 * spinner on top. setButtonState swaps the icon and its accessibility text, and it clears loading
 * first. startLoading and stopLoading switch between showing the icon and showing the spinner.
 * Loading is also cleared when the view detaches, so a reattached button shows its icon again.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.gardarex.camera.R
import com.obtara.common.ext.getDp

/**
 * 拍摄按钮和拍摄中的加载状态。
 */
class CameraShootButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundView = ImageView(context).apply {
        setImageResource(R.drawable.bg_shoot)
        scaleType = ImageView.ScaleType.FIT_CENTER
        isClickable = false
        isFocusable = false
    }
    private val iconView = ImageView(context).apply {
        setImageResource(R.drawable.ic_shooting)
        scaleType = ImageView.ScaleType.FIT_CENTER
        isClickable = false
        isFocusable = false
    }
    private val loadingView = ProgressBar(context).apply {
        isClickable = false
        isFocusable = false
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(context.getColor(R.color.camera_white))
        visibility = GONE
    }

    /**
     * The frame itself takes clicks and focus while every child has both turned off, so taps are
     * handled by this view. Children are added back to front, which leaves the spinner drawn over
     * the icon.
     */
    init {
        isClickable = true
        isFocusable = true
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(iconView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(loadingView, LayoutParams(LOADING_ICON_SIZE, LOADING_ICON_SIZE, Gravity.CENTER))
    }

    fun setButtonState(state: CameraShootButtonState) {
        stopLoading()
        iconView.setImageResource(
            when (state) {
                CameraShootButtonState.NORMAL -> R.drawable.ic_shooting
                CameraShootButtonState.RECOGNITION -> R.drawable.ic_recongnition_mode
            }
        )
        contentDescription = context.getString(
            when (state) {
                CameraShootButtonState.NORMAL -> R.string.camera_shoot
                CameraShootButtonState.RECOGNITION -> R.string.camera_start_recognition
            }
        )
    }

    fun startLoading() {
        // The icon is hidden through alpha rather than visibility, and stopLoading sets alpha back
        // to 1.
        iconView.alpha = 0f
        loadingView.visibility = VISIBLE
    }

    fun stopLoading() {
        loadingView.visibility = GONE
        iconView.alpha = 1f
    }

    override fun onDetachedFromWindow() {
        stopLoading()
        super.onDetachedFromWindow()
    }

    private companion object {
        /**
         * Width and height of the spinner, taken from 34 through getDp and centered over the
         * full-size icon.
         */
        val LOADING_ICON_SIZE = 34.getDp()
    }
}
