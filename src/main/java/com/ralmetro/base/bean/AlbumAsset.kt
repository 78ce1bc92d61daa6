/*
 * Serializable record of one album asset, where every field has a default so missing fields decode
 * to empty or zero values. Its status is decoded through AlbumAssetStatusSerializer and feeds the
 * derived checks below.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class AlbumAsset(
    val id: String = "",
    val resultUrl: String = "",
    val status: AlbumAssetStatus = AlbumAssetStatus.unknown,
    @Serializable(with = LongStringSerializer::class)
    val createdAt: Long = 0L,
    @Serializable(with = LongStringSerializer::class)
    val updatedAt: Long = 0L,
    @Serializable(with = LongStringSerializer::class)
    val userId: Long = 0L,
    val originUrl: String = "",
    val clientPhotoId: String = "",
    val abilityKey: String = "",
    val taskId: String = "",
    val errorMessage: String = ""
) {
    fun showLoading(): Boolean = status == AlbumAssetStatus.processing

    /**
     * Completion needs both normal status and a non-blank resultUrl, so a normal asset with an
     * empty URL counts as neither completed nor failed.
     */
    val isCompleted: Boolean
        get() = status == AlbumAssetStatus.normal && resultUrl.isNotBlank()

    val isFailed: Boolean
        get() = status == AlbumAssetStatus.failed
}
