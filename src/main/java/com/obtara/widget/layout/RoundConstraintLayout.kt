/*
 * Builds a rounded background for a ConstraintLayout from RoundLayout XML attributes or setters,
 * with optional border, gradient and pressed color. init reads every attribute into private fields
 * and then calls setBackground, which assembles a new GradientDrawable from the current fields and
 * installs it. Each setter changes its field and calls setBackground again, so the background
 * always matches the latest state. onTouchEvent flips isDown to swap in the pressed color. onDraw
 * derives the radius from the measured size once when isRadius is set.
 */
package com.obtara.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtara.common.ext.getDp
import com.obtara.widget.R

open class RoundConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * A value of 0 means unset: setBackground then skips the solid fill and onTouchEvent skips
     * pressed handling, so a fully transparent fill cannot be chosen.
     */
    private var backColor = 0
    private var endColor = 0
    private var startColor = 0
    /**
     * Stroke width in pixels; 0 means no border is drawn.
     */
    private var borderWidth = 0
    private var borderColor = 0
    private var downColor = 0
    /**
     * When above 0 this single radius overrides the four per-corner radii below.
     */
    private var radius = 0f
    /**
     * One-shot flag that onDraw clears after deriving radius from the view size.
     */
    private var isRadius = false
    /**
     * When true, setBackground fills with downColor instead of backColor.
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
        // Absent attributes fall back to 0, and getDimension returns values already converted to
        // pixels.
        backColor = array.getColor(R.styleable.RoundLayout_rd_backColor, 0)
        endColor = array.getColor(R.styleable.RoundLayout_rd_endColor, 0)
        startColor = array.getColor(R.styleable.RoundLayout_rd_startColor, 0)
        // toInt truncates toward zero, so a 1.5px border becomes 1.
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
            // Pieces are split on '-' and trailing empty pieces are dropped, so "#FF0000-#0000FF-"
            // yields two colors; an unparsable piece makes Color.parseColor throw during
            // construction.
            val gColors =
                gradientColorsStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            gradientColors = IntArray(gColors.size)
            for (i in gColors.indices) {
                gradientColors!![i] = Color.parseColor(gColors[i])
            }
        }
        val gradientOffsetsStr = array.getString(R.styleable.RoundLayout_rd_gradientOffset)
        if (!gradientOffsetsStr.isNullOrEmpty()) {
            // "0-0.5-1" yields [0.0, 0.5, 1.0]; a non-numeric piece makes toFloat throw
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
            // Cleared before recomputing so this runs once. With shorter side s the radius is s +
            // s / 2 + 1 in integer math, e.g. 200x100 gives 100 + 50 + 1 = 151; since radius is
            // then above 0, per-corner radii no longer apply.
            isRadius = false
            // 按较短边计算圆角
            radius = ((if (width > height) height else width) +
                    (if (width > height) height else width) / 2 + 1).toFloat()
            setBackground()
        }
    }

    private fun setBackground() {
        // A fresh drawable each call, so no earlier fill, stroke or corner setting carries over.
        val drawable = GradientDrawable()
        //背景颜色
        if (backColor != 0) {
            // While pressed the fill is downColor even when downColor is 0, which gives a
            // transparent fill.
            drawable.setColor(if (isDown) downColor else backColor)
        }
        //渐变颜色
        if (endColor != 0 && startColor != 0) {
            // Both ends must be non-zero; assigning colors after setColor replaces the solid fill,
            // so the gradient wins when both are set.
            drawable.orientation = getGradientType()
            drawable.colors = intArrayOf(startColor, endColor)
        }
        //边框
        if (borderWidth != 0) {
            // borderColor is used as stored, so a width with color 0 draws a transparent stroke.
            drawable.setStroke(borderWidth, borderColor)
        }
        //圆角
        if (radius > 0) {
            drawable.cornerRadius = radius
        } else {
            // Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left;
            // all zeros give square corners.
            drawable.cornerRadii = floatArrayOf(
                radiusLeftTop, radiusLeftTop,
                radiusRightTop, radiusRightTop,
                radiusRightBottom, radiusRightBottom,
                radiusLeftBottom, radiusLeftBottom
            )
        }
        // Passes the drawable to the View method; the no-argument setBackground here is a separate
        // private method.
        super.setBackground(drawable)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Pressed coloring needs both backColor and downColor set; otherwise the event goes
        // straight to the parent.
        if (backColor == 0 || downColor == 0) {
            return super.onTouchEvent(event)
        }
        // Only DOWN, UP and CANCEL change isDown; other actions rebuild the drawable with the state
        // unchanged.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> isDown = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDown = false
        }
        setBackground()
        return super.onTouchEvent(event)
    }

    /**
     * Each step rotates 45 degrees, from TOP_BOTTOM at 0 to TL_BR at 7; any other value falls back
     * to TOP_BOTTOM.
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
        // Resetting backColor to 0 drops the solid fill and also turns off pressed coloring in
        // onTouchEvent.
        setBackColor(0)
        setBackground()
    }

    open fun setBorderColor(borderColor: Int) {
        this.borderColor = borderColor
        setBackground()
    }

    open fun setBorderWidth(borderWidth: Int) {
        // Unlike init, which stores pixel values from getDimension, the setters pass their
        // argument through getDp.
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
        // A positive value overrides per-corner radii; passing 0 returns to them.
        this.radius = getDp(radius)
        setBackground()
    }

    open fun setRadiusCorners(
        radiusLeftTop: Float,
        radiusLeftBottom: Float,
        radiusRightTop: Float,
        radiusRightBottom: Float,
    ) {
        // These take effect only while radius is not above 0.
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
        // A later DOWN or UP in onTouchEvent overwrites this when both fill colors are set.
        this.isDown = isDown
        setBackground()
    }
}
