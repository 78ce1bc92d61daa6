package com.obtara.common.utils

import android.os.Build

object AndroidVersion {
    /** True when the device runs API level [sdkInt] or newer. */
    @JvmStatic
    fun atLeast(sdkInt: Int): Boolean = Build.VERSION.SDK_INT >= sdkInt
}
