/*
 * Toolbar for an image editor that holds undo, redo and compare buttons plus a 0 to 100 slider for
 * adjusting one effect. While a model is shown through showProgress, the slider is visible, undo
 * and redo are hidden, and slider drags and compare presses go to progressController. After
 * hideProgress they go back to the onUndoClick, onRedoClick and compare callbacks.
 * updateActionState supplies what history exists, and setUndoRedoVisible combines that with a
 * forced-hide flag and the slider state.
 */
package com.ralmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.litao.slider.NiftySlider
import com.litao.slider.effect.AnimationEffect
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.databinding.SliderTipviewBinding
import com.gardarex.base.widget.effect.BeautySliderProgressController
import com.ralmetro.album.databinding.ViewAiRetouchEditActionBarBinding
import com.obtara.common.log.CommonLog

class AiRetouchEditActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAiRetouchEditActionBarBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )
    /**
     * Bubble shown above the slider thumb with the current integer value.
     */
    private val tipView = SliderTipviewBinding.inflate(LayoutInflater.from(context))

    var progressController: BeautySliderProgressController? = null
    var onUndoClick: () -> Unit = {}
    var onRedoClick: () -> Unit = {}
    var onCompareDown: () -> Unit = {}
    var onCompareUp: () -> Unit = {}
    /**
     * Reports an effect model and the dot flag from the controller after a user drag; never called
     * in filter mode.
     */
    var onDotChanged: ((EffectsItemModel, Boolean) -> Unit)? = null

    /**
     * Set by showProgress and cleared by hideProgress; while it is non-null, slider and compare
     * events go to the controller.
     */
    private var currentProgressModel: EffectsItemModel? = null
    private var isFilter: Boolean = false
    private var canShowUndoRedo = false
    private var canShowCompare = false
    private var forceHideUndoRedo = false

    init {
        initSlider(binding.slider)
        initActions()
        // Starts with the slider hidden without calling setUndoRedoVisible, so undo and redo wait
        // for updateActionState to report history.
        hideProgress(restoreUndoRedo = false)
        binding.imgCompare.visibility = View.GONE
    }

    fun setFilterType(isFilter: Boolean) {
        this.isFilter = isFilter
    }

    /**
     * Does nothing until progressController is set; reads the model's stored value and, when
     * applyCurrent is true, reapplies it at once.
     */
    fun showProgress(model: EffectsItemModel, applyCurrent: Boolean = true) {
        val controller = progressController ?: return
        currentProgressModel = model
        setUndoRedoVisible(false)
        val value = controller.getProgress(model, isFilter)
        binding.slider.visibility = View.VISIBLE
        binding.slider.setValueFrom(0f)
        binding.slider.setValueTo(100f)
        binding.slider.setValue(value, false)
        if (applyCurrent) {
            controller.applyProgress(model, value, isFilter)
        }
    }

    fun hideProgress(restoreUndoRedo: Boolean = true) {
        currentProgressModel = null
        binding.slider.visibility = View.INVISIBLE
        if (restoreUndoRedo) {
            setUndoRedoVisible(true)
        }
    }

    fun setUndoRedoVisible(visible: Boolean) {
        // The buttons are shown only when asked for, when history exists and when no forced hide
        // is active; otherwise both are removed from the layout.
        val visibility = if (visible && canShowUndoRedo && !forceHideUndoRedo) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.imgUndo.visibility = visibility
        binding.imgRedo.visibility = visibility
    }

    fun setForceHideUndoRedo(forceHide: Boolean) {
        forceHideUndoRedo = forceHide
        // Passing whether the slider is hidden keeps undo and redo off while an effect is being
        // adjusted.
        setUndoRedoVisible(currentProgressModel == null)
    }

    fun updateActionState(
        canUndo: Boolean,
        canRedo: Boolean,
        hasHistory: Boolean,
        canCompareLocalEffect: Boolean,
    ) {
        canShowUndoRedo = hasHistory
        canShowCompare = hasHistory || canCompareLocalEffect
        setUndoRedoVisible(currentProgressModel == null)
        binding.imgCompare.visibility = if (canShowCompare) View.VISIBLE else View.GONE
        // canUndo and canRedo only dim and disable the buttons; their visibility depends on
        // hasHistory.
        binding.imgUndo.alpha = if (canUndo) 1f else 0.4f
        binding.imgUndo.isEnabled = canUndo
        binding.imgRedo.alpha = if (canRedo) 1f else 0.4f
        binding.imgRedo.isEnabled = canRedo
    }

    private fun initSlider(slider: NiftySlider) {
        val effect = AnimationEffect(slider).apply {
            setAnimDuration(300)
        }
        slider.setEffect(effect)
        slider.addCustomTipView(tipView.root)
        slider.addOnIntValueChangeListener { _, value, fromUser ->
            tipView.progressText.text = value.toString()
            val model = currentProgressModel ?: return@addOnIntValueChangeListener
                        CommonLog.d(
                            TAG,
                            "value changed key=${model.key}, id=${model.id}, value=$value, fromUser=$fromUser, isFilter=$isFilter",
                        )
            // Programmatic changes, such as the setValue in showProgress, update the tip and log
            // but apply nothing.
            if (!fromUser) return@addOnIntValueChangeListener
            val controller = progressController ?: return@addOnIntValueChangeListener
            // The dot flag is read before the new value is applied.
            val needDot = controller.showDot(model, isFilter)
            controller.applyProgress(model, value.toFloat(), isFilter)
            if (isFilter) return@addOnIntValueChangeListener
            onDotChanged?.invoke(model, needDot)
        }
    }

    private fun initActions() {
        binding.imgUndo.setOnClickListener { onUndoClick() }
        binding.imgRedo.setOnClickListener { onRedoClick() }
        binding.imgCompare.setOnTouchListener { view, event ->
            when (event.action) {
                // Consuming the down event keeps the up or cancel event coming to this listener,
                // so the compare state is released.
                MotionEvent.ACTION_DOWN -> {
                    if (currentProgressModel != null) {
                        progressController?.compareDown(isFilter)
                    } else {
                        onCompareDown()
                    }
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (currentProgressModel != null) {
                        progressController?.compareUp(isFilter)
                    } else {
                        onCompareUp()
                    }
                    // Reports a click, as Android expects of views with a custom touch listener.
                    view.performClick()
                    true
                }
                else -> false
            }
        }
    }

    companion object {
        private const val TAG = "AiRetouchEditActionBar"
    }
}
