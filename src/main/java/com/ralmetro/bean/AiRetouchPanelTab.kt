/*
 * Describes one retouch panel tab, which holds either AI items or camera effect items plus a style
 * code. isAiTab is simply the inverse of localEffectTab.
 */
package com.ralmetro.bean

import com.gardarex.base.bean.EffectsItemModel

data class AiRetouchPanelTab(
    val key: String = "",
    val name: String = "",
    val aiItems: List<AiRetouchEffectItem> = emptyList(),
    val effectItems: List<EffectsItemModel> = emptyList(),
    val localEffectTab: Boolean = false,
    val style: Int = STYLE_AI_EFFECT,
) {
    val isAiTab: Boolean get() = !localEffectTab

    /**
     * Builds a beauty category from the key, the name and the effect items only, so AI items are
     * not carried over.
     */
    fun toBeautyCategory(): EffectsItemModel {
        return EffectsItemModel(
            key = key,
            title = name,
            items = effectItems,
        )
    }

    companion object {
        const val KEY_CAT_BEAUTY = "CAT_BEAUTY"
        const val KEY_DOG_BEAUTY = "DOG_BEAUTY"
        const val KEY_FILTER = "FILTER"
    }
}
