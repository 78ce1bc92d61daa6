package com.gardarex.camera.widget

import android.view.MotionEvent
import android.view.View

/**
 * Uses raw screen coordinates because getLocationOnScreen reports the view in screen space. Local
 * x/y would be offset by this view's own position.
 */
fun MotionEvent.isEventInView(view: View): Boolean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    // 获取目标控件在屏幕上的范围
    val left = location[0]// 左边界 像素
    val top = location[1] // 上边界 像素
    val right = left + view.width // 右边界 像素
    val bottom = top + view.height // 下边界 像素
    // Both ranges are inclusive, so the far edge counts as inside. For example, left 100 and width
    // 50 give right 150, and rawX 150.0 is a hit.
    return rawX in left.toFloat()..right.toFloat() && rawY in top.toFloat()..bottom.toFloat()
}
