/*
 * Runs the AI retouch screen. It resolves the routed photo id into an image source, loads that
 * image into the photo view and the static beauty manager, and mirrors the view model's
 * uiStateFlow into the preview, bottom panel, loading overlay and undo/redo bar. AI effects are
 * requested through the view model. Local effects are edited live in StaticPhotoBeautyManager and
 * become history only once confirmed, after a membership check for VIP filters. Collectors started
 * in initObserve receive this activity and call back into its internal members. A generation
 * counter lets only the newest result reach the preview, and leaving after a save also deletes the
 * route photo's album assets.
 */
package com.ralmetro.activity.retouch

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.gardarex.base.activity.BaseThemeActivity
import com.gardarex.base.beauty.FilterAccessPolicy
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.channel.VipPurchaseScene
import com.gardarex.base.dialog.CommonTipsDialog
import com.gardarex.base.ext.stringExtra
import com.gardarex.base.helper.BitmapHelper
import com.gardarex.base.tracker.PicaCommonTrack
import com.ralmetro.album.databinding.ActivityAiretouchBinding
import com.ralmetro.bean.ClosePhotoEditEvent
import com.ralmetro.bean.UpdateLumiBalanceEvent
import com.ralmetro.helper.PhotoActionHelper
import com.ralmetro.manager.StickerAlbumManager
import com.obtara.common.event.receiveEvent
import com.obtara.common.event.sendEvent
import com.obtara.common.ext.hide
import com.obtara.common.ext.show
import com.obtara.common.glide.getBitmapFromUrl
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ResourceUtils
import com.obtara.net.utils.scope
import com.obtara.net.utils.scopeNetLife
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Registers the screen under this route path, so the string extras below are read from the
 * navigation that opened it.
 */
@Route(path = "/album/activity_ai_retouch")
class AIRetouchActivity : BaseThemeActivity<AIRetouchViewModel, ActivityAiretouchBinding>() {

    private val TAG = "AIRetouchActivity"

    private val routeClientPhotoId: String by stringExtra("clientPhotoId", "")
    /**
     * Internal, so other code in the module can read these route extras; both default to empty.
     */
    internal val routeCategoryKey: String by stringExtra("categoryKey", "")
    internal val routeAbilityKey: String by stringExtra("abilityKey", "")

    /**
     * True while a local effect is being adjusted but not yet committed to history. It forces
     * undo/redo hidden, enables local compare and changes how applyRetouchResult, saving and track
     * info behave.
     */
    private var isLocalEffectEditing = false
    /**
     * Guards against overlapping VIP checks: a confirm made while a check is in flight returns
     * without doing anything.
     */
    private var localEffectMembershipChecking = false

    /** 是否已经加载过原始图片 */
    private var sourceBitmapLoaded = false
    /**
     * Bumped on every applyRetouchResult call; a load started under an older value is discarded
     * instead of shown.
     */
    internal var applyResultGeneration = 0L
    /**
     * Set once any save succeeds and never cleared here; it switches doBack from prompting to
     * deleting album assets on exit.
     */
    private var hasSaveSuccess = false
    /**
     * Trimmed sources for which loadRetouchBitmap produced a bitmap; entries are only ever added.
     */
    private val loadedRetouchBitmapSources = mutableSetOf<String>()

    /**
     * Assigned in initView, so it must not be used before that runs; onDestroy releases it.
     */
    internal lateinit var staticPhotoBeautyManager: StaticPhotoBeautyManager

    /**
     * Subfolder of the app cache directory that receives exported local-effect sources.
     */
    private val localEffectCacheDirName = "ai_retouch_local_effect"

