// Stand-in for XXPermissions' com.hjq.permissions.IPermissionInterceptor (XXPermissions is not served):
// sees the outcome of a request before the callback does. The defaults just pass it on.
package com.hjq.permissions

import android.app.Activity

interface IPermissionInterceptor {
    fun grantedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        grantedPermissions: MutableList<String>,
        all: Boolean,
        callback: OnPermissionCallback?,
    ) {
        callback?.onGranted(grantedPermissions, all)
    }

    fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: MutableList<String>,
        never: Boolean,
        callback: OnPermissionCallback?,
    ) {
        callback?.onDenied(deniedPermissions, never)
    }
}
