package com.gardarex.camera.bean

/**
 * 配乐条目
 */
data class DouPaiAudioItem(
    val title: String,
    val iconUrl: String,
    val audioUrl: String
)
