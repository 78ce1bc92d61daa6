/*
 * Lists the effect types that act on faces, leaving out filter.
 */
@file:JvmName("EffectDataKt")

package com.evnenex.helper

val faceEffectType = listOf(
    EffectType.makeup,
    EffectType.reshape,
    EffectType.beauty
)
