/*
 * Enumerates the four camera menu entry kinds, with grid as CameraMenuModel's default.
 */
package com.gardarex.camera.widget

enum class CameraMenuType {
    grid,
    flash,
    autoSave,
    night,
}
