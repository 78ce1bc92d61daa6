/*
 * Connects a Flutter method channel to native Android work for one Activity: onMethodCall routes
 * each named call to a handler, and the handler answers the Dart side through its
 * MethodChannel.Result. Quick lookups reply at once. File, upload, compression and dialog work
 * runs in a main-thread coroutine scope and switches to the IO dispatcher for blocking steps.
 * Calls that wait on another screen or dialog park their Result in a pending field, which
 * handleActivityResult, the dialog callbacks or release later complete. registerWith must run
 * before any call arrives and may be repeated; release detaches the handler, settles pending
 * results and cancels in-flight coroutines.
 */
package com.ralvatec.ai

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.annotation.StringRes

import com.ai.petacamera.R
import com.hjq.permissions.XXPermissions
import com.gardarex.base.api.CommonApi
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.VipStatusChangeNotifier
import com.gardarex.base.helper.SystemPhotoHelper
import com.gardarex.base.utils.AigcImageMarker
import com.gardarex.base.utils.SystemUtils
import com.ralmetro.picker.NativeImageCompressor
import com.ralmetro.picker.NativeMultiPhotoPickerActivity
import com.obtara.common.log.CommonLog
import com.obtara.common.tips.toast

import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.libpag.PAGFile

/**
 * Holds the Activity for its whole life, so one instance serves one screen, and the Activity is
 * used for resources, assets, package info and launching the picker.
 */
