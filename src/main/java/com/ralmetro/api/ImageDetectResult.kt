package com.ralmetro.api

import kotlinx.serialization.Serializable

/**
 * 图片检测结果
 *
 * 用于判断图片中是否包含猫、狗或人脸
 *
 * @property hasCat 是否有猫
 * @property hasDog 是否有狗
 * @property hasFace 是否有人脸
 */
@Serializable
data class ImageDetectResult(
    val hasCat: Boolean = false,
    val hasDog: Boolean = false,
    val hasFace: Boolean = false
) {
    /** 是否检测到宠物 */
    fun hasPet(): Boolean = hasCat || hasDog
}
