/*
 * Groups a titled list of DouPaiAudioItem entries into one category.
 */
package com.gardarex.camera.bean

data class DouPaiAudioCategory(
    val title: String,
    val items: List<DouPaiAudioItem>
)
