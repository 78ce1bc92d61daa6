/*
 * Delivers balance states by running the upstream state flow through BalanceStateMapCollector on
 * every collect call.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the upstream [AIRetouchState] flow to its [AIRetouchState.getBalanceState] field.
 */
class BalanceStateFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<AIRetouchState>,
) : kotlinx.coroutines.flow.Flow<AIRetouchState.GetBalanceState> {
    /**
     * Suspends until the upstream finishes, and any upstream exception propagates to the caller.
     */
    override suspend fun collect(
        collector: FlowCollector<AIRetouchState.GetBalanceState>,
    ) {
        upstream.collect(BalanceStateMapCollector(collector))
    }
}
