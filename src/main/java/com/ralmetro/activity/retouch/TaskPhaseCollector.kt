/*
 * Turns collected task phases into loading overlay updates. Show hides the create-task dialog,
 * refreshes the overlay and starts its progress once. Hide refreshes the overlay and hides the
 * undo/redo controls.
 */
package com.ralmetro.activity.retouch

import android.view.View
import com.ralmetro.activity.retouch.AIRetouchState.TaskPhase
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 taskPhase 转发到加载遮罩 LoadingOverlay。
 */
internal class TaskPhaseCollector(
    private val activity: AIRetouchActivity,
): FlowCollector<TaskPhase> {

    override suspend fun emit(value: TaskPhase) {
        when (value) {
            is TaskPhase.Show -> {
                // 先隐藏旧的创建任务加载框
                activity.dataBinding.createTaskLoadingDialog.visibility = View.GONE
                // 更新遮罩状态，进度未开始时启动进度
                activity.dataBinding.loadingOverlay.updateWithTaskPhase(value)
                // Repeated Show phases only update the overlay and do not restart progress. A null
                // progressStart starts progress from 0.
                if (!activity.dataBinding.loadingOverlay.isProgressStarted()) {
                    activity.dataBinding.loadingOverlay.startProgress(value.progressStart ?: 0f)
                }
            }
            TaskPhase.Hide -> {
                activity.dataBinding.loadingOverlay.updateWithTaskPhase(value)
                // Hide always hides undo/redo, even if the state shown before would allow it.
                activity.updateUndoRedoVisibility(false)
            }

        }
    }

}