    override fun initView() {
        super.initView()

        staticPhotoBeautyManager = StaticPhotoBeautyManager(this).apply {
            attachPreviewView(dataBinding.gpuPixelView)

            // Both manager callbacks hide the spinner and refresh the undo/redo bar, so state
            // shown during a pending render is cleared once the manager reports back.
            onSessionReady = {
                dataBinding.progressBar.hide()
                updateUndoRedoVisibility()
                updateUndoRedoButtonState()
            }

            // Pushes each rendered bitmap into the photo view, so the on-screen image follows the
            // beauty session.
            onBitmapUpdated = { bitmap ->
                dataBinding.progressBar.hide()
                dataBinding.photoView.updateBackgroundImage(bitmap)
                updateUndoRedoVisibility()
                updateUndoRedoButtonState()
            }
        }

        // The edit bar's progress control drives the same manager that renders local effects.
        dataBinding.editActionBar.progressController = staticPhotoBeautyManager

        // Gives the panel direct access to the edit bar and the manager for its local-effect
        // controls.
        dataBinding.bottomPanel.bindLocalEffectControls(
            editActionBar = dataBinding.editActionBar,
            effectManager = staticPhotoBeautyManager
        )

        // When the view model needs a file for a local effect, the current preview is exported to
        // a cache JPEG; a failed export yields an empty path rather than null.
        viewModel.localEffectSourcePathProvider = {
            exportCurrentRetouchBitmapToTempFile().orEmpty()
        }

        dataBinding.bottomPanel.onEffectSelected = { effect ->
            trackElementClick(effect.name, "卡片")
        }

        // Marks the card as generating before the request so the panel shows progress at once;
        // outcomes come back through the uiStateFlow collectors.
        dataBinding.bottomPanel.onGenerateAiEffect = { effect ->
            trackElementClick(effect.name, "卡片")
            dataBinding.bottomPanel.markGenerating(effect.key)
            viewModel.generateImage(effect.key)
        }

        // A filter with a blank key does not enter editing mode.
        dataBinding.bottomPanel.onLocalEffectSelected = { filter ->
            if (filter.key.isNotBlank()) {
                showStaticBeautyPreview()
            }
        }

        // Opening the local-effect page enters editing mode even before any filter is picked,
        // hides undo/redo and resyncs the panel's selection.
        dataBinding.bottomPanel.onLocalEffectPageSelected = {
            isLocalEffectEditing = true
            dataBinding.editActionBar.setForceHideUndoRedo(true)
            updateUndoRedoVisibility()
            updateUndoRedoButtonState()
            dataBinding.bottomPanel.syncLocalEffectSelection()
        }

        dataBinding.bottomPanel.onLocalEffectCancel = {
            cancelLocalEffectEditing()
        }

        dataBinding.bottomPanel.onLocalEffectConfirm = {
            confirmLocalEffectHistory()
        }

        // Resolves and loads the routed image in a coroutine; initData sends InitPage on its own
        // path.
        loadRouteSourceBitmapIfNeeded()

        updateUndoRedoButtonState()
    }

    override fun initData() {
        CommonLog.i(TAG, "initData routeClientPhotoId=$routeClientPhotoId")
        // Passes the raw route id, untrimmed, to the view model.
        viewModel.sendUiIntent(AIRetouchIntent.InitPage(routeClientPhotoId))
    }

    override fun initListener() {
        // Saving first folds any in-progress local effect into history, so the saved image matches
        // what is recorded.
        dataBinding.titleView.saveCallBack = {
            trackElementClick("保存", "按钮")
            saveCurrentToSystemAfterConfirmingLocalEffect("保存")
        }

        dataBinding.titleView.onBackClick = {
            doBack()
        }

        // Cancelling the running task also clears the card selection, so no card stays marked for
        // a result that will not arrive.
        dataBinding.loadingOverlay.onCloseClick = {
            AIRetouchTrack.trackProcessingRemoveTask(viewModel.getProcessingActionTrackInfo())
            dataBinding.bottomPanel.clearAiEffectSelection()
            viewModel.cancelCurrentTask()
        }

        dataBinding.loadingOverlay.onBackClick = {
            doBack()
        }

        // Undo and redo return the history item to display, which applyRetouchResult renders; a
        // null item falls into its original-image branch.
        dataBinding.editActionBar.onUndoClick = {
            applyRetouchResult(viewModel.undo())
            updateUndoRedoButtonState()
        }

        dataBinding.editActionBar.onRedoClick = {
            applyRetouchResult(viewModel.redo())
            updateUndoRedoButtonState()
        }

        // Press-and-hold comparison: the original shows while held and the edited image returns on
        // release.
        dataBinding.editActionBar.onCompareDown = {
            dataBinding.photoView.showOriginal()
        }

        dataBinding.editActionBar.onCompareUp = {
            dataBinding.photoView.showEdited()
        }
    }

