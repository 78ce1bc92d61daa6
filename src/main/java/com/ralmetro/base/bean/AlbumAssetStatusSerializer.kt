/*
 * Encodes AlbumAssetStatus as its integer code instead of the entry name, so status is written and
 * read as a plain number.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AlbumAssetStatusSerializer : KSerializer<AlbumAssetStatus> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("AlbumAssetStatus", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: AlbumAssetStatus) {
        encoder.encodeInt(value.value)
    }

    /**
     * An unlisted code such as 7 decodes to unknown through fromValue instead of throwing.
     */
    override fun deserialize(decoder: Decoder): AlbumAssetStatus {
        return AlbumAssetStatus.fromValue(decoder.decodeInt())
    }
}
