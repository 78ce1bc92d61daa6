/*
 * Cancels a beautify task and resyncs credits from the response's remainingCredits, refetching the
 * balance when that is null or the request throws; the finally block clears the task id and
 * cancelling flag and hides the task on every outcome.
 */
package com.ralmetro.activity.retouch

import com.gardarex.base.channel.showRequestError
import com.ralmetro.api.AlbumApi
import com.obtara.common.log.CommonLog

internal suspend fun AIRetouchViewModel.cancelCurrentTaskBody(taskId: String) {
    try {
        val response = AlbumApi.cancelBeautifyTask(taskId)
        val remainingCredits = response.remainingCredits
        if (remainingCredits != null) {
            updateCreditBalance(remainingCredits.toInt())
        } else {
            refreshBalance()
        }
    } catch (e: Exception) {
        CommonLog.e(TAG, "cancel beautify task failed: taskId=$taskId", e)
        showRequestError(e)
        refreshBalance()
    } finally {
        currentTaskId = ""
        isCancellingTask = false
        hideCancelledTask()
    }
}
