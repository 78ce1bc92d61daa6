/*
 * A zoom control that shows either a round collapsed button or an expanded row of up to three
 * ratio options, animating the panel width between the two. Callers push state through
 * setZoomRatios, setMode and setCurrentZoom, and each of these stores it and calls render. render
 * shows the button or the panel and then draws front or back styling. Every tap goes through
 * applyZoom, which stores the ratio, collapses the panel and notifies onZoomClickListener. While a
 * collapse animation runs, the collapsing flag makes setCurrentZoom redraw only the back styling,
 * so the panel stays visible until the animation's end callback calls render.
 */
package com.gardarex.camera.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.gardarex.camera.R
import com.gardarex.camera.databinding.ViewCameraZoomSelectorBinding
import kotlin.math.abs

class CameraZoomSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewCameraZoomSelectorBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Each view at index i shows ratios[i], so a fourth or later ratio has no view and is never
     * offered in the panel.
     */
    private val optionViews by lazy {
        listOf(binding.zoomOneText, binding.zoomTwoText, binding.zoomThreeText)
    }

    private var ratios: List<Float> = listOf(1f)
    private var currentRatio: Float = 1f
    private var isFrontCamera = false
    private var mode: CameraZoomSelectorMode = CameraZoomSelectorMode.NORMAL
    private var expanded = false
    private var widthAnimator: ValueAnimator? = null

    /**
     * True from the start of a collapse animation until its end callback. During that time
     * expanded is already false, so a full render would hide the panel mid-animation.
     */
    private var collapsing = false

    var onZoomClickListener: ((Float) -> Unit)? = null

    init {
        binding.collapsedButton.setOnClickListener {
            // With the front camera a tap toggles between the first and last ratio, and in
            // recognition mode it steps through the ratios. Only the remaining case opens or
            // closes the panel.
            when {
                isFrontCamera -> applyZoom(getNextFrontZoomRatio())
                mode == CameraZoomSelectorMode.RECOGNITION -> applyZoom(getNextZoomRatio())
                else -> setExpanded(!expanded)
            }
        }
    }

    fun setZoomRatios(
        ratios: List<Float>,
        current: Float,
        isFrontCamera: Boolean
    ) {
        // Duplicates are dropped by their string form while input order is kept, and the min and
        // max lookups below take the first and last entries as they arrive.
        val sortedDistinct = ratios
            .distinctBy { it.toString() }
        // An empty list falls back to a single 1x ratio, so every lookup below has an entry.
        this.ratios = sortedDistinct.ifEmpty { listOf(1f) }
        currentRatio = current
        this.isFrontCamera = isFrontCamera
        // Resets without animation, because render hides the panel directly.
        expanded = false
        render()
    }

    fun setMode(mode: CameraZoomSelectorMode) {
        if (this.mode == mode) return
        this.mode = mode
        expanded = false
        render()
    }

    fun setCurrentZoom(current: Float) {
        currentRatio = current
        if (collapsing) {
            renderBackMode()
            return
        }
        render()
    }

    /**
     * Returns true only when the panel was open and a collapse was started.
     */
    fun collapseExpandedPanel(): Boolean {
        if (!expanded) return false
        setExpanded(false)
        return true
    }

    private fun applyZoom(ratio: Float) {
        currentRatio = ratio
        // Redraws before collapsing, because setExpanded(false) returns early when the panel is
        // already collapsed and would draw nothing.
        if (isFrontCamera) renderFrontMode() else renderBackMode()
        setExpanded(false)
        onZoomClickListener?.invoke(ratio)
    }

    private fun getNextFrontZoomRatio(): Float {
        val minRatio = ratios.firstOrNull() ?: 1f
        val maxRatio = ratios.lastOrNull() ?: minRatio
        // With ratios [0.5, 1, 2], a current ratio within 0.05 of 2 returns 0.5, and any other
        // current ratio returns 2.
        return if (abs(currentRatio - maxRatio) < ZOOM_SELECTED_THRESHOLD) {
            minRatio
        } else {
            maxRatio
        }
    }

    private fun getNextZoomRatio(): Float {
        val minRatio = ratios.firstOrNull() ?: 1f
        // Picks the first ratio more than 0.05 above the current one, wrapping to the first. With
        // [1, 2, 3] and current 2.02 the result is 3, and at 3 it wraps to 1.
        return ratios.firstOrNull { it - currentRatio > ZOOM_SELECTED_THRESHOLD }
            ?: minRatio
    }

    private fun setExpanded(expanded: Boolean) {
        // The front camera never expands, but collapse requests still go through.
        if (isFrontCamera && expanded) return
        // cancel() also triggers onAnimationEnd, so an interrupted animation snaps to its target
        // width and runs its end callback before the new one starts.
        widthAnimator?.cancel()
        if (expanded) {
            collapsing = false
            this.expanded = true
            render()
            animateExpandFromRight()
        } else {
            if (!this.expanded) return
            this.expanded = false
            // The panel stays visible while it shrinks, and the end callback's render hides it.
            animateCollapseToRight()
        }
    }

    private fun render() {
        binding.collapsedButton.isVisible = !expanded
        binding.expandedPanel.isVisible = expanded

        if (isFrontCamera) renderFrontMode() else renderBackMode()
    }

    private fun renderFrontMode() {
        binding.collapsedButton.background = null
        binding.collapsedZoomText.isVisible = false
        binding.frontZoomIcon.isVisible = true
        // At max zoom the icon offers zooming out, and otherwise zooming in, which matches what
        // getNextFrontZoomRatio will do on the next tap.
        val isMaxZoom = abs(currentRatio - (ratios.lastOrNull() ?: 1f)) < ZOOM_SELECTED_THRESHOLD
        binding.frontZoomIcon.setImageResource(
            if (isMaxZoom) R.drawable.ic_front_scale_small else R.drawable.ic_front_scale_large
        )
        binding.frontZoomIcon.contentDescription = context.getString(
            if (isMaxZoom) R.string.camera_zoom_out else R.string.camera_zoom_in
        )
    }

    private fun renderBackMode() {
        binding.collapsedButton.background = context.getDrawable(mode.collapsedBackgroundRes)
        binding.frontZoomIcon.isVisible = false
        binding.collapsedZoomText.isVisible = true
        binding.collapsedZoomText.text = formatRatio(currentRatio, true)
        binding.collapsedZoomText.setTextColor(context.getColor(mode.collapsedTextColorRes))
        // Option views without a matching ratio are hidden
        optionViews.forEachIndexed { index, textView ->
            val ratio = ratios.getOrNull(index)
            textView.isVisible = ratio != null
            if (ratio != null) {
                // The tolerance means a current ratio of 1.04 still marks the 1 option as
                // selected, and only a selected option gets the "x" suffix.
                val selected = abs(ratio - currentRatio) < ZOOM_SELECTED_THRESHOLD
                textView.text = formatRatio(ratio, selected)
                textView.setTextColor(context.getColor(R.color.camera_white))
                textView.background = if (selected) {
                    context.getDrawable(R.drawable.camera_zoom_selected_bg)
                } else {
                    null
                }
                // The listener is reattached on every render so that it captures this render's
                // ratio.
                textView.setOnClickListener { applyZoom(ratio) }
            } else {
                textView.setOnClickListener(null)
            }
        }
    }

    private fun animateExpandFromRight() {
        animatePanelWidth(
            from = getCollapsedPanelWidth(),
            toWidth = getExpandedPanelWidth(),
            onEnd = null
        )
    }

    private fun animateCollapseToRight() {
        collapsing = true
        // Before the first layout the width is 0, so the computed expanded width is used instead.
        val startWidth = binding.expandedPanel.width.takeIf { it > 0 }
            ?: getExpandedPanelWidth()
        animatePanelWidth(
            from = startWidth,
            toWidth = getCollapsedPanelWidth(),
            onEnd = {
                collapsing = false
                render()
            }
        )
    }

    private fun animatePanelWidth(
        from: Int,
        toWidth: Int,
        onEnd: (() -> Unit)?
    ) {
        // Applies the start width at once so the panel does not show its previous width before the
        // first animation frame.
        setExpandedPanelWidth(from)
        widthAnimator = ValueAnimator.ofInt(from, toWidth).apply {
            duration = ZOOM_ANIMATION_DURATION_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                setExpandedPanelWidth(animator.animatedValue as Int)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    widthAnimator = null
                    setExpandedPanelWidth(toWidth)
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    private fun setExpandedPanelWidth(width: Int) {
        val params = binding.expandedPanel.layoutParams
        // Skips reassigning layoutParams when the width is unchanged, which avoids a layout
        // request for repeated frames.
        if (params.width == width) return
        params.width = width
        binding.expandedPanel.layoutParams = params
    }

    private fun getCollapsedPanelWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.camera_zoom_circle_size)
    }

    private fun getExpandedPanelWidth(): Int {
        val optionSize = resources.getDimensionPixelSize(R.dimen.camera_zoom_option_size)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.camera_zoom_panel_padding_horizontal) * 2
        // For example, with 3 ratios, 40px options and 8px padding the width is 40*3 + 8*2 = 136.
        return optionSize * ratios.size.coerceAtLeast(1) + horizontalPadding
    }

    /**
     * Examples: 2.0 gives "2", 2.5 gives "2.5", 0.5 gives "0.5", 1.03 gives "1" and 0.98 gives
     * "1.0". String.format uses the default locale, so the decimal separator can be a comma.
     */
    private fun formatRatio(ratio: Float, appendX: Boolean = false): String {
        val base = when {
            abs(ratio - ratio.toInt()) < ZOOM_SELECTED_THRESHOLD -> ratio.toInt().toString()
            else -> String.format("%.1f", ratio)
        }
        val value = if (ratio < 1f) {
            String.format("%.1f", ratio)
        } else if (abs(ratio - 1f) < ZOOM_SELECTED_THRESHOLD) {
            "1"
        } else {
            base
        }
        return if (appendX) "${value}x" else value
    }

    private companion object {
        /**
         * One tolerance serves selection matching, max-zoom detection and whole-number formatting.
         */
        const val ZOOM_SELECTED_THRESHOLD = 0.05f
        const val ZOOM_ANIMATION_DURATION_MS = 260L
    }
}
