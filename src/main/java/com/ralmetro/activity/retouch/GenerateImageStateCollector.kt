/*
 * Drives the task-creation loading overlay from generation states. The overlay is visible only
 * while CREATING and hidden in every other state. On FAILED, the bottom panel also marks the
 * current ability as failed.
 */
package com.ralmetro.activity.retouch

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class GenerateImageStateCollector(
    private val activity: AIRetouchActivity,
) : FlowCollector<AIRetouchState.GenerateImageState> {
    override suspend fun emit(value: AIRetouchState.GenerateImageState) {
        when (value) {
            AIRetouchState.GenerateImageState.FAILED -> {
                with(activity) {
                    dataBinding.createTaskLoadingDialog.visibility = View.GONE
                    // The ability key is read from the view model when FAILED arrives, so it names
                    // the ability that is current at that moment.
                    dataBinding.bottomPanel.markGenerationFailed(viewModel.getCurrentAbilityKey())
                }
            }
            AIRetouchState.GenerateImageState.INIT -> {
                activity.dataBinding.createTaskLoadingDialog.visibility = View.GONE
            }
            AIRetouchState.GenerateImageState.CREATING -> {
                activity.dataBinding.createTaskLoadingDialog.visibility = View.VISIBLE
            }
            // SUCCEED only hides the overlay here, because markGenerationSucceeded is called from
            // RetouchResultCollector instead.
            AIRetouchState.GenerateImageState.SUCCEED -> {
                activity.dataBinding.createTaskLoadingDialog.visibility = View.GONE
            }
        }
    }
}
