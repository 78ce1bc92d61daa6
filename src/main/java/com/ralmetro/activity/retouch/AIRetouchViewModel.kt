/*
 * Runs AI retouching for one client photo: it loads the retouch config and the photo's existing
 * assets, submits beautify tasks, polls for their results, keeps an undo/redo history of completed
 * results and tracks the credit balance. generateImage resolves or uploads a source image, creates
 * a task, then sets currentTaskId and isPolling. updatePollingInterval then starts the Interval,
 * and each of its ticks calls pollResult until the newest asset leaves the loading state. Version
 * counters drop stale work: taskRequestVersion and cancelledTaskRequestVersion for submissions,
 * creditBalanceRevision for balance fetches. Until InitPage sets clientPhotoId, polling does
 * nothing.
 */
package com.ralmetro.activity.retouch

import androidx.lifecycle.scopeNetLife
import com.gardarex.base.channel.showRequestError
import com.ralmetro.album.R
import com.ralmetro.api.AlbumApi
import com.ralmetro.base.bean.AiRetouchImageReq
import com.ralmetro.base.bean.AlbumAsset
import com.ralmetro.bean.AiRetouchEffectItem
import com.ralmetro.bean.UpdateLumiBalanceEvent
import com.ralmetro.manager.RetouchManager
import com.obtara.common.base.BaseViewModel
import com.obtara.common.event.sendEvent
import com.obtara.common.interval.Interval
import com.obtara.common.interval.IntervalStatus
import com.obtara.common.log.CommonLog
import com.obtara.common.tips.toast
import com.obtara.common.utils.ResourceUtils
import com.obtara.net.utils.scope
import java.io.File
import java.util.concurrent.TimeUnit

class AIRetouchViewModel : BaseViewModel<AIRetouchState, AIRetouchIntent>() {

    companion object {
        /**
         * Passed to Interval in startIntervel as its period and delay values, in seconds.
         */
        private const val POLL_PERIOD_SECONDS = 5L
        /**
         * calculateProgressStart spreads MAX_PROGRESS over this many milliseconds of task age.
         */
        private const val PROGRESS_DURATION = 30 * 1000L
        private const val MAX_PROGRESS = 95f
    }

    internal val TAG = "AIRetouchViewModel"
    /**
     * Set by initPage; while it is blank pollResult returns early and the create request sends a
     * null clientPhotoId.
     */
    private var clientPhotoId: String = ""
    /**
     * True only while a created or server-reported task is unfinished; interval ticks stop the
     * timer once it is false, and in-flight poll results are discarded when it turns false.
     */
    private var isPolling = false
    /**
     * Set while a cancel call is in flight so that repeated cancelCurrentTask calls are ignored.
     */
    internal var isCancellingTask = false
    /**
     * Empty when no task is known; pollResult captures it so a response for an older task is
     * dropped.
     */
    internal var currentTaskId: String = ""
    /**
     * Null or blank means the request falls back to the intelligent retouch key.
     */
    private var currentAbilityKey: String? = null
    /**
     * Incremented by each generateImage call; a running submission compares its captured value
     * against this to detect that a newer call replaced it.
     */
    private var taskRequestVersion = 0
    /**
     * Holds the request version that cancelCurrentTask marked as cancelled; -1 means none, and
     * generateImage resets it to -1.
     */
    private var cancelledTaskRequestVersion = -1
    private var interval: Interval? = null
    /**
     * Each balance update bumps this; refreshBalance publishes its result only if no update
     * happened after it started.
     */
    private var creditBalanceRevision = 0
    /**
     * Bumped on every no-pet failure and copied into state, so the UI sees a new value each time.
     */
    private var aiEffectSelectionResetVersion = 0
    /**
     * Maps ability key to display texts; empty until loadRetouchConfig succeeds, so descriptions
     * fall back to the default string.
     */
    private var retouchAbilityTextMap: Map<String, RetouchAbilityText> = emptyMap()
    private val historyList = mutableListOf<RetouchHistoryItem>()
    /**
     * Ranges from -1, meaning no history item is selected, to historyList.lastIndex.
     */
    var currentHistoryIndex: Int = -1
        private set

