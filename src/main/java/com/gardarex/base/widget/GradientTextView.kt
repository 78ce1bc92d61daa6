/*
 * Draws TextView text filled with a linear gradient, stretched across the estimated area the text
 * occupies rather than the whole view. Setters store colors, stops or orientation, set
 * needUpdateGradient and invalidate. onDraw then rebuilds the LinearGradient through
 * updateGradientShader and installs it on the TextView paint before the normal text drawing runs.
 * Size and text changes only mark the shader stale, so it is rebuilt lazily on the next draw. With
 * fewer than two colors the view draws as a plain TextView.
 */
package com.gardarex.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

class GradientTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 渐变颜色数组
    private var gradientColors: IntArray = intArrayOf()

    // 渐变的偏移位置数组，如[0f, 0.3f, 0.7f, 1f]
    private var gradientStops: FloatArray? = null

    // 渐变着色器
    private var gradientShader: LinearGradient? = null

    // 渐变方向
    private var gradientOrientation = GradientOrientation.LEFT_TO_RIGHT

    // 是否需要更新渐变
    private var needUpdateGradient = true

    /**
     * Runs after the superclass constructor has applied XML attributes, so gravity CENTER here
     * replaces any gravity set in layout XML; the starting colors and stops come from
     * CommonButton.
     */
    init {
        setGradientColorsInt(CommonButton.getGradientColors())
        setGradientStops(CommonButton.getGradientOffsets())
        gravity = Gravity.CENTER
    }

    /**
     * Each resource id is resolved to a color int first; the two-color minimum is enforced
     * afterwards by setGradientColorsInt.
     */
    fun setGradientColors(vararg colorResIds: Int) {
        val resolvedColors = IntArray(colorResIds.size)
        colorResIds.forEachIndexed { index, colorResId ->
            resolvedColors[index] = ContextCompat.getColor(context, colorResId)
        }
        setGradientColorsInt(resolvedColors)
    }

    fun setGradientColorsInt(colors: IntArray) {
        if (colors.isEmpty() || colors.size < 2) {
            throw IllegalArgumentException("至少需要两种颜色才能创建渐变效果")
        }
        gradientColors = colors
        needUpdateGradient = true
        invalidate()
    }

    /**
     * Sets both arrays together without the count and range checks made by setGradientColorsInt
     * and setGradientStops; when stops are non-null, Android's LinearGradient needs them to be the
     * same length as the colors.
     */
    fun setColorsAndOffsets(colors: IntArray, offsets: FloatArray) {
        gradientColors = colors
        gradientStops = offsets
        needUpdateGradient = true
        invalidate()
    }

    /**
     * The shader is removed from the paint at once; with colors now empty, onDraw takes the plain
     * path and builds no gradient until new colors are set.
     */
    fun clearGradient() {
        gradientColors = IntArray(0)
        gradientStops = null
        gradientShader = null
        paint.shader = null
        needUpdateGradient = true
        invalidate()
    }

    /**
     * 设置渐变位置
     * @param stops 每个颜色点的位置，范围[0f, 1f]
     */
    fun setGradientStops(stops: FloatArray) {
        // An empty array stores null, which LinearGradient reads as evenly spaced colors; only the
        // range of each value is checked here, not the count or order.
        if (stops.isEmpty()) {
            gradientStops = null
        } else {
            if (stops.any { it < 0f || it > 1f }) {
                throw IllegalArgumentException("渐变位置值必须在0到1之间")
            }
            gradientStops = stops
        }
        needUpdateGradient = true
        invalidate()
    }

    /**
     * 设置渐变方向
     */
    fun setGradientOrientation(orientation: GradientOrientation) {
        if (this.gradientOrientation != orientation) {
            this.gradientOrientation = orientation
            needUpdateGradient = true
            invalidate()
        }
    }

    private fun updateGradientShader() {
        val height = height

        // Returning early leaves needUpdateGradient true, so a draw before the view has a size
        // retries on a later frame.
        if (width == 0 || height == 0 || gradientColors.isEmpty()) return
        val textBounds = resolveTextGradientBounds()

        when (gradientOrientation) {
            GradientOrientation.LEFT_TO_RIGHT -> {
                // Horizontal gradients use the same y for both points, so color changes only along
                // x; CLAMP repeats the end colors outside the text bounds.
                gradientShader = LinearGradient(
                    textBounds.left, textBounds.top,
                    textBounds.right, textBounds.top,
                    gradientColors,
                    gradientStops,
                    Shader.TileMode.CLAMP
                )
            }

            GradientOrientation.RIGHT_TO_LEFT -> {
                gradientShader = LinearGradient(
                    textBounds.right, textBounds.top,
                    textBounds.left, textBounds.top,
                    gradientColors, gradientStops,
                    Shader.TileMode.CLAMP
                )
            }

            GradientOrientation.TOP_TO_BOTTOM -> {
                gradientShader = LinearGradient(
                    textBounds.left, textBounds.top,
                    textBounds.left, textBounds.bottom,
                    gradientColors, gradientStops,
                    Shader.TileMode.CLAMP
                )
            }

            GradientOrientation.BOTTOM_TO_TOP -> {
                gradientShader = LinearGradient(
                    textBounds.left, textBounds.bottom,
                    textBounds.left, textBounds.top,
                    gradientColors, gradientStops,
                    Shader.TileMode.CLAMP
                )
            }
        }

        // Setting the shader on the TextView's own paint is what makes super.onDraw fill the
        // glyphs with the gradient.
        paint.shader = gradientShader
        needUpdateGradient = false
    }

    /**
     * Width is the widest laid-out line, or a single-line measurement before a layout exists;
     * height is the layout height or one font line; both are clamped into 1..content size.
     * Example: width 200, compound paddings 10 each, text 80 wide with centered gravity gives left
     * 10 + (180 - 80) / 2 = 60 and right 140.
     */
    private fun resolveTextGradientBounds(): TextGradientBounds {
        val contentWidth = (width - compoundPaddingLeft - compoundPaddingRight).coerceAtLeast(1)
        val contentHeight = (height - compoundPaddingTop - compoundPaddingBottom).coerceAtLeast(1)
        val textLayout = layout
        val approximateTextWidth = if (textLayout != null) {
            buildList {
                repeat(textLayout.lineCount) { index -> add(textLayout.getLineWidth(index)) }
            }.maxOrNull() ?: 0f
        } else {
            paint.measureText(text?.toString().orEmpty())
        }
        val textWidth = approximateTextWidth.coerceIn(1f, contentWidth.toFloat())
        val textHeight =
            (layout?.height?.toFloat() ?: (paint.fontMetrics.descent - paint.fontMetrics.ascent))
                .coerceIn(1f, contentHeight.toFloat())
        // Absolute gravity turns START and END into LEFT or RIGHT for the current layout
        // direction; any other horizontal value falls back to the left padding edge.
        val horizontalGravity =
            Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
        val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK

        val left = when (horizontalGravity) {
            Gravity.CENTER_HORIZONTAL -> compoundPaddingLeft + (contentWidth - textWidth) / 2f
            Gravity.RIGHT -> width - compoundPaddingRight - textWidth
            else -> compoundPaddingLeft.toFloat()
        }
        val top = when (verticalGravity) {
            Gravity.CENTER_VERTICAL -> compoundPaddingTop + (contentHeight - textHeight) / 2f
            Gravity.BOTTOM -> height - compoundPaddingBottom - textHeight
            else -> compoundPaddingTop.toFloat()
        }

        return TextGradientBounds(
            left = left,
            top = top,
            right = left + textWidth,
            bottom = top + textHeight
        )
    }

    private data class TextGradientBounds(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float
    )

    enum class GradientOrientation {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP
    }

    // 按明暗主题设置渐变色和偏移
    fun setTheme(isLight:Boolean){
        setColorsAndOffsets(CommonButton.getGradientColors(isLight),CommonButton.getGradientOffsets(isLight))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only marks the shader stale, because the text bounds depend on the new size and are
        // recomputed on the next draw.
        needUpdateGradient = true
    }

    override fun onTextChanged(
        text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // New text changes the measured width, so the gradient bounds must be recomputed.
        needUpdateGradient = true
    }

    override fun onDraw(canvas: Canvas) {
        if (gradientColors.isEmpty() || gradientColors.size < 2) {
            super.onDraw(canvas)
            return
        }

        // 仅在需要时更新着色器
        if (needUpdateGradient) {
            updateGradientShader()
        }

        super.onDraw(canvas)
    }
}
