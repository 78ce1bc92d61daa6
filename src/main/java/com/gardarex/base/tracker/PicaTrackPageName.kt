/*
 * Holds the page names sent as page_name, one for each of the five activities mapped in
 * PicaTrackPageMeta.
 */
package com.gardarex.base.tracker

object PicaTrackPageName {
    const val CAMERA = "相机页"
    const val PHOTO_LIST = "相册页"
    const val PHOTO_PREVIEW = "照片预览页"
    const val AI_RETOUCH = "AI修图页"
    const val PHOTO_PICKER = "照片选择页"
}
