/*
 * Asks the Flutter side, through NativeToFlutterBridge, for beauty recommendations for an image
 * file and returns them as a BeautyRecommendResult. recommend suspends on invokeFlutter, which
 * turns the bridge callback into a coroutine result: success hands back the raw Flutter value,
 * while errors and missing handlers hand back a ready-made failure result. toJsonString flattens
 * whatever came back into JSON text, which is then decoded with baseJsonDecoder. The nested data
 * classes carry the decoded fields and convert into EffectsItemModel and EffectParam for the
 * effects code.
 */
package com.gardarex.base.helper

import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.EffectParam
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.utils.baseJsonDecoder
import com.obtara.common.log.CommonLog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONObject

object FlutterBeautyRecommendLoader {

    private const val TAG = "FlutterBeautyRecommendLoader"
    private const val METHOD_RECOMMEND_BEAUTY = "recommendBeauty"
    private const val ARG_IMAGE_PATH = "imagePath"

    /**
     * A blank path returns a failure result without touching the bridge. Otherwise the reply
     * becomes JSON text and is decoded. If the bridge yields null or an unsupported type, the
     * result carries "beauty recommend failed". If the text cannot be decoded, the result is an
     * all-default one with a null message.
     */
    suspend fun recommend(imagePath: String): BeautyRecommendResult {
        if (imagePath.isBlank()) {
            return BeautyRecommendResult(detected = false, hasFace = false, message = "imagePath is required")
        }
        val arguments = mapOf(ARG_IMAGE_PATH to imagePath)
        // Failure results from invokeFlutter also pass through this JSON round trip, so they are
        // re-encoded and decoded like a Flutter reply, with recommendations written as an empty
        // list.
        val rawJson = toJsonString(invokeFlutter(arguments))
        return rawJson
            ?.let { json ->
                // A blank or unparsable payload yields an empty default result
                var result = BeautyRecommendResult()
                if (json.isNotBlank()) {
                    try {
                        result = baseJsonDecoder.decodeFromString(BeautyRecommendResult.serializer(), json)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                result
            }
            ?: BeautyRecommendResult(detected = false, hasFace = false, message = "beauty recommend failed")
    }

    private suspend fun invokeFlutter(arguments: Map<String, Any?>): Any? {
        // Each callback checks isActive so a reply that arrives after cancellation, or a second
        // reply, does not resume a continuation that has already finished.
        return suspendCancellableCoroutine { continuation ->
            NativeToFlutterBridge.invoke(
                METHOD_RECOMMEND_BEAUTY,
                arguments,
                object : NativeToFlutterCallback {
                    override fun onSuccess(result: Any?) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }

                    override fun onError(code: String, message: String?, details: Any?) {
                        CommonLog.e(TAG, "$METHOD_RECOMMEND_BEAUTY failed: code=$code, message=$message")
                        if (continuation.isActive) {
                            // Errors resume with a failure result rather than an exception, so
                            // recommend never throws because of a bridge error.
                            continuation.resume(BeautyRecommendResult(detected = false, hasFace = false, message = message))
                        }
                    }

                    override fun onNotImplemented() {
                        CommonLog.e(TAG, "$METHOD_RECOMMEND_BEAUTY not implemented")
                        if (continuation.isActive) {
                            continuation.resume(
                                BeautyRecommendResult(
                                    detected = false,
                                    hasFace = false,
                                    message = "$METHOD_RECOMMEND_BEAUTY not implemented"
                                )
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Values of any other type, such as a bare number, map to null, which recommend turns into its
     * failure result.
     */
    private fun toJsonString(value: Any?): String? {
        return when (value) {
            null -> null
            is String -> value
            is BeautyRecommendResult -> JSONObject(
                toJsonMap(
                    mapOf(
                    "detected" to value.detected,
                    "hasFace" to value.hasFace,
                    "message" to value.message,
                    "species" to value.species,
                    "recommendations" to emptyList<Any>(),
                    "filter" to value.filter
                    )
                )
            ).toString()
            is Map<*, *> -> JSONObject(toJsonMap(value)).toString()
            is List<*> -> JSONArray(value.map { toJsonValue(it) }).toString()
            else -> null
        }
    }

    /**
     * Recursive conversion into org.json values. Nested maps and lists are rebuilt, a filter
     * object becomes a title/key/value object, and any unknown type falls back to its toString.
     */
    private fun toJsonValue(value: Any?): Any? {
        return when (value) {
            null -> null
            is Map<*, *> -> JSONObject(toJsonMap(value))
            is List<*> -> JSONArray(value.map { toJsonValue(it) })
            is BeautyRecommendFilter -> JSONObject(toJsonMap(mapOf(
                "title" to value.title,
                "key" to value.key,
                "value" to value.value
            )))
            is Number, is Boolean, is String -> value
            else -> value.toString()
        }
    }

    /**
     * Entries whose value is null are dropped, so the decoder applies the data class defaults to
     * them instead. Keys are stringified, so a key of 1 becomes "1".
     */
    private fun toJsonMap(map: Map<*, *>): Map<String, Any> {
        return map.entries.mapNotNull { (key, value) ->
            toJsonValue(value)?.let { normalized -> "$key" to normalized }
        }.toMap()
    }

    /**
     * Every field has a default, so a payload missing a field still decodes.
     */
    @Serializable
    data class BeautyRecommendResult(
        val detected: Boolean = false,
        val hasFace: Boolean = false,
        val message: String? = null,
        val species: String? = null,
        val recommendations: List<BeautyRecommendEffectItem> = emptyList(),
        val filter: BeautyRecommendFilter? = null
    )

    @Serializable
    data class BeautyRecommendEffectItem(
        val parentId: String = "",
        val id: String = "",
        val title: String = "",
        val icon: String = "",
        val key: String = "",
        val value: Float = 0f,
        val minValue: Float = 0f,
        val maxValue: Float = 1f,
        val defaultValue: Float = 0f,
        val isVip: Boolean = false
    ) {
        /**
         * The recommended value is passed as defaultValue. value itself has no separate field in
         * the model.
         */
        fun toEffectItemModel(): EffectsItemModel {
            return EffectsItemModel(
                parentId = parentId,
                id = id,
                title = title,
                icon = icon,
                key = key,
                minValue = minValue,
                maxValue = maxValue,
                defaultValue = value,
                isVip = isVip
            )
        }
    }

    @Serializable
    data class BeautyRecommendFilter(
        val title: String = "",
        val key: String = "",
        val value: Float = 0f
    ) {
        fun toEffectParam(): EffectParam? {
            // A filter with a blank key produces no parameter.
            if (key.isBlank()) return null
            // The third argument is the value scaled by 100; for example, 0.35 gives 35.0.
            return EffectParam(
                key,
                value,
                (value * 100f)
            )
        }
    }
}