    /**
     * Supplies the local file behind a local-effect history item; if it is null or returns null,
     * the path is empty and the upload fails with LocalImageUnavailableException.
     */
    var localEffectSourcePathProvider: (suspend () -> String?)? = null

    var isAppReviewing: Boolean = false
        private set
    /**
     * Updated from each non-blank originalUrl in asset responses and from uploads of
     * sourcePhotoPath; generateImage uses it as the fallback source.
     */
    var originUrl: String = ""
        private set
    /**
     * Local photo that generateImage uploads when neither the history item nor originUrl gives a
     * remote source.
     */
    var sourcePhotoPath: String = ""

    override fun initUiState(): AIRetouchState {
        return AIRetouchState()
    }

    override fun handleIntent(intent: AIRetouchIntent) {
        when (intent) {
            is AIRetouchIntent.InitPage -> initPage(intent.clientPhotoId)
            is AIRetouchIntent.RetouchResult -> pollResult()
            is AIRetouchIntent.GenerateImage -> generateImage()
            is AIRetouchIntent.GetBalance -> refreshBalance()
            is AIRetouchIntent.GetRetouchConfig -> getRetouchConfig()
        }
    }

    /**
     * The balance refresh runs on its own. The config loads before the assets so that loading
     * descriptions can use ability names. A config failure is outside the try, so the initial
     * assets are then not loaded.
     */
    private fun initPage(clientPhotoId: String) {
        this.clientPhotoId = clientPhotoId
        refreshBalance()
        scopeNetLife {
            loadRetouchConfig()
            try {
                loadInitialAssets()
            } catch (throwable: Exception) {
                CommonLog.e(TAG, "load initial retouch assets failed", throwable)
                showRequestError(throwable)
            }
        }
    }

    /**
     * Called on every interval tick. Each call fetches the assets once and moves the UI to
     * progress, result or hidden depending on the newest asset.
     */
    private fun pollResult() {
        if (!isPolling) return
        if (clientPhotoId.isBlank()) {
            CommonLog.w(TAG, "pollResult ignored: clientPhotoId is blank")
            return
        }
        // Captured before the suspend fetch so a task started or cancelled meanwhile makes this
        // response obsolete.
        val pollingTaskId = currentTaskId
        scopeNetLife {
            // Resets the result to INIT first, so a SUCCEED or FAILED set below follows INIT
            // rather than repeating the previous value.
            sendUiState { copy(retouchResult = AIRetouchState.RetouchResultState.INIT) }
            val assets = fetchClientPhotoAssets()
            if (!isPolling || currentTaskId != pollingTaskId) {
                return@scopeNetLife
            }
            // The newest asset, because fetchClientPhotoAssets sorts by updatedAt in descending
            // order.
            val asset = assets.firstOrNull()
            if (asset == null) {
                isPolling = false
                currentTaskId = ""
                sendUiState { copy(taskPhase = AIRetouchState.TaskPhase.Hide) }
                updatePollingInterval()
                return@scopeNetLife
            }
            // A blank server key keeps the previously chosen ability, so the loading text does not
            // revert to the default.
            currentAbilityKey = asset.abilityKey.ifBlank { currentAbilityKey }
            // Still processing: keep polling and resume the progress bar from the task's age, not
            // from zero.
            if (asset.showLoading()) {
                isPolling = true
                currentTaskId = asset.taskId.ifBlank { currentTaskId }
                sendUiState {
                    copy(
                        taskPhase = AIRetouchState.TaskPhase.Show(
                            effectDescription = getRetouchLoadingDescription(currentAbilityKey),
                            progressStart = calculateProgressStart(asset.updatedAt)
                        )
                    )
                }
                updatePollingInterval()
            } else {
                isPolling = false
                currentTaskId = ""
                sendUiState { copy(taskPhase = AIRetouchState.TaskPhase.Hide) }
                updatePollingInterval()
                // The task has ended, so the balance and check-in state are refetched.
                sendEvent(UpdateLumiBalanceEvent)
                // True when the asset completed and has a history key; that item becomes current.
                // An asset that has neither completed nor failed only hides the panel.
                if (appendHistory(asset)) {
                    sendUiState {
                        copy(retouchResult = AIRetouchState.RetouchResultState.SUCCEED)
                    }
                } else if (asset.isFailed) {
                    showRetouchFailedToast(asset)
                    sendUiState {
                        copy(
                            retouchResult = AIRetouchState.RetouchResultState.FAILED,
                            generateImageState = AIRetouchState.GenerateImageState.FAILED
                        )
                    }
                }
            }
        }.catch {
            CommonLog.e(TAG, "pollResult failed: ${it.message}", it)
            // An error from a poll that has since been superseded or cancelled is only logged.
            if (!isPolling || currentTaskId != pollingTaskId) {
                return@catch
            }
            isPolling = false
            updatePollingInterval()
            sendUiState {
                copy(
                    retouchResult = AIRetouchState.RetouchResultState.FAILED,
                    generateImageState = AIRetouchState.GenerateImageState.FAILED
                )
            }
            true
        }
    }

