package com.evnenex.helper

/**
 * value is a fixed code, independent of declaration order.
 */
enum class EffectType(val value: Int) {
    beauty(0),          // 美颜
    reshape(1),         // 美型
    makeup(2),          // 美妆
    filter(3);          // 滤镜

    companion object {
        /**
         * 根据 value 获取对应的枚举
         */
        fun fromValue(value: Int): EffectType? {
            // An unknown value returns null instead of throwing.
            return entries.find { it.value == value }
        }
    }
}
