/*
 * Holds one effect's name and value, and derives the filter LUT path and the LUT strength from
 * them.
 */
package com.evnenex.helper

/**
 * 效果数据
 * @param effectName 效果名称，如果是滤镜，则为滤镜路径
 * @param effectValue 效果值,如果是滤镜，则为滤镜强度
 */
data class EffectData(
    val effectName: String = "",
    val effectValue: Float = 0f,
    val filterType: Int = 0,
) {

    // 正常滤镜的真实值
    val realValue: Float
        get() {
            return effectValue
        }


    /**
     * 正常滤镜的lut路径
     */
    val normalFilterLutPath: String
        get() = effectName

    /**
     * lut强度（效果值的十分之一）
     */
    val lutValue: Float
        get() {
            // The value is scaled down by ten, so an effectValue of 8 gives a LUT strength of 0.8.
            return effectValue / 10
        }
}
