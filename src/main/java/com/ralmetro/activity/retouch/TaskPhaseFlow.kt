/*
 * Maps a flow of AIRetouchState to its taskPhase values by wrapping each collector in
 * TaskPhaseMapCollector. Every collect call starts a new collection of source.
 */
package com.ralmetro.activity.retouch

import com.ralmetro.activity.retouch.AIRetouchState.TaskPhase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TaskPhaseFlow(private val source: Flow<AIRetouchState>) : Flow<TaskPhase> {
    override suspend fun collect(collector: FlowCollector<TaskPhase>) {
        source.collect(TaskPhaseMapCollector(collector))
    }
}
