/*
 * Permission arrays to request; CAMERA holds only the camera permission.
 */
package com.obtara.album.permissions

import android.Manifest

object PermissionConfig {
    @JvmField
    val CAMERA = arrayOf(Manifest.permission.CAMERA)
}
