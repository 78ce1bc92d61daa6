package com.gardarex.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.gardarex.camera.databinding.ViewCameraScanButtonBinding

/**
 * The scan button of the camera screen: the scan icon with the AI beauty tip above it. The fragment
 * sets its click listener and visibility.
 */
class CameraScanButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewCameraScanButtonBinding =
        ViewCameraScanButtonBinding.inflate(LayoutInflater.from(context), this, true)
}
