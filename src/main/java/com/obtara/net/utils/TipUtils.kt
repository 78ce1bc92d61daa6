package com.obtara.net.utils

import com.obtara.common.tips.toast as showToast

/**
 * Shows network tips and errors to the user.
 */
object TipUtils {
    @JvmStatic
    fun toast(msg: CharSequence?) {
        if (msg.isNullOrEmpty()) return
        showToast(msg)
    }

    /** Tells the user about a failed request: its message, or the kind of error when it has none. */
    @JvmStatic
    fun showError(e: Throwable) {
        toast(e.message ?: e.javaClass.simpleName)
    }
}
