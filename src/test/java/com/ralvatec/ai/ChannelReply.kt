/*
 * Each callback stores its payload and increments replies, so tests can tell one reply from
 * several; a later callback overwrites the fields an earlier one set.
 */
package com.ralvatec.ai

import io.flutter.plugin.common.MethodChannel

/** Records the one reply a MethodChannel.Result gets. */
class ChannelReply : MethodChannel.Result {
    var value: Any? = null
    var errorCode: String? = null
    var errorMessage: String? = null
    var notImplemented = false
    var replies = 0

    override fun success(result: Any?) {
        value = result
        replies++
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        replies++
    }

    override fun notImplemented() {
        notImplemented = true
        replies++
    }
}
