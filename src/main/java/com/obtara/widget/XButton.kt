/*
 * Provides extension helpers that restyle an XButton by setting its button* and enable* properties
 * and then calling updateDrawable, plus a builder for ColorStateList. The update* functions switch
 * enableBackgroundStyle on and accept update = false to defer the redraw, so several changes can
 * be batched. solidStyle and borderStyle always redraw and leave enableBackgroundStyle unchanged.
 * The value -2 serves as the default meaning "not given" for colour parameters.
 */
package com.obtara.widget

import android.content.res.ColorStateList
import android.graphics.Color

import androidx.annotation.ColorInt

import com.obtara.common.ext.dpi

/**
 * 创建color state
 */
fun colorState(vararg pair: Pair<IntArray, Int>): ColorStateList {
    // Pairs keep their order; ColorStateList returns the colour of the first matching state set,
    // so more specific states must come first and an empty IntArray acts as the fallback.
    val states = mutableListOf<IntArray>()
    val color = mutableListOf<Int>()
    for (colors in pair) {
        states.add(colors.first)
        color.add(colors.second)
    }
    return ColorStateList(states.toTypedArray(), color.toIntArray())
}


/**
 * 更新 背景 为纯色
 */
fun XButton.updateSolidColor(
    @ColorInt
    solidColor: Int,
    update: Boolean = true,
) {
    enableBackgroundStyle = true
    buttonSolidColor = solidColor
    buttonGradientColors = null
    if (update) updateDrawable()
}

/**
 * 更新 背景 为渐变色
 */
fun XButton.updateGradientColors(
    gradientColors: IntArray?,
    update: Boolean = true,
) {
    enableBackgroundStyle = true
    buttonSolidColor = Color.TRANSPARENT
    buttonGradientColors = gradientColors
    if (update) updateDrawable()
}

/**
 * 更新描边样式
 */
fun XButton.updateStrokeColor(
    strokeColor: Int,
    strokeWidth: Int = -1,
    solidColor: Int = -2,
    gradientColors: IntArray? = null,
    update: Boolean = true,
) {
    enableBackgroundStyle = true
    buttonStrokeColor = strokeColor
    // The default -1 keeps the current width, while 0 is accepted.
    if (strokeWidth >= 0) buttonStrokeWidth = strokeWidth
    if (solidColor != -2) buttonSolidColor = solidColor
    if (gradientColors != null) buttonGradientColors = gradientColors
    if (update) updateDrawable()
}

/**
 * 更新圆角
 */
fun XButton.updateRadius(radius: Float, update: Boolean = true) {
    enableBackgroundStyle = true
    buttonRadius = radius
    if (update) updateDrawable()
}

/**
 * 纯色+符合状态 样式
 */
fun XButton.solidStyle(
    solidColor: Int,
    textColor: Int = -2,
    radius: Float = 0F,
) {
    buttonGradientColors = null
    // Assigns -2, the same value these functions use as their default for an omitted colour.
    buttonStrokeColor = -2
    buttonSolidColor = solidColor
    buttonRadius = radius
    if (textColor != -2) {
        enableTextStyle = true
        buttonTextColor = textColor
    }
    updateDrawable()
}


/**
 * 描边+符合状态 样式
 */
fun XButton.borderStyle(
    borderColor: Int,
    strokeWidth: Int = dpi,
    textColor: Int = -2,
    radius: Float = 0F,
) {
    buttonGradientColors = null
    // Assigns -2 to the solid colour, mirroring how solidStyle assigns it to the stroke colour.
    buttonSolidColor = -2
    if (textColor != -2) {
        enableTextStyle = true
        buttonTextColor = textColor
    }
    buttonStrokeColor = borderColor
    buttonRadius = radius

    if (strokeWidth >= 0) buttonStrokeWidth = strokeWidth

    updateDrawable()
}
