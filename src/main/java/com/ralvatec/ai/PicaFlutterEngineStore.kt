/*
 * Holds one process-wide channel delegate and HTTP proxy plugin, and wires both to an engine on
 * attach; a null engine is ignored.
 */
package com.ralvatec.ai

import io.flutter.embedding.engine.FlutterEngine

object PicaFlutterEngineStore {

    private val nativeToFlutterChannelDelegate = NativeToFlutterChannelDelegate()
    private val httpProxyPlugin = HttpProxyPlugin()

    fun attach(flutterEngine: FlutterEngine?) {
        flutterEngine ?: return
        nativeToFlutterChannelDelegate.attach(flutterEngine)
        httpProxyPlugin.registerWith(flutterEngine)
    }
}
