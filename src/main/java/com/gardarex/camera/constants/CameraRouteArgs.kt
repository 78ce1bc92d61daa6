/*
 * Declares constant strings only: four route argument key names and four entry values, with no
 * logic or state.
 */
package com.gardarex.camera.constants

/**
 * 相机路由参数键名
 */
object CameraRouteArgs {
    const val KEY_ENTRY = "entry"
    const val KEY_FILTER_KEY = "filterKey"
    const val KEY_SOURCE = "source"
    const val KEY_SOURCE_PAGE = "source_page"

    const val ENTRY_NORMAL_PHOTO = "normal_photo"
    const val ENTRY_STICKER_PHOTO = "sticker_photo"
    const val ENTRY_EMOTION_RECOGNITION = "emotion_recognition"
    const val ENTRY_BREED_RECOGNITION = "breed_recognition"
}
