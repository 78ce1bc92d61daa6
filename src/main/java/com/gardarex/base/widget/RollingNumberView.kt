/*
 * Draws an integer as a row of fixed-width digit columns that roll vertically from old to new
 * values. The parallel lists digitValues, digitTargets and digitProgress share one index per
 * digit, index 0 being the ones place. prepareDigits rebuilds them together, one ValueAnimator per
 * digit writes into digitProgress, and onDraw reads all three. setNumber cancels running
 * animators, rebuilds the lists from what is shown, requests layout for a possibly new width and
 * starts staggered animations.
 */
package com.gardarex.base.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.gardarex.base.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class RollingNumberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 当前显示的数字
    private var currentNumber: Int = 0

    // 目标数字
    private var targetNumber: Int = 0

    // 画笔
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    // 动画相关
    private val digitProgress: MutableList<Float> = mutableListOf()
    private val digitValues: MutableList<Int> = mutableListOf()
    private val digitTargets: MutableList<Int> = mutableListOf()
    private val animators: MutableList<ValueAnimator> = mutableListOf()

    // 自定义属性
    var textColor: Int = ContextCompat.getColor(context, R.color.white)
        set(value) {
            field = value
            textPaint.color = value
            invalidate()
        }

    var textSize: Float = 48f
        set(value) {
            field = value
            textPaint.textSize = value
            invalidate()
        }

    var animationDuration: Long = 400

    var digitDelayInterval: Long = 50 // 每一位数字动画的延迟间隔

    init {
        // 从XML属性中获取自定义值
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RollingNumberView)
        textColor = typedArray.getColor(R.styleable.RollingNumberView_textColor, textColor)
        textSize = typedArray.getDimension(R.styleable.RollingNumberView_textSize, textSize)
        animationDuration = typedArray.getInt(
            R.styleable.RollingNumberView_animationDuration, animationDuration.toInt()
        ).toLong()
        digitDelayInterval = typedArray.getInt(
            R.styleable.RollingNumberView_digitDelayInterval, digitDelayInterval.toInt()
        ).toLong()
        typedArray.recycle()

        textPaint.color = textColor
        textPaint.textSize = textSize
    }

    /**
     * 在当前数字上增减
     */
    fun changeNum(number: Int) {
        // The step is added to the pending target. At 5 animating to 8,
        // changeNum(1) therefore targets 9.
        setNumber(targetNumber + number)
    }

    fun setNumber(number: Int) {
        // Only a view already idle at this number is skipped; mid-animation, going back to the old
        // number still starts a new roll.
        if (number == currentNumber && number == targetNumber) return

        // Mid-animation, the start is taken from the screen: going 5 to 8 at progress 0.5 shows 5
        // + (3 × 0.5).roundToInt() = 7, so the new roll starts at 7.
        if (currentNumber != targetNumber) currentNumber = displayedNumber()
        targetNumber = number
        cancelAnimations()
        prepareDigits()

        // 强制重新布局，以适应新的数字位数
        requestLayout()
        startAnimations()
    }

    /**
     * 立即设置数字，无动画
     */
    fun setNumberImmediately(number: Int) {
        cancelAnimations()
        currentNumber = number
        targetNumber = number
        prepareDigits()
        // Progress 1 with values equal to targets makes onDraw draw each target digit without
        // rolling.
        for (i in digitProgress.indices) {
            digitProgress[i] = 1f
            // 确保显示目标数字，而不是原始数字
            digitValues[i] = digitTargets[i]
        }
        // 强制重新布局，以适应新的数字位数
        requestLayout()
        invalidate()
    }

    /**
     * 准备每一位的当前值和目标值，下标0为个位
     */
    private fun prepareDigits() {
        val currentStr = abs(currentNumber).toString()
        val targetStr = abs(targetNumber).toString()

        // 清空之前的数据
        digitProgress.clear()
        digitValues.clear()
        digitTargets.clear()

        // 确定最大位数
        val maxDigits = targetStr.length
        val currentMaxDigits = currentStr.length

        // The lists take the target's digit count, so a current digit with no target column is
        // dropped and a missing current digit rolls from 0: 123 to 5 gives one column rolling 3 to
        // 5, and 7 to 42 rolls 7 to 2 and 0 to 4.
        for (i in 0 until maxDigits) {
            val targetDigit = targetStr[maxDigits - 1 - i].toString().toInt()
            val currentDigit = if (i < currentMaxDigits) {
                currentStr[currentMaxDigits - 1 - i].toString().toInt()
            } else {
                0 // 如果当前数字位数不足，用0表示
            }

            digitProgress.add(0f)

            // 对于新增的位，从0开始
            digitValues.add(currentDigit)
            digitTargets.add(targetDigit)
        }
    }

    /**
     * 启动所有数字的动画，添加延迟
     */
    private fun startAnimations() {
        animators.clear()

        // Delays grow with the index, so the ones digit moves first; with 3 digits and a 50 ms
        // interval they start at 0, 50 and 100 ms.
        for (i in digitProgress.indices) {
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = animationDuration
                interpolator = DecelerateInterpolator()
                // 添加延迟，每个数字延迟不同的时间
                startDelay = i * digitDelayInterval

                // 在值改变时更新对应数字的进度
                val index = i
                addUpdateListener { animation ->
                    digitProgress[index] = animation.animatedValue as Float
                    invalidate()
                }
            }
            animators.add(animator)
            animator.start()
        }

        // 确保在最后一个动画结束时更新当前数字
        animators.lastOrNull()?.addUpdateListener { animation ->
            if (animation.animatedFraction == 1f) {
                // The last animator has the longest delay and the same duration, so it ends last,
                // and its final frame commits targetNumber.
                currentNumber = targetNumber
            }
        }
    }

    /**
     * 取消所有动画
     */
    private fun cancelAnimations() {
        // Cancelled animators leave digitProgress where it stopped, and displayedNumber reads that
        // state when setNumber interrupts.
        animators.forEach { it.cancel() }
        animators.clear()
    }

    /**
     * Walks from the most significant index down, appending each digit interpolated by its
     * progress and rounded; the sign comes from targetNumber.
     */
    private fun displayedNumber(): Int {
        var value = 0
        for (i in digitValues.indices.reversed()) {
            val from = digitValues[i]
            value = value * 10 + from + ((digitTargets[i] - from) * digitProgress[i]).roundToInt()
        }
        return if (targetNumber < 0) -value else value
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (digitValues.isEmpty()) return

        // 计算中心位置
        val centerX = width / 2f
        val centerY = height / 2f
        val digitWidth = textPaint.measureText("0")
        // The width of "0" is the column width for every digit and for the minus sign. The row is
        // centered in the view, and x starts mid-column because textAlign is CENTER.
        val signWidth = if (targetNumber < 0) digitWidth else 0f
        val totalWidth = digitWidth * digitValues.size + signWidth

        // 从左到右绘制
        var x = centerX - totalWidth / 2f + digitWidth / 2f
        if (signWidth > 0f) {
            canvas.drawText("-", x, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
            x += digitWidth
        }

        // 从最高位开始绘制
        for (i in digitValues.size - 1 downTo 0) {
            val progress = digitProgress[i]
            val currentValue = digitValues[i]
            val targetValue = digitTargets[i]

            if (currentValue == targetValue || progress >= 1f) {
                // 数字没有变化或动画已完成，直接绘制目标数字
                drawDigit(canvas, targetValue, x, centerY, 0f)
            } else {
                // 动画中，从当前数字滚动到目标数字
                drawRollingDigit(canvas, currentValue, targetValue, x, centerY, progress)
            }

            // 移动到下一位
            x += digitWidth
        }
    }

    /**
     * 绘制单个数字
     */
    private fun drawDigit(canvas: Canvas, digit: Int, x: Float, y: Float, offsetY: Float) {
        val text = digit.toString()
        val textHeight = textPaint.descent() - textPaint.ascent()
        // Subtracting half of ascent plus descent from y puts the glyph box's middle on y.
        val baseline = y - (textPaint.descent() + textPaint.ascent()) / 2 + offsetY

        // 计算透明度
        val alpha = if (abs(offsetY) > textHeight) {
            0
        } else {
            val alphaValue = 1f - abs(offsetY) / textHeight
            (alphaValue * 255).toInt()
        }

        // 保存原始透明度
        val originalAlpha = textPaint.alpha

        // 设置文本透明度并绘制
        textPaint.alpha = alpha
        // Alpha is put back after drawing so later digits and the sign are not faded.
        canvas.drawText(text, x, baseline, textPaint)

        // 恢复原始透明度
        textPaint.alpha = originalAlpha
    }

    /**
     * 绘制滚动中的数字
     */
    private fun drawRollingDigit(
        canvas: Canvas,
        currentValue: Int,
        targetValue: Int,
        x: Float,
        y: Float,
        progress: Float
    ) {
        // Every digit from current to target forms a strip one text height apart, shifted by
        // distance × textHeight × progress, upward when the target is larger. Digits never wrap,
        // so 9 to 0 rolls down through 8 to 1. Example: 2 to 5, height 40, progress 0.5 gives
        // offsetY -60, placing 2, 3, 4, 5 at -60, -20, +20, +60; all are within 1.5 heights, with
        // 2 and 5 fully transparent.
        val textHeight = textPaint.descent() - textPaint.ascent()

        // 目标数字更大时向上滚动
        val isScrollingUp = targetValue > currentValue

        // 我们需要计算当前滚动方向
        val direction = if (isScrollingUp) -1 else 1

        // 计算总共滚动的距离
        val totalDistance = if (isScrollingUp) {
            targetValue - currentValue
        } else {
            currentValue - targetValue
        }

        // 当前滚动的动画进度
        val offsetY = direction * totalDistance * textHeight * progress

        // 绘制所有可能的数字状态
        val startValue = currentValue
        val endValue = targetValue
        val step = if (currentValue < targetValue) 1 else -1

        // 循环绘制从currentValue到targetValue途中的所有数字
        var i = startValue
        var scrollOffsetStep = 0

        while (true) {
            // 计算这个数字的偏移位置
            val digitOffsetY = offsetY - scrollOffsetStep * direction * textHeight

            // 只绘制可见的数字
            if (abs(digitOffsetY) <= textHeight * 1.5f) {
                drawDigit(canvas, i, x, y, digitOffsetY)
            }

            // 如果达到目标值则结束循环
            if (i == endValue) break

            // 移动到下一个数字
            i += step
            scrollOffsetStep++
        }
    }

    /**
     * Measures one column per digit plus one for a minus sign; before any digit lists exist,
     * targetNumber's string length is used, which counts the sign. Height is one font line, and
     * resolveSize applies the parent's constraints.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 计算需要的宽度和高度
        val digitsCount = if (digitValues.isEmpty()) {
            // 如果没有数字，根据目标数字的位数计算
            val numDigits = targetNumber.toString().length
            max(1, numDigits)
        } else {
            digitValues.size + if (targetNumber < 0) 1 else 0
        }

        val textWidth = textPaint.measureText("0") * digitsCount
        val textHeight = textPaint.descent() - textPaint.ascent()

        val desiredWidth = textWidth.toInt() + paddingLeft + paddingRight
        val desiredHeight = textHeight.toInt() + paddingTop + paddingBottom

        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val height = resolveSize(desiredHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops animators from updating and invalidating a view that is off screen.
        cancelAnimations()
    }
}
