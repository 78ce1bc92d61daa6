// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (XXPermissions is not served): the
// answer to a permission request.
package com.hjq.permissions

interface OnPermissionCallback {
    /** [permissions] are the granted ones; [all] is true when every requested permission is granted. */
    fun onGranted(permissions: MutableList<String>, all: Boolean)

    /** [permissions] are the denied ones; [never] is true when one of them may not be asked again. */
    fun onDenied(permissions: MutableList<String>, never: Boolean) {}
}
