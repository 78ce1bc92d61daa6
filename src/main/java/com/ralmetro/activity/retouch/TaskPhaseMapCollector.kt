/*
 * Emits the taskPhase of every incoming state downstream, one emission per state. Equal
 * consecutive phases are not filtered out.
 */
package com.ralmetro.activity.retouch

import com.ralmetro.activity.retouch.AIRetouchState.TaskPhase
import kotlinx.coroutines.flow.FlowCollector

internal class TaskPhaseMapCollector(
    private val downstream: FlowCollector<TaskPhase>
) : FlowCollector<AIRetouchState> {
    override suspend fun emit(value: AIRetouchState) {
        downstream.emit(value.taskPhase)
    }
}
