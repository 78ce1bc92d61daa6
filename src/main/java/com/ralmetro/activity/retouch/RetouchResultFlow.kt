/*
 * Delivers retouch results by collecting the upstream state flow through RetouchResultMapCollector
 * on every collect call.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the upstream [AIRetouchState] flow to its [AIRetouchState.retouchResult] field.
 */
class RetouchResultFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<AIRetouchState>,
) : kotlinx.coroutines.flow.Flow<AIRetouchState.RetouchResultState> {
    /**
     * Suspends until the upstream completes, and upstream failures propagate to the caller.
     */
    override suspend fun collect(
        collector: FlowCollector<AIRetouchState.RetouchResultState>,
    ) {
        upstream.collect(RetouchResultMapCollector(collector))
    }
}
