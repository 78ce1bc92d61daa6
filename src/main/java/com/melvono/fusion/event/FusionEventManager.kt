package com.melvono.fusion.event

import com.melvono.fusion.Fusion

/**
 * Description: Event manager that dispatches events between native and Flutter
 */
object FusionEventManager {

    /**
     * Keyed by event name. A set holds each callback at most once per event, so registering the
     * same callback twice has no extra effect.
     */
    private val callbackMap = mutableMapOf<String, MutableSet<(Map<String, Any?>?) -> Unit>>()

    /**
     * Register an event callback.
     * [event] event name
     * [callback] event callback
     */
    fun register(event: String, callback: (Map<String, Any?>?) -> Unit) {
        var callbackSet = callbackMap[event]
        if (callbackSet == null) {
            callbackSet = mutableSetOf()
        }
        callbackSet.add(callback)
        // Storing the set back is needed because a newly created set is not in the map until here.
        callbackMap[event] = callbackSet
    }

    /**
     * Unregister an event callback.
     * [event] event name
     * [callback] event callback
     */
    @JvmOverloads
    fun unregister(event: String, callback: ((Map<String, Any?>?) -> Unit)? = null) {
        // With no callback given, every callback for the event is dropped at once.
        if (callback == null) {
            callbackMap.remove(event)
        } else {
            callbackMap[event]?.let {
                it.remove(callback)
            }
        }
    }

    /**
     * Send an event.
     * [event] event name
     * [args] event data
     * [type] target
     * [FusionEventType.FLUTTER]
     * [FusionEventType.NATIVE]
     * [FusionEventType.GLOBAL]
     */
    @JvmOverloads
    fun send(
        event: String, args: Map<String, Any?>? = null,
        type: FusionEventType = FusionEventType.GLOBAL
    ) {
        when (type) {
            FusionEventType.FLUTTER -> {
                Fusion.engineBinding?.dispatchEvent(event, args)
            }
            FusionEventType.NATIVE -> {
                dispatchEvent(event, args)
            }
            FusionEventType.GLOBAL -> {
                // Native callbacks run first. If engineBinding is null, only native callbacks
                // receive the event.
                dispatchEvent(event, args)
                Fusion.engineBinding?.dispatchEvent(event, args)
            }
        }
    }

    private fun dispatchEvent(name: String, args: Map<String, Any?>?) {
        // Events with no registered callbacks are ignored.
        callbackMap[name]?.forEach { callback ->
            callback.invoke(args)
        }
    }
}
