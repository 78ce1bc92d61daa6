/*
 * Tracks one download: its fixed path and id, plus mutable progress, total and state.
 */
package com.obtara.cloud.core.task

import com.obtara.cloud.core.TaskState

data class DownloadTask(
    val filePath: String,
    val fileId: String,
) {
    var progress = 0L
    var total: Long = 0L
    var state: TaskState = TaskState.PENDING
}
