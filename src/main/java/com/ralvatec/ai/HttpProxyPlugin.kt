/*
 * Exposes the JVM http.proxyHost and http.proxyPort system properties to Dart over a method
 * channel. registerWith binds this handler to a new channel on the given engine. onMethodCall
 * answers each getter with the property value, which is null when the property is unset.
 */
package com.ralvatec.ai

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class HttpProxyPlugin : MethodChannel.MethodCallHandler {

    private var methodChannel: MethodChannel? = null

    fun registerWith(flutterEngine: FlutterEngine) {
        // Detaches any earlier channel, so re-registering leaves only one active handler.
        methodChannel?.setMethodCallHandler(null)
        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler(this)
        methodChannel = channel
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            METHOD_GET_PROXY_HOST -> result.success(System.getProperty("http.proxyHost"))
            METHOD_GET_PROXY_PORT -> result.success(System.getProperty("http.proxyPort"))
            else -> result.notImplemented()
        }
    }

    companion object {
        private const val CHANNEL = "com.lm.http.proxy"
        private const val METHOD_GET_PROXY_HOST = "getProxyHost"
        private const val METHOD_GET_PROXY_PORT = "getProxyPort"
    }
}
