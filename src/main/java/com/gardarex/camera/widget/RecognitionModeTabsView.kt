/*
 * Two-tab mode switcher whose tab clicks and public calls all go through selectMode. selectMode
 * ignores the mode already selected; otherwise it stores the new mode, recolours both labels and
 * slides a single indicator, optionally invoking the listener. The first sync is posted and runs
 * without animation or callback. At most one indicator animator is held at a time; it is cancelled
 * before a new one starts and when the view is detached.
 */
package com.gardarex.camera.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.gardarex.camera.R
import com.gardarex.camera.databinding.ViewRecognitionModeTabsBinding

/**
 * 识别模式切换控件。
 */
class RecognitionModeTabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewRecognitionModeTabsBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    /**
     * Holds the running indicator animation, or null when none runs; cleared when the animation
     * ends.
     */
    private var indicatorAnimator: ValueAnimator? = null

    /**
     * 当前选中的识别模式，默认表情。
     */
    var currentMode: RecognitionMode = RecognitionMode.EMOTION
        private set

    /**
     * 模式切换后的回调。
     */
    var onModeChangeListener: ((RecognitionMode) -> Unit)? = null

    init {
        binding.emotionModeText.setOnClickListener {
            selectMode(RecognitionMode.EMOTION)
        }
        binding.breedModeText.setOnClickListener {
            selectMode(RecognitionMode.BREED)
        }
        // Deferred to the message queue; applies the default EMOTION colours and indicator
        // position with no animation and no callback.
        post {
            updateMode(animated = false, notifyListener = false)
        }
    }

    /**
     * 选择表情模式并通知回调。
     */
    fun selectEmotionMode() {
        // No callback fires if EMOTION is already selected, because selectMode returns early.
        selectMode(RecognitionMode.EMOTION)
    }

    /**
     * 选择品种模式并通知回调。
     */
    fun selectBreedMode() {
        selectMode(RecognitionMode.BREED)
    }

    /**
     * 从外部设置当前模式，默认不通知回调；模式未变化时不做任何处理。
     */
    fun setMode(mode: RecognitionMode, notifyChanged: Boolean = false) {
        // Even with notifyChanged true, the listener is not called when the mode is unchanged.
        selectMode(mode, notifyListener = notifyChanged)
    }

    private fun selectMode(
        mode: RecognitionMode,
        notifyListener: Boolean = true,
    ) {
        // Tapping the selected tab again does nothing: no recolour, no animation, no callback.
        if (currentMode == mode) {
            return
        }
        currentMode = mode
        // Changes made after construction always animate the indicator.
        updateMode(true, notifyListener)
    }

    private fun updateMode(animated: Boolean, notifyListener: Boolean) {
        // The split relies on exactly two modes; the second label is selected whenever the first
        // is not.
        val selectedEmotion = currentMode == RecognitionMode.EMOTION
        binding.emotionModeText.updateTextState(selected = selectedEmotion)
        binding.breedModeText.updateTextState(selected = !selectedEmotion)
        moveIndicator(animated)
        if (notifyListener) {
            onModeChangeListener?.invoke(currentMode)
        }
    }

    private fun TextView.updateTextState(selected: Boolean) {
        setTextColor(
            context.getColor(
                if (selected) {
                    R.color.camera_primary
                } else {
                    R.color.camera_recognition_tab_text
                }
            )
        )
    }

    private fun moveIndicator(animated: Boolean) {
        // 单个指示块随当前 RecognitionMode 平移到对应文字位置。
        val targetX = if (currentMode == RecognitionMode.EMOTION) {
            0f
        } else {
            resources.getDimensionPixelSize(R.dimen.camera_recognition_tab_item_width).toFloat()
        }

        // Cancelling first keeps two animators from writing translationX at once; the indicator
        // stays where it stopped, and the new animation starts from that point.
        indicatorAnimator?.cancel()
        // Snaps directly when animation is off or the indicator is already at the target.
        if (!animated || binding.indicatorView.translationX == targetX) {
            binding.indicatorView.translationX = targetX
            return
        }

        indicatorAnimator = ValueAnimator.ofFloat(binding.indicatorView.translationX, targetX).apply {
            duration = INDICATOR_ANIMATION_MS
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { animator ->
                binding.indicatorView.translationX = animator.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                // ValueAnimator also calls onAnimationEnd after a cancel, so the field is cleared
                // in both cases.
                override fun onAnimationEnd(animation: Animator) {
                    indicatorAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the update listener from moving the indicator after the view leaves the window.
        indicatorAnimator?.cancel()
        indicatorAnimator = null
        super.onDetachedFromWindow()
    }

    private companion object {
        /**
         * Indicator slide duration in milliseconds.
         */
        private const val INDICATOR_ANIMATION_MS = 180L
    }
}
