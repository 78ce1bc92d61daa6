/*
 * Describes one beauty effect, or a group of effects, that kotlinx.serialization can read, and
 * maps a 0–100 slider progress onto the minValue..maxValue range and back. Stored progress is
 * looked up by key in the shared EffectParamManager lists, falling back to the default value.
 * Groups keep children in items, and the dot indicator checks every leaf beneath a group.
 */
package com.gardarex.base.bean

import com.gardarex.base.beauty.EffectParam
import com.gardarex.base.beauty.EffectParamManager
import com.evnenex.helper.EffectName
import kotlinx.serialization.Serializable

@Serializable
data class EffectsItemModel(
    val parentId: String = "",
    val id: String = "",
    val title: String = "",
    val icon: String = "",
    val key: String = "",
    var minValue: Float = 0f,
    var maxValue: Float = 0f,
    var defaultValue: Float = 0f,
    var items: List<EffectsItemModel> = emptyList(),
    var isDefault: Boolean = false,
    var isVip: Boolean = false,
    val freeStartAt: String? = null,
    val freeEndAt: String? = null,
    var isExpanded: Boolean = false,
    var isChildItem: Boolean = false
) {
    fun defaultToProgress(): Float {
        // A zero-width range would divide by zero, so progress is reported as 0.
        if (maxValue == minValue) return 0f
        // Inverse of progressToEffectValue. Example: default 0.3, min 0, max 0.6 gives progress
        // 50.
        return (defaultValue - minValue) / (maxValue - minValue) * 100f
    }

    fun progressToEffectValue(progress: Float): Float {
        // Linear map, for example min -1, max 1 and progress 25 give -0.5.
        return minValue + (progress / 100F) * (maxValue - minValue)
    }

    fun getCacheKey(): String = key

    val cacheKey: String
        /**
         * JvmName keeps this getter from clashing with the JVM signature of getCacheKey().
         */
        @JvmName("cacheKeyValue") get() = getCacheKey()

    fun toProgressParam(progress: Float): EffectParam {
        return EffectParam(
            getCacheKey(),
            progressToEffectValue(progress),
            progress,
            isVip,
            freeStartAt,
            freeEndAt
        )
    }

    fun isAiBeauty() = false

    fun isAiReshape() = false

    fun isAiFilter() = false

    /**
     * Same formula as progressToEffectValue, so effectValue is read as a 0–100 progress.
     */
    fun getBeautySdkEffectValue(effectValue: Float): Float {
        return minValue + (effectValue / 100F) * (maxValue - minValue)
    }

    val isClear: Boolean get() = EffectName.isClear(key)

    val isExpandGroup: Boolean get() = items.isNotEmpty()

    val canSelect: Boolean get() = !isClear && items.isEmpty()

    fun getCurrentProgress(
        isFilter: Boolean,
        effects: List<EffectParam> = EffectParamManager.allBeautyEffectParams,
        currentFilter: EffectParam? = EffectParamManager.filter
    ): Float {
        return when {
            // For a filter, the current filter's progress is used whatever this item's key is;
            // otherwise the stored param for this key wins, else the default converted to
            // progress.
            isFilter && currentFilter != null -> currentFilter.effectProgress
            else -> effects.find { it.effectName == getCacheKey() }?.effectProgress ?: defaultToProgress()
        }
    }

    fun showDot(): Boolean {
        if (isClear) return false
        val effectParams = EffectParamManager.getBeautyEffectParams()
        return if (items.isEmpty()) {
            // findLast takes the most recently added param for this key, and the dot shows only
            // when that progress is nonzero.
            val item = effectParams.findLast { it.effectName == getCacheKey() } ?: return false
            item.effectProgress != 0f
        } else {
            // A group shows the dot if any leaf, at any depth, has nonzero stored progress.
            flattenLeafItems().any { model ->
                val item = effectParams.findLast { it.effectName == model.getCacheKey() } ?: return@any false
                item.effectProgress != 0f
            }
        }
    }

    fun showVip(): Boolean = isVip

    fun isLimitedFree(now: Long = System.currentTimeMillis()): Boolean {
        // If either bound fails to parse the item is not free; both endpoints count as inside the
        // window.
        val startMs = freeStartAt.toEpochMillisOrNull() ?: return false
        val endMs = freeEndAt.toEpochMillisOrNull() ?: return false
        return now in startMs..endMs
    }

    fun canAdjustProgress(): Boolean = !isClear && key.isNotEmpty()

    private fun flattenLeafItems(): List<EffectsItemModel> {
        // A leaf returns itself, so the recursion collects only items without children.
        if (items.isEmpty()) return listOf(this)
        return items.flatMap { it.flattenLeafItems() }
    }

}