    override fun onBackPressed() {
        doBack()
    }

    private fun doBack() {
        // Order matters: a visible create-task dialog blocks leaving outright, then unsaved
        // history prompts, then an earlier save triggers cleanup. Example: with no save, the
        // overlay hidden and one history item, the save hint dialog opens; the same state with the
        // overlay visible just finishes.
        when {
            dataBinding.createTaskLoadingDialog.visibility
                ==
                android.view.View.VISIBLE -> {
                return
            }

            !hasSaveSuccess
                &&
                dataBinding.loadingOverlay.visibility != android.view.View.VISIBLE
                &&
                viewModel.hasHistory() -> {
                showSaveHintDialog()
                return
            }

            // After at least one successful save, leaving also deletes the album assets for the
            // route photo id, and closes the photo edit that opened this page.
            hasSaveSuccess -> {
                sendEvent(ClosePhotoEditEvent)
                finishAfterDeletingCurrentAlbumAssets()
            }

            else -> {
                finish()
            }
        }
    }

    private fun finishAfterDeletingCurrentAlbumAssets() {
        // A blank trimmed id means there is nothing to delete, so the page simply closes.
        val clientPhotoId = routeClientPhotoId.trim()
        CommonLog.i(TAG, "finishAfterDeletingCurrentAlbumAssets routeClientPhotoId=$clientPhotoId")
        if (clientPhotoId.isBlank()) {
            finish()
            return
        }
        // The delete runs in a launched coroutine while finish is called straight after, so
        // closing does not wait for it.
        scope {
            CommonLog.i(TAG, "deleteAlbumAssetsSilently start routeClientPhotoId=$clientPhotoId")
            PhotoActionHelper.deleteAlbumAssetsSilently(listOf(clientPhotoId))
        }
        finish()
    }

    private fun saveCurrentToSystem(actionName: String, addWatermark: Boolean = true) {
        // Track info is captured before export, so the event reflects the state at the moment of
        // the tap.
        val resultActionTrackInfo = currentResultActionTrackInfo()
        // Exported without a watermark; PhotoActionHelper adds one or not according to
        // addWatermark. A null export is tracked as a failure and nothing is saved.
        val bitmap = dataBinding.photoView.exportBitmap(includeWatermark = false)
        if (bitmap == null) {
            AIRetouchTrack.trackResultAction(resultActionTrackInfo, actionName, "失败")
            return
        }

        PhotoActionHelper.saveBitmapToSystem(
            activity = this,
            bitmap = bitmap,
            photoId = viewModel.getCurrentHistoryItem()?.id ?: routeClientPhotoId,
            addWatermark = addWatermark,
        ) { saved ->
            if (saved) {
                // Only success sets the flag; a failed save leaves doBack still prompting.
                hasSaveSuccess = true
            }
            AIRetouchTrack.trackResultAction(
                info = resultActionTrackInfo,
                actionName = actionName,
                resultStatus = if (saved) "成功" else "失败",
            )
        }
    }

    /**
     * Outside local editing the save runs at once. Inside it, the save runs only from
     * commitLocalEffectHistory, so it does not happen when the VIP check opens the purchase dialog
     * instead. The watermark flag is viewModel.isAppReviewing.
     */
    private fun saveCurrentToSystemAfterConfirmingLocalEffect(actionName: String) {
        if (!isLocalEffectEditing) {
            saveCurrentToSystem(actionName, viewModel.isAppReviewing)
            return
        }

        confirmLocalEffectHistory {
            saveCurrentToSystem(actionName, viewModel.isAppReviewing)
        }
    }

    /**
     * Returns null during local editing, so actions taken then are tracked without result info.
     */
    private fun currentResultActionTrackInfo(): AIRetouchResultActionTrackInfo? {
        if (!isLocalEffectEditing) {
            return viewModel.getResultActionTrackInfo()
        }
        return null
    }

