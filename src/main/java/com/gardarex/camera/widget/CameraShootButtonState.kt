/*
 * Two button states; declaration order gives NORMAL ordinal 0 and RECOGNITION 1.
 */
package com.gardarex.camera.widget

/**
 * 拍摄按钮的状态：普通拍摄，或识别模式下的开始识别。
 */
enum class CameraShootButtonState {
    NORMAL,
    RECOGNITION,
}
