/*
 * Sends calls from native code to Dart over a MethodChannel with a fixed name, and routes each
 * reply to a NativeToFlutterCallback. attach must run first: it builds the channel from the
 * engine's binary messenger and hands this delegate to NativeToFlutterBridge, and detach undoes
 * both. invoke fails the callback at once with a not_attached error when no channel is set.
 * Otherwise it runs the call on the main looper, directly when already on it and posted through
 * the handler when not.
 */
package com.ralvatec.ai

import android.os.Handler
import android.os.Looper
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.channel.NativeToFlutterDelegate
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class NativeToFlutterChannelDelegate : NativeToFlutterDelegate {

    private companion object {
        private const val CHANNEL = "pica/native_to_flutter"
        private const val ERROR_NOT_ATTACHED = "not_attached"
    }

    private var methodChannel: MethodChannel? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun attach(flutterEngine: FlutterEngine) {
        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        methodChannel = channel
        NativeToFlutterBridge.attach(this)
    }

    fun detach() {
        NativeToFlutterBridge.detach(this)
        methodChannel = null
    }

    override fun invoke(method: String, arguments: Any?, callback: NativeToFlutterCallback?) {
        // The channel is read once into a local, so a call already posted still goes to this
        // channel even if detach clears the field before the runnable runs.
        val channel = methodChannel
        if (channel == null) {
            callback?.onError(
                ERROR_NOT_ATTACHED,
                "Native to Flutter channel is not attached",
                null
            )
            return
        }

        val flutterCallback = callback

        val runnable = Runnable {
            channel.invokeMethod(method, arguments, flutterCallback?.toMethodChannelResult())
        }

        // MethodChannel calls must be made on the platform (main) thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    /**
     * Maps each of the three MethodChannel reply kinds to the matching callback method; when the
     * caller passes no callback, invokeMethod gets a null result and the reply is dropped.
     */
    private fun NativeToFlutterCallback.toMethodChannelResult(): MethodChannel.Result {
        return object : MethodChannel.Result {
            override fun success(result: Any?) {
                onSuccess(result)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                onError(errorCode, errorMessage, errorDetails)
            }

            override fun notImplemented() {
                onNotImplemented()
            }
        }
    }
}