    override fun initObserve() {
        super.initObserve()

        // Each collector gets this activity and reacts to one projection of uiStateFlow.
        lifecycleScope.launch {
            TaskPhaseFlow(viewModel.uiStateFlow).collect(TaskPhaseCollector(this@AIRetouchActivity))
        }

        lifecycleScope.launch {
            // distinctUntilChanged keeps the same retouch result from being reapplied when
            // unrelated state changes.
            RetouchResultFlow(viewModel.uiStateFlow).distinctUntilChanged().collect(RetouchResultCollector(this@AIRetouchActivity))
        }

        lifecycleScope.launch {
            GenerateImageStateFlow(viewModel.uiStateFlow).collect(GenerateImageStateCollector(this@AIRetouchActivity))
        }

        lifecycleScope.launch {
            BalanceStateFlow(viewModel.uiStateFlow).collect(BalanceStateCollector(this@AIRetouchActivity))
        }

        lifecycleScope.launch {
            RetouchConfigFlow(viewModel.uiStateFlow).distinctUntilChanged().collect(RetouchConfigCollector(this@AIRetouchActivity))
        }

        lifecycleScope.launch {
            AiEffectSelectionResetVersionFlow(viewModel.uiStateFlow).distinctUntilChanged()
                .collect(AiEffectSelectionResetCollector(this@AIRetouchActivity))
        }

        lifecycleScope.launch {
            viewModel.uiStateFlow.map {
                // The boolean is mapped to its hash so the collector fires only when
                // shouldShowUndoRedoUi flips between true and false.
                viewModel.shouldShowUndoRedoUi().hashCode().toLong()
            }.distinctUntilChanged().collect {
                updateUndoRedoVisibility()
                updateUndoRedoButtonState()
            }
        }

        lifecycleScope.launch {
            // Emits when either the result or the current history item changes; an item whose
            // status is anything other than DONE clears the card selection.
            viewModel.uiStateFlow.map { Pair(it.retouchResult, viewModel.getCurrentHistoryItem()) }.distinctUntilChanged()
                .collect { (_, historyItem) ->
                    val taskStatus = historyItem?.taskStatus
                    if (historyItem != null && taskStatus != TaskStatus.DONE) {
                        dataBinding.bottomPanel.clearAiEffectSelection()
                    }
                    updateUndoRedoVisibility()
                    updateUndoRedoButtonState()
                }
        }

        receiveEvent<ClosePhotoEditEvent> {
            finish()
        }

        // A balance change elsewhere re-queries the balance and refreshes the title's check-in
        // info.
        receiveEvent<UpdateLumiBalanceEvent> {
            viewModel.sendUiIntent(AIRetouchIntent.GetBalance)
            dataBinding.titleView.refreshCheckInInfo()
        }
    }

    /**
     * Loads the source at most once: the flag is set before the async load and is reset only in
     * the catch. A load that returns no bitmap keeps the flag set, so that source is not tried
     * again.
     */
    private fun loadSourceBitmapIfNeeded(sourcePhotoPath: String?) {
        if (sourceBitmapLoaded) return
        if (sourcePhotoPath.isNullOrBlank()) return

        sourceBitmapLoaded = true
        // Recorded before loading so commitLocalEffectHistory can fall back to it while the bitmap
        // is still loading.
        viewModel.sourcePhotoPath = sourcePhotoPath

        scopeNetLife {
            val bitmap = loadRetouchBitmap(sourcePhotoPath) ?: return@scopeNetLife

            dataBinding.photoView.setWatermarkEnabled(false)
            dataBinding.photoView.setBackgroundImage(bitmap)

            dataBinding.editActionBar.hideProgress()

            // Cleared before the new source is set so no earlier effect applies to it.
            staticPhotoBeautyManager.clearAll()
            staticPhotoBeautyManager.setSourceBitmap(bitmap)
        }.catch { throwable ->
            sourceBitmapLoaded = false
            true
        }
    }

    private fun loadRouteSourceBitmapIfNeeded() {
        scopeNetLife {
            val sourcePhotoPath = resolveRouteImageSource()
            loadSourceBitmapIfNeeded(sourcePhotoPath)
        }.catch { throwable ->
            CommonLog.w(TAG, "resolve route image source failed: ${throwable.message}")
            true
        }
    }

    private suspend fun resolveRouteImageSource(): String {
        val clientPhotoId = routeClientPhotoId.trim()
        if (clientPhotoId.isBlank()) return ""
        if (clientPhotoId.isSystemPhotoUri()) return clientPhotoId

        val localFile = File(clientPhotoId)
        if (localFile.exists()) return clientPhotoId

        return StickerAlbumManager.getStickerImages()
            .firstOrNull { it.id == clientPhotoId }
            ?.path
            .orEmpty()
    }

