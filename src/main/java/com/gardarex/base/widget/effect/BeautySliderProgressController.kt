/*
 * Contract a slider uses to read, mark, apply and compare effect progress, with each call told
 * whether filter or beauty mode applies.
 */
package com.gardarex.base.widget.effect

import com.gardarex.base.bean.EffectsItemModel

interface BeautySliderProgressController {

    fun getProgress(model: EffectsItemModel, isFilter: Boolean): Float

    fun showDot(model: EffectsItemModel, isFilter: Boolean): Boolean

    fun applyProgress(model: EffectsItemModel, progress: Float, isFilter: Boolean)

    fun compareDown(isFilter: Boolean)

    fun compareUp(isFilter: Boolean)
}
