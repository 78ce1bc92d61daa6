/*
 * Routes album, credit, beautify-task and app-config calls from native code through the Flutter
 * bridge, and suspends the caller until the Flutter side answers. Each public method builds a
 * params map and passes it either to requestByFlutter (host, path and HTTP-style method) or to
 * invokeFlutter (a named Flutter method). It then converts the untyped bridge result into JSON
 * text or a JSONObject and reads it into a reply type. requestByFlutter turns bridge failures into
 * FlutterRequestException, while invokeFlutter and isLoggedInByFlutter turn them into null or
 * false. Most methods fall back to an empty reply when the payload is blank or cannot be decoded.
 */
package com.ralmetro.api

import com.gardarex.base.channel.FlutterRequestException
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.utils.baseJsonDecoder
import com.ralmetro.base.bean.AiRetouchImageReq
import com.ralmetro.base.bean.AlbumAsset
import com.ralmetro.base.bean.CancelBeautifyTaskReply
import com.ralmetro.base.bean.CreateBeautifyTaskReply
import com.ralmetro.base.bean.DeleteAlbumAssetsReply
import com.ralmetro.base.bean.GetAlbumAssetsReply
import com.ralmetro.base.bean.ListAlbumAssetsReply
import com.ralmetro.bean.AiRetouchCheckInResp
import com.ralmetro.bean.AiRetouchConfigResp
import com.ralmetro.bean.LumiUsageResp
import com.obtara.common.log.CommonLog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.builtins.ListSerializer
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Holds only constants and helpers, so calls share no mutable state and each builds its own bridge
 * request.
 */
object AlbumApi {

    /**
     * These paths go to Flutter as the "path" argument, paired with host "api" unless a caller
     * overrides it.
     */
    private const val LIST_ALBUM_ASSETS_PATH = "/api/v1/album/list-assets"
    private const val CREDIT_CENTER_PATH = "/api/v1/credit/get-credit-center"
    private const val CREATE_BEAUTIFY_TASK_PATH = "/api/v1/beautify/create-task"
    private const val CANCEL_BEAUTIFY_TASK_PATH = "/api/v1/beautify/cancel-task"
    private const val GET_ALBUM_ASSETS_PATH = "/api/v1/album/get-assets"
    private const val DELETE_ALBUM_ASSETS_PATH = "/api/v1/album/delete-assets"
    private const val RETOUCH_CONFIG_PATH = "/api/v1/beautify/get-available-abilities"
    private const val APP_CONFIG_PATH = "/api/v1/app/get-app-config"
    private const val CREDIT_RECORDS_PATH = "/api/v1/credit/list-records"
    private const val CHECK_IN_INFO_PATH = "/api/v1/credit/get-check-in-info"

    suspend fun getCreditBalance(): Int {
        // A bridge error is not caught here and reaches the caller as FlutterRequestException.
        val data = requestByFlutter(path = CREDIT_CENTER_PATH, method = "GET").toJsonObject()
        val balance = data?.optFlexibleInt("totalCredits")
        // A missing, null or non-numeric totalCredits throws, and a negative total is clamped, so
        // -5 becomes 0 while 12 stays 12.
        return (balance ?: throw IllegalStateException("credit center response missing totalCredits")).coerceAtLeast(0)
    }

    suspend fun createBeautifyTask(
        req: AiRetouchImageReq,
        defaultFailMessage: String? = null,
    ): CreateBeautifyTaskReply {
        // Logs the whole request, including the source URL and client photo id.
        CommonLog.i("AlbumApi","createBeautifyTask: $req")
        val params = mapOf(
            "sourceUrl" to req.sourceUrl,
            "abilityKey" to req.abilityKey,
            "clientPhotoId" to req.clientPhotoId,
        )
        // defaultFailMessage goes to Flutter and also becomes the exception message if the bridge
        // reports the method as not implemented.
        val data = requestByFlutter(
            path = CREATE_BEAUTIFY_TASK_PATH,
            method = "POST",
            params = params,
            defaultFailMessage = defaultFailMessage,
        ).toJsonObject()
        // optString yields "" for a missing key, so a reply without taskId still builds, with an
        // empty id; remainingCredits is null when absent or non-numeric.
        return CreateBeautifyTaskReply(
            taskId = data?.optString("taskId") ?: "",
            remainingCredits = data?.optFlexibleInt("remainingCredits"),
        )
    }

