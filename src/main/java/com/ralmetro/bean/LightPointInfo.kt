/*
 * Serializable pair of values; absent keys decode to 0 and the text "0".
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class LightPointInfo(
    val amountTotal: Int = 0,
    val nextLightPointRenewAt: String = "0"
)
