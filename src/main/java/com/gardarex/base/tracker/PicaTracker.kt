/*
 * Forwards each event name and its attributes to NativeToFlutterBridge.track as given, using an
 * empty map when no attributes are passed.
 */
package com.gardarex.base.tracker

import com.gardarex.base.channel.NativeToFlutterBridge

object PicaTracker {

    fun track(event: String, attributes: Map<String, Any> = emptyMap()) {
        NativeToFlutterBridge.track(event, attributes)
    }
}
