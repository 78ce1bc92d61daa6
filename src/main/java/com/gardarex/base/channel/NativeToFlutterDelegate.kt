/*
 * Contract for the receiver that carries bridge calls to Flutter.
 */
package com.gardarex.base.channel

interface NativeToFlutterDelegate {

    fun invoke(
        method: String,
        arguments: Any? = null,
        callback: NativeToFlutterCallback? = null
    )
}
