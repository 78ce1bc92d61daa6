/*
 * Defines the operations an effect manager offers: setting, reading and clearing the filter,
 * clearing beauty effects, caching progress by key, switching effect scope and resetting a group,
 * with a filter property that reads getFilter.
 */
package com.gardarex.base.widget.effect

import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.EffectParam

interface IEffectManager {
    fun updateFilter(param: EffectParam?, isLongPress: Boolean = false)
    fun clearAllBeauty()
    fun clearAllBeautyParams()
    fun clearFilter()
    fun getFilter(): EffectParam?
    fun putEffectParam(param: EffectParam)
    fun getProgress(key: String, model: EffectsItemModel, isFilter: Boolean): Float?
    fun cacheProgress(key: String, value: Float)
    fun switchEffectScope(scopeKey: String)
    fun resetGroupEffect(model: EffectsItemModel)
}

/** The filter in effect, as callers read it. */
val IEffectManager.filter: EffectParam?
    get() = getFilter()
