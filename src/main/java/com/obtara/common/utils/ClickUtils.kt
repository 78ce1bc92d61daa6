package com.obtara.common.utils

import android.view.View

object ClickUtils {
    /** Clicks closer than this to the last accepted one are dropped. */
    const val DEFAULT_INTERVAL = 500L

    /**
     * Sets a click listener on [view] that runs [block] at most once per [interval] ms.
     */
    @JvmStatic
    @JvmOverloads
    fun onSingleClick(view: View, interval: Long = DEFAULT_INTERVAL, block: (View) -> Unit) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = android.os.SystemClock.elapsedRealtime()
            if (lastClick == 0L || now - lastClick >= interval) {
                lastClick = now
                block(it)
            }
        }
    }
}
