/*
 * Maps integer orientation codes to named orientations. fromValue returns PORTRAIT for any
 * unlisted code, so only -1 yields UNKNOWN.
 */
package com.gardarex.camera.utils

import kotlin.jvm.JvmStatic

enum class DeviceOrientation(val value: Int) {
    UNKNOWN(-1),
    PORTRAIT(0),
    LANDSCAPE_RIGHT(1),
    PORTRAIT_INVERTED(2),
    LANDSCAPE_LEFT(3)
    ;

    val isLandscape: Boolean
        get() = this == LANDSCAPE_LEFT || this == LANDSCAPE_RIGHT

    companion object {
        @JvmStatic
        fun fromValue(value: Int): DeviceOrientation {
            return entries.find { it.value == value } ?: PORTRAIT
        }
    }
}
