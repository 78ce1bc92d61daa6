/*
 * Passes the generateImageState of each incoming AIRetouchState to the wrapped collector, one
 * value per state.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

class GenerateImageStateMapCollector(
    private val collector: FlowCollector<AIRetouchState.GenerateImageState>,
) : FlowCollector<AIRetouchState> {
    override suspend fun emit(value: AIRetouchState) = collector.emit(value.generateImageState)
}
