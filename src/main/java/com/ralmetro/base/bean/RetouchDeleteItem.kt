/*
 * Per-item result of a retouch delete; every field has a default, so absent keys still decode.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class RetouchDeleteItem(
    val requestedChainId: String = "",
    val code: Int = 0,
    val message: String = "",
    val deleted: Boolean = false,
    val resultIds: List<String> = emptyList()
)
