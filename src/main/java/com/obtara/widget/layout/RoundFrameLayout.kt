/*
 * Gives a FrameLayout a rounded background built from RoundLayout XML attributes or setters, with
 * optional border, two-color gradient and pressed color. init copies each attribute into private
 * fields and ends with setBackground, which builds a new GradientDrawable from those fields and
 * installs it. Every setter updates its field and calls setBackground again, keeping the drawable
 * in step with the state. onTouchEvent toggles isDown to show the pressed color. onDraw recomputes
 * the radius from the measured size once when isRadius is set.
 */
package com.obtara.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.obtara.common.ext.getDp
import com.obtara.widget.R

open class RoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * 0 stands for unset, so no solid fill is applied and touches do not change the pressed state.
     */
    private var backColor = 0
    private var endColor = 0
    private var startColor = 0
    /**
     * Border width in pixels; 0 skips the stroke.
     */
    private var borderWidth = 0
    private var borderColor = 0
    private var downColor = 0
    /**
     * A radius above 0 takes priority over the per-corner values.
     */
    private var radius = 0f
    /**
     * Read once in onDraw and then cleared, so the size-based radius is computed a single time.
     */
    private var isRadius = false
    /**
     * Chooses downColor over backColor for the solid fill.
     */
    private var isDown = false

    private var radiusLeftTop = 0f
    private var radiusLeftBottom = 0f
    private var radiusRightTop = 0f
    private var radiusRightBottom = 0f

    private var gradientType = 0 //渐变类型   Orientation

    var gradientColors: IntArray? = null //渐变色列表
    var gradientOffsets: FloatArray? = null //各颜色渐变位置对应的偏移比例
    init {
        // 读取XML属性中定义的属性值
        val array =
            context.theme.obtainStyledAttributes(attrs, R.styleable.RoundLayout, 0, 0)
        // Missing attributes default to 0; getDimension already yields pixels.
        backColor = array.getColor(R.styleable.RoundLayout_rd_backColor, 0)
        endColor = array.getColor(R.styleable.RoundLayout_rd_endColor, 0)
        startColor = array.getColor(R.styleable.RoundLayout_rd_startColor, 0)
        // The conversion to Int drops the fraction, e.g. 2.7px becomes 2.
        borderWidth = array.getDimension(R.styleable.RoundLayout_rd_borderWidth, 0f).toInt()
        borderColor = array.getColor(R.styleable.RoundLayout_rd_borderColor, 0)
        downColor = array.getColor(R.styleable.RoundLayout_rd_downColor, 0)
        radius = array.getDimension(R.styleable.RoundLayout_rd_radius, 0f)
        isRadius = array.getBoolean(R.styleable.RoundLayout_rd_isRadius, false)
        isDown = array.getBoolean(R.styleable.RoundLayout_rd_isDown, false)
        radiusLeftTop = array.getDimension(R.styleable.RoundLayout_rd_radiusLeftTop, 0f)
        radiusLeftBottom = array.getDimension(R.styleable.RoundLayout_rd_radiusLeftBottom, 0f)
        radiusRightTop = array.getDimension(R.styleable.RoundLayout_rd_radiusRightTop, 0f)
        radiusRightBottom =
            array.getDimension(R.styleable.RoundLayout_rd_radiusRightBottom, 0f)
        gradientType = array.getInt(R.styleable.RoundLayout_rd_gradientType, 0)
        val gradientColorsStr = array.getString(
            R.styleable.RoundLayout_rd_gradientColors
        )
        if (!gradientColorsStr.isNullOrEmpty()) {
            // '-' separates colors and trailing empty pieces are removed, so "#FFFFFF-#000000"
            // gives two entries; a bad color string throws from Color.parseColor.
            val gColors =
                gradientColorsStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            gradientColors = IntArray(gColors.size)
            for (i in gColors.indices) {
                gradientColors!![i] = Color.parseColor(gColors[i])
            }
        }
        val gradientOffsetsStr = array.getString(R.styleable.RoundLayout_rd_gradientOffset)
        if (!gradientOffsetsStr.isNullOrEmpty()) {
            // "0.2-0.8" gives [0.2, 0.8]; a piece that is not a number throws
            // NumberFormatException.
            val gOffsets =
                gradientOffsetsStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            gradientOffsets = FloatArray(gOffsets.size)
            for (i in gOffsets.indices) {
                gradientOffsets!![i] = gOffsets[i].toFloat()
            }
        }
        array.recycle()
        setBackground()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isRadius) {
            // Reset before the new radius is computed so later draws skip this. Shorter side s
            // gives s + s / 2 + 1 with integer division, e.g. 120x300 gives 120 + 60 + 1 = 181;
            // the positive result then overrides per-corner radii.
            isRadius = false
            // 按较短边计算圆角
            radius = ((if (width > height) height else width) +
                    (if (width > height) height else width) / 2 + 1).toFloat()
            setBackground()
        }
    }

    private fun setBackground() {
        // Built from scratch each time, so nothing from a previous background remains.
        val drawable = GradientDrawable()
        //背景颜色
        if (backColor != 0) {
            // isDown selects downColor even if it is 0, leaving the fill transparent.
            drawable.setColor(if (isDown) downColor else backColor)
        }
        //渐变颜色
        if (endColor != 0 && startColor != 0) {
            // Needs both ends non-zero; setting colors after setColor replaces the solid fill with
            // the gradient.
            drawable.orientation = getGradientType()
            drawable.colors = intArrayOf(startColor, endColor)
        }
        //边框
        if (borderWidth != 0) {
            // A border color of 0 gives a transparent stroke of the given width.
            drawable.setStroke(borderWidth, borderColor)
        }
        //圆角
        if (radius > 0) {
            drawable.cornerRadius = radius
        } else {
            // x and y radii per corner, in the order top-left, top-right, bottom-right,
            // bottom-left.
            drawable.cornerRadii = floatArrayOf(
                radiusLeftTop, radiusLeftTop, radiusRightTop,
                radiusRightTop, radiusRightBottom,
                radiusRightBottom, radiusLeftBottom,
                radiusLeftBottom
            )
        }
        // Hands the drawable to the View method, not to the private no-argument setBackground.
        super.setBackground(drawable)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without both colors set, touches are passed on and isDown stays as it is.
        if (backColor == 0 || downColor == 0) {
            return super.onTouchEvent(event)
        }
        // DOWN sets and UP or CANCEL clears isDown; any other action redraws with the current state.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> isDown = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDown = false
        }
        setBackground()
        return super.onTouchEvent(event)
    }

    /**
     * 0 to 7 step through the orientations 45 degrees apart starting at TOP_BOTTOM; out-of-range
     * values give TOP_BOTTOM.
     */
    private fun getGradientType(): GradientDrawable.Orientation {
        var value = GradientDrawable.Orientation.TOP_BOTTOM
        when (gradientType) {
            0 -> value = GradientDrawable.Orientation.TOP_BOTTOM
            1 -> value = GradientDrawable.Orientation.TR_BL
            2 -> value = GradientDrawable.Orientation.RIGHT_LEFT
            3 -> value = GradientDrawable.Orientation.BR_TL
            4 -> value = GradientDrawable.Orientation.BOTTOM_TOP
            5 -> value = GradientDrawable.Orientation.BL_TR
            6 -> value = GradientDrawable.Orientation.LEFT_RIGHT
            7 -> value = GradientDrawable.Orientation.TL_BR
        }
        return value
    }

    open fun setBackColor(backColor: Int) {
        this.backColor = backColor
        setBackground()
    }

    open fun setStartEndColor(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        // Setting backColor to 0 removes the solid fill and disables pressed coloring.
        setBackColor(0)
        setBackground()
    }

    open fun setBorderColor(borderColor: Int) {
        this.borderColor = borderColor
        setBackground()
    }

    open fun setBorderWidth(borderWidth: Int) {
        // Setter values go through getDp, while the XML path keeps getDimension's pixel result.
        this.borderWidth = getDp(borderWidth)
        setBackground()
    }

    open fun setDownColor(downColor: Int) {
        this.downColor = downColor
        setBackground()
    }

    open fun setGradientType(gradientType: Int) {
        this.gradientType = gradientType
        setBackground()
    }

    open fun setRadius(radius: Float) {
        // Any positive value hides the per-corner radii; 0 brings them back.
        this.radius = getDp(radius)
        setBackground()
    }

    open fun setRadiusCorners(
        radiusLeftTop: Float,
        radiusLeftBottom: Float,
        radiusRightTop: Float,
        radiusRightBottom: Float,
    ) {
        // Used only while radius is 0 or less.
        this.radiusLeftTop = getDp(radiusLeftTop)
        this.radiusLeftBottom = getDp(radiusLeftBottom)
        this.radiusRightTop = getDp(radiusRightTop)
        this.radiusRightBottom = getDp(radiusRightBottom)
        setBackground()
    }

    open fun setRadiusLeftTop(radiusLeftTop: Float) {
        this.radiusLeftTop = getDp(radiusLeftTop)
        setBackground()
    }

    open fun setRadiusLeftBottom(radiusLeftBottom: Float) {
        this.radiusLeftBottom = getDp(radiusLeftBottom)
        setBackground()
    }

    open fun setRadiusRightTop(radiusRightTop: Float) {
        this.radiusRightTop = getDp(radiusRightTop)
        setBackground()
    }

    open fun setRadiusRightBottom(radiusRightBottom: Float) {
        this.radiusRightBottom = getDp(radiusRightBottom)
        setBackground()
    }

    open fun setIsDown(isDown: Boolean) {
        // onTouchEvent will overwrite this on the next DOWN or UP when both fill colors are set.
        this.isDown = isDown
        setBackground()
    }
}
