/*
 * Reply to cancelling a beautify task; remainingCredits stays null when the field is missing.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class CancelBeautifyTaskReply(
    val remainingCredits: Int? = null,
)
