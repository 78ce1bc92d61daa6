/*
 * Extension functions that let a TextView set its compound drawables directly, each passing its
 * receiver and arguments unchanged to DrawableUtil. Each single-side call passes null for the
 * other three sides, so it clears any drawable set earlier on another side; use setDrawables to
 * set several at once.
 */
@file:JvmName("DrawableUtilKt")

package com.gardarex.base.utils

import android.widget.TextView

import androidx.annotation.DrawableRes

/**
 * 扩展函数：设置左侧 Drawable
 */
fun TextView.setDrawableLeft(@DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
    // The given size is used only when both width and height are positive; otherwise the drawable
    // keeps its intrinsic size.
    DrawableUtil.setDrawableLeft(this, drawableRes, width, height)
}

/**
 * 扩展函数：设置顶部 Drawable
 */
fun TextView.setDrawableTop(@DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
    DrawableUtil.setDrawableTop(this, drawableRes, width, height)
}

/**
 * 扩展函数：设置右侧 Drawable
 */
fun TextView.setDrawableRight(@DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
    DrawableUtil.setDrawableRight(this, drawableRes, width, height)
}

/**
 * 扩展函数：设置底部 Drawable
 */
fun TextView.setDrawableBottom(@DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
    DrawableUtil.setDrawableBottom(this, drawableRes, width, height)
}

/**
 * 扩展函数：同时设置多个方向的 Drawable
 */
fun TextView.setDrawables(
    @DrawableRes leftRes: Int = 0,
    @DrawableRes topRes: Int = 0,
    @DrawableRes rightRes: Int = 0,
    @DrawableRes bottomRes: Int = 0,
    width: Int = 0,
    height: Int = 0
) {
    // A resource of 0 leaves that side empty.
    DrawableUtil.setDrawables(this, leftRes, topRes, rightRes, bottomRes, width, height)
}

/**
 * 扩展函数：清除所有 Drawable
 */
fun TextView.clearDrawables() {
    DrawableUtil.clearDrawables(this)
}

/** [TextView.setDrawableLeft] for callers that pass the text view as an argument. */
@JvmName("setDrawableLeftOf")
fun setDrawableLeft(textView: TextView, @DrawableRes drawableRes: Int, width: Int = 0, height: Int = 0) {
    // The JvmName is needed because the extension also compiles to a static method taking a
    // TextView first, so the two JVM signatures would clash.
    textView.setDrawableLeft(drawableRes, width, height)
}
