/*
 * Maps each of three preview ratios to a portrait ratio string, a width/height float and an icon
 * resource. Each mapping is an exhaustive when, so a new constant must be added to every function.
 */
package com.gardarex.camera.constants

import com.gardarex.camera.R

/**
 * 预览画面宽高比枚举
 *
 * 管理 1:1 / 4:3(竖屏 3:4) / 16:9(竖屏 9:16) 三种模式，
 * 提供循环切换、竖屏比例字符串和对应图标资源。
 */
enum class PreviewAspectRatio {
    RATIO_1_1,
    RATIO_4_3,
    RATIO_16_9;

    fun dimensionRatio(): String = when (this) {
        RATIO_1_1 -> "1:1"
        RATIO_4_3 -> "3:4"
        RATIO_16_9 -> "9:16"
    }

    /** 竖屏下的宽/高比（width/height） */
    fun widthHeightRatio(): Float = when (this) {
        RATIO_1_1 -> 1f
        RATIO_4_3 -> 0.75f
        RATIO_16_9 -> 0.5625f
    }

    fun iconRes(): Int = when (this) {
        RATIO_1_1 -> R.drawable.ic_ratio_1_1
        RATIO_4_3 -> R.drawable.ic_ratio_3_4
        RATIO_16_9 -> R.drawable.ic_ratio_9_16
    }

    /**
     * Cycles 1:1 → 4:3 → 16:9 → 1:1, so three calls return to the starting ratio.
     */
    fun nextAspectRatio(): PreviewAspectRatio = when (this) {
        RATIO_1_1 -> RATIO_4_3
        RATIO_4_3 -> RATIO_16_9
        RATIO_16_9 -> RATIO_1_1
    }
}
