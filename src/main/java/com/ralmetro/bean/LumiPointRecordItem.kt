/*
 * Serializable point-change record; any field missing from the input takes its default.
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class LumiPointRecordItem(
    val reason: String = "",
    val consumedAt: String = "0",
    val consumedAmount: Int = 0,
) {
    fun formatAmount(): String {
        // A plus sign is added only above zero: 5 gives +5, 0 gives 0, -3 stays -3.
        return if (consumedAmount > 0) "+$consumedAmount" else consumedAmount.toString()
    }
}
