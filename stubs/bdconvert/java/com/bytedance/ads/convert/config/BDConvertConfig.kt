// Stand-in for ByteDance's com.bytedance.ads.convert.config.BDConvertConfig (the ad conversion SDK is not
// served): holds the lifecycle callback.
package com.bytedance.ads.convert.config

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback

class BDConvertConfig {
    var lifecycleCallback: BDConvertLifecycleCallback? = null
        private set

    fun setLifecycleCallback(callback: BDConvertLifecycleCallback?): BDConvertConfig {
        lifecycleCallback = callback
        return this
    }
}
