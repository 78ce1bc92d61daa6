/*
 * Loads the camera page's beauty, filter and DouPai audio settings from the Flutter side and turns
 * them into the camera page's own grouped models, with titles taken from local string resources.
 * Beauty and filter data come already parsed from FlutterCameraEffectConfigLoader and are only
 * wrapped into groups here. DouPai audio data comes as a raw platform-channel reply, which is
 * normalised to a JSON string, decoded into private DTOs and mapped to DouPaiAudioCategory. Only
 * the DouPai result is kept in a volatile in-memory field, so repeated calls skip the channel
 * round trip.
 */
package com.gardarex.camera.helper

import android.content.Context
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.helper.FlutterCameraEffectConfigLoader
import com.gardarex.base.utils.baseJsonDecoder
import com.gardarex.camera.R
import com.gardarex.camera.bean.DouPaiAudioCategory
import com.gardarex.camera.bean.DouPaiAudioItem
import com.obtara.common.log.CommonLog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * 相机页 Flutter 配置加载仓库。
 *
 * 当前负责：
 * - [preloadCameraEffectConfig]：统一加载美妆/滤镜配置，并把结果转换为
 *   相机页可直接消费的模型。
 * - [loadCameraFilters] / [loadCameraBeauties]：单独刷新对应配置。
 * - [loadDouPaiCategories]：相机页视频拍摄 Tab 的统一配置读取入口，内部通过 Flutter
 *   通道获取统一的 [DouPaiAudioCategory] 模型。
 *
 * 约定：
 * - 美妆 cat 分组展示为“猫咪”，dog 分组展示为“狗狗”。
 * - 展示名称在原生侧使用本地化文案补齐。
 */
object CameraFlutterConfigLoader {

    private const val TAG = "CameraFlutterConfigLoader"
    /**
     * Method name sent over NativeToFlutterBridge to fetch the cat and dog attention lists that
     * feed the DouPai categories.
     */
    private const val METHOD_GET_CAMERA_ATTENTIONS = "getCameraAttentions"

    // 仅缓存视频拍摄 Tab 的抖拍音乐配置。
    @Volatile
    private var cachedDouPaiCategories: List<DouPaiAudioCategory>? = null

    /**
     * Each list holds group models whose items are the actual effects, so an empty list means no
     * tab to show.
     */
    data class CameraEffectConfig(
        val beauties: List<EffectsItemModel>,
        val filters: List<EffectsItemModel>,
    )


    /**
     * 一次性加载相机页美妆/滤镜配置。
     *
     * 返回值已经完成：
     * - 美妆配置拆分成“猫咪 / 狗狗”两个 Tab 模型；
     * - 滤镜配置补齐统一展示的“滤镜”分组；
     * - 所有展示文案使用原生侧本地化资源填充。
     */
    suspend fun preloadCameraEffectConfig(context: Context): CameraEffectConfig {
        /**
         * Both lists come from one Flutter load and are then grouped separately, beauties into
         * cat/dog tabs and filters into a single group.
         */
        val config = FlutterCameraEffectConfigLoader.preloadCameraEffectConfig()
        return CameraEffectConfig(
            beauties = toCameraBeautyGroups(config.beauties, context),
            filters = toCameraFilterGroups(config.filters, context),
        )
    }

    @Serializable
    private data class FlutterCameraAttentionsDto(
        val cat: List<FlutterCameraAttentionItemDto> = emptyList(),
        val dog: List<FlutterCameraAttentionItemDto> = emptyList(),
    )

    @Serializable
    private data class FlutterCameraAttentionItemDto(
        val title: String = "",
        val icon: String = "",
        val audio: String = "",
    )

