/*
 * Wraps a few system services reached through the application context from BaseUtil.getApp(): a
 * haptic click, clipboard copy with a toast, the preferred locale and the Android ID. Each call
 * fetches its service anew and nothing is kept between calls.
 */
package com.gardarex.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings

import com.gardarex.base.R
import com.obtara.common.tips.toast
import com.obtara.common.utils.BaseUtil
import com.obtara.common.utils.ResourceUtils

import java.util.Locale

// 系统工具类
object SystemUtils {

    private const val TAG = "SystemUtils"

    /**
     * 震动一次
     */
    fun vibrateOnce() {
        // If the service lookup yields null, vibration is skipped silently.
        val vibrator = BaseUtil.getApp().getSystemService(Vibrator::class.java)
        vibrator?.let {
            // Q and later use the predefined click effect; older versions use a 20 ms one-shot at
            // default amplitude.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
                it.vibrate(effect)
            } else {
                it.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }
    }

    /**
     * 复制文字到剪贴板
     */
    fun String.copy(toastMsg: String = ResourceUtils.getString(R.string.copy_success)) {
        // An empty string neither touches the clipboard nor shows a toast.
        if (isEmpty()) return
        val clipboardManager = BaseUtil.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the primary clip held before.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("label", this))
        toast(toastMsg)
    }

    /**
     * 获取当前系统语言
     */
    fun getCurrentSystemLocal(): Locale {
        // Takes the first entry of the user's locale preference list, falling back to
        // Locale.getDefault() when the list is empty.
        return LocaleList.getDefault().run {
            if (isEmpty) Locale.getDefault() else get(0)
        }!!
    }

    fun getAndroidId(context: Context = BaseUtil.getApp()): String {
        // A null from the settings provider becomes an empty string, so callers must treat "" as
        // no ID.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