class FlutterToNativePlugin(private val activity: Activity) : MethodChannel.MethodCallHandler {
    private companion object {
        const val TAG = "FlutterToNativePlugin"
        /**
         * Must match the channel name used on the Dart side exactly, or calls never reach this
         * handler.
         */
        const val CHANNEL = "pica/flutter_to_native"
        const val METHOD_GET_CHANNEL = "getChannel"
        const val METHOD_UPLOAD = "upload"
        const val METHOD_COMPRESS_IMAGES = "compressImages"
        const val METHOD_PICK_MULTI_SYSTEM_PHOTOS = "pickMultiSystemPhotos"
        const val METHOD_GET_VERSION_NAME = "getVersionName"
        const val METHOD_GET_BUILD_NUMBER = "getBuildNumber"
        const val METHOD_CLOSE_FLUTTER_CONTAINER = "closeFlutterContainer"
        const val METHOD_LOGIN_BY_WECHAT = "loginByWechat"
        const val METHOD_LOGIN_BY_QQ = "loginByQQ"
        const val METHOD_HAS_CAMERA_PERMISSION = "hasCameraPermission"
        const val METHOD_PRIVACY_ACCEPTED = "privacyAccepted"
        const val METHOD_GET_DEVICE_UA_INFO = "getDeviceUaInfo"
        const val METHOD_RESTART_APP = "restartApp"
        const val METHOD_START_PET_CONVERSATION_SPEECH_RECORDING = "startPetConversationSpeechRecording"
        const val METHOD_STOP_PET_CONVERSATION_SPEECH_RECORDING = "stopPetConversationSpeechRecording"
        const val METHOD_CANCEL_PET_CONVERSATION_SPEECH_RECORDING = "cancelPetConversationSpeechRecording"
        const val METHOD_SAVE_IMAGE_TO_ALBUM = "saveImageToAlbum"
        const val METHOD_SHOULD_SHOW_COPY_TOAST = "shouldShowCopyToast"
        const val METHOD_MEMBERSHIP_STATUS_CHANGE = "membershipStatusChange"
        const val METHOD_START_THIRD_PARTY_PAYMENT = "startThirdPartyPayment"
        const val METHOD_GET_THIRD_PARTY_LOGIN_AVAILABILITY = "getThirdPartyLoginAvailability"
        const val METHOD_IS_THIRD_PARTY_PAYMENT_METHOD_AVAILABLE = "isThirdPartyPaymentMethodAvailable"

        const val ARG_MODULE = "module"
        const val ARG_PATHS = "paths"
        const val ARG_USE_LOCAL_FILE_NAME = "useLocalFileName"
        const val ARG_MAX_NUM = "maxNum"
        const val ARG_MAX_EDGE = "maxEdge"
        const val ARG_QUALITY = "quality"
        const val ARG_MAX_BYTES = "maxBytes"
        const val ARG_IS_VIP = "isVip"
        const val ARG_PROVIDER = "provider"
        const val ARG_CLIENT_PAYLOAD = "clientPayload"
        const val ARG_IMAGE_PATH = "imagePath"
        const val ARG_SHOW_TOAST = "showToast"
        const val ARG_AIGC_PHOTO_ID = "aigcPhotoId"
        const val ARG_ADD_WATERMARK = "addWatermark"

        const val KEY_ID = "id"
        const val KEY_PATH = "path"
        const val KEY_GRANTED = "granted"
        const val KEY_DENIED_BEFORE = "deniedBefore"
        const val KEY_DEVICE_ID = "deviceID"
        const val KEY_DEVICE_MODEL = "deviceModel"
        const val KEY_SYSTEM_VERSION = "systemVersion"

        /**
         * Matched in handleActivityResult; any other request code is left to other handlers.
         */
        const val REQUEST_PICK_MULTI_SYSTEM_PHOTOS = 33001
        const val DEFAULT_PICK_MAX_NUM = 9
        /**
         * Sent as the code field of result.error, so the Dart side compares these exact strings.
         */
        const val ERROR_INVALID_FILE = "1"
        const val ERROR_INVALID_MODULE = "4"
        const val ERROR_UPLOAD_FAIL = "3"
        const val ERROR_PICKER_BUSY = "PICKER_BUSY"
        const val ERROR_COMPRESS_FAIL = "COMPRESS_FAIL"

        /**
         * Lives in the companion, so every plugin instance in the process shares it; Volatile
         * makes a write from the init thread visible to the main thread.
         */
        @Volatile
        var appConvertInitialized = false

        /**
         * SupervisorJob keeps one failing child from cancelling its siblings, and Dispatchers.Main
         * lets coroutines reply to Results directly without hopping threads.
         */
        fun newScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * Every async handler launches here, so release() also stops uploads, compressions, saves and
     * dialog loading still running.
     */
    private var scope = newScope()
    private var methodChannel: MethodChannel? = null
    /**
     * Non-null while the picker Activity is showing; it both blocks a second pick and is the
     * Result that handleActivityResult answers.
     */
    private var pendingMultiPhotoPickResult: MethodChannel.Result? = null
    private var isRegistered = false
    /**
     * Built with the application context so it does not keep the Activity alive; it is released in
     * release().
     */
    private val petConversationAsrManager = PetConversationTencentAsrManager(activity.applicationContext)

    /**
     * Convenience overload for callers that hold an engine rather than a messenger.
     */
    fun registerWith(flutterEngine: FlutterEngine) {
        registerWith(flutterEngine.dartExecutor.binaryMessenger)
    }

    /**
     * Re-registration is allowed: a second call first tears down the old channel and pending work
     * through release, then attaches to the given messenger.
     */
    fun registerWith(binaryMessenger: BinaryMessenger) {
        if (isRegistered) {
            release()
        }
        // release() cancels the previous scope, so a fresh one is needed
        scope = newScope()
        val channel = MethodChannel(binaryMessenger, CHANNEL)
        channel.setMethodCallHandler(this)
        methodChannel = channel
        isRegistered = true
    }

    fun release() {
        if (!isRegistered) {
            return
        }
        // Pending Dart futures are settled with neutral values, an empty list or null, rather than
        // left waiting once the handler goes away.
        pendingMultiPhotoPickResult?.success(emptyList<String>())
        pendingMultiPhotoPickResult = null
        redPacketDialog?.dismiss()
        redPacketDialog = null
        pendingRedPacketResult?.success(null)
        pendingRedPacketResult = null
        petConversationAsrManager.release()
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        scope.cancel()
        isRegistered = false
    }

    /**
     * Called for each incoming call; unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Handled before logging, so the red packet arguments are never written to the log.
        if (call.method == "showRedPacketDialog") {
            showRedPacketDialog(call, result)
            return
        }
        // Payment and speech arguments are kept out of the log
        val logArguments = when (call.method) {
            METHOD_START_THIRD_PARTY_PAYMENT,
            METHOD_START_PET_CONVERSATION_SPEECH_RECORDING -> "<redacted>"
            else -> call.arguments
        }
        CommonLog.d(TAG, "onMethodCall method=${call.method}, arguments=$logArguments")
        when (call.method) {
            METHOD_GET_CHANNEL -> getChannel(result)
            METHOD_UPLOAD -> upload(call, result)
            METHOD_COMPRESS_IMAGES -> compressImages(call, result)
            METHOD_PICK_MULTI_SYSTEM_PHOTOS -> pickMultiSystemPhotos(call, result)
            METHOD_GET_VERSION_NAME -> getVersionName(result)
            METHOD_GET_BUILD_NUMBER -> getBuildNumber(result)
            METHOD_CLOSE_FLUTTER_CONTAINER -> closeFlutterContainer(result)
            METHOD_LOGIN_BY_WECHAT -> ThirdPartyLoginManager.loginByWechat(activity, result)
            METHOD_LOGIN_BY_QQ -> ThirdPartyLoginManager.loginByQq(activity, result)
            METHOD_HAS_CAMERA_PERMISSION -> hasCameraPermission(result)
            METHOD_PRIVACY_ACCEPTED -> privacyAccepted(result)
            METHOD_GET_DEVICE_UA_INFO -> getDeviceUaInfo(result)
            METHOD_GET_THIRD_PARTY_LOGIN_AVAILABILITY -> getThirdPartyLoginAvailability(result)
            METHOD_IS_THIRD_PARTY_PAYMENT_METHOD_AVAILABLE -> isThirdPartyPaymentMethodAvailable(call, result)
            METHOD_START_THIRD_PARTY_PAYMENT -> startThirdPartyPayment(call, result)
            METHOD_START_PET_CONVERSATION_SPEECH_RECORDING -> petConversationAsrManager.start(call, result)
            METHOD_STOP_PET_CONVERSATION_SPEECH_RECORDING -> petConversationAsrManager.stop(result)
            METHOD_CANCEL_PET_CONVERSATION_SPEECH_RECORDING -> petConversationAsrManager.cancel(result)
            METHOD_SAVE_IMAGE_TO_ALBUM -> saveImageToAlbum(call, result)
            METHOD_SHOULD_SHOW_COPY_TOAST -> {
                // Gives false only when both hold: the device runs Android 13 or later and its
                // manufacturer equals the compared name, ignoring case; the same manufacturer on
                // Android 12 gives true.
                result.success(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !Build.MANUFACTURER.equals("samsung", ignoreCase = true))
            }
            METHOD_MEMBERSHIP_STATUS_CHANGE -> membershipStatusChange(call, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Only one red packet request may be in flight; identity checks against this field tell a
     * coroutine whether its own request is still current after each suspension.
     */
    private var pendingRedPacketResult: MethodChannel.Result? = null
    private var redPacketDialog: RedPacketDialog? = null

    /**
     * Replies only through onSuccess or an error; release answers with success(null) and clears
     * the field, after which the coroutine's identity checks make it exit without a second reply.
     */
    private fun showRedPacketDialog(call: MethodCall, result: MethodChannel.Result) {
        // A busy or dying Activity is refused up front rather than queued.
        if (pendingRedPacketResult != null || activity.isFinishing || activity.isDestroyed) {
            result.error("pag_dialog_unavailable", "Red packet dialog is unavailable", null)
            return
        }
        pendingRedPacketResult = result
        scope.launch {
            try {
                // Any missing or null numeric or amount argument throws from requireNotNull and
                // lands in the catch below, producing pag_dialog_failed.
                val config = RedPacketConfig(
                    startFrame = call.requireNumber("startFrame").toInt(),
                    loopStartFrame = call.requireNumber("loopStartFrame").toInt(),
                    openingStartFrame = call.requireNumber("openingStartFrame").toInt(),
                    endFrame = call.requireNumber("endFrame").toInt(),
                    contentRevealProgress = call.requireNumber("contentRevealProgress").toDouble(),
                    countdownSeconds = call.requireNumber("countdownSeconds").toInt(),
                    contentAnimationMillis = call.requireNumber("contentAnimationMillis").toLong(),
                    contentTopFactor = call.requireNumber("contentTopFactor").toDouble(),
                    amount = requireNotNull(call.argument<String>("amount"))
                )
                val closeConfig = RedPacketCloseConfig(call)
                val filePath = requireNotNull(call.argument<String>("filePath"))
                // Loading and size validation run off the main thread; a null load or a zero width
                // or height throws and is reported as a failure.
                val pagFile = withContext(Dispatchers.IO) {
                    val file = requireNotNull(PAGFile.Load(filePath))
                    require(file.width() > 0 && file.height() > 0)
                    file
                }
                // A newer request or release() may have replaced this one while loading
                if (pendingRedPacketResult !== result) return@launch
                // If the Activity started finishing during the load, check throws
                // IllegalStateException, which the catch turns into an error reply.
                check(!activity.isFinishing && !activity.isDestroyed)
                val thumbnail = withContext(Dispatchers.IO) { loadImage(call, "thumbnailAsset") }
                val ticket = withContext(Dispatchers.IO) { loadImage(call, "ticketAsset") }
                // Checked again because the two image loads also suspend.
                if (pendingRedPacketResult !== result) return@launch
                // The dialog is stored so release and the catch can dismiss it; its open and
                // collect callbacks only notify Dart with the session ID, while the pending Result
                // is settled by onSuccess alone.
                redPacketDialog = RedPacketDialog(
                    activity = activity,
                    pagFile = pagFile,
                    config = config,
                    closeConfig = closeConfig,
                    ticketThumbnail = thumbnail,
                    capturedTicket = ticket,
                    onRedEnvelopeOpen = {
                        NativeToFlutterBridge.invoke(
                            method = "redPacketOpened",
                            arguments = mapOf("sessionID" to closeConfig.sessionID)
                        )
                    },
                    onCollectButtonTap = {
                        NativeToFlutterBridge.invoke(
                            method = "redPacketCollectStarted",
                            arguments = mapOf("sessionID" to closeConfig.sessionID)
                        )
                    },
                    onSuccess = {
                        if (pendingRedPacketResult === result) {
                            // Runs only if this request is still current, so a Result already
                            // answered by release or the catch is not answered again.
                            redPacketDialog = null
                            pendingRedPacketResult = null
                            result.success(null)
                        }
                    }
                )
                redPacketDialog?.show()
            } catch (error: Exception) {
                // A failure after release finds the field cleared or replaced and stays silent, so
                // the Result never gets two replies.
                if (pendingRedPacketResult === result) {
                    pendingRedPacketResult = null
                    redPacketDialog?.dismiss()
                    redPacketDialog = null
                    CommonLog.w(TAG, "red packet dialog failed: ${error.message}")
                    result.error("pag_dialog_failed", "Unable to show red packet dialog", null)
                }
            }
        }
    }

    private fun MethodCall.requireNumber(key: String): Number {
        return requireNotNull(argument<Number>(key))
    }

    /**
     * Maps the Flutter asset path to its packaged lookup key before opening it from the app
     * assets; use closes the stream, and an undecodable image throws from requireNotNull.
     */
    private fun loadImage(call: MethodCall, key: String): Bitmap {
        val assets = activity.assets
        val loader = FlutterInjector.instance().flutterLoader()
        val assetPath = requireNotNull(call.argument<String>(key))
        return assets.open(loader.getLookupKeyForAsset(assetPath)).use {
            requireNotNull(BitmapFactory.decodeStream(it))
        }
    }

    /**
     * Returns true for the picker request code even when nothing is pending, so the caller treats
     * that code as consumed; returns false for every other code.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_PICK_MULTI_SYSTEM_PHOTOS) {
            return false
        }
        val result = pendingMultiPhotoPickResult ?: return true
        pendingMultiPhotoPickResult = null
        // Cancelling or a missing extra both yield an empty list, so Dart sees no selection rather
        // than an error.
        if (resultCode == Activity.RESULT_OK) {
            val paths = data?.getStringArrayListExtra("extra_result_paths")
                ?: emptyList<String>()
            result.success(paths)
        } else {
            result.success(emptyList<String>())
        }
        return true
    }

    /**
     * The toast and the watermark both default to on; an id that is blank after trimming turns
     * watermarking off.
     */
    private fun saveImageToAlbum(call: MethodCall, result: MethodChannel.Result) {
        val imagePath = call.argument<String>(ARG_IMAGE_PATH)
        val showToast = call.argument<Boolean>(ARG_SHOW_TOAST) ?: true
        val aigcPhotoId = call.argument<String>(ARG_AIGC_PHOTO_ID).orEmpty().trim()
        val shouldAddWatermark = call.argument<Boolean>(ARG_ADD_WATERMARK) ?: true
        if (imagePath.isNullOrBlank()) {
            if (showToast) {
                showAlbumToast(R.string.album_save_failed)
            }
            // The toast and the error both fire for a blank path; only the toast can be turned
            // off.
            result.error("INVALID_IMAGE_PATH", "imagePath is empty", null)
            return
        }
        // The source values are kept in vars so the marked-file branch below can redirect path,
        // name and MIME type before saving.
        scope.launch {
            val sourceFile = File(imagePath)
            val displayName = sourceFile.name
            val mimeType = resolveImageMimeType(sourceFile)
            var sourceImagePath = imagePath
            var sourceDisplayName = displayName
            var sourceMimeType = mimeType
            val saveResult = withContext(Dispatchers.IO) {
                var aigcMarkedFile: File? = null
                // Example: saving cat.png with a photo id writes cat_aigc_<millis>.jpg to the
                // cache and saves that as image/jpeg; if marking fails, the temp file is removed
                // and cat.png is saved as image/png.
                if (shouldAddWatermark && aigcPhotoId.isNotEmpty()) {
                    val markedFile = createAigcMarkedTempFile(sourceFile)
                    val markSuccess = AigcImageMarker.createMarkedJpegFile(
                        sourcePath = imagePath,
                        outputFile = markedFile,
                        photoId = aigcPhotoId
                    )
                    if (markSuccess) {
                        aigcMarkedFile = markedFile
                        sourceImagePath = markedFile.absolutePath
                        sourceDisplayName = markedFile.name
                        sourceMimeType = "image/jpeg"
                    } else {
                        markedFile.delete()
                        CommonLog.w(
                            TAG,
                            "$METHOD_SAVE_IMAGE_TO_ALBUM use original image, mark failed imagePath=$imagePath, photoId=$aigcPhotoId"
                        )
                    }
                }
                val success = SystemPhotoHelper.saveImageToGalleryAsync(
                    context = activity,
                    imagePath = sourceImagePath,
                    displayName = sourceDisplayName,
                    mimeType = sourceMimeType
                )
                // The temporary marked copy is deleted whether or not the gallery save succeeded.
                aigcMarkedFile?.delete()
                success
            }
            // Success needs both a true first value and a non-blank second value, and that string
            // is returned as both id and path.
            val savedPath = saveResult.second?.toString().orEmpty()
            if (saveResult.first && savedPath.isNotBlank()) {
                if (showToast) {
                    showAlbumToast(R.string.album_save_success)
                }
                result.success(
                    mapOf(
                        KEY_ID to savedPath,
                        KEY_PATH to savedPath
                    )
                )
                return@launch
            }
            if (showToast) {
                showAlbumToast(R.string.album_save_failed)
            }
            result.error("SAVE_IMAGE_FAILED", "save image to album failed", null)
        }
    }

    /**
     * Names the file with the current time in milliseconds inside the app cache; a source such as
     * ".png", whose part before the last dot is empty, falls back to the default base name.
     */
    private fun createAigcMarkedTempFile(sourceFile: File): File {
        val baseName = sourceFile.nameWithoutExtension.ifBlank { "pica_ai_photo_result" }
        return File(
            activity.cacheDir,
            "${baseName}_aigc_${System.currentTimeMillis()}.jpg"
        )
    }

    /**
     * Replies at once while initialization runs on a plain background thread. The flag is set
     * before the thread starts so repeated calls skip it, and it is reset on failure so a later
     * call retries.
     */
    private fun privacyAccepted(result: MethodChannel.Result) {
        if (!appConvertInitialized) {
            appConvertInitialized = true
            Thread {
                try {
                    AppConvertInitializer.init(activity)
                } catch (error: Throwable) {
                    appConvertInitialized = false
                    CommonLog.e(TAG, "BDConvert init failed", error)
                }
            }.start()
        }
        result.success(null)
    }

    /**
     * An absent or null isVip is rejected; otherwise the native notifier is told and Dart gets
     * null.
     */
    private fun membershipStatusChange(call: MethodCall, result: MethodChannel.Result) {
        val isVip = call.argument<Boolean>(ARG_IS_VIP)
        if (isVip == null) {
            result.error("INVALID_ARGUMENTS", "会员状态参数无效", null)
            return
        }
        VipStatusChangeNotifier.notifyStatusChanged(isVip)
        result.success(null)
    }

    /**
     * Posted to the UI thread so it works from IO coroutines as well as from the main thread.
     */
    private fun showAlbumToast(@StringRes messageResId: Int) {
        activity.runOnUiThread {
            activity.getString(messageResId).toast()
        }
    }

    /**
     * Unknown or missing extensions default to JPEG; case is folded with Locale.US, so "IMG.PNG"
     * maps to image/png whatever the device locale.
     */
    private fun resolveImageMimeType(file: File): String {
        return when (file.extension.lowercase(Locale.US)) {
            "png" -> "image/png"
            "webp" -> "image/webp"
            "gif" -> "image/gif"
            else -> "image/jpeg"
        }
    }

    /**
     * Finishes the Activity, then replies inside the same posted block.
     */
    private fun closeFlutterContainer(result: MethodChannel.Result) {
        activity.runOnUiThread {
            activity.finish()
            result.success(null)
        }
    }

    /**
     * A lookup failure and a null versionName both yield an empty string instead of an error.
     */
    private fun getVersionName(result: MethodChannel.Result) {
        val versionName = try {
            activity.packageManager
                .getPackageInfo(activity.packageName, 0)
                .versionName
                .orEmpty()
        } catch (e: Exception) {
            CommonLog.e(TAG, "get versionName failed", e)
            ""
        }

        result.success(versionName)
    }

    /**
     * Replies with the long version code as a decimal string, or an empty string if the lookup
     * fails.
     */
    private fun getBuildNumber(result: MethodChannel.Result) {
        val buildNumber = try {
            activity.packageManager
                .getPackageInfo(activity.packageName, 0)
                .longVersionCode
                .toString()
        } catch (e: Exception) {
            CommonLog.e(TAG, "get buildNumber failed", e)
            ""
        }

        result.success(buildNumber)
    }

    private fun getChannel(result: MethodChannel.Result) {
        // Always the same constant value.
        result.success("pica")
    }

    /**
     * deniedBefore is true only when the camera permission is not granted and the permission
     * library reports it as do-not-ask-again; a granted permission always reports false.
     */
    private fun hasCameraPermission(result: MethodChannel.Result) {
        val permissions = listOf("android.permission.CAMERA")
        val granted = XXPermissions.isGranted(activity, permissions)
        result.success(
            mapOf(
                KEY_GRANTED to granted,
                KEY_DENIED_BEFORE to (!granted && XXPermissions.isDoNotAskAgainPermissions(activity, permissions))
            )
        )
    }

    /**
     * systemVersion is prefixed, so release 14 becomes "Android 14"; a null model or release
     * becomes an empty string.
     */
    private fun getDeviceUaInfo(result: MethodChannel.Result) {
        result.success(
            mapOf(
                KEY_DEVICE_MODEL to Build.MODEL.orEmpty(),
                KEY_SYSTEM_VERSION to "Android ${Build.VERSION.RELEASE.orEmpty()}",
                KEY_DEVICE_ID to SystemUtils.getAndroidId(activity.applicationContext)
            )
        )
    }

    private fun getThirdPartyLoginAvailability(result: MethodChannel.Result) {
        result.success(ThirdPartyLoginManager.getAvailability(activity.applicationContext))
    }

    /**
     * A missing provider is passed on as an empty string.
     */
    private fun isThirdPartyPaymentMethodAvailable(call: MethodCall, result: MethodChannel.Result) {
        val provider = call.argument<String>(ARG_PROVIDER).orEmpty()
        result.success(AndroidPaymentManager.isAvailable(activity, provider))
    }

    /**
     * The payment manager receives the Result and is the one that replies to it.
     */
    private fun startThirdPartyPayment(call: MethodCall, result: MethodChannel.Result) {
        AndroidPaymentManager.start(
            activity = activity,
            provider = call.argument<String>(ARG_PROVIDER).orEmpty(),
            payload = call.argument<Map<String, Any?>>(ARG_CLIENT_PAYLOAD),
            result = result
        )
    }

    /**
     * One picker at a time: a second call while one is open gets PICKER_BUSY. maxNum defaults to 9
     * and is clamped to at least 1, so 0 or -3 become 1.
     */
    private fun pickMultiSystemPhotos(call: MethodCall, result: MethodChannel.Result) {
        if (pendingMultiPhotoPickResult != null) {
            result.error(ERROR_PICKER_BUSY, "photo picker is already presented", null)
            return
        }
        val rawMaxNum = call.argument<Int>(ARG_MAX_NUM) ?: DEFAULT_PICK_MAX_NUM
        val maxNum = rawMaxNum.coerceAtLeast(1)
        pendingMultiPhotoPickResult = result
        activity.startActivityForResult(
            NativeMultiPhotoPickerActivity.createIntent(activity, maxNum),
            REQUEST_PICK_MULTI_SYSTEM_PHOTOS
        )
    }

    /**
     * Blank paths are dropped, so ["", "a.jpg"] compresses only a.jpg. Omitted options fall back
     * to defaults; quality 0 becomes 1 and 150 becomes 100, and maxEdge and maxBytes are raised to
     * at least 1.
     */
    private fun compressImages(call: MethodCall, result: MethodChannel.Result) {
        val paths = call.argument<List<String>>(ARG_PATHS).orEmpty()
            .filter { it.isNotBlank() }
        val maxEdge = call.argument<Int>(ARG_MAX_EDGE)
            ?.coerceAtLeast(1)
            ?: 1920
        val quality = call.argument<Int>(ARG_QUALITY)
            ?.coerceIn(1, 100)
            ?: 92
        val maxBytes = call.argument<Int>(ARG_MAX_BYTES)
            ?.coerceAtLeast(1)
            ?: 5242880
        // Nothing is left after filtering, so the reply is an empty list and no coroutine is
        // launched.
        if (paths.isEmpty()) {
            result.success(emptyList<String>())
            return
        }
        scope.launch {
            val outputPaths = try {
                withContext(Dispatchers.IO) {
                    NativeImageCompressor.compressFiles(
                        context = activity,
                        paths = paths,
                        maxEdge = maxEdge,
                        quality = quality,
                        maxBytes = maxBytes
                    )
                }
            } catch (throwable: Throwable) {
                // Any Throwable from compression is logged and reported as COMPRESS_FAIL instead
                // of escaping the coroutine.
                CommonLog.w(TAG, "compress images failed: ${throwable.message}")
                result.error(ERROR_COMPRESS_FAIL, "compress images failed", null)
                return@launch
            }
            result.success(outputPaths)
        }
    }

    /**
     * module is required and paths must be non-empty; each failure returns its own error code
     * before any upload starts.
     */
    private fun upload(call: MethodCall, result: MethodChannel.Result) {
        val module = call.argument<Int?>(ARG_MODULE)
        val paths = call.argument<List<String>>(ARG_PATHS).orEmpty()
        val useLocalFileName = call.argument<Boolean>(ARG_USE_LOCAL_FILE_NAME) ?: false
        CommonLog.i(TAG, "upload request module=$module, useLocalFileName=$useLocalFileName, paths=${paths.joinToString()}")
        if (module == null) {
            result.error(ERROR_INVALID_MODULE, "module is required", null)
            return
        }
        if (paths.isEmpty()) {
            result.error(ERROR_INVALID_FILE, "paths is empty", null)
            return
        }
        scope.launch {
            try {
                val urls = withContext(Dispatchers.IO) {
                    CommonApi.uploadFile(module, paths, useLocalFileName)
                }
                // An empty result from the upload counts as a failure rather than an empty
                // success.
                if (urls.isEmpty()) {
                    result.error(ERROR_UPLOAD_FAIL, "upload failed", null)
                    return@launch
                }
                // Each uploaded file becomes a map with key and url, in the order the API returned
                // them.
                val data = urls.map {
                    mapOf(
                        "key" to it.key,
                        "url" to it.url
                    )
                }
                result.success(data)
            } catch (e: Exception) {
                // A thrown error shares the upload-failure code with the empty-result case, so
                // Dart cannot tell the two apart by code.
                CommonLog.e(TAG, "upload failed", e)
                result.error(ERROR_UPLOAD_FAIL, "upload failed", null)
            }
        }
    }
}
