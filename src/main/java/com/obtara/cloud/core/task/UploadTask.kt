/*
 * Describes one upload: its source path and optional name, plus mutable progress, state and result
 * fields.
 */
package com.obtara.cloud.core.task

import com.obtara.cloud.core.TaskState

data class UploadTask(
    val filePath: String,
    val fileName: String = "",
) {

    var progress = 0L
    var total: Long = 0L
    var uploadId: String? = null

    var url: String = ""
    var fileId: String = ""
    var state: TaskState = TaskState.PENDING
}
