/*
 * Turns a failed request into toast text. Any error that is not a FlutterRequestException, and any
 * unknown code, falls back to the default message.
 */
@file:JvmName("FlutterRequestExceptionKt")

package com.gardarex.base.channel

import com.gardarex.base.R
import com.obtara.common.tips.toast
import com.obtara.common.utils.ResourceUtils

fun showRequestError(
    error: Throwable,
    defaultMessage: String = ResourceUtils.getString(R.string.flutter_request_failed)
) {
    // No toast is shown when the mapped message is null.
    requestErrorMessage(error, defaultMessage)?.let(::toast)
}

// Returns null when the request error was already handled natively, so no toast is shown.
fun requestErrorMessage(error: Throwable, defaultMessage: String): String? {
    if (error !is FlutterRequestException) return defaultMessage

    // Example: code "native_request_failed" with message " " is blank, so the default message is
    // returned.
    return when (error.code) {
        "native_request_handled" -> null
        "native_request_failed" -> error.errorMessage.takeUnless { it.isNullOrBlank() } ?: defaultMessage
        else -> defaultMessage
    }
}
