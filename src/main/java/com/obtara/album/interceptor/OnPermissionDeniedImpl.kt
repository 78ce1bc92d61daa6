/*
 * Shows a reminder dialog after a permission request is denied. The message is picked from the
 * first denied permission, and the dialog's button opens the settings screen using the caller's
 * request code.
 */
package com.obtara.album.interceptor

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.obtara.album.R
import com.obtara.album.dialog.RemindDialog
import com.obtara.album.interfaces.OnCallbackListener
import com.obtara.album.interfaces.OnPermissionDeniedListener
import com.obtara.album.permissions.PermissionConfig
import com.obtara.album.permissions.PermissionUtil
import com.obtara.common.utils.ResourceUtils

class OnPermissionDeniedImpl : OnPermissionDeniedListener {
    override fun onDenied(fragment: Fragment, permissionArray: Array<out String>, requestCode: Int, call: OnCallbackListener<Boolean>?) {
        // Only permissionArray[0] is examined, and an empty array throws. Camera is matched
        // against PermissionConfig.CAMERA[0] and audio against the literal name. Any other
        // permission falls through to the storage message.
        val content = if (TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])) {
            ResourceUtils.getString(R.string.ps_no_camera_permission_tips)
        } else if (TextUtils.equals(permissionArray[0], "android.permission.RECORD_AUDIO")) {
            ResourceUtils.getString(R.string.ps_no_record_permission_tips)
        } else {
            ResourceUtils.getString(R.string.ps_no_storage_permission_tips)
        }
        val dialog: RemindDialog = RemindDialog.buildDialog(fragment.context, content)
        dialog.setButtonText(ResourceUtils.getString(R.string.ps_goto_setting))
        // Colors are ARGB values written as signed Ints.
        dialog.setButtonTextColor(-0x828201)
        dialog.setContentTextColor(-0xcccccd)
        // The click sends the user to settings first and then dismisses the dialog.
        dialog.setOnDialogClickListener {
            PermissionUtil.goIntentSetting(fragment, requestCode)
            dialog.dismiss()
        }
        dialog.show()
    }

}
