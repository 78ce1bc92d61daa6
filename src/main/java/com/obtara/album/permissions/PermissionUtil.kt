package com.obtara.album.permissions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment

object PermissionUtil {
    /** Opens this app's system settings page; its result comes back to [fragment] with [requestCode]. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun goIntentSetting(fragment: Fragment, requestCode: Int) {
        val context = fragment.context ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
        fragment.startActivityForResult(intent, requestCode)
    }
}
