/*
 * Inflates the top bar layout and passes its close, mode, ratio and settings taps to optional
 * listener properties, which stay null until a host sets them. The view stores the current mode
 * and ratio. setMode is the one path that changes the mode and rewrites the title, and it fires
 * onModeChangedListener only when asked. Recognition style pins the ratio button to 4:3 and hides
 * the cat image, while the stored ratio is kept for when the style is turned off.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.gardarex.base.utils.springAnimation
import com.gardarex.camera.R
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.databinding.LayoutCameraTitleBinding

/**
 * 相机标题和顶部操作栏。
 */
class CameraTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onCloseClickListener: (() -> Unit)? = null
    var onModeClickListener: ((current: CameraTitleMode, next: CameraTitleMode) -> Unit)? = null
    var onModeChangedListener: ((CameraTitleMode) -> Unit)? = null
    var onRatioClickListener: (() -> Unit)? = null
    var onSettingsClickListener: (() -> Unit)? = null

    private val binding = LayoutCameraTitleBinding.inflate(LayoutInflater.from(context), this, true)
    private var currentMode = CameraTitleMode.PET
    private var currentRatio = PreviewAspectRatio.RATIO_4_3
    private var recognitionModeStyle = false

    init {
        binding.closeButton.setOnClickListener {
            onCloseClickListener?.invoke()
        }
        // A tap flips between PET and HUMAN_PET and fires onModeChangedListener with the new mode.
        // It then calls onModeClickListener with the old and new modes, so from PET that listener
        // gets (PET, HUMAN_PET).
        binding.titleModeContainer.setOnClickListener {
            binding.titleModeContainer.springAnimation()
            val previous = currentMode
            setMode(currentMode.next(), notify = true)
            onModeClickListener?.invoke(previous, currentMode)
        }
        binding.ratioButton.setOnClickListener {
            onRatioClickListener?.invoke()
        }
        binding.settingsButton.setOnClickListener {
            onSettingsClickListener?.invoke()
        }
        // Shows the PET title at construction without notifying, since every listener is still
        // null here.
        setMode(currentMode, notify = false)
    }

    /**
     * Replaces only the text and leaves currentMode unchanged, so the next setMode call overwrites
     * this title.
     */
    fun setTitle(title: CharSequence) {
        binding.tvTitle.text = title
    }

    /**
     * A front camera picks HUMAN_PET and a back camera picks PET; unlike a tap, this never calls
     * onModeClickListener.
     */
    fun setDefaultMode(isFrontCamera: Boolean) {
        setMode(if (isFrontCamera) CameraTitleMode.HUMAN_PET else CameraTitleMode.PET, notify = true)
    }

    fun setMode(mode: CameraTitleMode, notify: Boolean = false) {
        currentMode = mode
        binding.tvTitle.setText(mode.titleRes)
        if (notify) {
            onModeChangedListener?.invoke(mode)
        }
    }

    fun setRatio(ratio: PreviewAspectRatio) {
        currentRatio = ratio
        updateRatioButton()
    }

    fun setCatVisible(visible: Boolean) {
        binding.imgCat.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRecognitionModeStyle(enabled: Boolean) {
        recognitionModeStyle = enabled
        setCatVisible(!enabled)
        binding.titleModeButton.setBackgroundResource(
            if (enabled) R.drawable.bg_pet_mode else R.drawable.bg_pet_mode_normal
        )
        updateRatioButton()
    }

    fun isCloseOrSettingsTouch(event: MotionEvent): Boolean {
        return event.isEventInView(binding.closeButton) ||
            event.isEventInView(binding.settingsButton)
    }

    private fun updateRatioButton() {
        // With recognition style on, 4:3 is shown whatever currentRatio holds. The description
        // joins the camera_ratio text and dimensionRatio with no separator.
        val ratio = if (recognitionModeStyle) PreviewAspectRatio.RATIO_4_3 else currentRatio
        binding.ratioButton.setImageResource(ratio.iconRes())
        binding.ratioButton.contentDescription =
            "${context.getString(R.string.camera_ratio)}${ratio.dimensionRatio()}"
    }
}
