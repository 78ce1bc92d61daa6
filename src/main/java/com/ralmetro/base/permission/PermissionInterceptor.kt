package com.ralmetro.base.permission

import android.app.Activity
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback

/**
 * Lets a request's [PermissionConfig] see a denial: its onDenyCancel runs before the callback hears of it.
 */
class PermissionInterceptor(private val config: PermissionConfig) : IPermissionInterceptor {

    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: MutableList<String>,
        never: Boolean,
        callback: OnPermissionCallback?,
    ) {
        config.onDenyCancel()
        super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, never, callback)
    }
}
