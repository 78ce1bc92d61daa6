/*
 * Request payload pairing a source URL with an ability key.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing clientPhotoId becomes null.
 */
@Serializable
data class AiRetouchImageReq constructor(
    val sourceUrl: String,
    val abilityKey: String,
    val clientPhotoId: String? = null,
)
