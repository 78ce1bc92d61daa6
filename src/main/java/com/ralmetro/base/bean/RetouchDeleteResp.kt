/*
 * Serializable response whose items list of RetouchDeleteItem decodes as empty when the field is
 * absent.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class RetouchDeleteResp(
    val items: List<RetouchDeleteItem> = emptyList()
)
