/*
 * Delivers generation states by wrapping each downstream collector in
 * GenerateImageStateMapCollector and collecting the upstream state flow.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the upstream [AIRetouchState] flow to its [AIRetouchState.generateImageState] field.
 */
class GenerateImageStateFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<AIRetouchState>,
) : kotlinx.coroutines.flow.Flow<AIRetouchState.GenerateImageState> {
    /**
     * Every call starts a new upstream collection, and upstream exceptions propagate out of this
     * call.
     */
    override suspend fun collect(
        collector: FlowCollector<AIRetouchState.GenerateImageState>,
    ) {
        upstream.collect(GenerateImageStateMapCollector(collector))
    }
}
