/*
 * Passes the retouchResult of each incoming AIRetouchState to the wrapped collector, one value per
 * state.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

class RetouchResultMapCollector(
    private val collector: FlowCollector<AIRetouchState.RetouchResultState>,
) : FlowCollector<AIRetouchState> {
    override suspend fun emit(value: AIRetouchState) = collector.emit(value.retouchResult)
}
