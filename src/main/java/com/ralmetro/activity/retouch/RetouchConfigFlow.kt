/*
 * Narrows the full screen state flow to its retouch config state, one value for each source
 * emission.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetouchConfigFlow(private val sourceFlow: Flow<AIRetouchState>) : Flow<AIRetouchState.RetouchConfigState> {

    override suspend fun collect(collector: FlowCollector<AIRetouchState.RetouchConfigState>) {
        // Each source value is forwarded even when its config state is unchanged.
        sourceFlow.collect { value ->
            collector.emit(value.retouchConfigState)
        }
    }
}
