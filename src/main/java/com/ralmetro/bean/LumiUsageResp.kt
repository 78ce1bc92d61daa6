/*
 * Serializable usage response holding a total and its records, defaulting to zero and empty.
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class LumiUsageResp(
    val amountTotal: Int = 0,
    val records: List<LumiPointRecordItem> = emptyList(),
)
