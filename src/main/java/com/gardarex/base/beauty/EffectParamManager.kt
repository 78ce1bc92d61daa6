/*
 * Holds the beauty and filter effect state for a pet beauty SDK and keeps the latest camera frame
 * for later reads. Camera frames come in through updateFrameData. Each one is rotated into a
 * reused RGBA buffer under frameLock, saved as the last frame, then passed to sdkBridge.
 * getLastBlurBitmap reads that saved frame back as a Bitmap. The init methods fill store with
 * defaults taken from item trees, and updateAllEffect then pushes the beauty params and the filter
 * to the bridge.
 */
package com.gardarex.base.beauty

import android.graphics.Bitmap
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.bean.ImageProxyData
import com.gardarex.base.widget.effect.IEffectManager
import com.evnenex.gpupixel.GPUPixel
import com.evnenex.pet.PetBeautySDK
import com.evnenex.pet.PetSpeciesMode
import com.obtara.common.log.CommonLog
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object EffectParamManager : IEffectManager {
    const val TAG = "EffectParamManager"
    const val maxProgress = 100f
    /**
     * Every SDK call in this object goes through store.sdkBridge, so the bridge and the parameter
     * state share one owner.
     */
    val store = BeautyStateStore(SdkBridge())
    /**
     * Maps item key to display title. It is filled recursively from item trees and read by
     * getFilterTrackName.
     */
    private val effectTitleCache = ConcurrentHashMap<String, String>()
    /**
     * Set by the init methods and reset to NORMAL by switchBeautyScope. getBeautyTrackType reads
     * it to pick its label.
     */
    private var currentTrackType = BeautyTrackType.NORMAL
    @Volatile
    var lastFrameData: ByteArray? = null
        private set
    @Volatile
    var lastFrameWidth: Int = 0
        private set
    @Volatile
    var lastFrameHeight: Int = 0
        private set
    private var lastFrameIsFront = false
    /**
     * Buffer reused across frames as the rotation output. rotatedDataSize records its allocated
     * length.
     */
    private var rotatedDataCache: ByteArray? = null
    private var rotatedDataSize = 0
    private val frameLock = Any()

    fun setPetBeautySdk(sdk: PetBeautySDK) {
        store.sdkBridge.bind(sdk)
        // Pushes state configured before the SDK was bound, so earlier parameter changes take
        // effect.
        updateAllEffect()
    }

    fun destroyEngine() {
        store.sdkBridge.release()
        store.reset()
        lastFrameData = null
        lastFrameWidth = 0
        lastFrameHeight = 0
        lastFrameIsFront = false
        rotatedDataCache = null
        rotatedDataSize = 0
    }

    fun setMirrorModel(isFrontCamera: Boolean) {
        store.sdkBridge.setMirror(isFrontCamera)
        store.sdkBridge.resetTrackingState()
    }

    fun enableBeauty(enable: Boolean) {
        store.sdkBridge.setEffectsEnabled(enable)
    }

    fun setStillHumanBeautyEnabled(enabled: Boolean) {
        store.sdkBridge.setStillHumanBeautyEnabled(enabled)
    }

    fun updateFrameData(imageData: ImageProxyData) {
        if (!store.sdkBridge.isReady()) return
        // Rotation into the shared buffer and the field writes happen under one lock, so
        // getLastBlurBitmap never pairs one frame's size with another frame's pixels.
        val frame = synchronized(frameLock) {
            // RGBA needs 4 bytes per pixel, for example 1280x720 gives 3,686,400 bytes. Rotation
            // keeps the pixel count, so the pre-rotation size is enough.
            val rotatedFrame = rotateImageData(imageData, getRotatedDataCache(imageData.width * imageData.height * 4))
            lastFrameHeight = rotatedFrame.third
            lastFrameWidth = rotatedFrame.second
            lastFrameIsFront = imageData.isFrontCamera
            lastFrameData = rotatedFrame.first
            rotatedFrame
        }
        store.sdkBridge.processRgbaFrame(frame.first, frame.second, frame.third)
    }

    fun processPhotoBitmap(bitmap: Bitmap): Bitmap {
        // Falls back to the original bitmap when the bridge returns null.
        return store.sdkBridge.processBitmap(bitmap) ?: bitmap
    }

    fun cutoutStickerBitmap(bitmap: Bitmap): Bitmap? {
        return store.sdkBridge.cutoutSticker(bitmap)
    }

    val lastBlurBitmap: Bitmap?
        @JvmName("lastBlurBitmapValue") get() = getLastBlurBitmap()

    val filter: EffectParam?
        @JvmName("filterParam") get() = getFilter()

    val allBeautyEffectParams: List<EffectParam>
        @JvmName("allBeautyEffectParamList") get() = getAllBeautyEffectParams()

    fun getLastBlurBitmap(): Bitmap? {
        val bmp = synchronized(frameLock) {
            // Returns null before any frame has arrived and after destroyEngine zeroes the fields.
            val data = lastFrameData ?: return null
            val width = lastFrameWidth
            val height = lastFrameHeight
            if (width <= 0 || height <= 0) return null
            val buffer = java.nio.ByteBuffer.wrap(data)
            val frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // ARGB_8888 stores bytes in RGBA order in memory, which matches the rotated buffer.
            frameBitmap.copyPixelsFromBuffer(buffer)
            frameBitmap
        }
        val matrix = android.graphics.Matrix()
        // Front-camera frames are flipped horizontally. The copy is made outside the lock.
        if (lastFrameIsFront) {
            matrix.preScale(-1f, 1f)
        }
        return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, false)
    }

    fun updateAllEffect() {
        // Sends only getBeautyEffectParams, not the full list, and then the filter.
        store.sdkBridge.updateAll(store.getBeautyEffectParams())
        store.sdkBridge.updateFilter(store.getFilter())
    }

    fun reloadEffectParams() {
        updateAllEffect()
    }

    fun initDefaultBeautyParams(
        items: List<EffectsItemModel>,
        defaultScopeKey: String? = null
    ) {
        initDefaultBeautyParams(items, defaultScopeKey, BeautyTrackType.NORMAL)
    }

    fun initAiBeautyParams(
        items: List<EffectsItemModel>,
        defaultScopeKey: String? = null
    ) {
        initDefaultBeautyParams(items, defaultScopeKey, BeautyTrackType.AI)
    }

    private fun initDefaultBeautyParams(
        beautyItems: List<EffectsItemModel>,
        defaultScopeKey: String?,
        trackType: BeautyTrackType
    ) {
        // Order matters: scopes are cleared, the key is normalized, defaults are saved under that
        // key, and only then is the scope initialized.
        currentTrackType = trackType
        cacheEffectTitles(beautyItems)
        store.clearBeautyScopes()
        val scopeKey = store.normalizeCurrentScopeKey(defaultScopeKey)
        // Defaults are collected from every depth of each item tree.
        beautyItems.forEach { item ->
            findAllDefaultItems(item).forEach { defaultItem ->
                store.saveDefaultEffect(scopeKey, defaultItem)
            }
        }
        store.initBeautyScope(scopeKey)
        // 仅在指定了默认分组时同步物种模式
        if (defaultScopeKey != null) {
            syncSpeciesMode(scopeKey)
        }
        updateAllEffect()
        CommonLog.d(
            TAG,
            "initDefaultBeautyParams scope=$scopeKey, beautyParams: ${store.getAllBeautyEffectParams().size}"
        )
    }

    fun switchBeautyScope(scopeKey: String) {
        // Switching scope always counts as the normal track, so a previous AI label is dropped.
        currentTrackType = BeautyTrackType.NORMAL
        store.switchBeautyScope(scopeKey)
        syncSpeciesMode(scopeKey)
        CommonLog.d(
            TAG,
            "switchBeautyScope scope=$scopeKey, beautyParams: ${store.getAllBeautyEffectParams().size}"
        )
    }

    fun switchBeautyScope(scope: BeautyEffectScope) {
        switchBeautyScope(scope.key)
    }

    fun getBeautyScope(): String = store.getBeautyScope()

    fun initDefaultFilterParams(filters: List<EffectsItemModel>) {
        cacheEffectTitles(filters)
        // Cleared first, so the filter stays null when no item tree has a default.
        store.setFilterParam(null)
        // setFilterParam is called on every pass, with null for trees without a default, and the
        // loop stops at the first default found. For example, with [A without a default, B whose
        // child B2 is default] it sets null, then B2's param, then breaks.
        for (item in filters) {
            val defaultItem = findFirstDefaultItem(item)
            val param = defaultItem?.toProgressParam(defaultItem.defaultToProgress())
            store.setFilterParam(param)
            CommonLog.d(TAG,"initDefaultFilterParams: $param")
            if (defaultItem != null) break
        }
    }

    fun initDefaultEffectParams(
        beautyItems: List<EffectsItemModel> = emptyList(),
        normalFilters: List<EffectsItemModel> = emptyList(),
        defaultBeautyScopeKey: String? = null
    ) {
        // Pushes beauty params by itself. The later updateAllEffect call is what sends the default
        // filter.
        initDefaultBeautyParams(beautyItems, defaultBeautyScopeKey)
        initDefaultFilters(normalFilters)
        updateAllEffect()
    }

    fun initDefaultEffectParams(
        beautyItems: List<EffectsItemModel> = emptyList(),
        normalFilters: List<EffectsItemModel> = emptyList(),
        defaultBeautyScope: BeautyEffectScope
    ) {
        initDefaultEffectParams(beautyItems, normalFilters, defaultBeautyScope.key)
    }

    fun initDefaultFilters(normalFilters: List<EffectsItemModel> = emptyList()) {
        initDefaultFilterParams(normalFilters)
    }

    fun checkEffectParams() {
        updateAllEffect()
    }

    fun hasActiveEffect(): Boolean {
        // Any nonzero beauty value or any set filter counts as active.
        val hasBeauty = store.getBeautyEffectParams().any { it.effectValue != 0f }
        val hasFilter = store.getFilter() != null
        return hasBeauty || hasFilter
    }

    fun hasActiveFaceEffect(): Boolean {
        return store.getBeautyEffectParams().any { it.effectValue != 0f }
    }

    fun resetInitEffectParams() {
    }

    fun saveEffectParams() {
    }

    fun getBeautyEffectParams() = store.getBeautyEffectParams()
    fun getAllBeautyEffectParams() = store.getAllBeautyEffectParams()

    fun getProgress(key: String): Float? = store.getProgress(key)

    fun getPropertyValue(property: String): Float = store.getPropertyValue(property)

    fun cacheEffectTitle(key: String, title: String) {
        // Blank keys and titles are never stored, so a lookup of an empty key finds nothing.
        if (key.isBlank() || title.isBlank()) return
        effectTitleCache[key] = title
    }

    /**
     * Returns an empty string when no filter is set, and getFilterTrackName then returns an empty
     * string too.
     */
    fun getFilterTrackId(): String = store.getFilter()?.effectName ?: ""

    fun getFilterTrackName(): String = effectTitleCache[getFilterTrackId()] ?: ""

    /**
     * Only params with a name and a nonzero value count. The AI track is checked before scope, and
     * "无" is returned both when nothing is active and when the scope is neither dog nor cat.
     */
    fun getBeautyTrackType(): String {
        val hasActiveBeauty = store.getAllBeautyEffectParams().any { param ->
            param.effectName.isNotBlank() && param.effectValue != 0f
        }
        return when {
            !hasActiveBeauty -> "无"
            currentTrackType == BeautyTrackType.AI -> "AI美颜"
            getBeautyScope() == BeautyEffectScope.DOG.key -> "狗狗美颜"
            getBeautyScope() == BeautyEffectScope.CAT.key -> "猫猫美颜"
            else -> "无"
        }
    }

    fun getBeautyTrackInfo(): String {
        // Maps each active effect name to its value. A repeated name keeps the last value put.
        return JSONObject().also { json ->
            store.getAllBeautyEffectParams()
                .filter { it.effectName.isNotBlank() && it.effectValue != 0f }
                .forEach { param ->
                    json.put(param.effectName, param.effectValue)
                }
        }.toString()
    }

    fun isVipFilter(): Boolean {
        val filter = store.getFilter()
        // Only VIP beauty params with a positive value count, unlike the nonzero test in
        // hasActiveEffect.
        return filter?.isVip == true || store.getAllBeautyEffectParams().any { it.isVip && it.effectValue > 0 }
    }

    override fun cacheProgress(key: String, value: Float) {
        store.cacheProgress(key, value)
    }

    override fun resetGroupEffect(model: EffectsItemModel) {
        store.resetGroupEffect(model)
    }

    override fun getProgress(key: String, model: EffectsItemModel, isFilter: Boolean): Float? {
        // The current filter's progress is used only when the caller asks for a filter and the key
        // matches it. Otherwise the cached progress is used, then the progress of a matching
        // param.
        if (isFilter && store.getFilter()?.effectName == key) {
            return store.getFilter()?.effectProgress
        }
        return store.getProgress(key) ?: store.getAllBeautyEffectParams().find {
            it.effectName == key
        }?.effectProgress
    }

    override fun putEffectParam(param: EffectParam) {
        store.putEffectParam(param)
    }

    override fun updateFilter(param: EffectParam?, isLongPress: Boolean) {
        store.updateFilter(param, isLongPress)
    }

    fun updateAiFilter(param: EffectParam?) {
        // Goes straight to the bridge instead of store.updateFilter, then caches the progress and
        // records the filter itself.
        store.sdkBridge.updateFilter(param)
        param?.let { store.cacheProgress(it.effectName, it.effectProgress) }
        store.setFilterParam(param)
        CommonLog.d(
            TAG,
            "updateAiFilter: key=${param?.effectName}, progress=${param?.effectProgress}, value=${param?.effectValue}"
        )
    }

    override fun getFilter(): EffectParam? = store.getFilter()

    override fun clearAllBeautyParams() {
        store.clearAllBeautyParams()
    }

    override fun clearAllBeauty() {
        store.clearAllBeauty()
    }

    override fun clearFilter() {
        store.clearFilter()
    }

    override fun switchEffectScope(scopeKey: String) {
        switchBeautyScope(scopeKey)
    }

    private fun syncSpeciesMode(scopeKey: String) {
        // Only the dog and cat scopes change the SDK mode. Any other key returns early and leaves
        // the previous mode in place.
        val mode = when (scopeKey) {
            BeautyEffectScope.DOG.key -> PetSpeciesMode.DOG_ONLY
            BeautyEffectScope.CAT.key -> PetSpeciesMode.CAT_ONLY
            else -> return
        }
        store.sdkBridge.setSpeciesMode(mode)
    }

    private fun cacheEffectTitles(items: List<EffectsItemModel>) {
        items.forEach { item ->
            cacheEffectTitle(item.key, item.title)
            // Recursion covers child items at any depth.
            cacheEffectTitles(item.items)
        }
    }

    private fun rotateImageData(
        imageData: ImageProxyData,
        outputBuffer: ByteArray? = null
    ): Triple<ByteArray, Int, Int> {
        val rotation = imageData.rotation
        val rotated = GPUPixel.rotateRgbaImage(
            imageData.bytes,
            imageData.width,
            imageData.height,
            rotation,
            outputBuffer
        )
        // A 90 or 270 rotation swaps the dimensions, so 640x480 turned 90 becomes 480x640. Any
        // other value keeps them.
        val width = if (rotation == 90 || rotation == 270) imageData.height else imageData.width
        val height = if (rotation == 90 || rotation == 270) imageData.width else imageData.height
        return Triple(rotated, width, height)
    }

    private fun getRotatedDataCache(requiredSize: Int): ByteArray {
        // Reallocates only when there is no buffer yet or it is too small, so the buffer grows but
        // never shrinks.
        if (rotatedDataCache == null || rotatedDataSize < requiredSize) {
            rotatedDataCache = ByteArray(requiredSize)
            rotatedDataSize = requiredSize
        }
        return rotatedDataCache!!
    }

    private enum class BeautyTrackType {
        NORMAL,
        AI
    }

    private fun findFirstDefaultItem(item: EffectsItemModel): EffectsItemModel? {
        // Depth-first in pre-order, so a default parent wins over its default children.
        if (item.isDefault) return item
        for (child in item.items) {
            val result = findFirstDefaultItem(child)
            if (result != null) return result
        }
        return null
    }

    private fun findAllDefaultItems(item: EffectsItemModel): List<EffectsItemModel> {
        val result = mutableListOf<EffectsItemModel>()
        // Collects the item and all default descendants in pre-order. A tree with no defaults
        // gives an empty list.
        if (item.isDefault) result.add(item)
        item.items.forEach { child ->
            result.addAll(findAllDefaultItems(child))
        }
        return result
    }
}
