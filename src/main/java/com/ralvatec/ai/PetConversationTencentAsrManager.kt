/*
 * Records microphone audio through the Tencent AAI SDK while it streams the same audio to speech
 * recognition, and answers Flutter method-channel calls to start, stop and cancel, with at most
 * one recording session at a time. `start` checks the credentials, builds a RecordingSession with
 * a client and its own PCM and WAV files in the cache directory, and starts the SDK on a
 * single-thread control executor. The SDK's state listener answers the start call once recording
 * begins, and it queues copied audio buffers on a single-thread file executor that writes
 * little-endian PCM. After `stop`, the result listener's onSuccess converts the PCM to WAV and
 * replies with the WAV path and the text joined from parsed raw responses. The `session` and
 * `released` fields and the pending replies are guarded by `lock`, and every reply is delivered on
 * the main thread.
 */
package com.ralvatec.ai

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.aai.AAIClient
import com.tencent.aai.audio.data.AudioRecordDataSource
import com.tencent.aai.audio.utils.PcmToWav
import com.tencent.aai.audio.utils.WavCache
import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.listener.AudioRecognizeResultListener
import com.tencent.aai.listener.AudioRecognizeStateListener
import com.tencent.aai.log.AAILogger
import com.tencent.aai.model.AudioRecognizeConfiguration
import com.tencent.aai.model.AudioRecognizeRequest
import com.obtara.common.log.CommonLog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.DataOutputStream
import java.io.File
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.json.JSONObject

/**
 * One instance owns both executors, so once `release` runs the instance cannot be used again.
 */
internal class PetConversationTencentAsrManager(context: Context) {
    private val applicationContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs SDK start, stop and cancel calls and the stop-completion checks one at a time, off the
     * calling thread.
     */
    private val controlExecutor = Executors.newSingleThreadExecutor()
    /**
     * A single thread keeps audio writes, WAV finalization and file deletion in the order they
     * were queued. For example, a chunk queued before finalization is written before the stream is
     * closed.
     */
    private val fileExecutor = Executors.newSingleThreadExecutor()
    /**
     * Guards `session`, `released`, each session's `startResult` and `stopResult`, and
     * `terminalError`.
     */
    private val lock = Any()

    private var session: RecordingSession? = null
    private var released = false

    fun start(call: MethodCall, result: MethodChannel.Result) {
        // Credentials are parsed before the lock is taken. Unusable arguments fail at once with
        // the invalid-credentials error.
        val credentials = TencentAsrCredentials.from(call.arguments)
        if (credentials == null) {
            result.error(
                ERROR_INVALID_CREDENTIALS,
                "Tencent ASR credentials are invalid",
                null,
            )
            return
        }

        // This check is only a fast rejection. The lock is released before setup, so two
        // concurrent starts can both pass here, and `startWithCredentials` repeats the check
        // before storing the session.
        synchronized(lock) {
            if (released) {
                result.error(ERROR_RELEASED, "speech recording manager is released", null)
                return
            }
            if (session != null) {
                result.error(ERROR_BUSY, "speech recording is already active", null)
                return
            }
        }

        startWithCredentials(credentials, result)
    }

    fun stop(result: MethodChannel.Result) {
        // `stopResult` is claimed under the lock, so a second stop while one is pending gets the
        // busy error instead of replacing the first reply.
        val currentSession = synchronized(lock) {
            val currentSession = session
            if (currentSession == null) {
                result.error(ERROR_NOT_RECORDING, "speech recording is not active", null)
                return
            }
            if (currentSession.stopResult != null) {
                result.error(ERROR_BUSY, "speech recording is stopping", null)
                return
            }
            currentSession.stopResult = result
            currentSession
        }

        controlExecutor.execute {
            // If the SDK has already reported a failure, the stop fails at once with that message
            // instead of calling into the SDK.
            val terminalError = synchronized(lock) {
                currentSession.terminalError
            }
            if (terminalError != null) {
                completeStopFailure(currentSession, terminalError)
                return@execute
            }

            try {
                // When `stopAudioRecognize` returns true, no reply is sent here. The stop reply
                // comes later from the result listener's onSuccess or onFailure.
                if (!currentSession.client.stopAudioRecognize()) {
                    completeStopFailure(currentSession, "Tencent ASR task is not active")
                }
            } catch (error: Exception) {
                completeStopFailure(
                    currentSession,
                    error.message ?: "stop Tencent ASR failed",
                )
            }
        }
    }

