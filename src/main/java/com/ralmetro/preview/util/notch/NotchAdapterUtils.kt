package com.ralmetro.preview.util.notch

import android.os.Build
import android.view.Window

object NotchAdapterUtils {

    /**
     * Lets [window] lay out into the display cutout with the given
     * WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value (API 28 and up).
     */
    @JvmStatic
    fun adapter(window: Window?, cutoutMode: Int) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val lp = window.attributes
        lp.layoutInDisplayCutoutMode = cutoutMode
        window.attributes = lp
    }
}
