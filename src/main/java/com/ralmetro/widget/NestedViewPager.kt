/*
 * A ViewPager that shares horizontal drags with scrolling parents. It keeps the touch while it can
 * still page and lets the parent intercept once the drag would go past its first or last page.
 * onInterceptTouchEvent and onTouchEvent both record the down point in startX/startY and recompute
 * the direction on each move, because the gesture may reach either method. When
 * isUserScrollEnabled is false both methods return false, so the pager ignores touches and does
 * not block the parent.
 */
package com.ralmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class NestedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var startX = 0f
    private var startY = 0f
    var isUserScrollEnabled: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isUserScrollEnabled) return false

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // 默认请求父容器不拦截，让 ViewPager 先获得处理
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x - startX
                val moveY = ev.y - startY

                // Only mostly horizontal moves change the parent's permission, so a vertical drag
                // keeps what the down event set. For example, on page 0 a move of +40 x and +10 y
                // counts as rightward past the first page and lets the parent take over.
                if (abs(moveX) > abs(moveY)) {
                    // 如果在第一页向右滑
                    val isFirstPageRight = moveX > 0 && currentItem == 0
                    // 如果在最后一页向左滑
                    val isLastPageLeft = moveX < 0 && currentItem == (adapter?.count ?: 0) - 1

                    if (isFirstPageRight || isLastPageLeft) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isUserScrollEnabled) return false

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x - startX
                val moveY = ev.y - startY
                if (abs(moveX) > abs(moveY)) {
                    val isFirstPageRight = moveX > 0 && currentItem == 0
                    val isLastPageLeft = moveX < 0 && currentItem == (adapter?.count ?: 0) - 1
                    if (isFirstPageRight || isLastPageLeft) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
