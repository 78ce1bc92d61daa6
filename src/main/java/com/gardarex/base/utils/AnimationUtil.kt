/*
 * Extension functions that animate a View. One gives a spring "pop" from 1.2 scale back to 1. The
 * other two expand or collapse the view by changing layoutParams.height on every frame, while
 * alpha fades over the same 250 ms. Expand ends by switching the height back to WRAP_CONTENT, and
 * collapse ends by setting the view to GONE.
 */
package com.gardarex.base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/**
 * View拓展方法 -> 弹簧动画
 */
fun View.springAnimation() {

    // X轴的动画
    val scaleXAnimation = SpringAnimation(this, DynamicAnimation.SCALE_X, 1f)
    // Y轴的动画
    val scaleYAnimation = SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f)

    // The spring's final position of 1f matches the animation target, so the view settles at
    // normal scale.
    scaleXAnimation.spring = SpringForce(1f).apply {
        // 刚度
        stiffness = 1500f
        // 阻尼比
        dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
    }
    scaleYAnimation.spring = SpringForce(1f).apply {
        // 刚度
        stiffness = 1500f
        // 阻尼比
        dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
    }

    // The springs start from the current property value, so the scale is set to 1.2 first to give
    // a start above the target.
    this.scaleX = 1.2f
    this.scaleY = 1.2f

    scaleXAnimation.start()
    scaleYAnimation.start()
}

/**
 * View拓展方法 -> 展开动画
 */
fun View.animateExpand() {
    this.visibility = View.VISIBLE
    // The view must have a parent that is a View; the cast throws otherwise.
    val parentWidth = (parent as View).width
    // Measures with the parent's exact width and no height limit to get the natural height the
    // view needs at that width.
    this.measure(
        View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val targetHeight = this.measuredHeight
    val initialHeight = 0
    // The height and alpha are zeroed before the animators start, so the view does not flash at
    // full size on the first frame.
    layoutParams.height = initialHeight
    alpha = 0f
    val valueAnimator = ValueAnimator.ofInt(initialHeight, targetHeight).apply {
        duration = 250
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Int
            layoutParams.height = value
            requestLayout() // 请求重新布局
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Switching back to WRAP_CONTENT lets the view resize later when its content
                // changes, instead of keeping the fixed animated height.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                requestLayout() // 请求重新布局
            }
        })
    }
    animate().alpha(1f).setDuration(250).start()
    valueAnimator.start()
}

/**
 * View拓展方法 -> 折叠动画
 */
fun View.animateCollapse() {
    // Starts from the last measured height, which is the height the view is currently showing.
    val initialHeight = measuredHeight
    val targetHeight = 0
    val valueAnimator = ValueAnimator.ofInt(initialHeight, targetHeight).apply {
        duration = 250
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Int
            layoutParams.height = value
            requestLayout() // 请求重新布局
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // After reaching zero height the view is hidden; alpha is left at 0, and
                // animateExpand resets it itself.
                visibility = View.GONE
            }
        })
    }
    animate().alpha(0f).setDuration(250).start()
    valueAnimator.start()
}
