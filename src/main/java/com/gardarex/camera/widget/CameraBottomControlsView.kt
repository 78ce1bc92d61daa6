/*
 * Stacks an action bar above a bottom bar by inflating a view binding into this vertical
 * LinearLayout. It exposes both child views, forwards overlay styling to the action bar and reads
 * the selected mode from the bottom bar.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gardarex.camera.databinding.ViewCameraBottomControlsBinding

class CameraBottomControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true adds the layout's views to this view during construction,
     * before init sets the orientation.
     */
    private val binding = ViewCameraBottomControlsBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    val actionBarView: CameraActionBarView
        get() = binding.actionBarView

    val bottomBarView: CameraBottomBarView
        get() = binding.bottomBarView

    init {
        orientation = VERTICAL
    }

    fun syncActionBarOverlayStyle(previewView: View) {
        actionBarView.syncOverlayStyle(previewView)
    }

    fun getSelectedMode(): CameraBottomMode = bottomBarView.selectedMode
}
