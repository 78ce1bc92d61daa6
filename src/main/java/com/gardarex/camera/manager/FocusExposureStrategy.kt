/*
 * Selects how exposure compensation is handled when focusing.
 */
package com.gardarex.camera.manager

/**
 * 对焦时的曝光补偿策略
 */
enum class FocusExposureStrategy {
    APPLY_COMPENSATION,
    RESET_COMPENSATION
}
