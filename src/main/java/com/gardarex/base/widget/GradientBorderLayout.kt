package com.gardarex.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.gardarex.base.R

/**
 * A FrameLayout whose background is a rounded gradient given as comma-separated colour strings
 * ("#F9B200,#F9B200,#F9B200") with optional comma-separated stops ("0,0.5,1"). A single colour
 * fills the background solid. The XML attributes are those of the GradientBorderView styleable.
 */
class GradientBorderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundDrawable = GradientDrawable().apply {
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientBorderView)
        backgroundDrawable.cornerRadius =
            typedArray.getDimension(R.styleable.GradientBorderView_cornerRadius, 0f)
        val colors = typedArray.getString(R.styleable.GradientBorderView_backgroundColors)
        val positions = typedArray.getString(R.styleable.GradientBorderView_backgroundPositions)
        typedArray.recycle()
        if (colors != null) {
            setBackgroundGradient(colors, positions)
        }
    }

    /**
     * Fills the background with [colors]; [positions] gives one stop per colour, or is null for
     * evenly spread stops.
     */
    fun setBackgroundGradient(colors: String, positions: String? = null) {
        val colorList = parseColors(colors)
        if (colorList.isEmpty()) return
        if (colorList.size == 1) {
            backgroundDrawable.setColor(colorList[0])
        } else {
            val offsets = positions
                ?.split(",")
                ?.mapNotNull { it.trim().toFloatOrNull() }
                ?.takeIf { it.size == colorList.size }
            if (offsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                backgroundDrawable.setColors(colorList.toIntArray(), offsets.toFloatArray())
            } else {
                backgroundDrawable.colors = colorList.toIntArray()
            }
        }
        background = backgroundDrawable
    }

    private fun parseColors(colors: String): List<Int> {
        return colors.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { Color.parseColor(it) }
    }
}
