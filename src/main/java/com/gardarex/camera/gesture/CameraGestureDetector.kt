/*
 * Turns raw MotionEvents into zoom and tap callbacks. The owner passes each event to onTouchEvent
 * along with the current zoom. When a second finger lands, the detector records both pointer ids,
 * their distance and the starting zoom. Each move then reports the starting zoom plus the change
 * in finger distance times the sensitivity. A single finger lifted within touch slop of its down
 * point reports a tap, unless a pinch occurred since the last ACTION_DOWN, which clears the pinch
 * state.
 */
package com.gardarex.camera.gesture

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

import com.obtara.common.log.CommonLog

import kotlin.math.sqrt

/**
 * 相机手势检测器 — 双指缩放 + 单击对焦
 *
 * 独立管理触摸事件状态机，
 * 通过回调通知外部执行缩放和对焦操作。
 */
class CameraGestureDetector(
    context: Context,
    private val onZoomChanged: (Float) -> Unit,
    private val onTap: (x: Float, y: Float) -> Unit
) {

    companion object {
        private const val TAG = "CameraGestureDetector"
        private const val DEFAULT_ZOOM_PER_PIXEL = 0.005f
    }

    private val touchSlop: Float
    /**
     * Zoom change per pixel of change in finger distance; read and written through
     * zoomSensitivity.
     */
    private var zoomPerPixel = DEFAULT_ZOOM_PER_PIXEL

    private var isMultiTouch = false
    /**
     * Unlike isMultiTouch, this stays true after a finger lifts, so the remaining finger's
     * ACTION_UP is not taken as a tap.
     */
    private var hasPinched = false
    private var initialDistance = 0f
    private var startZoomRatio = 1f
    private var currentZoomRatio = 1f
    private var pointerId1 = -1
    private var pointerId2 = -1
    private var touchDownX = 0f
    private var touchDownY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    }

    var zoomSensitivity: Float
        get() = zoomPerPixel
        set(value) {
            zoomPerPixel = value
        }

    fun onTouchEvent(event: MotionEvent, currentZoom: Float): Boolean {
        currentZoomRatio = currentZoom
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isMultiTouch = false
                hasPinched = false
                touchDownX = event.x
                touchDownY = event.y
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A pinch starts only when the second finger lands; a third finger leaves the
                // tracked pair unchanged.
                if (event.pointerCount == 2) {
                    pointerId1 = event.getPointerId(0)
                    pointerId2 = event.getPointerId(1)
                    initialDistance = getDistanceBetweenFingers(event)
                    startZoomRatio = currentZoomRatio
                    isMultiTouch = true
                    hasPinched = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isMultiTouch && event.pointerCount >= 2) {
                    val currentDistance = getDistanceBetweenFingers(event)
                    val scale = (currentDistance - initialDistance) * zoomPerPixel
                    // 保留一位小数
                    val target = Math.round((startZoomRatio + scale) * 10) / 10f
                    onZoomChanged(target)
                }
            }

            MotionEvent.ACTION_UP -> {
                // Counts as a tap only when no pinch occurred during the gesture and the release
                // stays within touchSlop of the ACTION_DOWN point.
                if (!isMultiTouch && !hasPinched && event.pointerCount == 1) {
                    handleSinglePointerUp(event)
                }
            }

            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_CANCEL -> {
                // ACTION_CANCEL also lands here; lifting either tracked pointer ends the pinch,
                // but hasPinched stays set.
                val pointerId = event.getPointerId(event.actionIndex)
                if (pointerId == pointerId1 || pointerId == pointerId2) {
                    resetPointers(pointerId)
                }
            }
        }
        return true
    }

    /**
     * Leaves hasPinched and the down point untouched, so an ACTION_UP after a pinch still gives no
     * tap.
     */
    fun reset() {
        isMultiTouch = false
        pointerId1 = -1
        pointerId2 = -1
    }

    private fun handleSinglePointerUp(event: MotionEvent) {
        val x = event.x
        val y = event.y
        val moveDistance = distance(x, y, touchDownX, touchDownY)
        if (moveDistance >= touchSlop) {
            CommonLog.d(TAG, "tap move distance exceeded: $moveDistance")
            return
        }
        onTap(x, y)
        CommonLog.d(TAG, "tap focus: ($x, $y)")
    }

    private fun getDistanceBetweenFingers(event: MotionEvent): Float {
        val index1 = event.findPointerIndex(pointerId1)
        val index2 = event.findPointerIndex(pointerId2)
        // Returns 0 when either tracked id is missing from the event, for example after
        // resetPointers set it to -1.
        if (index1 == -1 || index2 == -1) return 0f
        return distance(event.getX(index1), event.getY(index1), event.getX(index2), event.getY(index2))
    }

    private fun resetPointers(pointerId: Int) {
        isMultiTouch = false
        if (pointerId == pointerId1) {
            pointerId1 = -1
        } else if (pointerId == pointerId2) {
            pointerId2 = -1
        }
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        return sqrt(dx * dx + dy * dy)
    }
}