    /**
     * Every early exit rechecks isTaskRequestCancelled after a suspend step, because
     * cancelCurrentTask or another generateImage call can run during an upload or the create call.
     */
    fun generateImage(abilityKey: String? = null) {
        CommonLog.d(TAG, "generateImage: abilityKey=$abilityKey")
        // Taking a new version invalidates any earlier submission still in flight and clears an
        // old cancel mark.
        val requestVersion = taskRequestVersion + 1
        taskRequestVersion = requestVersion
        cancelledTaskRequestVersion = -1
        currentAbilityKey = abilityKey
        isPolling = false
        currentTaskId = ""

        scope {
            sendUiState {
                copy(
                    taskPhase = AIRetouchState.TaskPhase.Hide,
                    generateImageState = AIRetouchState.GenerateImageState.CREATING
                )
            }
            // Prefers the current history item's remote result. Only when that and the cached
            // originUrl are both empty is the source photo detected and uploaded, so later calls
            // reuse that upload.
            var originUrl = resolveRetouchSourceUrl()
            if (originUrl.isEmpty() && this@AIRetouchViewModel.originUrl.isEmpty()) {
                val uploadPath = RetouchManager.resolveUploadPath(sourcePhotoPath)
                if (uploadPath.isBlank()) {
                    throw LocalImageUnavailableException()
                }
                this@AIRetouchViewModel.originUrl = uploadLocalPhotoAfterDetect(uploadPath)
            }
            if (originUrl.isEmpty()) {
                originUrl = this@AIRetouchViewModel.originUrl
            }
            // An upload that finished after a cancel or a newer request is discarded here, before
            // any task is created.
            if (isTaskRequestCancelled(requestVersion)) {
                hideCancelledTask()
                return@scope
            }
            // Reached when neither the history item nor the cached originUrl nor an upload
            // produced a URL.
            if (originUrl.isEmpty()) {
                showUploadPhotoFailure()
                return@scope
            }
            if (isTaskRequestCancelled(requestVersion)) {
                hideCancelledTask()
                return@scope
            }
            val req = AiRetouchImageReq(
                sourceUrl = originUrl,
                abilityKey = currentAbilityKey?.takeIf { it.isNotBlank() }
                    ?: AiRetouchEffectItem.INTELLIGENT_RETOUCH_KEY,
                clientPhotoId = clientPhotoId.takeIf { it.isNotBlank() },
            )
            val submitTaskFailed = ResourceUtils.getString(R.string.ai_retouch_submit_task_failed)
            val task = AlbumApi.createBeautifyTask(req, submitTaskFailed)
            // A cancel or newer request that arrives during creation leaves a server task nobody
            // tracks, so it is cancelled without touching the UI.
            if (isTaskRequestCancelled(requestVersion)) {
                cancelCreatedTaskSilently(task.taskId)
                return@scope
            }
            currentTaskId = task.taskId
            isPolling = true
            task.remainingCredits?.let(::updateCreditBalance)
            sendUiState {
                copy(
                    taskPhase = AIRetouchState.TaskPhase.Show(
                        getRetouchLoadingDescription(currentAbilityKey)
                    ),
                    generateImageState = AIRetouchState.GenerateImageState.SUCCEED
                )
            }
            if (task.remainingCredits == null) {
                refreshBalance()
            }
            // isPolling is true here, so this starts the interval whose ticks call pollResult.
            updatePollingInterval()
        }.catch { throwable ->
            when {
                // Cancellation is checked first, so an error from a cancelled or replaced request
                // never shows an error toast.
                isTaskRequestCancelled(requestVersion) -> hideCancelledTask()
                throwable is LocalImageUnavailableException -> showUploadPhotoFailure()
                throwable is NoPetDetectedException -> showNoPetDetectedFailure()
                else -> {
                    showRequestError(
                        throwable,
                        ResourceUtils.getString(R.string.ai_retouch_submit_task_failed)
                    )
                    sendUiState {
                        copy(
                            taskPhase = AIRetouchState.TaskPhase.Hide,
                            generateImageState = AIRetouchState.GenerateImageState.FAILED
                        )
                    }
                }
            }
            true
        }
    }

