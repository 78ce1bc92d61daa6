/*
 * Serializable holder of tags, summary text and a vipOnly flag, each defaulted when missing from
 * input.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class RetouchExtraInfo(
    val tags: List<String> = emptyList(),
    val aiSummary: String = "",
    val vipOnly: Boolean = false,
)
