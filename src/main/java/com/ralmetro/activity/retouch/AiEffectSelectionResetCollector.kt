/*
 * Clears the bottom panel's AI effect selection each time a reset version arrives.
 */
package com.ralmetro.activity.retouch

import kotlinx.coroutines.flow.FlowCollector

internal class AiEffectSelectionResetCollector(
    private val activity: AIRetouchActivity,
) : FlowCollector<Int> {
    /**
     * The version number itself is unused, so every emission clears.
     */
    override suspend fun emit(version: Int) {
        activity.dataBinding.bottomPanel.clearAiEffectSelection()
    }
}
