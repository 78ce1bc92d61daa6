/*
 * Writes a task status as its bare integer code rather than its enum name, and reads it back by
 * looking the code up in the enum.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BeautifyTaskStatusSerializer :
    KSerializer<BeautifyTaskStatus> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("BeautifyTaskStatus", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: BeautifyTaskStatus) {
        encoder.encodeInt(value.value)
    }

    /**
     * Reading never fails on an unrecognized number: for example 7 becomes unknown, so that value
     * does not survive a round trip.
     */
    override fun deserialize(decoder: Decoder): BeautifyTaskStatus {
        return BeautifyTaskStatus.fromValue(
            decoder.decodeInt()
        )
    }
}