    fun getCurrentAbilityKey(): String = currentAbilityKey.orEmpty()

    /**
     * Rejects missing files, makes an upload copy, and uploads only when detection reports a pet,
     * otherwise throwing NoPetDetectedException. The finally block removes the copy on success and
     * on failure alike.
     */
    private suspend fun uploadLocalPhotoAfterDetect(localImagePath: String): String {
        if (localImagePath.isBlank() || !File(localImagePath).isFile) {
            CommonLog.w(TAG, "detectImage ignored: invalid local path=$localImagePath")
            throw LocalImageUnavailableException()
        }
        val uploadImagePath = RetouchManager.createUploadImagePath(localImagePath)
        if (uploadImagePath.isBlank()) {
            throw LocalImageUnavailableException()
        }
        try {
            val detectResult = AlbumApi.detectImage(uploadImagePath)
            val hasPet = detectResult.hasPet()
            CommonLog.i(
                TAG,
                "detectImage result: isPet=$hasPet, hasCat=${detectResult.hasCat}, " +
                    "hasDog=${detectResult.hasDog}, hasFace=${detectResult.hasFace}"
            )
            if (!hasPet) {
                throw NoPetDetectedException()
            }
            return RetouchManager.uploadLocalPhoto(uploadImagePath)
        } finally {
            // 临时生成的上传文件在检测/上传结束后删除
            if (uploadImagePath != localImagePath) {
                RetouchManager.deleteUploadImage(uploadImagePath)
            }
        }
    }

    /**
     * Besides the toast and hidden panel, bumps the reset version so the UI can clear the chosen
     * AI effect.
     */
    private fun showNoPetDetectedFailure() {
        toast(ResourceUtils.getString(R.string.ai_retouch_no_pet_detected))
        val resetVersion = aiEffectSelectionResetVersion + 1
        aiEffectSelectionResetVersion = resetVersion
        sendUiState {
            copy(
                taskPhase = AIRetouchState.TaskPhase.Hide,
                generateImageState = AIRetouchState.GenerateImageState.FAILED,
                aiEffectSelectionResetVersion = resetVersion
            )
        }
    }

    /**
     * The first update resets the result to INIT, so the second always moves it from INIT to
     * FAILED.
     */
    private fun showUploadPhotoFailure() {
        toast(ResourceUtils.getString(com.gardarex.base.R.string.upload_photo_failed))
        sendUiState {
            copy(
                retouchResult = AIRetouchState.RetouchResultState.INIT,
                taskPhase = AIRetouchState.TaskPhase.Hide,
                generateImageState = AIRetouchState.GenerateImageState.FAILED
            )
        }
        sendUiState {
            copy(
                retouchResult = AIRetouchState.RetouchResultState.FAILED,
                taskPhase = AIRetouchState.TaskPhase.Hide,
                generateImageState = AIRetouchState.GenerateImageState.FAILED
            )
        }
    }

