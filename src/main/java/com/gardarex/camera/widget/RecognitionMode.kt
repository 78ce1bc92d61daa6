/*
 * Lists the two recognition modes, each pairing a hint string resource with an integer model
 * value.
 */
package com.gardarex.camera.widget

import com.gardarex.camera.R

/**
 * 相机识别模式。
 *
 * 同时保存提示词资源和识别模型值。
 */
enum class RecognitionMode(
    val hintNameRes: Int,
    val recognitionModel: Int,
) {
    EMOTION(R.string.camera_emotion, 1),
    BREED(R.string.camera_breed, 2),
}
