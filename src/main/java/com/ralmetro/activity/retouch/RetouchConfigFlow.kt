package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetouchConfigFlow(private val sourceFlow: Flow<AIRetouchState>) : Flow<AIRetouchState.RetouchConfigState> {

    override suspend fun collect(collector: FlowCollector<AIRetouchState.RetouchConfigState>) {
        // Each source state is mapped to its config part, and only changes are forwarded; consecutive
        // repeats are skipped.
        var hasLast = false
        var last: AIRetouchState.RetouchConfigState? = null
        sourceFlow.collect { value ->
            val config = value.retouchConfigState
            if (!hasLast || config != last) {
                hasLast = true
                last = config
                collector.emit(config)
            }
        }
    }
}
