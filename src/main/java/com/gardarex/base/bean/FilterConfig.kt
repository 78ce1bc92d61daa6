/*
 * Serializable holder for three filter lists; a missing key decodes as an empty list, never null.
 */
package com.gardarex.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class FilterConfig(
    val normalFilterConfig: List<EffectsItemModel> = emptyList(),
    val beautyFilterConfig: List<EffectsItemModel> = emptyList(),
    val retroFilterConfig: List<RetroFilterConfig> = emptyList()
)
