/*
 * Wraps a 0–100 slider and a compare button that adjust an effect through a replaceable progress
 * controller. showProgress records the model, reads its progress from the controller, shows the
 * view, sets the slider and applies that progress; hideProgress clears the model and hides the
 * view. User drags go to the controller, and outside filter mode onDotChanged reports the dot
 * state from before the change. Pressing the compare button calls compareDown, and releasing or
 * cancelling calls compareUp.
 */
package com.gardarex.base.widget.effect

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
import com.gardarex.base.databinding.ViewBeautySliderBinding
import com.obtara.common.log.CommonLog

class BeautySliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "BeautySliderView"
    }

    private val binding: ViewBeautySliderBinding =
        ViewBeautySliderBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Inflated without a parent because the slider hosts it as its custom tip; it shows the
     * slider's current integer value.
     */
    private val tipView: SliderTipviewBinding =
        SliderTipviewBinding.inflate(LayoutInflater.from(context))

    /**
     * Replacing the controller does not reapply progress to the model already shown.
     */
    private var progressController: BeautySliderProgressController = BeautySliderDefaultProgressController
    /**
     * Null while hidden, so the value listener then only updates the tip text.
     */
    private var currentProgressModel: EffectsItemModel? = null
    /**
     * Passed to every controller call, so it should be set before showProgress to read progress
     * for the right mode.
     */
    private var isFilter = false

    var onProgressVisibilityChanged: ((Boolean) -> Unit)? = null
    var onDotChanged: ((EffectsItemModel, Boolean) -> Unit)? = null

    init {
        // Starting INVISIBLE makes the first showProgress count as a change and fire
        // onProgressVisibilityChanged(true).
        visibility = View.INVISIBLE
        initSlider(binding.slider)
        initCompareButton()
    }

    fun getProgressController(): BeautySliderProgressController = progressController

    fun setProgressController(controller: BeautySliderProgressController) {
        progressController = controller
    }

    fun setFilterType(filterType: Boolean) {
        isFilter = filterType
    }

    fun showProgress(model: EffectsItemModel) {
        currentProgressModel = model
        val progress = progressController.getProgress(model, isFilter)
        updateProgressVisible(true)
        binding.slider.apply {
            valueFrom = 0f
            valueTo = 100f
            setValue(progress, false)
        }
        // Applied explicitly here because the listener applies only user changes; setting the
        // value above does not go through that path.
        progressController.applyProgress(model, progress, isFilter)
    }

    fun hideProgress() {
        currentProgressModel = null
        updateProgressVisible(false)
    }

    fun getSlider(): NiftySlider = binding.slider

    private fun updateProgressVisible(visible: Boolean) {
        val isHidden = visibility == View.INVISIBLE
        // Fires the callback only on a real flip. For example, show while VISIBLE gives isHidden
        // false against visible true and returns. GONE also counts as not hidden.
        if (isHidden != visible) return
        visibility = if (visible) View.VISIBLE else View.INVISIBLE
        onProgressVisibilityChanged?.invoke(visible)
    }

    private fun initSlider(slider: NiftySlider) {
        val animationEffect = AnimationEffect(slider)
        animationEffect.animDuration = 300L
        slider.setEffect(animationEffect)
        slider.addCustomTipView(tipView.root)
        // The tip text updates for every change, even when no model is set.
        slider.addOnIntValueChangeListener { _ , value, fromUser ->
            tipView.progressText.text = value.toString()
            val currentProgressData = currentProgressModel ?: return@addOnIntValueChangeListener
            CommonLog.d(TAG, "value changed key=${currentProgressData.key}, id=${currentProgressData.id}, value=$value, fromUser=$fromUser, isFilter=$isFilter")
            if (!fromUser) return@addOnIntValueChangeListener
            // Read before applyProgress so the callback gets the dot state from before this
            // change, while the log line recomputes the current one.
            val oldShowDot = progressController.showDot(currentProgressData, isFilter)
            progressController.applyProgress(currentProgressData, value.toFloat(), isFilter)
            if (!isFilter) {
                CommonLog.d(TAG, "dot changed key=${currentProgressData.key}, id=${currentProgressData.id}, parentId=${currentProgressData.parentId}, value=$value, old=$oldShowDot, current=${progressController.showDot(currentProgressData, isFilter)}")
                onDotChanged?.invoke(currentProgressData, oldShowDot)
            }
        }
    }

    private fun initCompareButton() {
        binding.imgCompare.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    progressController.compareDown(isFilter)
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    progressController.compareUp(isFilter)
                    true
                }
                else -> false
            }
        }
    }
}
