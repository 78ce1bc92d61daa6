/*
 * Collects retouch config states and, on success, loads the camera effect config and passes it
 * with the tabs and the activity's route keys to the bottom panel.
 */
package com.ralmetro.activity.retouch

import androidx.lifecycle.lifecycleScope
import com.gardarex.base.helper.FlutterCameraEffectConfigLoader
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class RetouchConfigCollector(private val activity: AIRetouchActivity) : FlowCollector<AIRetouchState.RetouchConfigState> {
    override suspend fun emit(configState: AIRetouchState.RetouchConfigState) {
        when (configState) {
            // The initial state carries no tabs, so nothing is set.
            AIRetouchState.RetouchConfigState.INIT -> {}
            is AIRetouchState.RetouchConfigState.SUCCEED -> {
                // Launched in the activity's lifecycle scope, so emit returns without waiting for
                // the config load.
                activity.lifecycleScope.launch {
                    val cameraEffectConfig = FlutterCameraEffectConfigLoader.preloadCameraEffectConfig()
                    activity.dataBinding.bottomPanel.setTabsConfig(configState.tabs, cameraEffectConfig, activity.routeCategoryKey, activity.routeAbilityKey)
                }
            }
        }
    }
}
