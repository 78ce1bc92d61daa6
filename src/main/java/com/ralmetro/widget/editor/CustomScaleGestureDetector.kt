/*
 * Follows two pointers by id through a touch stream and reports pinch scaling from the distance
 * between them. The caller must pass every MotionEvent in order. The second pointer going down
 * sets a baseline span and starts the gesture at the midpoint. Each move reports the current span
 * divided by the previous span, then makes the current span the new baseline. The gesture ends
 * when either tracked pointer lifts, or on up or cancel.
 */
package com.ralmetro.widget.editor

import android.view.MotionEvent
import kotlin.math.sqrt

/**
 * 自定义缩放手势检测器，支持左右双指独立捕捉事件
 */
class CustomScaleGestureDetector(private val listener: OnScaleGestureListener) {

    /**
     * If onScaleBegin returns false, isScaling stays false, so that gesture gets no onScale or
     * onScaleEnd calls.
     */
    interface OnScaleGestureListener {
        fun onScaleBegin(focusX: Float, focusY: Float): Boolean = true
        fun onScale(scaleFactor: Float, focusX: Float, focusY: Float): Boolean
        fun onScaleEnd() {}
    }

    private var isScaling = false
    /**
     * An id of -1 means no pointer is tracked; findPointerIndex then gives a negative index, and
     * the index >= 0 checks reject it.
     */
    private var firstPointerId = -1
    private var secondPointerId = -1
    private var firstPointerX = 0f
    private var firstPointerY = 0f
    private var secondPointerX = 0f
    private var secondPointerY = 0f
    /**
     * Zero means there is no baseline yet, so moves report nothing until a second pointer sets
     * one.
     */
    private var previousSpan = 0f

    fun onTouchEvent(event: MotionEvent): Boolean {
        var consumed = false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 记录第一个触点（左指或右指）
                firstPointerId = event.getPointerId(0)
                firstPointerX = event.x
                firstPointerY = event.y
                consumed = true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // 记录第二个触点
                if (event.pointerCount == 2) {
                    secondPointerId = event.getPointerId(event.actionIndex)
                    secondPointerX = event.getX(event.actionIndex)
                    secondPointerY = event.getY(event.actionIndex)
                    // The first pointer may have moved since ACTION_DOWN, because moves before
                    // scaling don't update its coordinates, so they are read again here.
                    val firstDownIndex = event.findPointerIndex(firstPointerId)
                    if (firstDownIndex >= 0) {
                        firstPointerX = event.getX(firstDownIndex)
                        firstPointerY = event.getY(firstDownIndex)
                    }

                    previousSpan = calculateSpan(
                        firstPointerX, firstPointerY,
                        secondPointerX, secondPointerY
                    )

                    // 开始缩放
                    val focusX = (firstPointerX + secondPointerX) / 2
                    val focusY = (firstPointerY + secondPointerY) / 2
                    isScaling = listener.onScaleBegin(focusX, focusY)
                    consumed = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves with one finger, or before an accepted begin, are not consumed.
                if (isScaling && event.pointerCount >= 2) {
                    // 获取当前两个触点的位置
                    val firstIndex = event.findPointerIndex(firstPointerId)
                    val secondIndex = event.findPointerIndex(secondPointerId)

                    if (firstIndex >= 0 && secondIndex >= 0) {
                        firstPointerX = event.getX(firstIndex)
                        firstPointerY = event.getY(firstIndex)
                        secondPointerX = event.getX(secondIndex)
                        secondPointerY = event.getY(secondIndex)

                        val currentSpan = calculateSpan(
                            firstPointerX, firstPointerY,
                            secondPointerX, secondPointerY
                        )

                        // 计算缩放因子
                        if (previousSpan > 0) {
                            // The factor is relative to the last report: spans of 200 then 220
                            // give 1.1, and a following 231 gives 1.05, which multiply to a total
                            // of 1.155.
                            val scaleFactor = currentSpan / previousSpan
                            val focusX = (firstPointerX + secondPointerX) / 2
                            val focusY = (firstPointerY + secondPointerY) / 2

                            listener.onScale(scaleFactor, focusX, focusY)
                            previousSpan = currentSpan
                        }
                    }
                    consumed = true
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerId = event.getPointerId(event.actionIndex)
                // Lifting a third, untracked finger leaves the gesture running.
                if (pointerId == firstPointerId || pointerId == secondPointerId) {
                    if (isScaling) {
                        listener.onScaleEnd()
                        isScaling = false
                    }
                    reset()
                    // The count still includes the lifting pointer, so 2 means one finger stays
                    // down and becomes the new first pointer; a new finger can then start another
                    // scale.
                    if (event.pointerCount == 2) {
                        val remainingIndex = if (event.actionIndex == 0) 1 else 0
                        firstPointerId = event.getPointerId(remainingIndex)
                    }
                }
                // This event is consumed even when the lifted pointer was not tracked.
                consumed = true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // On cancel or final up without a prior pointer-up, this is where onScaleEnd is
                // reported.
                if (isScaling) {
                    listener.onScaleEnd()
                    isScaling = false
                }
                reset()
                consumed = true
            }
        }

        return consumed
    }

    /**
     * This is the straight-line distance, so (0,0) and (30,40) give 50.
     */
    private fun calculateSpan(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x1 - x2
        val dy = y1 - y2
        return sqrt(dx * dx + dy * dy)
    }

    /**
     * This clears the ids and the baseline but not isScaling, which both callers clear beforehand.
     */
    private fun reset() {
        firstPointerId = -1
        secondPointerId = -1
        previousSpan = 0f
    }
}
