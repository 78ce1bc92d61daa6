/*
 * Intent type for the camera screen; it carries no data and implements IUiIntent.
 */
package com.gardarex.camera.viewmodel

import com.obtara.common.base.intf.IUiIntent

class CameraUiIntent : IUiIntent
