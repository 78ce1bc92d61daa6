/*
 * Bridges one Flutter engine's method channel to the native page stack of the top container. Calls
 * from Dart for push, pop and sendEvent are handled in the init block and passed to
 * FusionNavigator, this class's pop and FusionEventManager, each answering with a null success.
 * The public methods edit the top container's history, a list of name and arguments maps, and then
 * report the change to Dart through announce or invokeMethod. Every stack method returns without
 * effect when Fusion has no open container.
 */
package com.melvono.fusion

import com.melvono.fusion.event.FusionEventManager
import com.melvono.fusion.event.FusionEventType
import com.melvono.fusion.navigator.FusionNavigator
import com.melvono.fusion.navigator.FusionRouteType
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Description: Binds the engine's Fusion channel. Flutter pages of a container are kept in the top
 * container's history; every change is told to Flutter, and Flutter's push, pop and events come
 * back through the same channel.
 */
class FusionEngineBinding(engine: FlutterEngine) {

    private val channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL)

    init {
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "push" -> {
                    // A missing type falls back to ADAPTION; a type string that names no constant
                    // makes valueOf throw inside the handler.
                    val type = call.argument<String>("type")?.let { FusionRouteType.valueOf(it) }
                        ?: FusionRouteType.ADAPTION
                    // A push without a name throws from requireNotNull instead of answering Dart
                    // with an error.
                    FusionNavigator.push(
                        requireNotNull(call.argument<String>("name")),
                        call.argument<Map<String, Any?>>("arguments"),
                        type
                    )
                    result.success(null)
                }
                "pop" -> {
                    pop(call.argument<Any?>("result"))
                    result.success(null)
                }
                "sendEvent" -> {
                    FusionEventManager.send(
                        requireNotNull(call.argument<String>("event")),
                        call.argument<Map<String, Any?>>("args"),
                        FusionEventType.NATIVE
                    )
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Records the page and tells Dart to show it; the route type is only sent to Dart, never
     * stored in the history.
     */
    fun push(name: String, args: Map<String, Any?>?, type: FusionRouteType) {
        val container = Fusion.topContainer() ?: return
        container.history.add(route(name, args))
        announce("push", name, args, type.name)
    }

    fun replace(name: String, args: Map<String, Any?>?) {
        val container = Fusion.topContainer() ?: return
        // Swaps the top entry; on an empty history removeLastOrNull does nothing and the new route
        // becomes the only one.
        container.history.removeLastOrNull()
        container.history.add(route(name, args))
        announce("replace", name, args)
    }

    /** Closes the top page; the last page of a container closes the container. */
    fun <T> pop(result: T?) {
        val container = Fusion.topContainer() ?: return
        // With history [home, detail], detail is removed and its name sent so Dart closes the same
        // page; with [home] alone the container finishes and nothing is sent.
        if (container.history.size > 1) {
            val top = container.history.removeAt(container.history.lastIndex)
            channel.invokeMethod("pop", mapOf("name" to top["name"], "result" to result))
        } else {
            container.finish()
        }
    }

    /** Closes the top page only when the container has another under it. */
    fun <T> maybePop(result: T?) {
        val container = Fusion.topContainer() ?: return
        if (container.history.size > 1) {
            pop(result)
        }
    }

    fun remove(name: String) {
        val container = Fusion.topContainer() ?: return
        // Removes every entry with that name, not only the top one, and announces it once; an
        // emptied history finishes the container.
        container.history.removeAll { it["name"] == name }
        announce("remove", name, null)
        if (container.history.isEmpty()) {
            container.finish()
        }
    }

    fun dispatchEvent(event: String, args: Map<String, Any?>?) {
        channel.invokeMethod("dispatchEvent", mapOf("event" to event, "args" to args))
    }

    /**
     * type is null except when push passes one, so Dart always receives a type key.
     */
    internal fun announce(method: String, name: String, args: Map<String, Any?>?, type: String? = null) {
        channel.invokeMethod(method, mapOf("name" to name, "arguments" to args, "type" to type))
    }

    /**
     * The same map shape that pop reads back through top["name"] and remove matches on.
     */
    private fun route(name: String, args: Map<String, Any?>?): Map<String, Any?> =
        mapOf("name" to name, "arguments" to args)

    private companion object {
        const val CHANNEL = "fusion_channel"
    }
}
