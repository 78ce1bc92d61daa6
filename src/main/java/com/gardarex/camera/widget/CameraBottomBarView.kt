/*
 * Bottom bar with a horizontally scrolling strip of recognition, photo and sticker modes;
 * selecting one restyles every entry and scrolls the chosen entry to the middle of the viewport.
 * User taps go through selectMode without force, so a listener fires only when the mode actually
 * changes. The public select methods force the restyle and never fire listeners. Centering runs
 * inside nested post calls, so the padding is computed from laid-out widths and the scroll
 * position from the container after it is laid out again.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gardarex.camera.R
import com.gardarex.camera.databinding.ViewCameraBottomBarBinding

/**
 * 拍摄页底部整栏组件。
 */
class CameraBottomBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /** 点击照片模式入口时回调。 */
    var onPhotoModeClickListener: (() -> Unit)? = null

    /** 点击识图模式入口时回调。 */
    var onRecognitionModeClickListener: (() -> Unit)? = null

    /** 点击贴纸拍摄入口时回调。 */
    var onStickerModeClickListener: (() -> Unit)? = null

    private val binding = ViewCameraBottomBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Lazy map keyed by mode; restyling iterates over all three entries.
     */
    private val modeItems: Map<CameraBottomMode, BottomModeItem> by lazy {
        mapOf(
            CameraBottomMode.RECOGNITION to BottomModeItem(
                container = binding.recognitionModeItem,
                textView = binding.recognitionMode,
                dotView = binding.recognitionModeDot,
            ),
            CameraBottomMode.PHOTO to BottomModeItem(
                container = binding.photoModeItem,
                textView = binding.photoMode,
                dotView = binding.photoModeDot,
            ),
            CameraBottomMode.STICKER to BottomModeItem(
                container = binding.stickerModeItem,
                textView = binding.stickerMode,
                dotView = binding.stickerModeDot,
            ),
        )
    }

    /** 当前选中的模式。 */
    var selectedMode: CameraBottomMode = CameraBottomMode.PHOTO
        /**
         * Only selectMode assigns this, which keeps the stored mode and the visible styling in
         * step.
         */
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        binding.recognitionModeItem.setOnClickListener {
            if (selectMode(CameraBottomMode.RECOGNITION)) {
                onRecognitionModeClickListener?.invoke()
            }
        }
        binding.photoModeItem.setOnClickListener {
            if (selectMode(CameraBottomMode.PHOTO)) {
                onPhotoModeClickListener?.invoke()
            }
        }
        binding.stickerModeItem.setOnClickListener {
            if (selectMode(CameraBottomMode.STICKER)) {
                onStickerModeClickListener?.invoke()
            }
        }
        // Deferred until after the first layout and forced, because selectedMode already equals
        // PHOTO and an unforced call would return false; this applies the initial styling and
        // jumps to the entry without animation.
        post { selectMode(selectedMode, smoothScroll = false, force = true) }
    }

    /**
     * 代码切换到识图模式，不触发点击回调。
     */
    fun selectRecognitionMode() {
        selectMode(CameraBottomMode.RECOGNITION, force = true)
    }

    /**
     * 代码切换到照片模式，不触发点击回调。
     */
    fun selectPhotoMode() {
        selectMode(CameraBottomMode.PHOTO, force = true)
    }

    /**
     * 代码切换到贴纸拍摄模式，不触发点击回调。
     */
    fun selectStickerMode() {
        selectMode(CameraBottomMode.STICKER, force = true)
    }

    /**
     * 切换模式样式并将当前模式居中显示。
     */
    private fun selectMode(
        mode: CameraBottomMode,
        smoothScroll: Boolean = true,
        force: Boolean = false,
    ): Boolean {
        // A repeat tap on the current mode returns false, so no listener fires; force skips this
        // check.
        if (!force && selectedMode == mode) {
            return false
        }
        selectedMode = mode
        modeItems.forEach { (itemMode, item) ->
            val isSelected = itemMode == mode
            item.textView.setTextColor(
                context.getColor(
                    if (isSelected) R.color.camera_primary else R.color.camera_text_dark,
                ),
            )
            item.textView.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // INVISIBLE rather than GONE keeps the dot's space, so entry widths stay the same when
            // the selection moves.
            item.dotView.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
        modeItems[mode]?.let { item ->
            centerSelectedMode(item.container, smoothScroll)
        }
        return true
    }

    /**
     * 将选中的模式居中显示。
     */
    private fun centerSelectedMode(target: LinearLayout, smoothScroll: Boolean) {
        // Posted so the scroll view and the first and last entries have measured widths; padding
        // on the container lets even the first and last entries reach the center.
        binding.modeScrollView.post {
            val horizontalPadding = calculateEdgePadding(binding.recognitionModeItem)
            val trailingPadding = calculateEdgePadding(binding.stickerModeItem)
            if (
                binding.modeContainer.paddingStart != horizontalPadding ||
                binding.modeContainer.paddingEnd != trailingPadding
            ) {
                // Padding is reset only when it differs, which avoids a layout request on every
                // selection.
                binding.modeContainer.setPadding(horizontalPadding, 0, trailingPadding, 0)
            }
            // Posted again so the scroll uses the container width and child positions after the
            // new padding is applied.
            binding.modeContainer.post {
                scrollModeToCenter(target, smoothScroll)
            }
        }
    }

    /**
     * 计算首尾模式放到视口中央所需的额外留白。
     */
    private fun calculateEdgePadding(edgeItem: LinearLayout): Int {
        val viewportWidth = binding.modeScrollView.width
        val edgeWidth = edgeItem.width
        // Half of the leftover viewport width: a 1080-pixel viewport and a 200-pixel edge item
        // give 440, so that item's center can sit at 540. An item wider than the viewport gives 0.
        return ((viewportWidth - edgeWidth) / 2).coerceAtLeast(0)
    }

    /**
     * 计算模式位置并按需滚动到中央。
     */
    private fun scrollModeToCenter(target: LinearLayout, smoothScroll: Boolean) {
        binding.modeScrollView.post {
            // The scroll range is the container width minus the viewport width, clamped at 0 when
            // the content fits.
            val maxScrollX = (binding.modeContainer.width - binding.modeScrollView.width).coerceAtLeast(0)
            val targetCenter = target.left + target.width / 2
            // Example: a target with left 640 and width 200 has its center at 740; with a
            // 1080-pixel viewport this gives 740 − 540 = 200, which is then clamped into
            // 0..maxScrollX.
            val scrollX = (targetCenter - binding.modeScrollView.width / 2).coerceIn(0, maxScrollX)
            if (smoothScroll) {
                binding.modeScrollView.smoothScrollTo(scrollX, 0)
            } else {
                binding.modeScrollView.scrollTo(scrollX, 0)
            }
        }
    }

}
