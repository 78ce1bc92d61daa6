/*
 * A gradient-filled RoundTextView whose colors and stops are parsed from comma-separated strings,
 * taken from string resources or a fixed light pair. setTheme and setEnabled both derive the
 * colors again and call setBackground. When the button is disabled the RGB stays the same, but
 * alpha is forced to 0x66. setBackGrountColor and clearGradient drop the gradient, but a later
 * setEnabled or setTheme puts it back.
 */
package com.gardarex.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import com.gardarex.base.R
import com.obtara.common.utils.ResourceUtils
import com.obtara.widget.layout.RoundTextView

/**
 * 全局背景-自定义按钮
 */
class CommonButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RoundTextView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "CommonButton"
        /**
         * The resource strings are read once, when the companion initializes, and they are parsed
         * on every call. A malformed color entry makes Color.parseColor throw, and a bad offset
         * makes toFloat throw.
         */
        val GRADIENT_COLORS = ResourceUtils.getString(R.string.common_gradient_color)
        val GRADIENT_OFFSETS = ResourceUtils.getString(R.string.common_gradient_stops)
        const val LIGHT_COLORS = "#97E87B,#52D7D3"
        const val LIGHT_OFFSETS = "0,1"

        @JvmStatic
        fun getGradientColors(isLight: Boolean = false): IntArray {
            val colorsStr = if (isLight) LIGHT_COLORS else GRADIENT_COLORS
            val colorArray = colorsStr.split(",").map { it.trim() }
            return colorArray.map { Color.parseColor(it) }.toIntArray()
        }

        @JvmStatic
        fun getGradientOffsets(isLight: Boolean = false): FloatArray {
            val colorsStr = if (isLight) LIGHT_OFFSETS else GRADIENT_OFFSETS
            val colorArray = colorsStr.split(",").map { it.trim() }
            return colorArray.map { it.toFloat() }.toFloatArray()
        }
    }

    init {
        applyGradientColors()
        setGradientType(7)
        setGravity(Gravity.CENTER)
    }

    /**
     * The default false means init always uses the standard resource gradient.
     */
    private fun applyGradientColors(isLight: Boolean = false) {
        val colors = if (isEnabled) {
            getGradientColors(isLight)
        } else {
            // 禁用状态下，颜色透明度设为 40%
            getGradientColors(isLight).map { (it and 0x00FFFFFF) or (0x66 shl 24) }.toIntArray()
        }
        gradientColors = colors
        gradientOffsets = getGradientOffsets(isLight)
    }

    fun setBackGrountColor(backColor: Int) {
        gradientColors = null
        gradientOffsets = null
        setBackColor(backColor)
    }

    /**
     * init does not read this field, since it passes no argument, so its position after init is
     * harmless.
     */
    private var isLightTheme = false

    fun setTheme(isLight: Boolean = false) {
        isLightTheme = isLight
        applyGradientColors(isLight)
        setBackground()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // This applies the colors of the theme last set by setTheme.
        applyGradientColors(isLightTheme)
        setBackground()
    }

    fun clearGradient() {
        gradientColors = null
        gradientOffsets = null
        setBackground()
    }
}
