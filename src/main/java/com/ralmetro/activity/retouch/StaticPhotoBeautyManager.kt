/*
 * Runs on-device pet beauty editing of a still bitmap: setSourceBitmap opens an SDK photo-edit
 * session asynchronously, and every slider, filter, scope or compare change updates the shared
 * BeautyStateStore and SdkBridge and then requests a re-render. Render requests pass through a
 * conflated channel read by a background coroutine, which renders and captures under sessionLock
 * and hands each bitmap to onBitmapUpdated on the main thread. A version counter, bumped on every
 * session reset or release, lets late session callbacks see that they are stale and close their
 * session. Until a session is open, edits only change state, because render() fails without one
 * and no bitmap is produced.
 */
package com.ralmetro.activity.retouch

import android.content.Context
import android.graphics.Bitmap
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.BeautyStateStore
import com.gardarex.base.beauty.EffectParam
import com.gardarex.base.beauty.SdkBridge
import com.gardarex.base.widget.effect.BeautySliderProgressController
import com.gardarex.base.widget.effect.IEffectManager
import com.evnenex.gpupixel.GPUPixelView
import com.evnenex.pet.PetBeautySDK
import com.evnenex.pet.PetPhotoEditSession
import com.evnenex.pet.PetSpeciesMode
import com.obtara.common.log.CommonLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StaticPhotoBeautyManager(
    context: Context
) : IEffectManager, BeautySliderProgressController {

    companion object {
        private const val TAG = "StaticPhotoBeautyManager"
        /**
         * Scope key that switchEffectScope ignores, compared case-insensitively.
         */
        private const val FILTER_SCOPE = "filter"
    }

    private val sdk = PetBeautySDK.create(context)
    private val sdkBridge = SdkBridge()
    /**
     * Holds the per-scope beauty params, the filter and cached slider progress; each setter below
     * writes here first and then requests a render.
     */
    val stateStore = BeautyStateStore(sdkBridge)
    private val renderScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Conflated, so several requests made during one render collapse into a single extra render
     * rather than queueing one render per change.
     */
    private val refreshChannel = Channel<Unit>(Channel.CONFLATED)
    /**
     * Guards editSession and every render or capture call, so a session is never closed while it
     * is rendering.
     */
    private val sessionLock = Any()

    private var sourceBitmap: Bitmap? = null
    private var editSession: PetPhotoEditSession? = null
    /**
     * Applied once when the next session first renders successfully, then cleared so later resets
     * start without it.
     */
    private var pendingLocalEffectConfig: RetouchLocalEffectConfig? = null
    private var currentSpeciesMode: PetSpeciesMode = PetSpeciesMode.AUTO

    /**
     * Receives true on the main thread once a new session has rendered; receives false on an
     * invalid bitmap (on the caller's thread) or a failed render.
     */
    var onSessionReady: (Boolean) -> Unit = {}
    var onBitmapUpdated: (Bitmap) -> Unit = {}

    @Volatile
    private var released = false

    // Bumped on every session reset so results of older async session requests are discarded.
    @Volatile
    private var sessionVersion = 0

    init {
        sdk.start()
        sdkBridge.bind(sdk)
        observeRenderRequests()
    }

    fun attachPreviewView(view: GPUPixelView?) {
        CommonLog.d(TAG, "attachPreviewView viewReady=${view != null}")
        sdk.attachPreviewView(view)
    }

    fun setSourceBitmap(
        bitmap: Bitmap?,
        initialConfig: RetouchLocalEffectConfig? = null
    ) {
        // Sets the image, clears all edit state and opens a fresh session in AUTO species mode;
        // initialConfig is only applied after that session is ready.
        CommonLog.d(TAG, "setSourceBitmap width=${bitmap?.width}, height=${bitmap?.height}, recycled=${bitmap?.isRecycled}")
        sourceBitmap = bitmap
        stateStore.reset()
        pendingLocalEffectConfig = initialConfig
        released = false
        resetSession(PetSpeciesMode.AUTO)
    }

    override fun getProgress(model: EffectsItemModel, isFilter: Boolean): Float {
        // Falls back to the model's default progress when neither the filter, the cache nor the
        // scope params know the key.
        return getProgress(model.cacheKey, model, isFilter) ?: model.defaultToProgress()
    }

    override fun showDot(model: EffectsItemModel, isFilter: Boolean): Boolean {
        // Clear items never show a dot; a filter is dotted only when it is the active filter; a
        // leaf is dotted when its progress is known and non-zero; a group is dotted when any leaf
        // under it is.
        if (model.isClear) return false
        if (isFilter) return getFilter()?.effectName == model.cacheKey
        if (model.items.isEmpty()) {
            val progress = getProgress(model.cacheKey, model, false)
            return progress != null && progress != 0f
        }

        return model.flattenLeafItems().any { item ->
            val progress = getProgress(item.cacheKey, item, false)
            progress != null && progress != 0f
        }
    }

    override fun applyProgress(model: EffectsItemModel, progress: Float, isFilter: Boolean) {
        // Caches the slider value before applying it, so getProgress reports it even if the SDK
        // render is still pending.
        cacheProgress(model.cacheKey, progress)
        val effectParam = model.toProgressParam(progress)
        CommonLog.d(
            TAG,
            "applyProgress scope=${stateStore.beautyScope}, key=${model.cacheKey}, progress=$progress, value=${effectParam.effectValue}, isFilter=$isFilter"
        )
        if (isFilter) {
            updateFilter(effectParam)
        } else {
            putEffectParam(effectParam)
        }
    }

    /**
     * While the compare button is held, effects are disabled so the render shows the untouched
     * source; compareUp re-enables them.
     */
    override fun compareDown(isFilter: Boolean) {
        setEffectsEnabled(false)
    }

    override fun compareUp(isFilter: Boolean) {
        setEffectsEnabled(true)
    }

    override fun cacheProgress(key: String, value: Float) {
        stateStore.cacheProgress(key, value)
    }

    override fun resetGroupEffect(model: EffectsItemModel) {
        // A clear entry with no children wipes every beauty param, and clearAllBeautyParams
        // already requests the render.
        if (model.isClear && model.items.isEmpty()) {
            clearAllBeautyParams()
            return
        }
        stateStore.resetGroupEffect(model)
        renderAndCapture()
    }

    override fun getProgress(key: String, model: EffectsItemModel, isFilter: Boolean): Float? {
        if (isFilter) {
            val filter = getFilter()
            // For a filter the active filter's progress is used only when its name matches the
            // key; otherwise lookup continues with the cache, then the current scope's params.
            if (filter?.effectName == key) return getFilter()?.effectProgress
        }

        stateStore.getProgress(key)?.let { return it }
        return stateStore.getAllBeautyEffectParams().firstOrNull { it.effectName == key }?.effectProgress
    }

    override fun updateFilter(param: EffectParam?, isLongPress: Boolean) {
        CommonLog.d(
            TAG,
            "updateFilter key=${param?.effectName ?: ""}, progress=${param?.effectProgress}, value=${param?.effectValue}, isLongPress=$isLongPress"
        )
        stateStore.updateFilter(param, isLongPress)
        renderAndCapture()
    }

    override fun getFilter(): EffectParam? = stateStore.getFilter()

    /** The filter of the local edit, read when the edit is confirmed. */
    val filter: EffectParam?
        @JvmName("currentFilter") get() = stateStore.getFilter()

    override fun putEffectParam(param: EffectParam) {
        CommonLog.d(
            TAG,
            "putEffectParam scope=${stateStore.beautyScope}, key=${param.effectName}, progress=${param.effectProgress}, value=${param.effectValue}"
        )
        stateStore.putEffectParam(param)
        renderAndCapture()
    }

    override fun clearFilter() {
        stateStore.clearFilter()
        renderAndCapture()
    }

    fun clearAll() {
        stateStore.reset()
    }

    override fun clearAllBeautyParams() {
        stateStore.clearAllBeautyParams()
        renderAndCapture()
    }

    override fun clearAllBeauty() {
        clearAllBeautyParams()
    }

    override fun switchEffectScope(scopeKey: String) {
        CommonLog.d(TAG, "switchEffectScope scope=$scopeKey")
        // Filter tabs share the beauty state, so switching to one changes neither the species nor
        // the scope, e.g. "FILTER" or "filter" both return here.
        if (scopeKey.equals(FILTER_SCOPE, ignoreCase = true)) return
        // The species is set before the scope switch because a species change clears the SDK
        // effects and re-renders.
        setSpeciesModeForKey(scopeKey)
        stateStore.switchBeautyScope(scopeKey)
        renderAndCapture()
    }

    /**
     * Params and filter are copied so later slider changes do not alter the returned snapshot.
     */
    fun snapshotLocalEffectConfig(baseUrl: String): RetouchLocalEffectConfig {
        val currentScope = stateStore.beautyScope
        return RetouchLocalEffectConfig(
            baseUrl = baseUrl,
            beautyScopeKey = currentScope,
            beautyParams = stateStore.getBeautyEffectParams(currentScope).map(EffectParam::copy),
            filterParam = stateStore.getFilter()?.copy()
        )
    }

    fun applyLocalEffectConfig(config: RetouchLocalEffectConfig?) {
        CommonLog.d(TAG, "applyLocalEffectConfig config=$config")
        // A null config drops all state and SDK effects and renders the bare source, which is how
        // useOriginal works.
        if (config == null) {
            stateStore.reset()
            sdkBridge.clearAll()
            sdkBridge.updateFilter(null)
            renderAndCapture()
            return
        }

        // A blank scope falls back to "cat", which resolves to CAT_ONLY.
        val scopeKey = config.beautyScopeKey.ifBlank { "cat" }
        // The species switch runs before the params are pushed because its clearAll would
        // otherwise wipe the params just sent to the SDK.
        setSpeciesModeForKey(scopeKey)
        stateStore.initBeautyScope(scopeKey)
        stateStore.clearBeautyScopes()
        stateStore.setBeautyParams(scopeKey, config.beautyParams.map(EffectParam::copy))
        stateStore.setFilterParam(config.filterParam?.copy())

        // The SDK is cleared and then refilled from the store, so it holds exactly the params of
        // this scope and this filter.
        sdkBridge.clearAll()
        sdkBridge.updateAll(stateStore.getBeautyEffectParams(scopeKey))
        sdkBridge.updateFilter(stateStore.getFilter())
        renderAndCapture()
    }

    fun setSpeciesModeForKey(key: String) {
        // Unknown keys return null and leave the mode unchanged; an unchanged mode skips the
        // tracking reset and the effect clear.
        val nextMode = resolveSpeciesMode(key) ?: return
        if (nextMode == currentSpeciesMode) return
        CommonLog.d(TAG, "setSpeciesModeForKey key=$key, mode=$nextMode")
        currentSpeciesMode = nextMode
        sdkBridge.setSpeciesMode(nextMode)
        sdkBridge.resetTrackingState()
        resetEffectsForCurrentSpecies()
    }

    fun resetEffectsForCurrentSpecies() {
        CommonLog.d(TAG, "resetEffectsForCurrentSpecies mode=$currentSpeciesMode")
        // Only the SDK effects are cleared; the values in stateStore are kept.
        sdkBridge.clearAll()
        renderAndCapture()
    }

    fun setEffectsEnabled(enabled: Boolean) {
        CommonLog.d(TAG, "setEffectsEnabled enabled=$enabled")
        sdkBridge.setEffectsEnabled(enabled)
        renderAndCapture()
    }

    fun captureSnapshot(callback: (Bitmap?) -> Unit) {
        renderScope.launch {
            val bitmap = synchronized(sessionLock) {
                // Renders once more before capturing so the snapshot reflects the latest state;
                // the callback gets null when released or when the render fails.
                if (!released && render()) captureSnapshotBitmap() else null
            }
            withContext(Dispatchers.Main.immediate) {
                callback(bitmap)
            }
        }
    }

    fun release() {
        CommonLog.d(TAG, "release")
        // The flag and the version bump come first so an in-flight session callback sees it is
        // stale and closes its own session.
        released = true
        sessionVersion++
        refreshChannel.close()
        // Closing under the lock waits for any render or capture in progress on the background
        // coroutine.
        synchronized(sessionLock) {
            editSession?.close()
            editSession = null
            sdkBridge.release()
        }
        stateStore.reset()
        // Cancelling the scope ends the render observer loop and any pending snapshot jobs.
        renderScope.cancel()
        sourceBitmap = null
    }

    /**
     * Shows the source photo again: the local effects are dropped and the source is rendered
     * without them, reported through onBitmapUpdated.
     */
    fun useOriginal() {
        // A null config takes the reset branch of applyLocalEffectConfig.
        applyLocalEffectConfig(null)
    }

    /**
     * Closes the edit session but keeps the SDK, so a later setSourceBitmap starts a new one. The
     * version bump makes a session still being opened close itself.
     */
    fun releaseSession() {
        sessionVersion++
        synchronized(sessionLock) {
            editSession?.close()
            editSession = null
        }
    }

    private fun resetSession(speciesMode: PetSpeciesMode) {
        CommonLog.d(TAG, "resetSession speciesMode=$speciesMode")
        // Bumped before the request version is captured below, so only the callback of this call
        // counts as current.
        sessionVersion++
        currentSpeciesMode = speciesMode
        synchronized(sessionLock) {
            editSession?.close()
            editSession = null
        }
        sdkBridge.setSpeciesMode(speciesMode)
        sdkBridge.resetTrackingState()
        sdkBridge.clearAll()
        sdkBridge.updateFilter(null)

        val bitmap = sourceBitmap
        // A missing or recycled bitmap reports failure right away, on the calling thread, and
        // opens no session.
        if (bitmap == null || bitmap.isRecycled) {
            CommonLog.w(TAG, "resetSession failed, invalid source bitmap")
            onSessionReady(false)
            return
        }

        val requestVersion = sessionVersion
        sdk.beginPhotoEditSessionAsync(bitmap) { session ->
            synchronized(sessionLock) {
                // A session arriving after release or after a newer reset is closed at once
                // instead of replacing the current one.
                if (released || requestVersion != sessionVersion) {
                    CommonLog.d(TAG, "beginPhotoEditSessionAsync ignored, stale version=$requestVersion, current=$sessionVersion")
                    session?.close()
                    return@beginPhotoEditSessionAsync
                }
                editSession?.close()
                editSession = session
            }

            renderScope.launch {
                val renderSuccess = synchronized(sessionLock) {
                    // The first render runs off the main thread and under the lock; a null
                    // session, a release or a newer reset all count as failure.
                    session != null && !released && requestVersion == sessionVersion && session.render()
                }
                if (!renderSuccess) {
                    synchronized(sessionLock) {
                        // Only clears the field if no newer session has replaced it in the
                        // meantime.
                        if (editSession === session) {
                            editSession?.close()
                            editSession = null
                        }
                    }
                    withContext(Dispatchers.Main.immediate) {
                        if (!released && requestVersion == sessionVersion) {
                            CommonLog.d(TAG, "beginPhotoEditSessionAsync ready=false, sessionReady=${session != null}")
                            onSessionReady(false)
                        }
                    }
                    return@launch
                }

                withContext(Dispatchers.Main.immediate) {
                    // Checked again on the main thread because a release or reset may have
                    // happened while the render ran.
                    val stillCurrent = synchronized(sessionLock) {
                        !released && requestVersion == sessionVersion && editSession === session
                    }
                    if (!stillCurrent) return@withContext
                    CommonLog.d(TAG, "beginPhotoEditSessionAsync ready=true, sessionReady=${session != null}")
                    onSessionReady(true)
                    val pending = pendingLocalEffectConfig
                    // Cleared before it is applied so that a re-entrant reset does not apply it a
                    // second time.
                    pendingLocalEffectConfig = null
                    if (pending != null) {
                        applyLocalEffectConfig(pending)
                    } else {
                        renderAndCapture()
                    }
                }
            }
        }
    }

    private fun render(): Boolean {
        // A missing session counts as a failed render.
        val success = editSession?.render() == true
        CommonLog.d(TAG, "render success=$success")
        return success
    }

    fun renderAndCapture() {
        // After release the channel is closed, so requests are dropped here.
        if (released) return
        refreshChannel.trySend(Unit)
    }

    private fun observeRenderRequests() {
        renderScope.launch {
            for (unit in refreshChannel) {
                val bitmap = synchronized(sessionLock) {
                    // Render and capture share the lock, so the captured bitmap matches the state
                    // that was just rendered.
                    if (!released && render()) {
                        captureSnapshotBitmap()
                    } else {
                        null
                    }
                }
                if (bitmap != null) {
                    withContext(Dispatchers.Main.immediate) {
                        // Checked again on the main thread so no bitmap is delivered after
                        // release.
                        if (!released) {
                            CommonLog.d(TAG, "captureSnapshot bitmap=${bitmap.width}x${bitmap.height}, released=$released")
                            onBitmapUpdated(bitmap)
                        }
                    }
                }
            }
        }
    }

    private fun captureSnapshotBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        // Returns whatever the callback assigned before captureSnapshot returned, and null if
        // nothing was assigned by then.
        sdk.captureSnapshot { snapshot -> bitmap = snapshot }
        return bitmap
    }

    private fun resolveSpeciesMode(key: String): PetSpeciesMode? {
        return when {
            // Exact keys and prefixes both resolve, e.g. "dog" and "dog_nose" give DOG_ONLY; any
            // other key, such as "filter", gives null.
            key == "CAT_BEAUTY" || key == "cat" -> PetSpeciesMode.CAT_ONLY
            key == "DOG_BEAUTY" || key == "dog" -> PetSpeciesMode.DOG_ONLY
            key.startsWith("cat_") -> PetSpeciesMode.CAT_ONLY
            key.startsWith("dog_") -> PetSpeciesMode.DOG_ONLY
            else -> null
        }
    }
}

/**
 * Depth-first list of leaves: a leaf yields itself, and a group [a, [b, c]] yields [a, b, c].
 */
internal fun EffectsItemModel.flattenLeafItems(): List<EffectsItemModel> {
    if (items.isEmpty()) {
        return listOf(this)
    }
    return items.flatMap { it.flattenLeafItems() }
}
