/*
 * Exposes the AI effect selection reset version of each upstream AIRetouchState as a flow of Int.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

class AiEffectSelectionResetVersionFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<AIRetouchState>,
) : kotlinx.coroutines.flow.Flow<Int> {
    /**
     * Each call collects the upstream again, and nothing is cached between collectors.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(AiEffectSelectionResetVersionMapCollector(collector))
    }
}