    fun cancel(result: MethodChannel.Result) {
        // The session is cleared first, so a new start can proceed at once. Cancel with no active
        // session still succeeds.
        val currentSession = synchronized(lock) {
            val currentSession = session
            session = null
            currentSession
        }
        if (currentSession == null) {
            result.success(null)
            return
        }

        // The flags are set before the SDK cancel, so listener callbacks that arrive later return
        // early and no more audio is queued.
        currentSession.cancelled = true
        currentSession.acceptAudioData = false
        failPendingReplies(currentSession, "speech recording was cancelled")
        controlExecutor.execute {
            try {
                currentSession.client.cancelAudioRecognize()
            } catch (error: Exception) {
                CommonLog.e(TAG, "cancel Tencent ASR failed", error)
            }
            // The cancel reply is posted only after the stream is closed, the files are deleted
            // and the client is released on the file executor.
            cleanupCancelledSession(currentSession) {
                postToMain { result.success(null) }
            }
        }
    }

    /**
     * Sets `released` under the lock, so any later start is rejected. Unlike `cancel`, it calls
     * the SDK cancel on the caller's thread.
     */
    fun release() {
        val currentSession = synchronized(lock) {
            released = true
            val current = session
            session = null
            current
        }
        if (currentSession != null) {
            currentSession.cancelled = true
            currentSession.acceptAudioData = false
            failPendingReplies(currentSession, "speech recording manager is released")
            try {
                currentSession.client.cancelAudioRecognize()
            } catch (error: Exception) {
                CommonLog.e(TAG, "release Tencent ASR task failed", error)
            }
            cleanupCancelledSession(currentSession)
        }

        // `shutdown` still runs tasks that were already queued, including the cleanup queued just
        // above.
        controlExecutor.shutdown()
        fileExecutor.shutdown()
    }

    private fun startWithCredentials(
        credentials: TencentAsrCredentials,
        startResult: MethodChannel.Result,
    ) {
        // Any exception while preparing the logger, the directory or the client is reported as a
        // start failure, and no session is stored.
        val newSession = try {
            AAILogger.setNeedLogFile(false, applicationContext)
            AAILogger.setLogLevel(0)

            // The result of `mkdirs` is not checked. If the directory is missing, the failure
            // shows up when `onStartRecord` creates the PCM file.
            val directory = File(applicationContext.cacheDir, RECORDING_DIRECTORY).apply {
                mkdirs()
            }
            // A random UUID gives each session its own file names, so deferred deletion for an old
            // session never touches a newer session's files.
            val token = UUID.randomUUID().toString()
            val pcmFile = File(directory, "$token.pcm")
            val wavFile = File(directory, "$token.wav")
            RecordingSession(
                client = AAIClient(
                    applicationContext,
                    credentials.appID,
                    PROJECT_ID,
                    credentials.secretID,
                    credentials.secretKey,
                    credentials.token,
                ),
                pcmFile = pcmFile,
                wavFile = wavFile,
                startResult = startResult,
            )
        } catch (error: Exception) {
            CommonLog.e(TAG, "start Tencent ASR setup failed", error)
            postToMain {
                startResult.error(
                    ERROR_START_FAILED,
                    error.message ?: "start Tencent ASR failed",
                    null,
                )
            }
            return
        }

        try {
            synchronized(lock) {
                // Second check against a concurrent start or `release`. The losing start releases
                // the client it just built and replies busy.
                if (released || session != null) {
                    newSession.client.release()
                    postToMain {
                        startResult.error(ERROR_BUSY, "speech recording cannot start", null)
                    }
                    return
                }
                session = newSession
            }
            startSdkSession(newSession)
        } catch (error: Exception) {
            CommonLog.e(TAG, "start Tencent ASR setup failed", error)
            // Covers exceptions thrown while building the SDK request in `startSdkSession`, after
            // the session was already stored.
            completeStartFailure(newSession, error.message ?: "start Tencent ASR failed")
        }
    }

