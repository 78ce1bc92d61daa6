/*
 * Serializable wrapper whose check-in info falls back to a default instance when the key is
 * missing.
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class AiRetouchCheckInResp(
    val checkInInfo: AiRetouchCheckInfo = AiRetouchCheckInfo()
)
