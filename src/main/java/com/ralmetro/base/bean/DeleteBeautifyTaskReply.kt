package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

/**
 * @Description : 删除美化任务回复
 */
@Serializable
data class DeleteBeautifyTaskReply(
    val task: BeautifyTask = BeautifyTask()
)