    private fun String.isSystemPhotoUri(): Boolean {
        return startsWith(CONTENT_URI_PREFIX) || startsWith(FILE_URI_PREFIX)
    }

    override fun onResume() {
        super.onResume()
        // Rechecks filter membership and balance on return, since both can change while the page
        // is in the background.
        dataBinding.bottomPanel.refreshFilterMembershipStatus()
        viewModel.refreshBalance()
        viewModel.getCurrentHistoryItem()
    }

    override fun onStop() {
        super.onStop()
        viewModel.getCurrentHistoryItem()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the beauty manager and photo view after the base class tears down.
        staticPhotoBeautyManager.release()
        dataBinding.photoView.release()
        viewModel.getCurrentHistoryItem()
    }

    internal fun applyRetouchResult(item: RetouchHistoryItem?) {
        dataBinding.editActionBar.hideProgress()
        // Only the most recent request may update the preview
        val currentGeneration = ++applyResultGeneration
        // Null item or blank URL shows the original; local editing drops the live session and
        // shows the result as a plain bitmap; an item with a local config reloads it into the
        // manager and reapplies the config; otherwise the plain result is shown.
        scopeNetLife {
            // Checked again once the coroutine starts, since another call may have bumped the
            // counter before it ran.
            if (!isActive || currentGeneration != applyResultGeneration) return@scopeNetLife

            val resultUrl = item?.resultUrl
            // A load that a newer request overtook while it ran gives null, so its result is dropped.
            suspend fun loadIfCurrent(url: String) = loadRetouchBitmap(url)?.takeIf { currentGeneration == applyResultGeneration }
            when {
                // No result means the original image: the background is cleared and the spinner
                // stays until a manager callback hides it.
                resultUrl.isNullOrBlank() -> {
                    staticPhotoBeautyManager.useOriginal()
                    dataBinding.photoView.setWatermarkEnabled(false)
                    dataBinding.photoView.setBackgroundImage(null)
                    dataBinding.progressBar.show()
                }

                isLocalEffectEditing -> {
                    staticPhotoBeautyManager.releaseSession()
                    dataBinding.photoView.setWatermarkEnabled(false)
                    dataBinding.photoView.setBackgroundImage(
                        loadIfCurrent(resultUrl) ?: return@scopeNetLife
                    )
                    dataBinding.progressBar.hide()
                }

                // The URL is loaded twice, for the photo view and as the manager's source, and
                // each load is checked separately. Example: if a newer call bumps the counter
                // between the two loads, the background is already set but the manager keeps its
                // old state.
                item?.localEffectConfig != null -> {
                    dataBinding.photoView.setWatermarkEnabled(false)
                    dataBinding.photoView.setBackgroundImage(
                        loadIfCurrent(resultUrl) ?: return@scopeNetLife
                    )
                    staticPhotoBeautyManager.clearAll()
                    staticPhotoBeautyManager.setSourceBitmap(
                        loadIfCurrent(resultUrl) ?: return@scopeNetLife
                    )
                    staticPhotoBeautyManager.applyLocalEffectConfig(item.localEffectConfig)
                    dataBinding.progressBar.show()
                }

                else -> {
                    // A plain AI result clears the manager, so no local effect from a previous
                    // item carries over.
                    staticPhotoBeautyManager.clearAll()
                    dataBinding.photoView.setWatermarkEnabled(false)
                    dataBinding.photoView.setBackgroundImage(
                        loadIfCurrent(resultUrl) ?: return@scopeNetLife
                    )
                    dataBinding.progressBar.hide()
                }
            }
        }.catch { throwable ->
            dataBinding.progressBar.hide()
            true
        }
    }

    internal fun updateUndoRedoButtonState() {
        val shouldShowUndoRedo = viewModel.shouldShowUndoRedoUi()
        // hasHistory and the save button both follow shouldShowUndoRedoUi, so save appears only
        // once there is history; local compare is enabled only while editing.
        dataBinding.editActionBar.updateActionState(
            canUndo = viewModel.canUndo(),
            canRedo = viewModel.canRedo(),
            hasHistory = shouldShowUndoRedo,
            canCompareLocalEffect = isLocalEffectEditing,
        )
        dataBinding.titleView.updateSaveVisible(shouldShowUndoRedo)
    }