    private fun startSdkSession(currentSession: RecordingSession) {
        val request = AudioRecognizeRequest.Builder()
            .pcmAudioDataSource(AudioRecordDataSource(true))
            .setEngineModelType(ANDROID_ENGINE_MODEL)
            .setFilterDirty(0)
            .setFilterModal(0)
            .setFilterPunc(0)
            .setConvert_num_mode(1)
            .setNeedvad(0)
            .setWordInfo(0)
            .build()

        val configuration = AudioRecognizeConfiguration.Builder()
            .setSilentDetectTimeOut(false)
            .minVolumeCallbackTime(80)
            .isCompress(true)
            .stopFinalTimeoutMs(STOP_FINAL_TIMEOUT_MS)
            .build()

        // The start reply is not sent here. It comes from `onStartRecord` on success, or from
        // `completeStartFailure`.
        controlExecutor.execute {
            try {
                currentSession.client.startAudioRecognize(
                    request,
                    resultListener(currentSession),
                    stateListener(currentSession),
                    configuration,
                )
            } catch (error: Exception) {
                // An exception after cancel is ignored, because cancel has already failed the
                // pending start reply through `failPendingReplies`.
                if (!currentSession.cancelled) {
                    completeStartFailure(
                        currentSession,
                        error.message ?: "start Tencent ASR failed",
                    )
                }
            }
        }
    }

    private fun resultListener(
        currentSession: RecordingSession,
    ): AudioRecognizeResultListener = object : AudioRecognizeResultListener {
        // The `result` string is ignored. The returned text is built from the sentences collected
        // in `onRawResponse`.
        override fun onSuccess(request: AudioRecognizeRequest, result: String) {
            if (currentSession.cancelled) return
            completeStopSuccess(currentSession)
        }

        override fun onFailure(
            request: AudioRecognizeRequest,
            clientException: ClientException?,
            serverException: ServerException?,
            response: String?,
        ) {
            if (currentSession.cancelled) return
            // The message comes from the client exception first, then the server exception, then a
            // non-blank response, then a fixed fallback.
            val errorMessage = clientException?.message
                ?: serverException?.message
                ?: response?.takeIf { it.isNotBlank() }
                ?: "Tencent ASR failed"
            // Stored so that a later `stop` fails at once with this message.
            synchronized(lock) {
                currentSession.terminalError = errorMessage
            }
            // Before recording starts, the failure ends the start call. After it starts, only a
            // pending stop is failed. With no stop pending, only `terminalError` is recorded and
            // the session stays until `stop` or `cancel`.
            if (!currentSession.started) {
                completeStartFailure(currentSession, errorMessage)
            } else if (currentSession.stopResult != null) {
                completeStopFailure(currentSession, errorMessage)
            }
        }

        override fun onRawResponse(request: AudioRecognizeRequest, rawResponse: String) {
            updateRecognizedText(currentSession, rawResponse)
        }
    }

