/*
 * Host hook for a denied permission; it reports the outcome through call.
 */
package com.obtara.album.interfaces

import androidx.fragment.app.Fragment

interface OnPermissionDeniedListener {
    fun onDenied(fragment: Fragment, permissionArray: Array<out String>, requestCode: Int, call: OnCallbackListener<Boolean>?)
}