    suspend fun cancelBeautifyTask(taskId: String): CancelBeautifyTaskReply {
        val params = mapOf("taskId" to taskId)
        val data = requestByFlutter(
            path = CANCEL_BEAUTIFY_TASK_PATH,
            method = "POST",
            params = params,
        ).toJsonObject()
        // Only remainingCredits is read from the reply, and it is null when the payload is not a
        // JSON object or lacks a numeric value.
        return CancelBeautifyTaskReply(
            remainingCredits = data?.optFlexibleInt("remainingCredits"),
        )
    }

    /**
     * A login check runs first, and isLoggedInByFlutter reports false on any bridge failure, so
     * that failure yields an empty reply rather than an exception.
     */
    suspend fun listAlbumAssets(): ListAlbumAssetsReply {
        // Skip the request when the user is not logged in.
        if (!isLoggedInByFlutter()) {
            CommonLog.i("AlbumApi", "listAlbumAssets skipped: user is not logged in")
            return ListAlbumAssetsReply()
        }
        // A list-request failure still throws FlutterRequestException; only decode failures below
        // are swallowed.
        val data = requestByFlutter(path = LIST_ALBUM_ASSETS_PATH, method = "GET").toJsonString()
        val decoded = data?.takeIf { it.isNotBlank() }?.let {
            try {
                baseJsonDecoder.decodeFromString<ListAlbumAssetsReply>(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return decoded ?: ListAlbumAssetsReply()
    }

    /**
     * Calls `POST /api/v1/album/get-assets` for the given [clientPhotoId].
     */
    suspend fun getAlbumAssets(clientPhotoId: String): GetAlbumAssetsReply {
        // Surrounding spaces are dropped before sending, and a blank id returns an empty reply
        // without touching the bridge.
        val normalized = clientPhotoId.trim()
        if (normalized.isEmpty()) return GetAlbumAssetsReply()
        val params = mapOf("clientPhotoId" to normalized)
        val data = requestByFlutter(
            path = GET_ALBUM_ASSETS_PATH,
            method = "POST",
            params = params,
        ).toJsonString()
        val decoded = data?.takeIf { it.isNotBlank() }?.let {
            try {
                baseJsonDecoder.decodeFromString<GetAlbumAssetsReply>(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return decoded ?: GetAlbumAssetsReply()
    }

    /**
     * Calls `POST /api/v1/album/delete-assets` with the trimmed, non-empty, distinct [clientPhotoIds].
     */
    suspend fun deleteAlbumAssets(clientPhotoIds: List<String>): DeleteAlbumAssetsReply {
        // For example ["a", " a ", "", "b"] becomes ["a", "b"]; if nothing survives, no request is
        // made.
        val normalizedIds = clientPhotoIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (normalizedIds.isEmpty()) return DeleteAlbumAssetsReply()
        val params = mapOf("clientPhotoIds" to normalizedIds)
        val data = requestByFlutter(
            path = DELETE_ALBUM_ASSETS_PATH,
            method = "POST",
            params = params,
        ).toJsonString()
        val decoded = data?.takeIf { it.isNotBlank() }?.let {
            try {
                baseJsonDecoder.decodeFromString<DeleteAlbumAssetsReply>(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return decoded ?: DeleteAlbumAssetsReply()
    }

    /**
     * Returns the assets from [listAlbumAssets].
     */
    suspend fun listAllAlbumAssets(): List<AlbumAsset> {
        // This is one list request, so a logged-out user or an undecodable payload gives an empty
        // list.
        return listAlbumAssets().assets
    }

    suspend fun getRetouchConfig(): AiRetouchConfigResp {
        // Uses the default GET method and the "api" host with no params.
        val data = requestByFlutter(path = RETOUCH_CONFIG_PATH).toJsonString()
        return data?.takeIf { it.isNotBlank() }
            ?.let {
                try {
                    baseJsonDecoder.decodeFromString<AiRetouchConfigResp>(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } ?: AiRetouchConfigResp()
    }

    /** The latest [limit] credit records, newest first. An unusable payload gives no records. */
    suspend fun getLumiUsage(limit: Int): LumiUsageResp {
        // The limit travels in params; runCatching discards decode errors silently, whereas the
        // album methods print the stack trace.
        val data = requestByFlutter(path = CREDIT_RECORDS_PATH, params = mapOf("limit" to limit)).toJsonString()
        return data?.takeIf { it.isNotBlank() }
            ?.let { runCatching { baseJsonDecoder.decodeFromString<LumiUsageResp>(it) }.getOrNull() }
            ?: LumiUsageResp()
    }

    suspend fun getCheckInInfo(): AiRetouchCheckInResp {
        val data = requestByFlutter(path = CHECK_IN_INFO_PATH).toJsonString()
        return data?.takeIf { it.isNotBlank() }
            ?.let { runCatching { baseJsonDecoder.decodeFromString<AiRetouchCheckInResp>(it) }.getOrNull() }
            ?: AiRetouchCheckInResp()
    }

    /**
     * Fetches app review status from backend config API.
     * Returns true when the app is in reviewing mode.
     */
    suspend fun isAppReviewing(): Boolean {
        val data = requestByFlutter(path = APP_CONFIG_PATH).toJsonString()
        // A payload without an isAppReviewing key reads as false.
        return JSONObject(data.orEmpty()).optBoolean("isAppReviewing", false)
    }

    /**
     * Evaluate one or more profile image URLs via Flutter `evaluateProfileImages`.
     */
    suspend fun evaluateProfileImages(
        imageUrls: List<String>,
        profileType: String = "pet",
    ): List<ProfileImageEvaluationResult> {
        // Blank URLs are removed but duplicates are kept, unlike deleteAlbumAssets.
        val normalizedImageUrls = imageUrls.map { it.trim() }.filter { it.isNotEmpty() }
        if (normalizedImageUrls.isEmpty()) return emptyList()
        val params = mapOf(
            "profileType" to profileType,
            "imageUrls" to normalizedImageUrls,
        )
        // invokeFlutter resolves to null on bridge failure, so errors here give an empty list
        // instead of throwing.
        val data = invokeFlutter(METHOD_EVALUATE_PROFILE_IMAGES, params).toJsonString()
        return data?.takeIf { it.isNotBlank() }?.let {
            try {
                // The payload must be a JSON array of evaluation objects; anything else is caught
                // and yields an empty list.
                baseJsonDecoder.decodeFromString(ListSerializer(ProfileImageEvaluationResult.serializer()), it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.orEmpty()
    }

    /**
     * Runs image detection via Flutter `detectImage`.
     */
    suspend fun detectImage(imagePath: String): ImageDetectResult {
        val normalizedImagePath = imagePath.trim()
        // A blank path returns a default result without calling Flutter.
        if (normalizedImagePath.isEmpty()) return ImageDetectResult()
        val params = mapOf("imagePath" to normalizedImagePath)
        // A failed or unimplemented Flutter call resolves to null, which ends in the default
        // ImageDetectResult.
        val data = invokeFlutter(METHOD_DETECT_IMAGE, params).toJsonString()
        val decoded = data?.takeIf { it.isNotBlank() }?.let {
            try {
                baseJsonDecoder.decodeFromString<ImageDetectResult>(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return decoded ?: ImageDetectResult()
    }

    /**
     * Names of the Flutter methods invoked through NativeToFlutterBridge.
     */
    private const val METHOD_REQUEST = "request"
    private const val METHOD_IS_LOGGED_IN = "isLoggedIn"
    private const val METHOD_EVALUATE_PROFILE_IMAGES = "evaluateProfileImages"
    private const val METHOD_DETECT_IMAGE = "detectImage"

    private suspend fun isLoggedInByFlutter(): Boolean {
        // Only a Boolean true counts as logged in; any other result, an error or a missing
        // implementation resumes with false.
        return suspendCancellableCoroutine { cont ->
            NativeToFlutterBridge.invoke(
                method = METHOD_IS_LOGGED_IN,
                callback = object : NativeToFlutterCallback {
                    override fun onSuccess(result: Any?) {
                        // The isActive check keeps a callback that arrives after cancellation, or
                        // a second callback, from resuming the continuation again.
                        if (cont.isActive) cont.resume(result == true)
                    }

                    override fun onError(code: String, message: String?, details: Any?) {
                        if (cont.isActive) cont.resume(false)
                    }

                    override fun onNotImplemented() {
                        if (cont.isActive) cont.resume(false)
                    }
                },
            )
        }
    }

    /**
     * Wraps one request in a suspend call: the map below carries host, path, method, params and
     * the fail message to Flutter's request handler.
     */
    private suspend fun requestByFlutter(
        path: String,
        method: String = "GET",
        host: String = "api",
        params: Map<String, Any?> = emptyMap(),
        defaultFailMessage: String? = null,
    ): Any? {
        return suspendCancellableCoroutine { cont ->
            NativeToFlutterBridge.invoke(
                METHOD_REQUEST,
                mapOf(
                    "host" to host,
                    "path" to path,
                    "method" to method,
                    "params" to params,
                    "defaultFailMessage" to (defaultFailMessage ?: ""),
                ),
                object : NativeToFlutterCallback {
                    override fun onSuccess(result: Any?) {
                        if (cont.isActive) cont.resume(result)
                    }

                    override fun onError(code: String, message: String?, details: Any?) {
                        if (cont.isActive) {
                            // The error code and message are carried into the exception, and
                            // details are dropped.
                            cont.resumeWithException(FlutterRequestException(code, message))
                        }
                    }

                    override fun onNotImplemented() {
                        if (cont.isActive) {
                            // A missing Flutter handler is reported with code "other_error" and
                            // the caller's default message, which may be null.
                            cont.resumeWithException(FlutterRequestException("other_error", defaultFailMessage))
                        }
                    }
                },
            )
        }
    }

    /**
     * Unlike requestByFlutter, failures are logged and resolved as null so callers can fall back
     * to defaults.
     */
    private suspend fun invokeFlutter(method: String, arguments: Any? = null): Any? {
        return suspendCancellableCoroutine { cont ->
            NativeToFlutterBridge.invoke(
                method,
                arguments,
                object : NativeToFlutterCallback {
                    override fun onSuccess(result: Any?) {
                        if (cont.isActive) cont.resume(result)
                    }

                    override fun onError(code: String, message: String?, details: Any?) {
                        CommonLog.e("AlbumApi", "$method failed: code=$code, message=$message")
                        if (cont.isActive) cont.resume(null)
                    }

                    override fun onNotImplemented() {
                        CommonLog.e("AlbumApi", "$method not implemented")
                        if (cont.isActive) cont.resume(null)
                    }
                },
            )
        }
    }

    /**
     * A String passes through untouched and Maps and Lists are re-serialized, so mapOf("a" to 1)
     * becomes {"a":1}; any other type, such as a bare Number, gives null.
     */
    private fun Any?.toJsonString(): String? {
        return when (this) {
            null -> null
            is String -> this
            is Map<*, *> -> JSONObject(toJsonMap()).toString()
            is List<*> -> JSONArray(map { it.toJsonValue() }).toString()
            else -> null
        }
    }

    private fun Any?.toJsonObject(): JSONObject? {
        // Text that is not a JSON object, such as an array or malformed text, gives null instead
        // of throwing.
        return toJsonString()?.takeIf { it.isNotBlank() }?.let { runCatching { JSONObject(it) }.getOrNull() }
    }

    /**
     * Accepts both numeric and string forms: 12 gives 12, 12.9 gives 12, "12" gives 12, and
     * "12.5", a missing key or JSON null give null.
     */
    private fun JSONObject.optFlexibleInt(key: String): Int? {
        if (!has(key) || isNull(key)) return null
        return when (val value = opt(key)) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }
    }

    /**
     * Converts nested maps and lists recursively, keeps primitives and strings as they are, and
     * turns any other object into its toString text.
     */
    private fun Any?.toJsonValue(): Any? {
        return when (this) {
            null -> null
            is Map<*, *> -> JSONObject(this.toJsonMap())
            is List<*> -> JSONArray(map { it.toJsonValue() })
            is Number, is Boolean, is String -> this
            else -> toString()
        }
    }

    /**
     * Entries whose converted value is null are dropped, so they are absent from the JSON rather
     * than written as null. Keys are stringified, and toMap keeps the last duplicate, so mapOf(1
     * to "x", "1" to "y") becomes {"1":"y"}.
     */
    private fun Map<*, *>.toJsonMap(): Map<String, Any?> {
        return entries.mapNotNull { (key, value) ->
            value.toJsonValue()?.let { key.toString() to it }
        }.toMap()
    }
}
