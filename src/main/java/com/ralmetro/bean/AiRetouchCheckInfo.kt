/*
 * Holds check-in streak data for kotlinx.serialization; every field has a default, so absent keys
 * still decode.
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class AiRetouchCheckInfo(
    val consecutiveCheckInDays: Int = 0,
    val isTodayCheckedIn: Boolean = false,
    val backgroundImageUrl: String = "",
    val dailyInfos: List<DailyInfoBean> = emptyList()
)