    /**
     * The bar shows only when not loading and either history exists or local editing is on.
     * Example: a visible loading overlay hides the bar even mid-edit. The default uses
     * View.isShown, which also requires the overlay's ancestors to be visible.
     */
    internal fun updateUndoRedoVisibility(isLoading: Boolean = dataBinding.loadingOverlay.isShown) {
        val shouldShow = !isLoading && (viewModel.shouldShowUndoRedoUi() || isLocalEffectEditing)
        if (shouldShow) {
            dataBinding.editActionBar.show()
        } else {
            dataBinding.editActionBar.hide()
        }
    }

    /**
     * Enters editing mode and shows the bar regardless of history or loading, unlike
     * updateUndoRedoVisibility.
     */
    private fun showStaticBeautyPreview() {
        isLocalEffectEditing = true
        dataBinding.editActionBar.setForceHideUndoRedo(true)
        dataBinding.editActionBar.show()
        updateUndoRedoButtonState()
        dataBinding.titleView.updateSaveVisible(viewModel.shouldShowUndoRedoUi())
    }

    private fun cancelLocalEffectEditing() {
        isLocalEffectEditing = false
        dataBinding.editActionBar.setForceHideUndoRedo(false)
        // Discards the uncommitted effect by reapplying the current history item's config, or null
        // when there is no item.
        staticPhotoBeautyManager.applyLocalEffectConfig(
            viewModel.getCurrentHistoryItem()?.localEffectConfig
        )
        dataBinding.bottomPanel.showTabsMode()
        updateUndoRedoVisibility()
        updateUndoRedoButtonState()
    }

    private fun confirmLocalEffectHistory(onConfirmed: (() -> Unit)? = null) {
        // Non-VIP or absent filters commit at once. VIP filters are checked over the bridge first;
        // errors and a missing implementation both open the purchase dialog. Each callback clears
        // the in-flight flag before anything else and ignores the result once the page is
        // finishing or destroyed.
        val localEffectFilter = staticPhotoBeautyManager.filter
        if (localEffectFilter?.isVip == true) {
            if (localEffectMembershipChecking) return
            localEffectMembershipChecking = true
            NativeToFlutterBridge.isVip(object : NativeToFlutterCallback {
                override fun onSuccess(result: Any?) {
                    localEffectMembershipChecking = false
                    if (isFinishing || isDestroyed) return
                    // The policy receives the filter and whether the bridge returned exactly true;
                    // any other result, null included, counts as not a member.
                    if (FilterAccessPolicy.requiresMembership(localEffectFilter, result == true)) {
                        NativeToFlutterBridge.openVipPurchaseDialog(VipPurchaseScene.MEMBER_FILTER)
                    } else {
                        commitLocalEffectHistory(onConfirmed)
                    }
                }

                override fun onError(errorCode: String, errorMessage: String?, details: Any?) {
                    localEffectMembershipChecking = false
                    if (isFinishing || isDestroyed) return
                    NativeToFlutterBridge.openVipPurchaseDialog(VipPurchaseScene.MEMBER_FILTER)
                }

                override fun onNotImplemented() {
                    localEffectMembershipChecking = false
                    if (isFinishing || isDestroyed) return
                    NativeToFlutterBridge.openVipPurchaseDialog(VipPurchaseScene.MEMBER_FILTER)
                }
            })
            return
        }

        commitLocalEffectHistory(onConfirmed)
    }

    private fun commitLocalEffectHistory(onConfirmed: (() -> Unit)? = null) {
        isLocalEffectEditing = false
        dataBinding.editActionBar.setForceHideUndoRedo(false)
        // The snapshot's base image is the current item's result URL, else the view model's origin
        // URL, else the source path, skipping blank values. Example: no history and a blank
        // originUrl give sourcePhotoPath.
        val historyItem = viewModel.getCurrentHistoryItem()
        val resultUrl = historyItem?.resultUrl.takeIf { !it.isNullOrBlank() }
            ?: viewModel.originUrl.takeIf { !it.isNullOrBlank() }
            ?: viewModel.sourcePhotoPath
        val localEffectConfig = staticPhotoBeautyManager.snapshotLocalEffectConfig(resultUrl)
        viewModel.appendLocalEffectHistory(localEffectConfig)
        dataBinding.bottomPanel.showTabsMode()
        updateUndoRedoVisibility()
        updateUndoRedoButtonState()
        // Runs last so a pending save sees the committed history.
        onConfirmed?.invoke()
    }

