package com.obtara.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button whose background (solid or gradient fill, stroke, corner radius) and text colour are set
 * from code through the helpers in XButton.kt and applied by [updateDrawable]. -2 in a colour means
 * "not set".
 */
open class XButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {

    /** When false, [updateDrawable] leaves the background alone. */
    var enableBackgroundStyle: Boolean = false
    var buttonSolidColor: Int = -2
    var buttonGradientColors: IntArray? = null
    var buttonStrokeColor: Int = -2
    var buttonStrokeWidth: Int = 0
    var buttonRadius: Float = 0f

    /** When false, [updateDrawable] leaves the text colour alone. */
    var enableTextStyle: Boolean = false
    var buttonTextColor: Int = -2

    fun updateDrawable() {
        if (enableBackgroundStyle) {
            background = GradientDrawable().apply {
                val gradient = buttonGradientColors
                if (gradient != null && gradient.size >= 2) {
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = gradient
                } else if (buttonSolidColor != -2) {
                    setColor(buttonSolidColor)
                }
                if (buttonStrokeColor != -2 && buttonStrokeWidth > 0) {
                    setStroke(buttonStrokeWidth, buttonStrokeColor)
                }
                cornerRadius = buttonRadius
            }
        }
        if (enableTextStyle && buttonTextColor != -2) {
            setTextColor(buttonTextColor)
        }
    }
}