    /**
     * Stops polling at once and marks the current request version as cancelled, so an in-flight
     * generateImage quits at its next check.
     */
    fun cancelCurrentTask() {
        if (isCancellingTask) return
        cancelledTaskRequestVersion = taskRequestVersion
        isPolling = false
        updatePollingInterval()
        val taskId = currentTaskId
        // No task id yet means creation is still running or never started; that path cleans up via
        // isTaskRequestCancelled.
        if (taskId.isBlank()) {
            hideCancelledTask()
            return
        }
        isCancellingTask = true
        scope {
            try {
                val response = AlbumApi.cancelBeautifyTask(taskId)
                // Only clears the id if no newer task replaced it while the cancel call was
                // running.
                if (currentTaskId == taskId) {
                    currentTaskId = ""
                }
                response.remainingCredits?.let(::updateCreditBalance)
            } catch (throwable: Exception) {
                CommonLog.e(TAG, "cancel beautify task failed: taskId=$taskId", throwable)
            } finally {
                isCancellingTask = false
                // Runs in finally, so the panel hides even when the cancel call fails, unless a
                // newer request has started since.
                if (cancelledTaskRequestVersion == taskRequestVersion) {
                    hideCancelledTask()
                }
            }
        }
    }

    /**
     * Uses the same ability fallback as the create request, so tracking names the ability that was
     * actually sent.
     */
    fun getProcessingActionTrackInfo(): AIRetouchProcessingTrackInfo {
        val abilityKey = currentAbilityKey?.takeIf { it.isNotBlank() }
            ?: AiRetouchEffectItem.INTELLIGENT_RETOUCH_KEY
        val abilityText = retouchAbilityTextMap[abilityKey]
        return AIRetouchProcessingTrackInfo(
            imageId = clientPhotoId,
            taskId = currentTaskId,
            editFeatureType = abilityText?.name?.takeIf { it.isNotBlank() }
                ?: getRetouchEffectDescription(abilityKey),
            isMember = abilityText?.memberOnly == true
        )
    }

    fun getResultActionTrackInfo(): AIRetouchResultActionTrackInfo? {
        // Null when no history item is selected or the current item has no asset, such as a
        // local-effect item.
        val asset = getCurrentHistoryItem()?.asset ?: return null
        return AIRetouchResultActionTrackInfo(
            imageId = asset.clientPhotoId.ifBlank { clientPhotoId },
            taskId = asset.taskId
        )
    }

    internal fun hideCancelledTask() {
        sendUiState {
            copy(
                taskPhase = AIRetouchState.TaskPhase.Hide,
                generateImageState = AIRetouchState.GenerateImageState.FAILED
            )
        }
    }

    /**
     * Example: a call captures version 3, and a second generateImage raises taskRequestVersion to
     * 4, so 3 is stale. A cancel then sets cancelledTaskRequestVersion to 4, so version 4 counts
     * as cancelled too.
     */
    private fun isTaskRequestCancelled(requestVersion: Int): Boolean {
        return requestVersion != taskRequestVersion || cancelledTaskRequestVersion == requestVersion
    }

    /**
     * Because let returns Unit when credits are present, refreshBalance runs only when the
     * response has no remainingCredits. Failures are only logged.
     */
    private suspend fun cancelCreatedTaskSilently(taskId: String) {
        if (taskId.isBlank()) return
        try {
            val response = AlbumApi.cancelBeautifyTask(taskId)
            response.remainingCredits?.let(::updateCreditBalance)
                ?: refreshBalance()
        } catch (throwable: Exception) {
            CommonLog.e(TAG, "cancel stale beautify task failed: taskId=$taskId", throwable)
        }
    }

    /**
     * A local-effect item is uploaded at most once: its remote URL is cached on the item. Other
     * items give their result URL only when it is http or https, and an empty string otherwise.
     */
    private suspend fun resolveRetouchSourceUrl(): String {
        val historyItem = getCurrentHistoryItem()
        return if (historyItem != null && historyItem.isLocalEffectResult) {
            historyItem.uploadedLocalEffectUrl
                ?.takeIf(::isRemoteUrl)
                ?: run {
                    val sourcePath = localEffectSourcePathProvider?.invoke().orEmpty()
                    val uploadPath = RetouchManager.resolveUploadPath(sourcePath)
                    if (uploadPath.isBlank()) {
                        throw LocalImageUnavailableException()
                    }
                    val uploadedUrl = uploadLocalPhotoAfterDetect(uploadPath)
                    if (!isRemoteUrl(uploadedUrl)) {
                        // A non-remote upload result is not cached, so the next call tries the
                        // upload again.
                        return@run ""
                    }
                    historyItem.uploadedLocalEffectUrl = uploadedUrl
                    uploadedUrl
                }
                .orEmpty()
        } else {
            historyItem?.resultUrl.orEmpty().takeIf(::isRemoteUrl).orEmpty()
        }
    }