    /**
     * Writes the current preview on the IO dispatcher to a timestamp-named JPEG in the cache
     * subfolder and returns its path, or null when the view has nothing to export; files are not
     * removed here.
     */
    private suspend fun exportCurrentRetouchBitmapToTempFile(): String? {
        val bitmap = dataBinding.photoView.exportBitmap() ?: return null
        return withContext(Dispatchers.IO) {
            val cacheDir = File(cacheDir, localEffectCacheDirName).apply {
                if (!exists()) mkdirs()
            }
            val targetFile = File(cacheDir, "local_effect_${System.currentTimeMillis()}.jpg")
            BitmapHelper.saveBitmap(bitmap, targetFile.absolutePath)
            targetFile.absolutePath
        }
    }

    /**
     * Trims the source, loads and downscales it, and records the trimmed source only when a bitmap
     * results; blank input returns null without loading.
     */
    internal suspend fun loadRetouchBitmap(source: String): Bitmap? {
        val sourceValue = source.trim()
        if (sourceValue.isBlank()) return null
        return getBitmapFromUrl(sourceValue)
            .let { BitmapHelper.resizeBitmap(it) }
            ?.also {
                loadedRetouchBitmapSources.add(sourceValue)
            }
    }

    /**
     * Trims the same way loadRetouchBitmap does, so " a " and "a" match the same entry.
     */
    internal fun hasLoadedRetouchBitmapSource(source: String): Boolean {
        val sourceValue = source.trim()
        if (sourceValue.isBlank()) return false
        return loadedRetouchBitmapSources.contains(sourceValue)
    }

    /**
     * Only these exact lowercase prefixes count as remote.
     */
    internal fun String.isRemoteUrl(): Boolean {
        return startsWith("http://") || startsWith("https://")
    }

    /**
     * The left button tracks the discard and closes the page, deleting album assets for the route
     * id; the right button saves through the local-effect-aware path and does not finish the page
     * itself.
     */
    private fun showSaveHintDialog() {
        PicaCommonTrack.trackPopupView("AI修图页", "AI修图保存确认弹窗")
        CommonTipsDialog(this) { builder ->
            builder.buildTitle { it.setText(ResourceUtils.getString(com.gardarex.base.R.string.base_hint)) }
            builder.buildContent { it.setText("当前照片还未保存，未保存返回将丢失本次修图结果") }
            builder.buildLeftButton { button, _ -> button.text = "放弃保存" }
            builder.buildRightButton { button -> button.text = "直接保存" }
            builder.setLeftBtnClick {
                trackPopupAction("放弃保存")
                trackElementClick("放弃保存", "按钮")
                AIRetouchTrack.trackResultAction(currentResultActionTrackInfo(), "放弃", "取消")
                finishAfterDeletingCurrentAlbumAssets()
            }
            builder.setRightBtnClick {
                trackPopupAction("直接保存")
                trackElementClick("直接保存", "按钮")
                saveCurrentToSystemAfterConfirmingLocalEffect("直接保存")
            }
        }.show()
    }

    /**
     * Page and popup names are fixed, so every popup action is reported under the same
     * save-confirm popup.
     */
    private fun trackPopupAction(actionName: String) {
        PicaCommonTrack.trackPopupAction(
            pageName = "AI修图页",
            popupName = "AI修图保存确认弹窗",
            actionName = actionName,
        )
    }

    private fun trackElementClick(
        elementName: String,
        elementType: String,
    ) {
        // Every element click on this screen is reported under the same page name.
        PicaCommonTrack.trackElementClick(
            pageName = "AI修图页",
            elementName = elementName,
            elementType = elementType,
        )
    }

    companion object {
        /**
         * Route ids starting with these prefixes are treated as URIs and passed through unchanged.
         */
        private const val CONTENT_URI_PREFIX = "content://"
        private const val FILE_URI_PREFIX = "file://"
    }

}
