package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

/**
 * @Description : 获取相册资产回复
 */
@Serializable
data class GetAlbumAssetsReply(
    val assets: List<AlbumAsset> = emptyList(),

    val originalUrl: String = ""
)
