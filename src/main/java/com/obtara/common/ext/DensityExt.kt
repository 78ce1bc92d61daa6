@file:JvmName("DensityExt")

package com.obtara.common.ext

import android.util.TypedValue
import com.obtara.common.utils.BaseUtil

private val metrics get() = BaseUtil.getApp().resources.displayMetrics

/** [value] dp in pixels, rounded. */
fun getDp(value: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), metrics).let { Math.round(it) }

/** [value] dp in pixels. */
fun getDp(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics)

val Int.dp: Int
    @JvmName("dp") get() = getDp(this)

val Float.dp: Float
    @JvmName("dp") get() = getDp(this)

/** One dp in pixels, at least one pixel. */
val dpi: Int get() = maxOf(1, getDp(1))

/** [this] sp in pixels. */
val Float.sp: Float get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, metrics)

/** Property form of [getDp]. */
val Int.getDp: Int get() = getDp(this)

val Float.getDp: Float get() = getDp(this)