    /**
     * Example: refresh A takes revision 1, then updateCreditBalance moves it to 2, so A's late
     * result is dropped. Failures still show an error regardless of revision.
     */
    fun refreshBalance() {
        val revision = ++creditBalanceRevision
        scopeNetLife {
            runCatching { AlbumApi.getCreditBalance() }
                .onSuccess { balance ->
                    if (revision == creditBalanceRevision) {
                        sendUiState {
                            copy(getBalanceState = AIRetouchState.GetBalanceState.SUCCEED(balance))
                        }
                    }
                }
                .onFailure { throwable ->
                    CommonLog.w(TAG, "get credit balance failed: ${throwable.message}")
                    showRequestError(throwable)
                }
        }
    }

    /**
     * Bumping the revision makes any refresh already in flight discard its older value; negative
     * balances are shown as 0.
     */
    internal fun updateCreditBalance(balance: Int) {
        creditBalanceRevision += 1
        sendUiState {
            copy(
                getBalanceState = AIRetouchState.GetBalanceState.SUCCEED(
                    balance.coerceAtLeast(0)
                )
            )
        }
    }

    private fun getRetouchConfig() {
        scopeNetLife {
            loadRetouchConfig()
        }
    }

    /**
     * A failing review-status call counts as not reviewing. Abilities with blank keys are dropped,
     * and when keys repeat associate keeps the last one.
     */
    private suspend fun loadRetouchConfig() {
        val sections = AlbumApi.getRetouchConfig().sections
        isAppReviewing = runCatching { AlbumApi.isAppReviewing() }.getOrDefault(false)
        retouchAbilityTextMap = sections
            .flatMap { it.categories }
            .flatMap { it.abilities }
            .filter { it.key.isNotBlank() }
            .associate { ability ->
                ability.key to RetouchAbilityText(
                    name = ability.name,
                    progressingText = ability.progressingText,
                    memberOnly = ability.memberOnly
                )
            }
        sendUiState {
            copy(retouchConfigState = AIRetouchState.RetouchConfigState.SUCCEED(sections))
        }
    }

    /**
     * Fallback order: the ability's progressing text, then its name, then the default loading
     * string.
     */
    private fun getRetouchLoadingDescription(abilityKey: String?): String {
        return abilityText(abilityKey)?.progressingText?.takeIf { it.isNotBlank() }
            ?: getRetouchEffectDescription(abilityKey)
    }

    private fun getRetouchEffectDescription(abilityKey: String?): String {
        return abilityText(abilityKey)?.name?.takeIf { it.isNotBlank() }
            ?: ResourceUtils.getString(R.string.ai_retouch_loading_effect_default)
    }

    private fun abilityText(abilityKey: String?): RetouchAbilityText? {
        return abilityKey?.let(retouchAbilityTextMap::get)
    }

    /**
     * Example: updatedAt given in seconds, 15 seconds before now, is scaled to milliseconds; 15000
     * / 30000 * 95 gives 47.5. Timestamps in the future give 0, and tasks older than 30 seconds
     * give 95.
     */
    private fun calculateProgressStart(updatedAt: Long, now: Long = System.currentTimeMillis()): Float {
        if (updatedAt <= 0L) return 0f
        // 秒级时间戳转换为毫秒
        val updatedAtMillis = if (updatedAt < 10_000_000_000L) updatedAt * 1000L else updatedAt
        val elapsed = (now - updatedAtMillis).coerceAtLeast(0L)
        return (elapsed.toFloat() / PROGRESS_DURATION * MAX_PROGRESS)
            .coerceIn(0f, MAX_PROGRESS)
    }

    /**
     * Does nothing while an existing interval is not idle, so repeated calls do not create a
     * second timer. Ticks poll while isPolling is true and stop the timer otherwise.
     */
    fun startIntervel() {
        val currentInterval = interval
        if (currentInterval != null && currentInterval.state != IntervalStatus.STATE_IDLE) return
        interval = Interval(
            -1,
            POLL_PERIOD_SECONDS,
            TimeUnit.SECONDS,
            0,
            POLL_PERIOD_SECONDS
        )
        interval?.subscribe { timesOfTask ->
            CommonLog.i(
                TAG,
                "polling tick: $timesOfTask, isPolling=$isPolling, abilityKey=$currentAbilityKey"
            )
            if (isPolling) {
                pollResult()
            } else {
                interval?.stop()
            }
        }
        interval?.start()
    }