    private fun stateListener(
        currentSession: RecordingSession,
    ): AudioRecognizeStateListener = object : AudioRecognizeStateListener {
        override fun onStartRecord(request: AudioRecognizeRequest) {
            if (currentSession.cancelled) return
            try {
                // The output stream is opened before `acceptAudioData` is set, so every queued
                // write has a stream to go to.
                currentSession.outputStream = WavCache.creatPmcFileByPath(
                    currentSession.pcmFile.parent.orEmpty(),
                    currentSession.pcmFile.name,
                )
                currentSession.acceptAudioData = true
                currentSession.started = true
                // The start reply is taken and cleared, so the failure paths find nothing left to
                // answer.
                val callback = currentSession.startResult
                currentSession.startResult = null
                postToMain {
                    // Replies with the WAV path before that file exists. It is written only when
                    // audio is finalized after recording stops.
                    callback?.success(
                        mapOf(KEY_PATH to currentSession.wavFile.absolutePath),
                    )
                }
            } catch (error: Exception) {
                completeStartFailure(
                    currentSession,
                    error.message ?: "create recording file failed",
                )
            }
        }

        override fun onNextAudioData(audioDatas: ShortArray, readBufferLength: Int) {
            if (currentSession.cancelled || !currentSession.acceptAudioData || readBufferLength <= 0) {
                return
            }

            // Caps the count at the array size. The copy gives the queued write its own data,
            // whatever later happens to `audioDatas`.
            val length = readBufferLength.coerceAtMost(audioDatas.size)
            val audioData = audioDatas.copyOf(length)
            fileExecutor.execute {
                if (currentSession.cancelled) return@execute
                // Once finalization has set the stream to null, a late write is silently skipped.
                currentSession.outputStream?.writeLittleEndianPcm(audioData, length)
            }
        }

        override fun onStopRecord(request: AudioRecognizeRequest) {
            if (currentSession.cancelled) return
            currentSession.acceptAudioData = false
            // Starts finalization early. `completeStopSuccess` later gets the same future back
            // instead of converting twice.
            ensureAudioFinalized(currentSession)
        }

        override fun onVoiceDb(volumeDb: Float) {}

        override fun onVoiceVolume(request: AudioRecognizeRequest, volume: Int) {}

        override fun onSilentDetectTimeOut() {}
    }

    // Writes 16-bit PCM samples in little-endian byte order.
    private fun DataOutputStream.writeLittleEndianPcm(audioData: ShortArray, length: Int) {
        // Example: the samples 0x1234 and -2 become the bytes 34 12 FE FF. The unsigned shift and
        // the mask keep only each sample's two low bytes.
        val bytes = ByteArray(length * Short.SIZE_BYTES)
        for (index in 0 until length) {
            val sample = audioData[index].toInt()
            val byteIndex = index * Short.SIZE_BYTES
            bytes[byteIndex] = (sample and 0xff).toByte()
            bytes[byteIndex + 1] = ((sample ushr 8) and 0xff).toByte()
        }
        write(bytes)
    }

    /**
     * Entries are keyed by sentence_id, so a later result for the same sentence overwrites its
     * earlier text while the linked map keeps first-seen order. For example, id 0 with "hel" and
     * then "hello" leaves one entry, "hello".
     */
    private fun updateRecognizedText(currentSession: RecordingSession, rawResponse: String) {
        try {
            val root = JSONObject(rawResponse)
            val sentences = root.optJSONObject("sentences") ?: return
            val sentenceList = sentences.optJSONArray("sentence_list") ?: return
            // Locks the map because `completeStopSuccess` reads it on the control executor while
            // responses may still arrive.
            synchronized(currentSession.sentences) {
                for (index in 0 until sentenceList.length()) {
                    val item = sentenceList.optJSONObject(index) ?: continue
                    val text = item.optString("sentence").trim()
                    if (text.isEmpty()) continue
                    val key = item.opt("sentence_id")?.toString()?.trim().orEmpty()
                        .ifEmpty { index.toString() }
                    currentSession.sentences[key] = text
                }
            }
        } catch (error: Exception) {
            // A malformed response is logged and leaves the previously collected text unchanged.
            CommonLog.e(TAG, "parse Tencent ASR response failed", error)
        }
    }

    /**
     * Ends a session that never reached recording. It fails both the pending start and any pending
     * stop, cancels the SDK, and deletes the files.
     */
    private fun completeStartFailure(currentSession: RecordingSession, message: String) {
        val callback = synchronized(lock) {
            // The field is cleared only if it still points to this session, so a newer session is
            // never dropped.
            if (session === currentSession) {
                session = null
            }
            currentSession.startResult.also { currentSession.startResult = null }
        }
        val stopCallback = detachSession(currentSession)
        currentSession.cancelled = true
        currentSession.acceptAudioData = false
        try {
            currentSession.client.cancelAudioRecognize()
        } catch (_: Exception) {
        }
        cleanupCancelledSession(currentSession)
        postToMain {
            callback?.error(ERROR_START_FAILED, message, null)
            stopCallback?.error(ERROR_STOP_FAILED, message, null)
        }
    }

