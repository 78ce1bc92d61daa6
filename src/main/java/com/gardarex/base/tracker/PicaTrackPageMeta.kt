/*
 * Maps activities to the page names used in page view events, keyed by fully qualified class name.
 */
package com.gardarex.base.tracker

import android.app.Activity

object PicaTrackPageMeta {

    /**
     * Lookup matches the exact runtime class name, so a subclass or renamed activity finds no
     * entry and PicaPageViewTracker sends no page view for it.
     */
    private val activityPageNames = mapOf(
        "com.ai.petacamera.ui.CameraActivity" to PicaTrackPageName.CAMERA,
        "com.ralmetro.grid.PhotoListActivity" to PicaTrackPageName.PHOTO_LIST,
        "com.ralmetro.preview.PhotoPreviewActivity" to PicaTrackPageName.PHOTO_PREVIEW,
        "com.ralmetro.activity.retouch.AIRetouchActivity" to PicaTrackPageName.AI_RETOUCH,
        "com.ralmetro.picker.NativeMultiPhotoPickerActivity" to PicaTrackPageName.PHOTO_PICKER
    )

    fun pageNameOf(activity: Activity): String? {
        return activityPageNames[activity.javaClass.name]
    }
}