    /**
     * Central switch used after every isPolling change, keeping the timer in step with the flag.
     */
    private fun updatePollingInterval() {
        if (!isPolling) {
            interval?.stop()
            return
        }
        startIntervel()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer, whose subscriber would otherwise keep calling pollResult on this
        // ViewModel.
        interval?.stop()
    }

    /**
     * Undoing from index 0 moves to -1 and returns null, which also means the view shows no
     * history item; a null return does not only mean failure.
     */
    fun undo(): RetouchHistoryItem? {
        if (!canUndo()) {
            CommonLog.i(TAG, "undo: cannot undo, index=$currentHistoryIndex")
            return null
        }
        currentHistoryIndex--
        val historyItem = historyList.getOrNull(currentHistoryIndex)
        CommonLog.i(TAG, "undo: index=$currentHistoryIndex, itemId=${historyItem?.id}")
        return historyItem
    }

    fun redo(): RetouchHistoryItem? {
        if (!canRedo()) {
            CommonLog.i(
                TAG,
                "redo: cannot redo, index=$currentHistoryIndex, total=${historyList.size}"
            )
            return null
        }
        currentHistoryIndex++
        val historyItem = historyList.getOrNull(currentHistoryIndex)
        CommonLog.i(TAG, "redo: index=$currentHistoryIndex, itemId=${historyItem?.id}")
        return historyItem
    }

    /**
     * Index 0 still counts as undoable, because undo can step back to -1.
     */
    fun canUndo(): Boolean {
        return currentHistoryIndex >= 0
    }

    fun canRedo(): Boolean {
        return currentHistoryIndex < historyList.size - 1
    }

    fun shouldShowUndoRedoUi(): Boolean {
        // UI 层是否展示撤销重做由历史真实状态决定，不依赖本地 TaskPhase 中间状态。
        return historyList.isNotEmpty()
    }

    fun clearHistory() {
        historyList.clear()
        currentHistoryIndex = -1
    }

    fun getHistorySize(): Int {
        return historyList.size
    }

    fun hasHistory(): Boolean {
        return historyList.isNotEmpty()
    }

    fun getCurrentHistoryItem(): RetouchHistoryItem? {
        return historyList.getOrNull(currentHistoryIndex)
    }

    /**
     * Inserts right after the current index without dropping later entries, unlike appendHistory.
     * Example: index 1 of 3 inserts at 2, making 4 items; index -1 inserts at 0.
     */
    fun appendLocalEffectHistory(config: RetouchLocalEffectConfig): RetouchHistoryItem? {
        if (config.baseUrl.isBlank()) {
            CommonLog.w(TAG, "appendLocalEffectHistory ignored: baseUrl is blank")
            return null
        }
        val historyItem = RetouchHistoryItem.fromLocalEffect(config)
        val insertIndex = (currentHistoryIndex + 1).coerceIn(0, historyList.size)
        historyList.add(insertIndex, historyItem)
        currentHistoryIndex = insertIndex
        CommonLog.i(
            TAG,
            "appendLocalEffectHistory: index=$currentHistoryIndex, total=${historyList.size}, " +
                "baseUrl=${config.baseUrl}, scope=${config.beautyScopeKey}"
        )
        return historyItem
    }

