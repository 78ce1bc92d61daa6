/*
 * Data holder for one beauty effect's name, value and progress, with a VIP flag and free-period
 * strings.
 */
package com.gardarex.base.beauty

/**
 * 美颜特效参数。
 * @param effectName 特效名字
 * @param effectValue 特效值
 */
data class EffectParam(
    val effectName: String = "",
    val effectValue: Float = 0F,
    val effectProgress: Float = 0F,
    var isVip: Boolean = false,
    val freeStartAt: String? = null,
    val freeEndAt: String? = null
) {
    /**
     * Mirrors effectProgress, not effectValue.
     */
    val trackValue: Float
        get() = effectProgress
}
