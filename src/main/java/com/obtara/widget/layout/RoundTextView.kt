/*
 * A TextView whose background is a GradientDrawable built from the RoundLayout styled attributes
 * and the setters below: a solid fill, a two-color or multi-stop gradient, a border, and either
 * one radius or four per-corner radii. The constructor reads every attribute into fields and then
 * builds the drawable once. Each setter, each size change under auto-rounding, and each touch
 * while press colors are set rebuilds the drawable from the current fields. Fields must hold their
 * final values before setBackground runs, because it reads all of them in one pass.
 */
package com.obtara.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.obtara.common.ext.getDp
import com.obtara.widget.R

/**
 * 使用方法和RoundLayout 一样,只不过是针对TextView
 *
 */
open class RoundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    //背景颜色
    private var backColor = 0

    //渐变颜色 End色值
    private var endColor = 0

    //渐变颜色 Start色值
    private var startColor = 0

    //边框线宽度
    private var borderWidth = 0

    //边框线颜色
    private var borderColor = 0

    //按下的颜色（仅在同时设置了背景颜色时，按下状态才使用此颜色）
    private var downColor = 0

    //半径,弧度
    private var radius = 0f

    //自适应圆角
    private var isRadius = false

    //是否为按下状态
    private var isDown = false

    //左上角半径大小
    private var radiusLeftTop = 0f

    //左下角半径大小
    private var radiusLeftBottom = 0f

    //右上角半径大小
    private var radiusRightTop = 0f

    //右下角半径大小
    private var radiusRightBottom = 0f

    //渐变方向(为0时，颜色值从上到下，为1时，从右上到左下，2时，从右到左，3时，从右下到左上，4时，从下到上，
    //5时，从左下到右上，6时，从左到右，7时，从左上到右下)
    private var gradientType = 0

    //渐变颜色集合
    var gradientColors: IntArray? = null

    //渐变位置集合（跟gradientColors配合使用）
    var gradientOffsets: FloatArray? = null

    init {
        // Colors default to 0, which the code below treats as unset, so a fully transparent color
        // cannot be chosen on purpose.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundLayout, 0, 0)
        backColor = typedArray.getColor(R.styleable.RoundLayout_rd_backColor, 0)
        endColor = typedArray.getColor(R.styleable.RoundLayout_rd_endColor, 0)
        startColor = typedArray.getColor(R.styleable.RoundLayout_rd_startColor, 0)
        // Truncated to whole pixels because setStroke takes an Int width.
        borderWidth = typedArray.getDimension(R.styleable.RoundLayout_rd_borderWidth, 0f).toInt()
        borderColor = typedArray.getColor(R.styleable.RoundLayout_rd_borderColor, 0)
        downColor = typedArray.getColor(R.styleable.RoundLayout_rd_downColor, 0)
        radius = typedArray.getDimension(R.styleable.RoundLayout_rd_radius, 0f)
        isRadius = typedArray.getBoolean(R.styleable.RoundLayout_rd_isRadius, false)
        isDown = typedArray.getBoolean(R.styleable.RoundLayout_rd_isDown, false)
        radiusLeftTop = typedArray.getDimension(R.styleable.RoundLayout_rd_radiusLeftTop, 0f)
        radiusLeftBottom = typedArray.getDimension(R.styleable.RoundLayout_rd_radiusLeftBottom, 0f)
        radiusRightTop = typedArray.getDimension(R.styleable.RoundLayout_rd_radiusRightTop, 0f)
        radiusRightBottom = typedArray.getDimension(R.styleable.RoundLayout_rd_radiusRightBottom, 0f)
        gradientType = typedArray.getInt(R.styleable.RoundLayout_rd_gradientType, 0)
        //渐变颜色集合
        val valueGradientColors = typedArray.getString(R.styleable.RoundLayout_rd_gradientColors)
        if (!valueGradientColors.isNullOrEmpty()) {
            // Colors are separated by "-" and trailing empty pieces are dropped, so
            // "#FF0000-#00FF00-" yields two colors; Color.parseColor throws
            // IllegalArgumentException on any piece it cannot parse, which fails inflation.
            val bottom = valueGradientColors.split(Regex("-"))
            val arrayStr = bottom.dropLastWhile { it.isEmpty() }.toTypedArray()
            gradientColors = IntArray(arrayStr.size)
            for (i in arrayStr.indices) {
                gradientColors!![i] = Color.parseColor(arrayStr[i])
            }
        }

        //渐变颜色位置集合
        val valueGradientOffset = typedArray.getString(R.styleable.RoundLayout_rd_gradientOffset)
        if (!valueGradientOffset.isNullOrEmpty()) {
            // Parsed the same way, so "0-0.5-1" gives [0.0, 0.5, 1.0]; a non-numeric piece throws
            // NumberFormatException.
            val bottom = valueGradientOffset.split(Regex("-"))
            val arrayStr = bottom.dropLastWhile { it.isEmpty() }.toTypedArray()
            gradientOffsets = FloatArray(arrayStr.size)
            for (i in arrayStr.indices) {
                gradientOffsets!![i] = arrayStr[i].toFloat()
            }
        }
        // Recycled before building the background, which reads only fields and not the TypedArray.
        typedArray.recycle()
        setBackground()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs only when the size changed and auto-rounding is on; the radius is 1.5 times the
        // shorter side plus 1, e.g. 200x60 gives 60 + 30 + 1 = 91 px, more than half the shorter
        // side.
        if (changed && isRadius) {
            radius =
                (if (width > height) height + height / 2 + 1 else width + width / 2 + 1).toFloat()
            setBackground()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * 设置背景边框
     */
    protected fun setBackground() {
        // A new drawable on each call, so nothing from an earlier background carries over.
        val gradientDrawable = GradientDrawable()
        // Multi-stop colors take priority over backColor and start/end colors; offsets require API
        // 29, and below that only the colors are applied.
        if (gradientColors?.isNotEmpty() == true) {
            gradientDrawable.orientation = getGradientType()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradientDrawable.setColors(gradientColors, gradientOffsets)
            } else {
                gradientDrawable.colors = gradientColors
            }
        } else {
            // While isDown is set, downColor replaces backColor; if start and end are both
            // nonzero, the two-color gradient assigned next replaces this solid fill.
            if (backColor != 0) gradientDrawable.setColor(if (isDown) downColor else backColor)
            if (endColor != 0 && startColor != 0) {
                gradientDrawable.orientation = getGradientType()
                gradientDrawable.colors = intArrayOf(startColor, endColor)
            }
        }
        // A zero width skips the border; borderColor 0 gives a transparent stroke.
        if (borderWidth != 0) gradientDrawable.setStroke(borderWidth, borderColor)
        // Any positive uniform radius overrides the per-corner values; cornerRadii takes x,y pairs
        // in the order top-left, top-right, bottom-right, bottom-left.
        if (radius > 0) gradientDrawable.cornerRadius = radius else {
            gradientDrawable.cornerRadii = floatArrayOf(
                radiusLeftTop,
                radiusLeftTop,
                radiusRightTop,
                radiusRightTop,
                radiusRightBottom,
                radiusRightBottom,
                radiusLeftBottom,
                radiusLeftBottom
            )
        }
        // Goes to View.setBackground(Drawable); the no-argument method here only overloads that
        // name.
        super.setBackground(gradientDrawable)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Press feedback needs both backColor and downColor to be nonzero; every event in this
        // case, including moves, rebuilds the drawable before the normal TextView handling.
        if (backColor != 0 && downColor != 0) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDown = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isDown = false
                }
            }
            setBackground()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Maps 0 to 7 onto the eight orientations, turning clockwise from TOP_BOTTOM; any other value
     * falls back to TOP_BOTTOM.
     */
    private fun getGradientType(): GradientDrawable.Orientation {
        var orientation = GradientDrawable.Orientation.TOP_BOTTOM
        when (gradientType) {
            0 -> orientation = GradientDrawable.Orientation.TOP_BOTTOM
            1 -> orientation = GradientDrawable.Orientation.TR_BL
            2 -> orientation = GradientDrawable.Orientation.RIGHT_LEFT
            3 -> orientation = GradientDrawable.Orientation.BR_TL
            4 -> orientation = GradientDrawable.Orientation.BOTTOM_TOP
            5 -> orientation = GradientDrawable.Orientation.BL_TR
            6 -> orientation = GradientDrawable.Orientation.LEFT_RIGHT
            7 -> orientation = GradientDrawable.Orientation.TL_BR
        }
        return orientation
    }

    /**
     * Passing 0 removes the solid fill and also switches off press feedback.
     */
    fun setBackColor(backColor: Int) {
        this.backColor = backColor
        setBackground()
    }

    /**
     * Clears backColor so the start/end gradient is the only fill; setBackColor already rebuilds,
     * so the drawable is built twice here.
     */
    fun setStartEndColor(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        setBackColor(0)
        setBackground()
    }

    fun setBorderColor(borderColor: Int) {
        this.borderColor = borderColor
        setBackground()
    }

    fun setBorderWidth(borderWidth: Int) {
        // The argument passes through getDp before it is stored, whereas the XML path stores
        // TypedArray dimensions directly.
        this.borderWidth = borderWidth.getDp()
        setBackground()
    }

    fun setDownColor(downColor: Int) {
        this.downColor = downColor
        setBackground()
    }

    fun setGradientType(gradientType: Int) {
        this.gradientType = gradientType
        setBackground()
    }

    /**
     * A positive value overrides the per-corner radii; if auto-rounding was turned on, the next
     * size change in onLayout replaces this value.
     */
    fun setRadius(radius: Float) {
        this.radius = radius.getDp()
        setBackground()
    }

    /**
     * Uses the current size, so before the first layout width and height are 0 and the radius is
     * 1; onLayout recomputes it once the size changes.
     */
    fun setAutoRoundCorner() {
        isRadius = true
        radius =
            (if (width > height) height + height / 2 + 1 else width + width / 2 + 1).toFloat()
        setBackground()
    }

    /**
     * These take effect only while the uniform radius is 0 or less.
     */
    fun setRadiusCorners(
        radiusLeftTop: Float,
        radiusLeftBottom: Float,
        radiusRightTop: Float,
        radiusRightBottom: Float
    ) {
        this.radiusLeftTop = radiusLeftTop.getDp()
        this.radiusLeftBottom = radiusLeftBottom.getDp()
        this.radiusRightTop = radiusRightTop.getDp()
        this.radiusRightBottom = radiusRightBottom.getDp()
        setBackground()
    }

    fun setRadiusLeftTop(radiusLeftTop: Float) {
        this.radiusLeftTop = radiusLeftTop.getDp()
        setBackground()
    }

    fun setRadiusLeftBottom(radiusLeftBottom: Float) {
        this.radiusLeftBottom = radiusLeftBottom.getDp()
        setBackground()
    }

    fun setRadiusRightTop(radiusRightTop: Float) {
        this.radiusRightTop = radiusRightTop.getDp()
        setBackground()
    }

    fun setRadiusRightBottom(radiusRightBottom: Float) {
        this.radiusRightBottom = radiusRightBottom.getDp()
        setBackground()
    }

    /**
     * Forces the pressed look, which is visible only when backColor is nonzero and no multi-stop
     * colors are set.
     */
    fun setIsDown(isDown: Boolean) {
        this.isDown = isDown
        setBackground()
    }

}
