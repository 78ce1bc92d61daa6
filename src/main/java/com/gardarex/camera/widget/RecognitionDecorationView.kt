/*
 * Inflates a layout with an underlay view and a title image into this FrameLayout and repositions
 * both on demand. updateLayout sets the underlay to full width at the given height, pinned to the
 * top, then places the title at the top end corner. The title's margins come from fixed design
 * values scaled by the root width when one is given, otherwise by the default scale.
 * updateTitle(mode) swaps only the title drawable and does not touch layout.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.gardarex.camera.R
import com.gardarex.camera.databinding.ViewRecognitionDecorationBinding
import com.gardarex.camera.utils.DesignScaleUtils

/**
 * 识别页面底色层和前景装饰图。
 */
class RecognitionDecorationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the inflated views are added to this view; the later casts to
     * FrameLayout LayoutParams need these views to sit in a FrameLayout parent.
     */
    private val binding = ViewRecognitionDecorationBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    /**
     * 更新底色层高度和模式标题位置。
     *
     * @param underlayHeight 底色层高度。
     * @param rootWidth 根布局宽度，大于 0 时按该宽度缩放，否则按默认方式缩放。
     */
    fun updateLayout(underlayHeight: Int, rootWidth: Int = 0) {
        // The two steps are independent; a rootWidth of 0, the default, makes the title use the
        // default scale.
        updateUnderlay(underlayHeight)

        updateTitle(rootWidth)
    }

    /**
     * 更新右上角模式标题。
     */
    fun updateTitle(mode: RecognitionMode) {
        // The when is exhaustive over RecognitionMode, so adding a mode forces a new drawable
        // branch here.
        binding.recognitionTitleImage.setImageResource(
            when (mode) {
                RecognitionMode.EMOTION -> R.drawable.ic_recognition_emotion_title
                RecognitionMode.BREED -> R.drawable.ic_recognition_breed_title
            }
        )
    }

    private fun updateUnderlay(decorationHeightPx: Int) {
        // 底色层铺满宽度并贴顶，高度由调用方决定。
        val underlayLayoutParams = binding.recognitionUnderlay.layoutParams as LayoutParams
        underlayLayoutParams.width = LayoutParams.MATCH_PARENT
        underlayLayoutParams.height = decorationHeightPx
        underlayLayoutParams.gravity = Gravity.TOP
        // Reassigning layoutParams requests a new layout; only changing fields on the existing
        // object would not.
        binding.recognitionUnderlay.layoutParams = underlayLayoutParams
    }

    private fun updateTitle(rootWidthPx: Int) {
        // 模式标题按设计稿尺寸缩放后定位到右上角。
        val titleLayoutParams = binding.recognitionTitleImage.layoutParams as LayoutParams
        // For example, rootWidth 0 gives DesignScaleUtils.scale(143f), and rootWidth 1080 gives
        // scaleByWidth(1080, 143f).
        titleLayoutParams.topMargin = scale(rootWidthPx, RECOGNITION_TITLE_TOP)
        titleLayoutParams.marginEnd = scale(rootWidthPx, RECOGNITION_TITLE_RIGHT)
        // END follows layout direction, so in right-to-left layouts the title sits at the top
        // left.
        titleLayoutParams.gravity = Gravity.TOP or Gravity.END
        binding.recognitionTitleImage.layoutParams = titleLayoutParams
    }

    private fun scale(rootWidthPx: Int, designPx: Float): Int {
        return if (rootWidthPx > 0) {
            DesignScaleUtils.scaleByWidth(rootWidthPx, designPx)
        } else {
            DesignScaleUtils.scale(designPx)
        }
    }

    /**
     * Design-draft offsets for the title, passed through scale before use as margins.
     */
    private companion object {
        private const val RECOGNITION_TITLE_TOP = 143f
        private const val RECOGNITION_TITLE_RIGHT = 34f
    }
}
