/*
 * Serializable record of one day's check-in state; defaults let missing keys decode without error.
 */
package com.ralmetro.bean

import kotlinx.serialization.Serializable

@Serializable
data class DailyInfoBean(
    val isCheckedIn: Boolean = false,
    val isToday: Boolean = false,
    val lightPointAmount: Int = 0,
    val nthDay: Int = 0,
    val localDate: String = "",
    val nthDayText: String = ""
)
