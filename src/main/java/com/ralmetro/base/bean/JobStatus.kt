/*
 * Names each state a job can be in; JobStatusSerializer handles its serialization.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

/**
 * @Description : 任务状态
 */
@Serializable(with = JobStatusSerializer::class)
enum class JobStatus {
    queued,
    processing,
    completed,
    failed,
    uploadFailed;

    companion object {
        fun fromValue(value: String): JobStatus {
            // Matching is exact and case-sensitive, so any unknown string becomes queued.
            return entries.find { it.name == value } ?: queued
        }
    }
}
