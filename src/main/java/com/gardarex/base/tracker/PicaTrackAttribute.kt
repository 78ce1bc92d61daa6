/*
 * Holds the key strings used in event attribute maps. PicaCommonTrack uses only the page, element,
 * popup, action, source page and entry keys, and the camera, image, task and save keys are grouped
 * after them.
 */
package com.gardarex.base.tracker

object PicaTrackAttribute {
    const val PAGE_NAME = "page_name"

    const val ELEMENT_NAME = "element_name"
    const val ELEMENT_TYPE = "element_type"

    const val POPUP_NAME = "popup_name"
    const val ACTION_NAME = "action_name"
    const val RESULT_STATUS = "result_status"

    /**
     * SOURCE_PAGE and ENTRY have the same text as the intent extra keys in PicaPageViewTracker,
     * but they are declared separately, so changing one does not change the other.
     */
    const val SOURCE_PAGE = "source_page"
    const val ENTRY = "entry"

    /**
     * Each value is the literal map key passed to PicaTracker.track, so editing a value changes
     * the key that every caller sends.
     */
    const val CAMERA_SESSION_ID = "camera_session_id"
    const val CAMERA_FACING = "camera_facing"
    const val FLASH_MODE = "flash_mode"
    const val GRID_ENABLED = "grid_enabled"
    const val ZOOM_VALUE = "zoom_value"
    const val FILTER_ID = "filter_id"
    const val FILTER_NAME = "filter_name"
    const val ASPECT_RATIO = "aspect_ratio"
    const val BEAUTY_TYPE = "beauty_type"
    const val BEAUTY_INFO = "beauty_info"

    const val CAMERA_MODE = "camera_mode"
    const val PREVIOUS_CAMERA_MODE = "previous_camera_mode"
    const val RECOGNITION_TYPE = "recognition_type"
    const val SHOOT_MODE = "shoot_mode"
    const val AUTO_SAVE_ENABLED = "auto_save_enabled"
    const val LIVE_PHOTO_ENABLED = "live_photo_enabled"
    const val NIGHT_MODE = "night_mode"

    const val IMAGE_ID = "image_id"
    const val IS_MEMBER = "is_member"
    const val TASK_ID = "task_id"
    const val EDIT_FEATURE_TYPE = "edit_feature_type"

    const val SAVE_TARGET = "save_target"

    const val DEFAULT_CAMERA_MODE = "default_camera_mode"
}
