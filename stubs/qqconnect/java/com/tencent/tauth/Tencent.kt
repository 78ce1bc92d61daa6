// Stand-in for QQ connect's com.tencent.tauth.Tencent (the QQ connect SDK is not served): a sign-in client
// that never signs anyone in. login answers "not installed" when no QQ or TIM app takes the sign-in intent;
// otherwise it hands the request to that app under request code 11101, and the result that comes back
// through onActivityResultData is answered as cancelled, since this stand-in cannot verify a sign-in.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent

class Tencent private constructor(val appId: String, private val context: Context) {

    fun login(activity: Activity, scope: String, listener: IUiListener?): Int {
        if (!isPermissionGranted) {
            listener?.onError(UiError(ERROR_PERMISSION, "permission to use QQ connect not granted", null))
            return ERROR_PERMISSION
        }
        val intent = QQ_PACKAGES.asSequence()
            .map { Intent(ACTION_LOGIN).setPackage(it).putExtra("appid", appId).putExtra("scope", scope) }
            .firstOrNull { it.resolveActivity(activity.packageManager) != null }
        if (intent == null) {
            listener?.onError(UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null))
            return ERROR_NOT_INSTALLED
        }
        @Suppress("DEPRECATION")
        activity.startActivityForResult(intent, REQUEST_LOGIN)
        return 0
    }

    companion object {
        const val REQUEST_LOGIN = 11101
        const val ERROR_NOT_INSTALLED = -6
        const val ERROR_PERMISSION = -7
        private const val ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN"
        private val QQ_PACKAGES = listOf("com.tencent.mobileqq", "com.tencent.tim")

        @Volatile
        private var isPermissionGranted = false

        @JvmStatic
        fun setIsPermissionGranted(granted: Boolean) {
            isPermissionGranted = granted
        }

        @JvmStatic
        fun createInstance(appId: String, context: Context): Tencent = Tencent(appId, context.applicationContext)

        /** Answers the listener for a sign-in result; false for other request codes. */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean {
            if (requestCode != REQUEST_LOGIN) return false
            listener?.onCancel()
            return true
        }
    }
}
