/*
 * State type for the camera screen; it holds no fields and implements IUiState.
 */
package com.gardarex.camera.viewmodel

import com.obtara.common.base.intf.IUiState

class CameraUiState : IUiState
