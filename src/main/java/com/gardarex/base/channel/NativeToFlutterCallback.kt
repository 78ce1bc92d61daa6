package com.gardarex.base.channel

/**
 * All methods default to no-ops, so implementers override only what they need.
 */
interface NativeToFlutterCallback {

    fun onSuccess(result: Any?) {
        // Optional: callers may ignore the result.
    }

    fun onError(code: String, message: String?, details: Any?) {
        // Optional fallback for callers that only need the success result.
    }

    fun onNotImplemented() {
        // Optional: callers may ignore unimplemented methods.
    }
}
