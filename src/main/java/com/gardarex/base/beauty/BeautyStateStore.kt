/*
 * Keeps beauty effect parameters and slider progress separately for each scope, and mirrors
 * changes into sdkBridge. A scope key is first normalized, so "CAT_BEAUTY" and "cat" share one
 * entry, and it maps to its own parameter list and progress map, each created lazily on first
 * access. Most public reads and writes act on the current scope. Switching scope clears the bridge
 * and then replays the new scope's list. The filter is a single value shared by all scopes.
 */
package com.gardarex.base.beauty

import com.gardarex.base.bean.EffectsItemModel
import com.obtara.common.log.CommonLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BeautyStateStore(val sdkBridge: SdkBridge) {

    companion object {
        private const val TAG = "BeautyStateStore"
        private const val DEFAULT_BEAUTY_SCOPE = "cat"
    }

    /**
     * Copy-on-write lists let readers iterate a snapshot without locking while writers replace
     * entries.
     */
    private val beautyEffectParamsByScope: ConcurrentHashMap<String, CopyOnWriteArrayList<EffectParam>> =
        ConcurrentHashMap()
    private val beautyProgressCaches: ConcurrentHashMap<String, ConcurrentHashMap<String, Float>> =
        ConcurrentHashMap()
    /**
     * Held in normalized form, since every assignment either goes through normalizeScopeKey or is
     * the constant "cat".
     */
    private var currentScopeKey: String = DEFAULT_BEAUTY_SCOPE
    private var filterStrength: EffectParam? = null

    /**
     * 初始化美颜参数
     */
    fun initWith(params: List<EffectParam> = emptyList(), filterParam: EffectParam? = null) {
        // Wipes every scope, then puts params into whichever scope is current; initWith itself
        // does not change the scope.
        beautyEffectParamsByScope.clear()
        beautyProgressCaches.clear()
        setBeautyParams(currentScopeKey, params)
        filterStrength = filterParam
    }

    /**
     * 重置美颜参数
     */
    fun reset() {
        beautyEffectParamsByScope.clear()
        beautyProgressCaches.clear()
        filterStrength = null
        currentScopeKey = DEFAULT_BEAUTY_SCOPE
    }

    /**
     * 存储特效参数
     */
    fun putEffectParam(param: EffectParam) {
        CommonLog.i(TAG,"putEffectParam: $param")
        // Stores first, replacing any entry with the same effectName, then pushes only this one
        // param to the bridge.
        putEffectParam(currentScopeKey, param)
        sdkBridge.updateSingle(param)
    }

    /**
     * 重置分组下所有非清除项的缓存
     */
    fun resetGroupEffect(model: EffectsItemModel) {
        // Only direct children flagged isClear are skipped; removeCacheItem then recurses into
        // nested items whatever their own flag.
        model.items.forEach { item ->
            if (!item.isClear) {
                removeCacheItem(item)
            }
        }
    }

    /**
     * 存储滤镜参数
     */
    fun updateFilter(param: EffectParam?, isLongPress: Boolean = false) {
        filterStrength = param
        sdkBridge.updateFilter(param, isLongPress)
        CommonLog.d(TAG, "updateFilter: $filterStrength")
    }


    /**
     * 清除所有美颜参数
     */
    fun clearAllBeautyParams() {
        CommonLog.d(TAG, "clearAllBeautyParams scope=$currentScopeKey")
        // Only the current scope's list and progress are cleared; other scopes keep their values
        // for a later switch.
        sdkBridge.clearAll()
        currentBeautyParams().clear()
        currentProgressCache().clear()
    }

    /**
     * 清除所有美颜
     */
    fun clearAllBeauty() {
        // Resets the bridge only, so stored params and progress remain readable.
        sdkBridge.clearAll()
    }

    /**
     * 清除滤镜
     */
    fun clearFilter() {
        updateFilter(null, false)
    }

    /**
     * 缓存进度。
     */
    fun cacheProgress(key: String, value: Float) {
        // Writes to the current scope's map, so after a scope switch getProgress reads a different
        // map.
        currentProgressCache()[key] = value
    }

    /**
     * 获取指定进度缓存。
     */
    fun getProgress(key: String): Float? = currentProgressCache()[key]

    /**
     * 获取美颜效果参数
     */
    fun getBeautyEffectParams(): List<EffectParam> = currentBeautyParams().toList()

    /**
     * Same result as getBeautyEffectParams(); toList returns a copy, so callers cannot alter the
     * store through it.
     */
    fun getAllBeautyEffectParams(): List<EffectParam> = currentBeautyParams().toList()

    fun getBeautyEffectParams(scopeKey: String): List<EffectParam> {
        // A non-blank key that matches no known scope gets an empty list created under it as a
        // side effect.
        return beautyParamsFor(scopeKey).toList()
    }

    /**
     * 获取滤镜参数
     */
    fun getFilter(): EffectParam? = filterStrength

    /**
     * 获取指定 key 的特效值。
     */
    fun getPropertyValue(property: String): Float {
        val existing = currentBeautyParams().firstOrNull { it.effectName == property }
        // A name missing from the current scope yields 0f, the same as a stored zero.
        return existing?.effectValue ?: 0f
    }

    /**
     * 保存默认展示值。
     */
    internal fun saveDefaultEffect(
        scopeKey: String,
        item: EffectsItemModel,
        progress: Float? = null
    ) {
        // Leaves with an empty key are skipped. Values are stored without calling the bridge. With
        // progress null, each leaf uses its own defaultToProgress(). With 0.5f, every leaf under
        // item gets 0.5f.
        if (item.items.isEmpty()) {
            if (item.key.isNotEmpty()) {
                putEffectParam(scopeKey, item.toProgressParam(progress ?: item.defaultToProgress()))
            }
            return
        }
        item.items.forEach { child ->
            saveDefaultEffect(scopeKey, child, progress)
        }
    }

    /**
     * 设置美颜参数
     */
    fun setBeautyParams(params: List<EffectParam>) {
        setBeautyParams(currentScopeKey, params)
    }

    /**
     * 设置指定作用域的美颜参数。
     */
    fun setBeautyParams(scopeKey: String, params: List<EffectParam>) {
        // The mapped list instance is kept and only its contents are swapped; the bridge is not
        // updated.
        val scopedParams = beautyParamsFor(scopeKey)
        scopedParams.clear()
        scopedParams.addAll(params)
    }

    /**
     * 设置滤镜参数
     */
    fun setFilterParam(param: EffectParam?) {
        this.filterStrength = param
    }

    /**
     * 初始化美颜作用域，但不切换已生效的 scope。
     */
    fun initBeautyScope(scopeKey: String) {
        // Unlike switchBeautyScope, makes no bridge calls, so the SDK keeps whatever effects it
        // already had.
        currentScopeKey = normalizeScopeKey(scopeKey)
    }

    /**
     * 切换猫/狗美颜参数域。
     */
    fun switchBeautyScope(scopeKey: String) {
        val normalizedScopeKey = normalizeScopeKey(scopeKey)
        // Switching to the scope already current is a no-op, with no clear and no replay.
        if (currentScopeKey == normalizedScopeKey) return
        currentScopeKey = normalizedScopeKey
        CommonLog.d(TAG,"switchBeautyScope scope=$currentScopeKey, params=${currentBeautyParams().size}")
        // Clearing before updateAll keeps effects from the old scope from lingering.
        sdkBridge.clearAll()
        sdkBridge.updateAll(getBeautyEffectParams())
    }

    /**
     * 获取当前美颜参数域。
     */
    fun getBeautyScope(): String = currentScopeKey

    val beautyScope: String
        /**
         * The JvmName avoids a JVM signature clash with the getBeautyScope() function declared
         * above.
         */
        @JvmName("beautyScopeKey") get() = currentScopeKey

    /**
     * 返回非空白的 scopeKey，否则返回当前美颜 scope。
     */
    fun normalizeCurrentScopeKey(scopeKey: String?): String = scopeKey?.takeIf { it.isNotBlank() } ?: currentScopeKey

    /**
     * 清空所有美颜参数域。
     */
    fun clearBeautyScopes() {
        // Unlike reset, leaves currentScopeKey and the filter untouched.
        beautyEffectParamsByScope.clear()
        beautyProgressCaches.clear()
    }

    /**
     * 移除指定缓存项
     */
    private fun removeCacheItem(cacheItem: EffectsItemModel) {
        // Matches effectName against cacheKey. Matches are first pushed to the bridge with value
        // and progress set to 0, then removed from the store.
        val matchedParams = currentBeautyParams().filter { it.effectName == cacheItem.cacheKey }
        matchedParams.forEach { param ->
            sdkBridge.updateSingle(param.copy(effectValue = 0f, effectProgress = 0f))
        }
        currentBeautyParams().removeIf { it.effectName == cacheItem.cacheKey }
        currentProgressCache().remove(cacheItem.cacheKey)
        // Nested items are removed from the store the same way, to any depth.
        cacheItem.items.forEach { subItem ->
            removeCacheItem(subItem)
        }
    }

    /**
     * 获取当前作用域的美颜参数记录 list
     */
    private fun currentBeautyParams(): CopyOnWriteArrayList<EffectParam> =
        beautyEffectParamsByScope.getOrPut(currentScopeKey) { CopyOnWriteArrayList() }

    private fun currentProgressCache(): ConcurrentHashMap<String, Float> =
        beautyProgressCaches.getOrPut(currentScopeKey) { ConcurrentHashMap() }

    private fun putEffectParam(scopeKey: String, param: EffectParam) {
        val params = beautyParamsFor(scopeKey)
        // Locking the list makes the lookup and the set or add atomic against other putEffectParam
        // calls, so two writers for one name cannot both append.
        synchronized(params) {
            val index = params.indexOfFirst { it.effectName == param.effectName }
            if (index >= 0) {
                params[index] = param
            } else {
                params.add(param)
            }
        }
    }

    private fun beautyParamsFor(scopeKey: String): CopyOnWriteArrayList<EffectParam> =
        beautyEffectParamsByScope.getOrPut(normalizeScopeKey(scopeKey)) { CopyOnWriteArrayList() }

    /**
     * "Dog_Beauty" gives "dog", "bird" is kept unchanged, and a blank key gives "cat".
     */
    private fun normalizeScopeKey(scopeKey: String): String = when {
        scopeKey.equals("CAT_BEAUTY", ignoreCase = true) -> BeautyEffectScope.CAT.key
        scopeKey.equals(BeautyEffectScope.CAT.key, ignoreCase = true) -> BeautyEffectScope.CAT.key
        scopeKey.equals("DOG_BEAUTY", ignoreCase = true) -> BeautyEffectScope.DOG.key
        scopeKey.equals(BeautyEffectScope.DOG.key, ignoreCase = true) -> BeautyEffectScope.DOG.key
        scopeKey.isNotBlank() -> scopeKey
        else -> BeautyEffectScope.CAT.key
    }
}
