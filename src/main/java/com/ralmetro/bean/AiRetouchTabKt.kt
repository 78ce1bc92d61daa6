/*
 * Turns retouch tabs into one flat list of panel tabs, with one per kept category in input order.
 * Categories with the cat, dog or filter key become local effect tabs, which take effect items
 * from the camera config and no abilities. Other categories keep their abilities and are dropped
 * when those are empty.
 */
@file:JvmName("AiRetouchTabKt")

package com.ralmetro.bean

import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.helper.FlutterCameraEffectConfigLoader

const val STYLE_AI_EFFECT = 0
const val STYLE_FILTER_EFFECT = 1

fun List<AiRetouchCategory>.toAiRetouchPanelTabs(
    cameraConfig: FlutterCameraEffectConfigLoader.CameraEffectConfig? = null,
): List<AiRetouchPanelTab> {
    return mapNotNull { category ->
        val localEffectTab = category.isLocalEffectTab()
        val panelTab = AiRetouchPanelTab(
            key = category.key,
            name = category.name,
            aiItems = if (localEffectTab) emptyList() else category.abilities,
            effectItems = when (category.key) {
                // A null config or a missing section gives an empty list, yet the local tab is
                // still kept.
                AiRetouchPanelTab.KEY_CAT_BEAUTY -> cameraConfig?.beauties?.cat.orEmpty()
                AiRetouchPanelTab.KEY_DOG_BEAUTY -> cameraConfig?.beauties?.dog.orEmpty()
                AiRetouchPanelTab.KEY_FILTER -> cameraConfig?.filters.orEmpty()
                else -> emptyList<EffectsItemModel>()
            },
            localEffectTab = localEffectTab,
            style = category.style,
        )
        // AI tabs without any abilities are dropped
        panelTab.takeIf { it.localEffectTab || it.aiItems.isNotEmpty() }
    }
}

fun List<AiRetouchTab>.flattenAiRetouchPanelTabs(
    cameraConfig: FlutterCameraEffectConfigLoader.CameraEffectConfig? = null,
): List<AiRetouchPanelTab> {
    // The same config is applied to the categories of every tab.
    return flatMap { tab -> tab.categories.toAiRetouchPanelTabs(cameraConfig) }
}

private fun AiRetouchCategory.isLocalEffectTab(): Boolean {
    return key == AiRetouchPanelTab.KEY_CAT_BEAUTY ||
        key == AiRetouchPanelTab.KEY_DOG_BEAUTY ||
        key == AiRetouchPanelTab.KEY_FILTER
}
