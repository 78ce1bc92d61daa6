package com.gardarex.camera.bean

/**
 * 包含图像数据及其相关信息的类
 */
data class ImageFrameData(
    val bytes: ByteArray,
    val width: Int,
    val height: Int,
    val rotation: Int,
    val isFrontCamera: Boolean
)
