/*
 * Serializable result holding two URL strings, each empty when its field is absent.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class RetouchResult(
    val thumbUrl: String = "",
    val url: String = ""
)
