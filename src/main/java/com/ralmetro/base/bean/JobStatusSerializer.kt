/*
 * Encodes a JobStatus as its constant name and decodes a string back through JobStatus.fromValue,
 * so an unrecognized value decodes as queued instead of raising an error.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object JobStatusSerializer : KSerializer<JobStatus> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("JobStatus", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: JobStatus) {
        // Writes the constant name as it stands, for example uploadFailed, which fromValue maps
        // back to the same constant.
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): JobStatus {
        // 尝试响应字符串类型
        return (JobStatus.fromValue(decoder.decodeString()))

    }
}
