/*
 * Two capture modes: the system camera or the quick path.
 */
package com.gardarex.camera.manager

enum class  CaptureType {
    /**
     * 系统相机
     */
    SYSTEM,

    /**
     * 快速
     */
    QUICK
}
