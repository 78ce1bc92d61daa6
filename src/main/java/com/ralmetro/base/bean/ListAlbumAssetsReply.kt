/*
 * Serializable reply carrying album assets; a missing assets field decodes as an empty list.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class ListAlbumAssetsReply(
    val assets: List<AlbumAsset> = emptyList()
)
