/*
 * Holds image, task, edit feature and membership fields for processing tracking.
 */
package com.ralmetro.activity.retouch

data class AIRetouchProcessingTrackInfo(
    val imageId: String,
    val taskId: String,
    val editFeatureType: String,
    val isMember: Boolean
)
