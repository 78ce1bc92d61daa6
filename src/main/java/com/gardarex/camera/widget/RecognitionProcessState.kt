/*
 * Stages reported through onRecognitionStateChanged for one recognition request.
 */
package com.gardarex.camera.widget

enum class RecognitionProcessState {
    START,
    SUCCESS,
    FAILED
}
