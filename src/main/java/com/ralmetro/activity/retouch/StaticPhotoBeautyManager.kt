package com.ralmetro.activity.retouch

import com.gardarex.base.bean.EffectsItemModel

/**
 * Returns leaves depth-first in order; a childless node yields itself and parents are dropped.
 */
internal fun EffectsItemModel.flattenLeafItems(): List<EffectsItemModel> {
    if (items.isEmpty()) {
        return listOf(this)
    }
    return items.flatMap { it.flattenLeafItems() }
}
