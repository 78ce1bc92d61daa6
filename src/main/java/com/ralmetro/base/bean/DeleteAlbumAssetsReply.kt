/*
 * Reply to deleting album assets; success defaults to true when the field is missing.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAlbumAssetsReply(
    val success: Boolean = true,
)
