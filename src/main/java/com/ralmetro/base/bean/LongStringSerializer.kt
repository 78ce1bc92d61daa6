/*
 * Serializer that maps Kotlin Long values to and from string primitives for kotlinx serialization.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes a [Long] as a string.
 * Lenient decode treats malformed or empty strings as `0`.
 */
object LongStringSerializer : KSerializer<Long> {
    /**
     * Declares the STRING primitive kind, so formats read and write a quoted value rather than a
     * number.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LongString", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeString(value.toString())
    }

    /**
     * For example, "42" yields 42 while "12x" yields 0, so a real zero cannot be told apart from
     * bad input.
     */
    override fun deserialize(decoder: Decoder): Long =
        decoder.decodeString().toLongOrNull() ?: 0L
}
