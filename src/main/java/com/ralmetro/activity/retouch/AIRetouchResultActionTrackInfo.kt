/*
 * Holds the image and task identifiers for tracking result actions.
 */
package com.ralmetro.activity.retouch

data class AIRetouchResultActionTrackInfo(
    val imageId: String,
    val taskId: String,
)
