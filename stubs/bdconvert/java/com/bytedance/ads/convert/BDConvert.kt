// Stand-in for ByteDance's com.bytedance.ads.convert.BDConvert (the ad conversion SDK is not served): a
// plain local attribution client. init keeps the config and the app's package, reports init success once
// through the callback, and sends nothing anywhere; a second init reports failure.
package com.bytedance.ads.convert

import android.app.Activity
import android.content.Context
import com.bytedance.ads.convert.config.BDConvertConfig

object BDConvert {
    /** Init failure reason when init runs a second time. */
    const val REASON_ALREADY_INITIALIZED = 1

    @Volatile
    var config: BDConvertConfig? = null
        private set

    @Volatile
    var packageName: String? = null
        private set

    @JvmStatic
    @Synchronized
    fun init(context: Context, config: BDConvertConfig, activity: Activity?) {
        val callback = config.lifecycleCallback
        if (this.config != null) {
            callback?.onInitFailure(REASON_ALREADY_INITIALIZED, IllegalStateException("BDConvert already initialized"))
            return
        }
        this.config = config
        packageName = (activity ?: context).packageName
        callback?.onInitSuccess()
    }

    val isInitialized: Boolean
        get() = config != null
}
