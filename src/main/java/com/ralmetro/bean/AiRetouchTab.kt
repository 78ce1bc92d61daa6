/*
 * Serializable tab that groups categories under a key and a name, with every field defaulting to
 * empty.
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class AiRetouchTab(
    val key: String = "",
    val name: String = "",
    val categories: List<AiRetouchCategory> = emptyList(),
)
