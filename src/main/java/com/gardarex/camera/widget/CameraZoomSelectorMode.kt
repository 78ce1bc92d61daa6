/*
 * Pairs each zoom button style with the background drawable and text color it uses when collapsed.
 */
package com.gardarex.camera.widget

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.gardarex.camera.R

/** Collapsed zoom button styles for normal capture and recognition. */
enum class CameraZoomSelectorMode(
    @param:DrawableRes val collapsedBackgroundRes: Int,
    @param:ColorRes val collapsedTextColorRes: Int,
) {
    NORMAL(R.drawable.camera_zoom_selected_bg, R.color.camera_white),
    /**
     * Recognition uses its own collapsed background and text color instead of white.
     */
    RECOGNITION(R.drawable.bg_recongni_zoom, R.color.camera_recognition_zoom_text)
}
