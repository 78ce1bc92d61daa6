package com.melvono.fusion.event

/**
 * Description: Event target
 */
enum class FusionEventType {
    /**
     * Event sent to Flutter.
     */
    FLUTTER,

    /**
     * Event sent to native platform.
     */
    NATIVE,

    /**
     * Event sent to both Flutter and native platform.
     */
    GLOBAL
}