    /**
     * History becomes the completed assets, oldest first, with the newest selected. Then the
     * newest asset decides whether polling resumes; the completed and failed branches leave
     * isPolling unchanged.
     */
    private suspend fun loadInitialAssets() {
        val assets = fetchClientPhotoAssets()
        replaceHistory(completedHistoryAssets(assets))
        val asset = assets.firstOrNull()
        if (asset == null) {
            isPolling = false
            currentTaskId = ""
            sendUiState { copy(taskPhase = AIRetouchState.TaskPhase.Hide) }
            updatePollingInterval()
            return
        }
        currentAbilityKey = asset.abilityKey.ifBlank { currentAbilityKey }
        if (asset.showLoading()) {
            isPolling = true
            currentTaskId = asset.taskId.ifBlank { currentTaskId }
            sendUiState {
                copy(
                    taskPhase = AIRetouchState.TaskPhase.Show(
                        effectDescription = getRetouchLoadingDescription(currentAbilityKey),
                        progressStart = calculateProgressStart(asset.updatedAt)
                    )
                )
            }
            updatePollingInterval()
        } else if (asset.isCompleted) {
            currentTaskId = ""
            sendUiState {
                copy(retouchResult = AIRetouchState.RetouchResultState.SUCCEED)
            }
        } else if (asset.isFailed) {
            currentTaskId = ""
            showRetouchFailedToast(asset)
        }
    }

    /**
     * A blank server error message falls back to the effect description plus a fixed failure
     * suffix.
     */
    private fun showRetouchFailedToast(asset: AlbumAsset) {
        val message = asset.errorMessage.trim().ifEmpty {
            getRetouchEffectDescription(asset.abilityKey) + "失败"
        }
        toast(message)
    }

    /**
     * distinctBy keeps the first asset per history key in response order, before the sort by
     * updatedAt.
     */
    private suspend fun fetchClientPhotoAssets(): List<AlbumAsset> {
        val response = AlbumApi.getAlbumAssets(clientPhotoId)
        if (response.originalUrl.isNotBlank()) {
            originUrl = response.originalUrl
        }
        return response.assets
            .distinctBy(::historyKey)
            .sortedByDescending { it.updatedAt }
    }

    /**
     * Selects the last, newest entry; an empty list gives -1.
     */
    private fun replaceHistory(assets: List<AlbumAsset>) {
        historyList.clear()
        historyList.addAll(assets.map { RetouchHistoryItem.fromAsset(it) })
        currentHistoryIndex = historyList.lastIndex
        CommonLog.i(TAG, "replaceHistory: index=$currentHistoryIndex, total=${historyList.size}")
    }

    /**
     * Returns true when the asset is now the current item. A completed asset already in history is
     * re-selected rather than added again.
     */
    private fun appendHistory(asset: AlbumAsset): Boolean {
        if (!asset.isCompleted || historyKey(asset).isBlank()) {
            CommonLog.i(
                TAG,
                "appendHistory ignored: assetId=${asset.id}, taskId=${asset.taskId}, status=${asset.status}"
            )
            return false
        }
        val historyKey = historyKey(asset)
        val existingIndex = historyList.indexOfFirst { it.asset?.let(::historyKey) == historyKey }
        if (existingIndex >= 0) {
            currentHistoryIndex = existingIndex
            CommonLog.i(
                TAG,
                "appendHistory existing: index=$currentHistoryIndex, total=${historyList.size}, " +
                    "key=$historyKey"
            )
            return true
        }
        // Like an editor's redo stack: after undoing from 3 items to index 0, a new result drops
        // items 1 and 2, leaving 2 items.
        if (currentHistoryIndex >= 0 && currentHistoryIndex < historyList.lastIndex) {
            historyList.subList(currentHistoryIndex + 1, historyList.size).clear()
        }
        historyList.add(RetouchHistoryItem.fromAsset(asset))
        currentHistoryIndex = historyList.lastIndex
        CommonLog.i(
            TAG,
            "appendHistory: index=$currentHistoryIndex, total=${historyList.size}, key=$historyKey"
        )
        return true
    }

    private fun completedHistoryAssets(assets: List<AlbumAsset>): List<AlbumAsset> {
        // The input is newest first, so reversing puts the oldest first, matching the append order
        // of appendHistory.
        return assets
            .asReversed()
            .filter { it.isCompleted && historyKey(it).isNotBlank() }
            .distinctBy(::historyKey)
    }

    private fun historyKey(asset: AlbumAsset): String {
        // Falls back from id to taskId to resultUrl; a blank result means the asset cannot enter
        // history.
        return asset.id.ifBlank { asset.taskId.ifBlank { asset.resultUrl } }
    }

    private fun isRemoteUrl(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

    private data class RetouchAbilityText(
        val name: String,
        val progressingText: String,
        val memberOnly: Boolean
    )
}
