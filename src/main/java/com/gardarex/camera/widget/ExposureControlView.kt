/*
 * A vertical exposure slider draws a line with an icon whose height marks the current value within
 * a min..max range. A drag must start on the icon, and each move turns vertical finger travel into
 * an exposure change. That change goes through setCurrentExposure, which clamps it, redraws and
 * reports it through onExposureChanged. onDraw and isTouchOnIcon both place the icon from
 * exposureProgress, so what is drawn and what is hit-tested stay aligned. After a drag ends, or
 * after showWithAutoHide, a delayed runnable hides the view unless it is cancelled first.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.gardarex.camera.R

class ExposureControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, com.gardarex.camera.R.color.camera_white)
        strokeWidth = 1.dp.toFloat()
        style = Paint.Style.STROKE
        // Lines drawn with a shadow layer rely on the software layer type chosen in init.
        setShadowLayer(3.dp.toFloat(), 0f, 0f, Color.parseColor("#80000000"))
    }
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The icon is decoded once, on the first onDraw.
     */
    private val iconBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, com.gardarex.camera.R.drawable.ic_exposure_adjust)
    }

    private var currentExposure = 0f
    private var minExposure = -2f
    private var maxExposure = 2f
    private var isDragging = false
    private var lastTouchY = 0f

    var onExposureChanged: ((Float) -> Unit)? = null

    private val controlWidth = 20.dp
    private val controlHeight = 152.dp
    private val iconSize = 20.dp
    private val iconGap = 6.dp
    private val padding = 10.dp.toFloat()

    private val autoHideRunnable = Runnable { hide() }

    init {
        minimumWidth = controlWidth
        minimumHeight = controlHeight
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(controlWidth, widthMeasureSpec),
            resolveSize(controlHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val progress = exposureProgress()
        // Progress 0 puts the icon centre at the bottom padding and 1 at the top. For example,
        // with range -2..2, exposure 1, height 152 and padding 10, progress is 0.75 and the centre
        // is 152 - 10 - 0.75 * 132 = 43.
        val iconCenterY = height - padding - progress * (height - 2 * padding)
        val lineTop = padding
        val lineBottom = height - padding
        // Gaps keep the line clear of the icon, and each segment is drawn only when it still has
        // positive length. Near either end of the range, one segment is skipped.
        val upperEnd = iconCenterY - iconSize / 2f - iconGap
        val lowerStart = iconCenterY + iconSize / 2f + iconGap

        if (upperEnd > lineTop) canvas.drawLine(centerX, lineTop, centerX, upperEnd, linePaint)
        if (lowerStart < lineBottom) canvas.drawLine(centerX, lowerStart, centerX, lineBottom, linePaint)

        val iconLeft = centerX - iconSize / 2f
        val iconTop = iconCenterY - iconSize / 2f
        canvas.drawBitmap(
            iconBitmap,
            null,
            RectF(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize),
            iconPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on DOWN away from the icon means this view receives no further
                // events from that gesture.
                if (!isTouchOnIcon(event.x, event.y)) return false
                isDragging = true
                lastTouchY = event.y
                // This stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                cancelAutoHide()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) return false
                // Dragging over the full track height spans the whole exposure range
                val deltaY = lastTouchY - event.y
                val usableHeight = height - 2 * padding
                // Y grows downward, so moving up gives a positive delta. For example, with range
                // -2..2 and a usable height of 132, an upward move of 33 adds 33 / 132 * 4 = 1.0.
                setCurrentExposure(currentExposure + deltaY / usableHeight * (maxExposure - minExposure))
                lastTouchY = event.y
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isDragging) return false
                isDragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                // The hide is rescheduled only after the drag ends, since DOWN cancelled it.
                postDelayed(autoHideRunnable, AUTO_HIDE_DELAY)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun setExposure(value: Float) { setCurrentExposure(value) }
    fun getExposure() = currentExposure
    fun resetExposure() { setCurrentExposure(0f) }

    fun setExposureRange(min: Float, max: Float) {
        minExposure = min
        maxExposure = max
        // This pulls the current value into the new range, redraws and notifies the listener.
        setCurrentExposure(currentExposure.coerceIn(min, max))
        invalidate()
    }

    fun showWithAutoHide() {
        // This resets to 0, which also fires onExposureChanged. The earlier callback is removed
        // before posting, so only one hide is pending.
        resetExposure()
        removeCallbacks(autoHideRunnable)
        visibility = VISIBLE
        postDelayed(autoHideRunnable, AUTO_HIDE_DELAY)
    }

    fun cancelAutoHide() { removeCallbacks(autoHideRunnable) }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This drops a pending hide so it does not run after the view leaves the window.
        cancelAutoHide()
    }

    private fun hide() { visibility = GONE }

    private fun setCurrentExposure(value: Float) {
        // coerceIn throws if minExposure exceeds maxExposure.
        currentExposure = value.coerceIn(minExposure, maxExposure)
        invalidate()
        // The listener fires on every call, even when the value did not change.
        onExposureChanged?.invoke(currentExposure)
    }

    private fun isTouchOnIcon(x: Float, y: Float): Boolean {
        val centerX = width / 2f
        val iconCenterY = height - padding - exposureProgress() * (height - 2 * padding)
        val touchSlop = 10.dp.toFloat()
        val top = (iconCenterY - iconSize / 2f - touchSlop).coerceAtLeast(0f)
        // The hit box extends 10dp beyond the icon on each side, giving a 40dp square for a 20dp
        // icon. Vertically it is clipped to the view bounds.
        val bottom = (iconCenterY + iconSize / 2f + touchSlop).coerceAtMost(height.toFloat())
        return x in (centerX - iconSize / 2f - touchSlop)..(centerX + iconSize / 2f + touchSlop) && y in top..bottom
    }

    private fun exposureProgress(): Float {
        val range = maxExposure - minExposure
        // A zero-width range centres the icon instead of dividing by zero.
        return if (range == 0f) 0.5f else ((currentExposure - minExposure) / range)
    }

    /**
     * The dp result is truncated to whole pixels.
     */
    private val Int.dp get() = (this * resources.displayMetrics.density).toInt()

    companion object {
        private const val AUTO_HIDE_DELAY = 2000L
    }
}
