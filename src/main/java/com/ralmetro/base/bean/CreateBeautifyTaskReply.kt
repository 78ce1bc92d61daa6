/*
 * Reply to creating a beautify task; a missing taskId decodes as an empty string.
 */
package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class CreateBeautifyTaskReply(
    val taskId: String = "",
    val remainingCredits: Int? = null,
)
