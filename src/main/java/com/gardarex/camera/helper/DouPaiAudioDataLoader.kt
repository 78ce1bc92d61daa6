/*
 * Builds a fixed list of audio categories for the picker, with titles taken from string resources
 * and items from constants in this object.
 */
package com.gardarex.camera.helper

import android.content.Context
import com.gardarex.camera.R
import com.gardarex.camera.bean.DouPaiAudioCategory
import com.gardarex.camera.bean.DouPaiAudioItem

object DouPaiAudioDataLoader {

    private const val TEST_AUDIO_TITLE = "鸟叫声"
    private const val TEST_AUDIO_URL = "http://downsc.chinaz.net/files/download/sound1/201206/1638.mp3"
    private const val TEST_ICON_URL = "https://assets.example/test_asset/beauty_filter/ee0763c9-5017-4d02-b879-97f395b168d5"

    /**
     * Two categories, cat and dog, each holding one item with identical content.
     */
    fun load(context: Context): List<DouPaiAudioCategory> = listOf(
        DouPaiAudioCategory(
            context.getString(R.string.camera_doupai_cat),
            listOf(createTestItem()),
        ),
        DouPaiAudioCategory(
            context.getString(R.string.camera_doupai_dog),
            listOf(createTestItem()),
        ),
    )

    /**
     * Builds a fresh item per call, so the two categories do not share one instance.
     */
    private fun createTestItem() = DouPaiAudioItem(
        title = TEST_AUDIO_TITLE,
        iconUrl = TEST_ICON_URL,
        audioUrl = TEST_AUDIO_URL,
    )

}
