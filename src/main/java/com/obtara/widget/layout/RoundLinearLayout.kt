/*
 * Paints the layout's background with a GradientDrawable that is rebuilt from scratch whenever a
 * styling field changes. The init block reads RoundLayout XML attributes into private fields, then
 * setBackground turns those fields into a fresh drawable. Every public setter, touch handling and
 * the first draw with rd_isRadius all go through that same rebuild. isDown chooses downColor over
 * backColor, and a single radius above zero overrides the four per-corner radii.
 */
package com.obtara.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.obtara.common.ext.getDp
import com.obtara.widget.R

open class RoundLinearLayout @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet?,
                                                   defStyleAttr: Int = 0,
                                                   defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Zero means no solid fill, because setBackground only calls setColor when this is nonzero, so
     * a fully transparent value of 0 cannot be chosen as a fill.
     */
    private var backColor: Int = 0// 背景颜色
    private var startColor: Int = 0//渐变开始颜色
    private var endColor: Int = 0//渐变结束颜色
    private var gradientType: Int = 0//渐变的方向（0 TOP_BOTTOM，1 TR_BL，2 RIGHT_LEFT，3 BR_TL，4 BOTTOM_TOP，5 BL_TR，6 LEFT_RIGHT，7 TL_BR ）
    private var downColor: Int = 0//按压后的颜色
    private var borderWidth: Int = 0//边框宽度
    private var borderColor: Int = 0//边框颜色

    private var radius: Float = 0.toFloat()//边角弧度
    private var radiusLeftTop: Float = 0.toFloat()//边角弧度
    private var radiusLeftBottom: Float = 0.toFloat()//边角弧度
    private var radiusRightTop: Float = 0.toFloat()//边角弧度
    private var radiusRightBottom: Float = 0.toFloat()//边角弧度

    /**
     * When true, the first onDraw derives radius from the view's size and then clears this flag,
     * so the derivation runs once.
     */
    private var isRadius: Boolean = false//圆
    private var isDown: Boolean = false

    var gradientColors: IntArray? = null
    var gradientOffsets: FloatArray? = null


    init {
        // Default style attribute and resource are passed as 0 here, so the constructor's
        // defStyleAttr and defStyleRes do not feed these lookups; the TypedArray must stay open
        // until every read below is done and is recycled afterwards.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundLayout, 0, 0)
        backColor = array.getColor(R.styleable.RoundLayout_rd_backColor, 0)
        endColor = array.getColor(R.styleable.RoundLayout_rd_endColor, 0)
        startColor = array.getColor(R.styleable.RoundLayout_rd_startColor, 0)
        // getDimension returns pixels, truncated to Int because setStroke takes an Int width.
        borderWidth = array.getDimension(R.styleable.RoundLayout_rd_borderWidth, 0f).toInt()
        borderColor = array.getColor(R.styleable.RoundLayout_rd_borderColor, 0)
        downColor = array.getColor(R.styleable.RoundLayout_rd_downColor, 0)
        gradientType = array.getInt(R.styleable.RoundLayout_rd_gradientType, 0)
        radius = array.getDimension(R.styleable.RoundLayout_rd_radius, 0f)
        radiusLeftTop = array.getDimension(R.styleable.RoundLayout_rd_radiusLeftTop, 0f)
        radiusLeftBottom = array.getDimension(R.styleable.RoundLayout_rd_radiusLeftBottom, 0f)
        radiusRightTop = array.getDimension(R.styleable.RoundLayout_rd_radiusRightTop, 0f)
        radiusRightBottom = array.getDimension(R.styleable.RoundLayout_rd_radiusRightBottom, 0f)

        isRadius = array.getBoolean(R.styleable.RoundLayout_rd_isRadius, false)
        this.isDown = array.getBoolean(R.styleable.RoundLayout_rd_isDown, false)

        var gradientColorsStr: String? = array.getString(R.styleable.RoundLayout_rd_gradientColors)
        if (!gradientColorsStr.isNullOrEmpty()) {
            // Splits on '-' and drops trailing empty pieces, so "#FF0000-#00FF00-" yields two
            // entries; each must be a form Color.parseColor accepts, or construction throws
            // IllegalArgumentException.
            val gradientColorsStrArray = gradientColorsStr?.split("-".toRegex())!!.dropLastWhile { it.isEmpty() }.toTypedArray()
            gradientColors = IntArray(gradientColorsStrArray.size)
            for (i in gradientColorsStrArray.indices) {
                gradientColors!![i] = Color.parseColor(gradientColorsStrArray[i])
            }
        }

        gradientColorsStr = array.getString(R.styleable.RoundLayout_rd_gradientOffset)
        if (!gradientColorsStr.isNullOrEmpty()) {
            val gradientColorsStrArray = gradientColorsStr?.split("-".toRegex())!!.dropLastWhile { it.isEmpty() }.toTypedArray()
            gradientOffsets = FloatArray(gradientColorsStrArray.size)
            for (i in gradientColorsStrArray.indices) {
                // Each piece must parse as a number or toFloat throws NumberFormatException; for
                // example "0-0.5-1" gives [0.0, 0.5, 1.0].
                gradientOffsets!![i] = gradientColorsStrArray[i].toFloat()
            }
        }

        array.recycle()
        setBackground()
    }

    private fun setBackground() {
        val gradientDrawable = GradientDrawable()
        // If backColor is 0, no solid color is set even when isDown is true, so downColor alone
        // never shows.
        if (backColor != 0) {
            gradientDrawable.setColor(if (isDown) downColor else backColor)
        }

        // Needs both ends nonzero; once colors are set, the gradient takes over from the solid
        // fill set just above.
        if (endColor != 0 && startColor != 0) {
            gradientDrawable.orientation = getGradientType()
            gradientDrawable.colors = intArrayOf(startColor, endColor)
        }
        if (borderWidth != 0) {
            gradientDrawable.setStroke(borderWidth, borderColor)
        }
        if (radius > 0) {
            gradientDrawable.cornerRadius = radius
        } else {
            // GradientDrawable reads cornerRadii as x/y pairs in the order top-left, top-right,
            // bottom-right, bottom-left, so each corner value is repeated twice.
            val radius = floatArrayOf(radiusLeftTop, radiusLeftTop, radiusRightTop, radiusRightTop, radiusRightBottom, radiusRightBottom, radiusLeftBottom, radiusLeftBottom)
            gradientDrawable.cornerRadii = radius
        }

        // A new drawable replaces the old one on every call, so nothing from an earlier call, such
        // as a previous stroke, carries over.
        super.setBackground(gradientDrawable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The flag is cleared before setBackground, so the redraw that the new background causes
        // does not repeat this. Example: a 200x80 view gives side 80 and radius 80+40+1 = 121,
        // more than half the shorter side.
        if (isRadius) {
            isRadius = false
            val side = if (width > height) height else width
            radius = (side + side / 2 + 1).toFloat()
            setBackground()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only reacts when both colors are set; ACTION_MOVE leaves isDown
        // unchanged, yet the background is still rebuilt for every event.
        if (backColor != 0 && downColor != 0) {
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDown = false
                MotionEvent.ACTION_DOWN -> isDown = true
                else -> {
                }
            }
            setBackground()
            return super.onTouchEvent(event)
        } else {
            return super.onTouchEvent(event)
        }
    }

    /**
     * Any value outside 0..7 falls back to TOP_BOTTOM.
     */
    private fun getGradientType(): GradientDrawable.Orientation {
        when (gradientType) {
            0 -> return GradientDrawable.Orientation.TOP_BOTTOM
            1 -> return GradientDrawable.Orientation.TR_BL
            2 -> return GradientDrawable.Orientation.RIGHT_LEFT
            3 -> return GradientDrawable.Orientation.BR_TL
            4 -> return GradientDrawable.Orientation.BOTTOM_TOP
            5 -> return GradientDrawable.Orientation.BL_TR
            6 -> return GradientDrawable.Orientation.LEFT_RIGHT
            7 -> return GradientDrawable.Orientation.TL_BR

            else -> return GradientDrawable.Orientation.TOP_BOTTOM
        }
    }

    /**
     * 设置背景色
     *
     * @param backColor
     */
    open fun setBackColor(backColor: Int) {
        this.backColor = backColor
        setBackground()
    }

    /**
     * 设置渐变色
     *
     * @param startColor
     * @param endColor
     */
    open fun setStartEndColor(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        // Clearing backColor drops the solid fill so only the gradient paints; setBackColor
        // already rebuilds the background, and the next line rebuilds it again.
        setBackColor(0)
        setBackground()
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor
     */
    open fun setBorderColor(borderColor: Int) {
        this.borderColor = borderColor
        setBackground()
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth
     */
    open fun setBorderWidth(borderWidth: Int) {
        // XML widths arrive as pixels from getDimension, while values passed here go through getDp
        // before being stored.
        this.borderWidth = borderWidth.getDp

        setBackground()
    }

    /**
     * 设置按压颜色
     *
     * @param downColor
     */
    open fun setDownColor(downColor: Int) {
        this.downColor = downColor
        setBackground()
    }

    /**
     * 设置渐变方向（0 TOP_BOTTOM，1 TR_BL，2 RIGHT_LEFT，3 BR_TL，4 BOTTOM_TOP，5 BL_TR，6 LEFT_RIGHT，7 TL_BR ）
     *
     * @param gradientType
     */
    open fun setGradientType(gradientType: Int) {
        this.gradientType = gradientType
        setBackground()
    }

    /**
     * 设置所有角的弧度
     *
     * @param radius
     */
    open fun setRadius(radius: Float) {
        // A value that ends up 0 or below makes setBackground use the four per-corner radii
        // instead.
        this.radius = radius.getDp
        setBackground()
    }

    /**
     * 设置所有角的弧度
     *
     * @param radiusLeftTop
     * @param radiusLeftBottom
     * @param radiusRightTop
     * @param radiusRightBottom
     */
    open fun setRadiusCorners(radiusLeftTop: Float, radiusLeftBottom: Float, radiusRightTop: Float, radiusRightBottom: Float) {
        // These corners take effect only while radius is not above zero, since a positive radius
        // overrides them.
        this.radiusLeftTop = radiusLeftTop.getDp
        this.radiusLeftBottom = radiusLeftBottom.getDp
        this.radiusRightTop = radiusRightTop.getDp
        this.radiusRightBottom = radiusRightBottom.getDp
        setBackground()
    }

    /**
     * 设置左上角弧度
     *
     * @param radiusLeftTop
     */
    open fun setRadiusLeftTop(radiusLeftTop: Float) {
        this.radiusLeftTop = radiusLeftTop.getDp
        setBackground()
    }

    /**
     * 设置左下角弧度
     *
     * @param radiusLeftBottom
     */
    open fun setRadiusLeftBottom(radiusLeftBottom: Float) {
        this.radiusLeftBottom = radiusLeftBottom.getDp
        setBackground()
    }

    /**
     * 设置右上角弧度
     *
     * @param radiusRightTop
     */
    open fun setRadiusRightTop(radiusRightTop: Float) {
        this.radiusRightTop = radiusRightTop.getDp
        setBackground()
    }

    /**
     * 设置右下角弧度
     *
     * @param radiusRightBottom
     */
    open fun setRadiusRightBottom(radiusRightBottom: Float) {
        this.radiusRightBottom = radiusRightBottom.getDp
        setBackground()
    }

    open fun setIsDown(isDown: Boolean) {
        // Forces the pressed look from code; it is visible only when backColor is nonzero, and the
        // next ACTION_UP, ACTION_CANCEL or ACTION_DOWN overwrites it whenever both backColor and downColor are
        // set.
        this.isDown = isDown
        setBackground()
    }
}
