/*
 * Maps integer status codes in serialized data to enum entries, with unknown as the fallback for
 * any unlisted code.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable(with = AlbumAssetStatusSerializer::class)
enum class AlbumAssetStatus(val value: Int) {
    unknown(0),
    normal(1),
    processing(2),
    failed(3);

    companion object {
        fun fromValue(value: Int): AlbumAssetStatus {
            return entries.find { it.value == value } ?: unknown
        }
    }
}
