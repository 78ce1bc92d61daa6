/*
 * When a retouch result is SUCCEED, this collector marks the current ability as succeeded in the
 * bottom panel. It then passes the view model's current history item to the activity's
 * applyRetouchResult.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

internal class RetouchResultCollector(
    private val activity: AIRetouchActivity,
) : FlowCollector<AIRetouchState.RetouchResultState> {
    override suspend fun emit(value: AIRetouchState.RetouchResultState) {
        // Only SUCCEED has an effect; other results are ignored.
        when (value) {
            AIRetouchState.RetouchResultState.SUCCEED -> {
                activity.dataBinding.bottomPanel
                    .markGenerationSucceeded(activity.viewModel.getCurrentAbilityKey())
                // The item is fetched after the success mark, at the moment this emission is
                // handled, not cached from earlier.
                val modifyItem = activity.viewModel.getCurrentHistoryItem()
                activity.applyRetouchResult(modifyItem)
            }
            else -> {
            }
        }
    }
}
