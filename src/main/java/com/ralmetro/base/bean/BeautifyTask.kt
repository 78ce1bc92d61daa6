/*
 * Holds one serializable beautify task; every field has a default, so absent fields decode as
 * empty strings, zero timestamps and unknown status. Timestamps go through LongStringSerializer
 * and status through BeautifyTaskStatusSerializer, and the three status checks below classify the
 * task.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

/** 美化任务 */
@Serializable
data class BeautifyTask(
    val id: String = "",
    val sourceUrl: String = "",
    val abilityKey: String = "",
    @Serializable(with = BeautifyTaskStatusSerializer::class)
    val status: BeautifyTaskStatus = BeautifyTaskStatus.unknown,
    val costPoints: Int = 0,
    val resultUrl: String = "",
    val errorCode: String = "",
    val errorMessage: String = "",
    @Serializable(with = LongStringSerializer::class)
    val createdAt: Long = 0,
    @Serializable(with = LongStringSerializer::class)
    val updatedAt: Long = 0,
    @Serializable(with = LongStringSerializer::class)
    val startedAt: Long = 0,
    @Serializable(with = LongStringSerializer::class)
    val finishedAt: Long = 0,
    val clientPhotoId: String = "",
    @Serializable(with = LongStringSerializer::class)
    val userDeletedAt: Long = 0,
    val userDeletedAssetId: String = "",
) {

    /**
     * Only succeeded counts as completed, so failed or canceled tasks are final but not completed.
     */
    val isCompleted: Boolean
        get() = status == BeautifyTaskStatus.succeeded

    /**
     * True only for created or processing, so unknown and final statuses show no loading.
     */
    fun showLoading(): Boolean =
        status == BeautifyTaskStatus.created || status == BeautifyTaskStatus.processing

    /**
     * Succeeded, failed and canceled are terminal, so a task with unknown status is neither
     * loading nor final.
     */
    val isFinalStatus: Boolean
        get() = status == BeautifyTaskStatus.succeeded ||
                status == BeautifyTaskStatus.failed ||
                status == BeautifyTaskStatus.canceled
}
