/*
 * Makes a text view that the user can drag within its parent. A touch that never moves beyond a
 * small slop counts as a click. Down records the start positions, and move shifts the view by the
 * raw finger delta, clamped inside a margin. Up or cancel returns interception to the parent and
 * snaps a dragged view to the nearer side edge.
 */
package com.gardarex.camera.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obtara.common.ext.getDp
import kotlin.math.abs

class CameraDebugFloatingButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val touchSlop = 4.getDp()
    private val edgeMargin = 10.getDp()
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps the parent from intercepting the gesture while it is in progress. This is
                // released again on up and on cancel.
                parent.requestDisallowInterceptTouchEvent(true)
                // Stops any running snap animation so it does not override the new drag position.
                animate().cancel()
                // Raw screen coordinates are used because the view moves during the drag, which
                // would shift view-relative event coordinates.
                downRawX = event.rawX
                downRawY = event.rawY
                downX = x
                downY = y
                dragging = false
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // Once either axis passes the 4dp slop, the gesture stays a drag until the next
                // down.
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    updatePosition(downX + dx, downY + dy)
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                if (dragging) {
                    snapToEdge()
                } else {
                    performClick()
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture never clicks, but a drag still snaps so the view does not
                // rest mid-screen.
                parent.requestDisallowInterceptTouchEvent(false)
                if (dragging) {
                    snapToEdge()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns true unconditionally so the click counts as handled, while super still runs click
     * listeners and accessibility events.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private fun updatePosition(targetX: Float, targetY: Float) {
        val parentView = parent as? View ?: return
        // Bounds keep the view edgeMargin away from every parent edge. For example, parent width
        // 1080, view width 200 and margin 30 allow x from 30 to 850.
        val maxX = parentView.width - width - edgeMargin
        val maxY = parentView.height - height - edgeMargin
        x = targetX.coerceIn(edgeMargin.toFloat(), maxX.toFloat())
        y = targetY.coerceIn(edgeMargin.toFloat(), maxY.toFloat())
    }

    // Animates the button to the nearer horizontal edge of the parent.
    private fun snapToEdge() {
        val parentView = parent as? View ?: return
        val maxX = parentView.width - width - edgeMargin
        val maxY = parentView.height - height - edgeMargin
        // Compares the view's centre with the parent's centre, and a centre exactly at the middle
        // goes to the right edge.
        val targetX = if (x + width / 2f < parentView.width / 2f) {
            edgeMargin.toFloat()
        } else {
            maxX.toFloat()
        }
        // Only the horizontal position jumps to an edge, while y stays where it was, clamped
        // inside the margins.
        val targetY = y.coerceIn(edgeMargin.toFloat(), maxY.toFloat())
        animate()
            .x(targetX)
            .y(targetY)
            .setDuration(SNAP_ANIMATION_DURATION_MS)
            .start()
    }

    private companion object {
        const val SNAP_ANIMATION_DURATION_MS = 180L
    }
}
