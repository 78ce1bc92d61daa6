// Stand-in for the Dart app that the Flutter engine runs (the Dart code is not in this repo). It
// registers the Dart side's handlers on the engine's channels, keeps the Dart side's state (logged
// in, and so on), prints every call that reaches it with its answer, and lets a script or a test
// call the native side as Dart would. It starts the backend stand-in (backend.BackendServer) that
// the Dart side sends its requests to.
package io.flutter.app

import android.content.Context
import backend.BackendServer
import dart.NativeToFlutterAnswers
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ConcurrentHashMap

class DartApp private constructor(val context: Context, val executor: DartExecutor) {

    /** The Dart side's state that a script or a test sets, e.g. "loggedIn" to true. */
    val state = ConcurrentHashMap<String, Any>()

    private fun start() {
        executor.setDartMethodCallHandler("fusion_channel") { call, result ->
            log("fusion ${call.method} ${call.arguments}")
            result.success(null)
        }
        val backend = BackendServer.restart()
        log("backend at ${backend.url}")
        executor.setDartMethodCallHandler(NativeToFlutterAnswers.CHANNEL, logged(NativeToFlutterAnswers.CHANNEL,
            NativeToFlutterAnswers(state, backend.url) { log(it) }))
    }

    /** Calls the native handler of [channel] as Dart would; [result] gets the answer. */
    fun callNative(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        executor.invokeNative(channel, MethodCall(method, arguments), result)
    }

    private fun logged(channel: String, handler: MethodChannel.MethodCallHandler) =
        MethodChannel.MethodCallHandler { call, result ->
            handler.onMethodCall(call, object : MethodChannel.Result {
                override fun success(value: Any?) {
                    log("$channel ${call.method} ${call.arguments} -> $value")
                    result.success(value)
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    log("$channel ${call.method} ${call.arguments} -> error $errorCode $errorMessage")
                    result.error(errorCode, errorMessage, errorDetails)
                }

                override fun notImplemented() {
                    log("$channel ${call.method} ${call.arguments} -> not implemented")
                    result.notImplemented()
                }
            })
        }

    companion object {
        /** The Dart side of the running engine. */
        @JvmStatic
        var current: DartApp? = null
            private set

        /** Where the Dart side prints. */
        @JvmStatic
        var log: (String) -> Unit = { println("[dart] $it") }

        @JvmStatic
        fun main(context: Context, executor: DartExecutor) {
            current = DartApp(context, executor).also { it.start() }
        }
    }
}
