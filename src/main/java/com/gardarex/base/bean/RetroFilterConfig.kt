/*
 * A serializable camera-filter record in which every field has a default, so absent fields decode
 * to empty strings and lists, zero or false. transformEffectData passes on only the key and the
 * default filter strength.
 */
package com.gardarex.base.bean

import com.evnenex.helper.EffectData
import kotlinx.serialization.Serializable

/**
 * 复古滤镜的数据model类
 */
@Serializable
data class RetroFilterConfig(
    /**
     * 相机唯一标识
     */
    val cameraKey: String = "",
    /**
     * 滤镜默认值
     */
    val lutFilterDefaultValue: Float = 0f,
    val cameraImage: String = "",
    /**
     * 相机名称
     */
    val cameraName: String = "",
    val headerImage: String = "",
    val tags: List<String> = emptyList(),
    /**
     * 描述
     */
    val desc: String = "",
    /**
     * 示例图
     */
    val exampleImages: List<String> = emptyList(),
    var isDefault: Boolean = false,
    var isVip: Boolean = false
) {

    /**
     * Only cameraKey and lutFilterDefaultValue go into the EffectData; the images, names, tags and
     * flags are left out.
     */
    fun transformEffectData(): EffectData {
        return EffectData(
            cameraKey, lutFilterDefaultValue
        )
    }

    // 判断是否为限定相机
    fun isLimited(): Boolean {
        // Exact, case-sensitive match, so "Lucky26" is not limited.
        return cameraKey == "lucky26"
    }

    // 判断是否为AI相机
    fun isAiCamera(): Boolean {
        return false
    }
}
