/*
 * Serializable category holding a list of effect items; every field has a default, so decoding
 * succeeds when keys are absent.
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class AiRetouchCategory(
    val key: String = "",
    val name: String = "",
    val abilities: List<AiRetouchEffectItem> = emptyList(),
    val style: Int = 0
)
