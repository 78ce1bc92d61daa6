/*
 * Shows the balance from each SUCCEED balance state in the title view's Lumis counter, and ignores
 * INIT.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

internal class BalanceStateCollector(
    private val activity: AIRetouchActivity,
) : FlowCollector<AIRetouchState.GetBalanceState> {
    override suspend fun emit(value: AIRetouchState.GetBalanceState) {
        when (value) {
            // INIT changes nothing, so the title keeps whatever count it showed before.
            AIRetouchState.GetBalanceState.INIT -> {
            }
            is AIRetouchState.GetBalanceState.SUCCEED -> {
                // The number carried by SUCCEED becomes the displayed Lumis count.
                activity.dataBinding.titleView.updateCurrentLumis(value.num)
            }
        }
    }
}
