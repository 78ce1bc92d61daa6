/*
 * Fetches camera filter and beauty effect lists from Flutter through NativeToFlutterBridge, turns
 * the raw reply into JSON text, decodes it into EffectsItemModel lists and tidies the entries.
 * Each load suspends until the bridge callback fires. Errors, unimplemented methods, unsupported
 * reply types and undecodable payloads all end up as empty results. Results are kept in volatile
 * fields, so after a successful call later calls return the stored value without asking Flutter
 * again.
 */
package com.gardarex.base.helper

import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.BeautyEffectScope
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.utils.baseJsonDecoder
import com.obtara.common.log.CommonLog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume

object FlutterCameraEffectConfigLoader {

    private const val TAG = "FlutterCameraEffectConfigLoader"

    private const val METHOD_GET_CAMERA_FILTERS = "getCameraFilters"
    private const val METHOD_GET_CAMERA_BEAUTIES = "getCameraBeauties"

    private val json: Json
        get() = baseJsonDecoder

    /**
     * Null means not loaded yet. It is assigned only after Flutter returned a string, map or list.
     */
    @Volatile
    private var cachedCameraFilters: List<EffectsItemModel>? = null

    @Volatile
    private var cachedCameraBeauties: CameraBeautyConfig? = null

    data class CameraEffectConfig(
        val beauties: CameraBeautyConfig,
        val filters: List<EffectsItemModel>,
    )

    data class CameraBeautyConfig(
        val cat: List<EffectsItemModel> = emptyList(),
        val dog: List<EffectsItemModel> = emptyList(),
    )

    /**
     * Beauties are loaded before filters, one after the other, and each may come from its cache.
     */
    suspend fun preloadCameraEffectConfig(): CameraEffectConfig {
        return CameraEffectConfig(
            beauties = loadCameraBeauties(),
            filters = loadCameraFilters(),
        )
    }

    suspend fun loadCameraFilters(): List<EffectsItemModel> {
        cachedCameraFilters?.let {
            return it
        }

        val response = invokeFlutter(METHOD_GET_CAMERA_FILTERS)
        // A null reply returns early without caching, so the next call asks Flutter again.
        val payload = response.toJsonString() ?: return emptyList()
        val dto = payload
            .takeIf { it.isNotBlank() }
            ?.let { raw ->
                try {
                    json.decodeFromString<List<EffectsItemModel>>(raw)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            ?: emptyList()

        // An entry is kept only if its key is non-blank and its raw entry has "defaultValue", and
        // its nested items are then cleared. For example, the raw list
        // [{key:"a",defaultValue:0},{key:"b"}] keeps only "a". The decoded index is matched
        // against the raw reply's index.
        val filters = dto.mapIndexedNotNull { index, model ->
            model.takeIf {
                it.key.isNotBlank() && hasDefaultValueAt(response, index)
            }?.copy(items = emptyList())
        }

        // An empty list from a failed decode is cached too, so it is not retried.
        cachedCameraFilters = filters
        return filters
    }

    suspend fun loadCameraBeauties(): CameraBeautyConfig {
        cachedCameraBeauties?.let {
            return it
        }

        val response = invokeFlutter(METHOD_GET_CAMERA_BEAUTIES)
        val payload = response.toJsonString() ?: return CameraBeautyConfig()
        val dto = payload
            .takeIf { it.isNotBlank() }
            ?.let { raw ->
                try {
                    json.decodeFromString<FlutterCameraBeautiesDto>(raw)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            ?: FlutterCameraBeautiesDto()

        val config = CameraBeautyConfig(
            cat = dto.cat.withParentIds(BeautyEffectScope.CAT.key),
            dog = dto.dog.withParentIds(BeautyEffectScope.DOG.key),
        )
        cachedCameraBeauties = config
        return config
    }

    /**
     * Normalizes the list recursively and drops items whose title is blank. The index is the
     * position in the incoming list, so generated ids can skip numbers when earlier items are
     * dropped.
     */
    private fun List<EffectsItemModel>.withParentIds(parentId: String): List<EffectsItemModel> {
        return mapIndexedNotNull { index, item ->
            val normalizedChild = item.withParentId(parentId, index)
            normalizedChild.takeIf { it.title.isNotBlank() }
        }
    }

    private fun EffectsItemModel.withParentId(parentId: String, index: Int): EffectsItemModel {
        // Existing non-blank ids and parent ids are kept. With parent "P", a blank id at index 1
        // becomes "P-1", and that item's children get ids like "P-1-0".
        val normalizedId = id.ifBlank { "$parentId-$index" }
        // Positional copy: keeps the other fields and resets the two trailing flags to false.
        return copy(
            this.parentId.ifBlank { parentId },
            normalizedId,
            component3(),
            component4(),
            component5(),
            component6(),
            component7(),
            component8(),
            items.withParentIds(normalizedId),
            component10(),
            component11(),
            component12(),
            component13(),
            false,
            false,
        )
    }

    /**
     * Turns the bridge callback into a suspending call. The isActive checks keep a cancelled
     * continuation from being resumed.
     */
    private suspend fun invokeFlutter(method: String): Any? {
        return suspendCancellableCoroutine { continuation ->
            NativeToFlutterBridge.invoke(
                method = method,
                callback = object : NativeToFlutterCallback {
                    override fun onSuccess(result: Any?) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }

                    override fun onError(code: String, message: String?, details: Any?) {
                        CommonLog.e(TAG, "$method failed: code=$code, message=$message")
                        if (continuation.isActive) {
                            continuation.resume(null)
                        }
                    }

                    override fun onNotImplemented() {
                        CommonLog.e(TAG, "$method not implemented")
                        if (continuation.isActive) {
                            continuation.resume(null)
                        }
                    }
                }
            )
        }
    }

    /**
     * A string reply is passed through unchanged, while maps and lists are re-serialized through
     * org.json.
     */
    private fun Any?.toJsonString(): String? = when (this) {
        null -> null
        is String -> this
        is Map<*, *> -> JSONObject(toJsonMap(this)).toString()
        is List<*> -> JSONArray(map { it.toJsonValue() }).toString()
        else -> null
    }

    /**
     * Values of any other type are turned into JSON strings through toString.
     */
    private fun Any?.toJsonValue(): Any? = when (this) {
        null -> null
        is Map<*, *> -> JSONObject(toJsonMap(this))
        is List<*> -> JSONArray(map { it.toJsonValue() })
        is String, is Number, is Boolean -> this
        else -> toString()
    }

    /**
     * Entries whose value is null are dropped and keys are stringified. If two keys stringify the
     * same, toMap keeps the later one.
     */
    private fun toJsonMap(map: Map<*, *>): Map<String, Any?> {
        return map.entries
            .mapNotNull { (key, value) ->
                value.toJsonValue()?.let { jsonValue ->
                    key.toString() to jsonValue
                }
            }
            .toMap()
    }

    /**
     * Returns true when the reply is not a list or the entry is not a map, for example when
     * Flutter sent a JSON string. In that case the check filters nothing.
     */
    private fun hasDefaultValueAt(value: Any?, index: Int): Boolean {
        val list = value as? List<*> ?: return true
        val item = list.getOrNull(index) as? Map<*, *> ?: return true
        return item.containsKey("defaultValue")
    }

    /**
     * Follows the JSON shape of the beauties reply, and a missing cat or dog key decodes as an
     * empty list.
     */
    @Serializable
    private data class FlutterCameraBeautiesDto(
        val cat: List<EffectsItemModel> = emptyList(),
        val dog: List<EffectsItemModel> = emptyList(),
    )
}
