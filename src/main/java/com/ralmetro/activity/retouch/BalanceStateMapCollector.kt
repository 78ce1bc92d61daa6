/*
 * Hands the downstream collector the getBalanceState of each incoming AIRetouchState, one emission
 * per state.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

class BalanceStateMapCollector(
    private val collector: FlowCollector<AIRetouchState.GetBalanceState>,
) : FlowCollector<AIRetouchState> {
    override suspend fun emit(value: AIRetouchState) = collector.emit(value.getBalanceState)
}