    private fun completeStopSuccess(currentSession: RecordingSession) {
        // The finalize future is waited on in the control executor, not on the SDK callback
        // thread.
        val finalizeFuture = ensureAudioFinalized(currentSession)
        controlExecutor.execute {
            val audioReady = try {
                finalizeFuture.get()
            } catch (error: Exception) {
                CommonLog.e(TAG, "finalize Tencent ASR audio failed", error)
                false
            }
            // A WAV no larger than its header holds no audio. For example, a 44-byte file fails
            // with "recording file is empty".
            if (!audioReady || !currentSession.wavFile.exists() || currentSession.wavFile.length() <= WAV_HEADER_BYTES) {
                completeStopFailure(currentSession, "recording file is empty")
                return@execute
            }

            val recognizedText = synchronized(currentSession.sentences) {
                currentSession.sentences.values.joinToString("")
            }
            // The reply is detached before the client is released. The PCM file is deleted, but
            // the WAV file is kept for the caller.
            val callback = detachSession(currentSession)
            currentSession.client.release()
            currentSession.pcmFile.delete()
            postToMain {
                callback?.success(
                    mapOf(
                        KEY_PATH to currentSession.wavFile.absolutePath,
                        KEY_RECOGNIZED_TEXT to recognizedText,
                    ),
                )
            }
        }
    }

    private fun completeStopFailure(currentSession: RecordingSession, message: String) {
        currentSession.acceptAudioData = false
        // Closes the stream and queues conversion first. The deletion queued below runs after it
        // on the same single-thread executor.
        ensureAudioFinalized(currentSession)
        val callback = detachSession(currentSession)
        currentSession.client.release()
        fileExecutor.execute {
            currentSession.pcmFile.delete()
            currentSession.wavFile.delete()
        }
        postToMain {
            callback?.error(ERROR_STOP_FAILED, message, null)
        }
    }

    private fun ensureAudioFinalized(currentSession: RecordingSession): Future<Boolean> {
        // Locking on the session makes `onStopRecord` and a completion path that race share one
        // future, and the first caller creates it.
        synchronized(currentSession) {
            currentSession.audioFinalizeFuture?.let { return it }
            currentSession.acceptAudioData = false
            val future = fileExecutor.submit(
                Callable {
                    WavCache.closeDataOutputStream(currentSession.outputStream)
                    currentSession.outputStream = null
                    // A missing or empty PCM file yields false, and no WAV file is made.
                    if (!currentSession.pcmFile.exists() || currentSession.pcmFile.length() == 0L) {
                        false
                    } else {
                        PcmToWav.makePCMFileToWAVFile(
                            currentSession.pcmFile.absolutePath,
                            currentSession.wavFile.absolutePath,
                            true,
                        )
                    }
                },
            )
            currentSession.audioFinalizeFuture = future
            return future
        }
    }

    /**
     * Runs on the file executor after any queued writes, so the stream is closed only after the
     * last write finishes.
     */
    private fun cleanupCancelledSession(
        currentSession: RecordingSession,
        completion: (() -> Unit)? = null,
    ) {
        fileExecutor.execute {
            WavCache.closeDataOutputStream(currentSession.outputStream)
            currentSession.outputStream = null
            currentSession.pcmFile.delete()
            currentSession.wavFile.delete()
            currentSession.client.release()
            completion?.invoke()
        }
    }

    /**
     * Clears `session` only when it is still this one. It returns the pending stop reply, nulled
     * under the lock so only one caller receives it.
     */
    private fun detachSession(currentSession: RecordingSession): MethodChannel.Result? {
        return synchronized(lock) {
            if (session === currentSession) {
                session = null
            }
            currentSession.stopResult.also { currentSession.stopResult = null }
        }
    }

