package com.ralmetro.activity.retouch

/**
 * Where the AI task behind a retouch history item stands: a local effect or a completed cloud
 * result is DONE, a failed one FAILED, anything else still PROCESSING.
 */
enum class TaskStatus {
    PROCESSING,
    DONE,
    FAILED,
}
