/*
 * Backs slider progress with the EffectParamManager singleton. Progress is read from a cache keyed
 * by cacheKey, falling back to the model's default. Writes go to that cache and then to the filter
 * or beauty params, as isFilter selects. compareDown and compareUp bracket a press that
 * temporarily changes the effect.
 */
package com.gardarex.base.widget.effect

import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.EffectParamManager

object BeautySliderDefaultProgressController : BeautySliderProgressController {

    override fun getProgress(model: EffectsItemModel, isFilter: Boolean): Float {
        return EffectParamManager.getProgress(model.cacheKey, model, isFilter)
            ?: model.defaultToProgress()
    }

    /**
     * isFilter is ignored; dot visibility comes from the model alone.
     */
    override fun showDot(model: EffectsItemModel, isFilter: Boolean): Boolean {
        return model.showDot()
    }

    override fun applyProgress(model: EffectsItemModel, progress: Float, isFilter: Boolean) {
        // Cached under the same cacheKey that getProgress reads, before the parameter is pushed.
        EffectParamManager.cacheProgress(model.cacheKey, progress)
        if (isFilter) {
            EffectParamManager.updateFilter(model.toProgressParam(progress))
        } else {
            EffectParamManager.putEffectParam(model.toProgressParam(progress))
        }
    }

    /**
     * Passes true to updateFilter for the current filter, or disables beauty; compareUp makes the
     * opposite call.
     */
    override fun compareDown(isFilter: Boolean) {
        if (isFilter) {
            EffectParamManager.updateFilter(EffectParamManager.getFilter(), true)
        } else {
            EffectParamManager.enableBeauty(false)
        }
    }

    override fun compareUp(isFilter: Boolean) {
        if (isFilter) {
            EffectParamManager.updateFilter(EffectParamManager.getFilter(), false)
        } else {
            EffectParamManager.enableBeauty(true)
        }
    }
}
