/*
 * Lists the states a beautify task can be in, each tied to a fixed integer code.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable(with = BeautifyTaskStatusSerializer::class)
enum class BeautifyTaskStatus(val value: Int) {
    unknown(0),
    created(1),
    processing(2),
    succeeded(3),
    failed(4),
    canceled(5);

    companion object {
        fun fromValue(value: Int): BeautifyTaskStatus {
            // Any code with no matching entry, such as 9, maps to unknown instead of throwing.
            return BeautifyTaskStatus.entries.firstOrNull { it.value == value } ?: unknown
        }
    }
}
