@file:JvmName("DensityCallExt")

package com.obtara.common.ext

/** Function form of [getDp] on the value. */
fun Int.getDp(): Int = getDp(this)

fun Float.getDp(): Float = getDp(this)
