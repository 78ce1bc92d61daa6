/*
 * Names the events passed to PicaTracker.track, all with the pica_ prefix. PicaCommonTrack sends
 * only the first four.
 */
package com.gardarex.base.tracker

object PicaTrackEvent {
    const val PAGE_VIEW = "pica_page_view"
    const val ELEMENT_CLICK = "pica_element_click"
    const val POPUP_VIEW = "pica_popup_view"
    const val POPUP_ACTION = "pica_popup_action"

    /**
     * PicaCommonTrack sends none of the camera or image edit events, so their attribute maps must
     * be built by whoever calls PicaTracker.track.
     */
    const val CAMERA_ENTER = "pica_camera_enter"
    const val CAMERA_MODE_SWITCH = "pica_camera_mode_switch"
    const val CAMERA_SHOOT = "pica_camera_shoot"

    const val IMAGE_EDIT_PROCESSING_ACTION = "pica_image_edit_processing_action"
    const val IMAGE_EDIT_RESULT_ACTION = "pica_image_edit_result_action"
}