    /**
     * 读取视频拍摄 Tab 的抖拍音乐配置。
     *
     * Flutter 返回两组关注配置：cat 对应“猫咪”，dog 对应“狗狗”。
     * 这里统一转换为项目内部已有的 [DouPaiAudioCategory] / [DouPaiAudioItem]。
     * 解析得到的结果会被缓存，后续调用直接返回缓存。
     */
    suspend fun loadDouPaiCategories(context: Context): List<DouPaiAudioCategory> {
        /**
         * A stored list is returned as is, including an empty one from an earlier decode.
         */
        cachedDouPaiCategories?.let { return it }
        val raw = invokeFlutter(METHOD_GET_CAMERA_ATTENTIONS)
        /**
         * A null or unsupported reply (channel error, not implemented, or another type) returns an
         * empty list without filling the cache, so the next call asks Flutter again.
         */
        val json = raw.toJsonString() ?: return emptyList()
        // 空串或解析失败时使用默认的空配置
        var dto = FlutterCameraAttentionsDto()
        if (json.isNotBlank()) {
            try {
                // On a decode error the default DTO stays in place, so both groups are empty and
                // the result is an empty list.
                dto = baseJsonDecoder.decodeFromString(FlutterCameraAttentionsDto.serializer(), json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val result = mutableListOf<DouPaiAudioCategory>()
        /**
         * Cat comes before dog, and a group is added only if it keeps at least one item; for
         * example, cat with three entries of which two have blank audio yields one cat item.
         */
        dto.cat.toDouPaiItems().takeIf { it.isNotEmpty() }?.let {
            result += DouPaiAudioCategory(context.getString(R.string.camera_doupai_cat), it)
        }
        dto.dog.toDouPaiItems().takeIf { it.isNotEmpty() }?.let {
            result += DouPaiAudioCategory(context.getString(R.string.camera_doupai_dog), it)
        }
        /**
         * Stored even when empty, so a blank or undecodable reply is not fetched again.
         */
        cachedDouPaiCategories = result
        return result
    }

    /**
     * 相机页滤镜补拉入口。
     */
    suspend fun loadCameraFilters(context: Context): List<EffectsItemModel> {
        return toCameraFilterGroups(FlutterCameraEffectConfigLoader.loadCameraFilters(), context)
    }

    /**
     * 相机页美妆补拉入口。
     */
    suspend fun loadCameraBeauties(context: Context): List<EffectsItemModel> {
        return toCameraBeautyGroups(FlutterCameraEffectConfigLoader.loadCameraBeauties(), context)
    }

    // Flutter 侧数据结构和相机页内部模型不同，这里单独做一次字段映射。
    private fun List<FlutterCameraAttentionItemDto>.toDouPaiItems(): List<DouPaiAudioItem> =
        mapNotNull { item ->
            if (item.audio.isBlank()) null else DouPaiAudioItem(item.title, item.icon, item.audio)
        }

    /**
     * Turns the callback-based bridge call into a suspend call, so callers see failure only as a
     * null result rather than an exception.
     */
    private suspend fun invokeFlutter(method: String): Any? =
        suspendCancellableCoroutine { continuation ->
            NativeToFlutterBridge.invoke(method, callback = object : NativeToFlutterCallback {
                override fun onSuccess(result: Any?) {
                    // The isActive check skips resuming a continuation that has already been
                    // cancelled.
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(code: String, message: String?, details: Any?) {
                    CommonLog.e(TAG, "$method failed: code=$code, message=$message")
                    if (continuation.isActive) continuation.resume(null)
                }

                override fun onNotImplemented() {
                    CommonLog.e(TAG, "$method not implemented")
                    if (continuation.isActive) continuation.resume(null)
                }
            })
        }

    // Flutter 平台通道侧可能返回 String、Map 或 List，这里统一成 JSON 字符串再走统一解码器。
    private fun Any?.toJsonString(): String? = when (this) {
        // Only null, String, Map and List are handled; anything else is treated like a missing
        // reply.
        null -> null
        is String -> this
        is Map<*, *> -> JSONObject(toJsonMap()).toString()
        is List<*> -> JSONArray(map { it.toJsonValue() }).toString()
        else -> null
    }

    /**
     * Converts nested channel values into org.json values by recursion; values of any other type
     * are stored as their toString text.
     */
    private fun Any?.toJsonValue(): Any? = when (this) {
        null -> null
        is Map<*, *> -> JSONObject(toJsonMap())
        is List<*> -> JSONArray(map { it.toJsonValue() })
        is Number, is Boolean, is String -> this
        else -> toString()
    }

    // 值为 null 的条目被丢弃，键统一转成字符串。
    private fun Map<*, *>.toJsonMap(): Map<String, Any> = mapNotNull { (key, value) ->
        value.toJsonValue()?.let { key.toString() to it }
    }.toMap()

    // 滤镜列表包装成单个“滤镜”分组，沿用相机页的分组列表结构。
    private fun toCameraFilterGroups(
        filters: List<EffectsItemModel>,
        context: Context,
    ): List<EffectsItemModel> {
        // No filters gives no group at all, instead of an empty "filter" group.
        if (filters.isEmpty()) return emptyList()
        return listOf(
            EffectsItemModel(
                key = "filter",
                title = context.getString(R.string.camera_filter),
                items = filters,
            )
        )
    }

    private fun toCameraBeautyGroups(
        config: FlutterCameraEffectConfigLoader.CameraBeautyConfig,
        context: Context,
    ): List<EffectsItemModel> {
        // Gives zero, one or two groups in cat-then-dog order, skipping any side whose effect list
        // is empty.
        return buildList {
            config.cat.takeIf { it.isNotEmpty() }?.let {
                add(
                    EffectsItemModel(
                        key = "cat",
                        title = context.getString(R.string.camera_beauty_cat),
                        items = it,
                    )
                )
            }
            config.dog.takeIf { it.isNotEmpty() }?.let {
                add(
                    EffectsItemModel(
                        key = "dog",
                        title = context.getString(R.string.camera_beauty_dog),
                        items = it,
                    )
                )
            }
        }
    }
}
