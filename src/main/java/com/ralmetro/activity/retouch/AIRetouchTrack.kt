/*
 * Sends two analytics events through PicaTracker, each with a fixed event name and a property map.
 * String properties pass through trackNoneIfBlank, so blank values are sent as a fixed placeholder
 * rather than as empty text.
 */
package com.ralmetro.activity.retouch

import com.gardarex.base.tracker.PicaTracker

object AIRetouchTrack {

    /**
     * is_member is sent as it stands; only the string fields get blank handling.
     */
    fun trackProcessingRemoveTask(info: AIRetouchProcessingTrackInfo) {
        PicaTracker.track(
            "pica_image_edit_processing_action",
            mapOf(
                "image_id" to trackNoneIfBlank(info.imageId),
                "task_id" to trackNoneIfBlank(info.taskId),
                "edit_feature_type" to trackNoneIfBlank(info.editFeatureType),
                "is_member" to info.isMember,
            ),
        )
    }

    /**
     * A null info sends nothing.
     */
    fun trackResultAction(info: AIRetouchResultActionTrackInfo?, actionName: String, resultStatus: String) {
        if (info == null) return
        PicaTracker.track(
            "pica_image_edit_result_action",
            mapOf(
                "task_id" to trackNoneIfBlank(info.taskId),
                "image_id" to trackNoneIfBlank(info.imageId),
                "action_name" to trackNoneIfBlank(actionName),
                "result_status" to trackNoneIfBlank(resultStatus),
            ),
        )
    }

    /**
     * ifBlank covers both empty and whitespace-only strings.
     */
    private fun trackNoneIfBlank(value: String): String = value.ifBlank { "无" }
}
