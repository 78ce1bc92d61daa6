/*
 * Passes only aiEffectSelectionResetVersion of each incoming state to the wrapped collector, in
 * arrival order.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

class AiEffectSelectionResetVersionMapCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<AIRetouchState> {
    override suspend fun emit(value: AIRetouchState) =
        collector.emit(value.aiEffectSelectionResetVersion)
}
