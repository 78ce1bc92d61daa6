/*
 * Initializes the BDConvert conversion SDK for an activity and sends its lifecycle callbacks to
 * CommonLog. init builds a BDConvertConfig whose callback logs init, event-send and other
 * outcomes, then passes that config to BDConvert.init.
 */
package com.ralvatec.ai

import android.app.Activity
import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback
import com.bytedance.ads.convert.config.BDConvertConfig
import com.obtara.common.log.CommonLog

/**
 * 巨量引擎转化分析 SDK 初始化
 */
object AppConvertInitializer {

    private const val TAG = "AppConvertInitializer"

    fun init(activity: Activity) {
        // The callback is attached inside apply, so the config already carries it when
        // BDConvert.init receives it.
        val config = BDConvertConfig().apply {
            setLifecycleCallback(object : BDConvertLifecycleCallback {
                override fun onInitSuccess() {
                    CommonLog.d(TAG, "BDConvert init success")
                }

                // When the SDK passes no throwable, a RuntimeException with a fixed message is
                // logged in its place, so every error entry carries one.
                override fun onInitFailure(reason: Int, throwable: Throwable?) {
                    CommonLog.e(
                        TAG,
                        "BDConvert init failed, reason=$reason",
                        throwable ?: RuntimeException("BDConvert unknown init error")
                    )
                }

                // Successful sends are logged at debug level with the event name and request id,
                // so they can be matched against failures.
                override fun onEventSendSuccess(eventName: String, requestId: String) {
                    CommonLog.d(
                        TAG,
                        "BDConvert event send success, event=$eventName, requestId=$requestId"
                    )
                }

                override fun onEventSendFailure(
                    eventName: String,
                    reason: Int,
                    requestId: String,
                    throwable: Throwable?
                ) {
                    CommonLog.e(
                        TAG,
                        "BDConvert event send failed, event=$eventName, reason=$reason" +
                            ", requestId=$requestId",
                        throwable ?: RuntimeException("BDConvert unknown event error")
                    )
                }

                // The Int parameter is logged as reason, in the same format as the other error
                // callbacks.
                override fun onOtherError(message: Int, throwable: Throwable?) {
                    CommonLog.e(
                        TAG,
                        "BDConvert other error, reason=$message",
                        throwable ?: RuntimeException("BDConvert unknown error")
                    )
                }
            })
        }

        // The same activity is passed as the first and third arguments.
        BDConvert.init(activity, config, activity)
    }
}