    private fun failPendingReplies(currentSession: RecordingSession, message: String) {
        // Start and stop replies are taken under the lock and answered together on the main thread
        // with the given message.
        val pendingStart = synchronized(lock) {
            currentSession.startResult.also { currentSession.startResult = null }
        }
        val pendingStop = detachSession(currentSession)
        postToMain {
            pendingStart?.error(ERROR_START_FAILED, message, null)
            pendingStop?.error(ERROR_STOP_FAILED, message, null)
        }
    }

    private fun postToMain(action: () -> Unit) {
        // Runs at once when already on the main thread. Otherwise it posts, since the Flutter
        // method-channel replies are delivered from the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    private data class TencentAsrCredentials(
        val appID: Int,
        val secretID: String,
        val secretKey: String,
        val token: String,
    ) {
        companion object {
            /**
             * appId may be a number or a numeric string; for example "12" becomes 12, while "abc"
             * gives null. A missing or blank secretId, secretKey or token, or an appID of 0 or
             * less, also gives null.
             */
            fun from(value: Any?): TencentAsrCredentials? {
                val map = value as? Map<*, *> ?: return null
                val appID = when (val raw = map[KEY_APP_ID]) {
                    is Number -> raw.toInt()
                    is String -> raw.toIntOrNull()
                    else -> null
                } ?: return null
                val secretID = map[KEY_SECRET_ID]?.toString()?.trim().orEmpty()
                val secretKey = map[KEY_SECRET_KEY]?.toString()?.trim().orEmpty()
                val token = map[KEY_TOKEN]?.toString()?.trim().orEmpty()
                if (appID <= 0 || secretID.isEmpty() || secretKey.isEmpty() || token.isEmpty()) {
                    return null
                }
                return TencentAsrCredentials(appID, secretID, secretKey, token)
            }
        }
    }

    /**
     * Per-session state shared by the SDK callbacks, both executors and the channel calls. The
     * volatile flags are read there without `lock`.
     */
    private class RecordingSession(
        val client: AAIClient,
        val pcmFile: File,
        val wavFile: File,
        var startResult: MethodChannel.Result?,
    ) {
        @Volatile
        var acceptAudioData: Boolean = false

        @Volatile
        var cancelled: Boolean = false

        @Volatile
        var started: Boolean = false

        /**
         * Opened in `onStartRecord`. It is written, closed and set to null on the file executor.
         */
        var outputStream: DataOutputStream? = null
        var stopResult: MethodChannel.Result? = null
        var terminalError: String? = null
        var audioFinalizeFuture: Future<Boolean>? = null
        /**
         * Maps sentence_id to the latest text, locked on itself. The stop reply joins the values
         * in insertion order with no separator.
         */
        val sentences = linkedMapOf<String, String>()
    }

    private companion object {
        const val TAG = "PetConversationTencentAsrManager"
        const val RECORDING_DIRECTORY = "pet_conversation"
        const val PROJECT_ID = 0
        // Size of the WAV header; a file no larger than this holds no audio.
        const val WAV_HEADER_BYTES = 44L
        /**
         * Ten seconds, passed as the configuration's stop-final timeout.
         */
        const val STOP_FINAL_TIMEOUT_MS = 10_000L
        const val ANDROID_ENGINE_MODEL = "16k_zh_en_speaker_2.0"

        const val KEY_APP_ID = "appId"
        const val KEY_SECRET_ID = "secretId"
        const val KEY_SECRET_KEY = "secretKey"
        const val KEY_TOKEN = "token"
        const val KEY_PATH = "path"
        const val KEY_RECOGNIZED_TEXT = "recognizedText"

        const val ERROR_INVALID_CREDENTIALS = "PET_CONVERSATION_ASR_INVALID_CREDENTIALS"
        const val ERROR_BUSY = "PET_CONVERSATION_ASR_BUSY"
        const val ERROR_NOT_RECORDING = "PET_CONVERSATION_ASR_NOT_RECORDING"
        const val ERROR_RELEASED = "PET_CONVERSATION_ASR_RELEASED"
        const val ERROR_START_FAILED = "PET_CONVERSATION_ASR_START_FAILED"
        const val ERROR_STOP_FAILED = "PET_CONVERSATION_ASR_STOP_FAILED"
    }
}
