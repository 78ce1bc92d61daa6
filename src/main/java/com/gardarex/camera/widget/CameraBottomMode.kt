/*
 * Lists the three modes the bottom bar reports through selectedMode.
 */
package com.gardarex.camera.widget

enum class CameraBottomMode {
    RECOGNITION,
    PHOTO,
    STICKER,
}
