/*
 * Connects the camera screen's state and intent types to BaseViewModel, supplying a new
 * CameraUiState as the initial state.
 */
package com.gardarex.camera.viewmodel

import com.obtara.common.base.BaseViewModel

class CameraViewModel : BaseViewModel<CameraUiState, CameraUiIntent>() {
    override fun initUiState(): CameraUiState {
        return CameraUiState()
    }

    override fun handleIntent(intent: CameraUiIntent) {
    }
}
