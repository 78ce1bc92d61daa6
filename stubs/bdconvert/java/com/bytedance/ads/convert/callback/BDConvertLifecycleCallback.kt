// Stand-in for ByteDance's com.bytedance.ads.convert.callback.BDConvertLifecycleCallback (the ad
// conversion SDK is not served): the callbacks AppConvertInitializer implements.
package com.bytedance.ads.convert.callback

interface BDConvertLifecycleCallback {
    fun onInitSuccess()

    fun onInitFailure(reason: Int, throwable: Throwable?)

    fun onEventSendSuccess(eventName: String, requestId: String)

    fun onEventSendFailure(eventName: String, reason: Int, requestId: String, throwable: Throwable?)

    fun onOtherError(message: Int, throwable: Throwable?)
}
