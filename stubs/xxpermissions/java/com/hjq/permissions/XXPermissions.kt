// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (XXPermissions is not served): checks
// permissions with ContextCompat, asks Android for the missing ones from a headless fragment of the
// FragmentActivity (Fragment.requestPermissions) and answers the callback with the granted and the denied
// ones; "do not ask again" is a denied permission whose rationale Android no longer shows.
package com.hjq.permissions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Every permission, special ones included, is checked with checkSelfPermission and asked for as an
 * ordinary runtime permission in this stub, while XXPermissions itself checks and requests special
 * permissions such as drawing over other apps or all-files access through their own system APIs
 * and settings pages.
 */
class XXPermissions private constructor(private val context: Context) {

    private val permissions = mutableListOf<String>()
    private var interceptor: IPermissionInterceptor = object : IPermissionInterceptor {}

    fun permission(permissions: List<String>): XXPermissions = apply {
        permissions.filterTo(this.permissions) { it !in this.permissions }
    }

    fun permission(vararg permissions: String): XXPermissions = permission(permissions.toList())

    fun interceptor(interceptor: IPermissionInterceptor): XXPermissions = apply { this.interceptor = interceptor }

    /** Asks without checking the manifest first (this stand-in never checks it). */
    fun unchecked(): XXPermissions = this

    fun request(callback: OnPermissionCallback?) {
        val activity = findActivity(context)
            ?: throw IllegalArgumentException("permissions can only be requested from an activity context")
        val requested = permissions.toList()
        require(requested.isNotEmpty()) { "no permission to request" }
        if (isGranted(activity, requested)) {
            interceptor.grantedPermissionRequest(activity, requested, requested.toMutableList(), true, callback)
            return
        }
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity == null || fragmentActivity.supportFragmentManager.isStateSaved) {
            dispatch(activity, requested, callback)
            return
        }
        val fragment = RequestFragment()
        fragment.onResult = { dispatch(activity, requested, callback) }
        fragment.permissionsToAsk = requested.filter { !isGranted(activity, listOf(it)) }.toTypedArray()
        fragmentActivity.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
    }

    private fun dispatch(activity: Activity, requested: List<String>, callback: OnPermissionCallback?) {
        val granted = requested.filter { isGranted(activity, listOf(it)) }.toMutableList()
        val denied = requested.filter { it !in granted }.toMutableList()
        if (granted.isNotEmpty()) {
            interceptor.grantedPermissionRequest(activity, requested, granted, denied.isEmpty(), callback)
        }
        if (denied.isNotEmpty()) {
            interceptor.deniedPermissionRequest(activity, requested, denied, isDoNotAskAgainPermissions(activity, denied), callback)
        }
    }

    /** Headless fragment that asks Android and removes itself when the answer comes. */
    class RequestFragment : Fragment() {
        internal var permissionsToAsk: Array<String> = emptyArray()
        internal var onResult: (() -> Unit)? = null
        private var asked = false

        override fun onResume() {
            super.onResume()
            if (asked) return
            asked = true
            if (onResult == null || permissionsToAsk.isEmpty()) {
                finish()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(permissionsToAsk, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            finish()
        }

        private fun finish() {
            val result = onResult
            onResult = null
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            result?.invoke()
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "com.hjq.permissions.RequestFragment"
        private const val REQUEST_CODE = 1025

        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)

        @JvmStatic
        fun with(fragment: Fragment): XXPermissions = XXPermissions(fragment.requireActivity())

        @JvmStatic
        fun isGranted(context: Context, permissions: List<String>): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        @JvmStatic
        fun isGranted(context: Context, vararg permissions: String): Boolean = isGranted(context, permissions.toList())

        /** True when one of the denied permissions no longer shows its rationale. */
        @JvmStatic
        fun isDoNotAskAgainPermissions(activity: Activity, permissions: List<String>): Boolean =
            permissions.any {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }

        /** Opens the app's page in the system settings, where the permissions can be turned on. */
        @JvmStatic
        fun startPermissionActivity(context: Context, permissions: List<String>) {
            // The permissions argument is ignored in this stub, which always opens the app's
            // details page, while XXPermissions picks the settings page that fits the permissions
            // it is given.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        private fun findActivity(context: Context): Activity? {
            var current: Context? = context
            while (current != null) {
                if (current is Activity) return current
                current = (current as? ContextWrapper)?.baseContext
            }
            return null
        }
    }
}
