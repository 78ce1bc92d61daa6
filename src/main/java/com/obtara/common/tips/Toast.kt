/*
 * Shows short or long toasts from text or a string resource, and every overload ends in showToast.
 * showToast cancels the toast held in ToastConfig and builds the next one through
 * ToastConfig.toastFactory on the main thread. ToastConfig.initialize must run first, because
 * resource lookup and creation read its context.
 */
package com.obtara.common.tips

import android.widget.Toast
import androidx.annotation.StringRes
import com.obtara.common.tips.internal.ThreadUtils

@JvmOverloads
fun toast(@StringRes msg: Int, tag: Any? = null) {
    showToast(
        msg = ToastConfig.context.getString(msg),
        duration = Toast.LENGTH_SHORT,
        tag = tag
    )
}

@JvmOverloads
fun toast(msg: CharSequence, tag: Any? = null) {
    showToast(
        msg = msg,
        duration = Toast.LENGTH_SHORT,
        tag = tag
    )
}

@JvmOverloads
fun longToast(@StringRes msg: Int, tag: Any? = null) {
    longToast(msg = ToastConfig.context.getString(msg), tag = tag)
}

@JvmOverloads
fun longToast(msg: CharSequence, tag: Any? = null) {
    showToast(
        msg = msg,
        duration = Toast.LENGTH_LONG,
        tag = tag
    )
}

private fun showToast(msg: CharSequence?, duration: Int, tag: Any?) {
    if (msg == null) {
        return
    }
    // Cancelling before creating keeps only the newest toast on screen, so rapid calls replace
    // each other instead of queueing.
    ToastConfig.toast?.cancel()
    ThreadUtils.runMain {
        ToastConfig.toast = ToastConfig.toastFactory.onCreate(
            context = ToastConfig.context,
            msg = msg,
            duration = duration,
            tag = tag
        )
        ToastConfig.toast?.show()
    }
}
