/*
 * Mutable holder pairing a RectF with two radius values, defaulting to empty and zero.
 */
package com.obtara.common.dialog.mask

import android.graphics.RectF

data class HighlightArea(var areaRect: RectF = RectF(), var radiusX: Float = 0f, var radiusY: Float = 0f)
