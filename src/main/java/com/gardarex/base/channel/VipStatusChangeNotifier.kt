package com.gardarex.base.channel

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Lightweight in-memory VIP status change bus.
 * Any module can listen to the latest VIP status without coupling to business implementation.
 */
object VipStatusChangeNotifier {
    /**
     * Copy-on-write lets listeners unsubscribe during notification; adding an equal listener twice
     * keeps one.
     */
    private val listeners = CopyOnWriteArraySet<(Boolean) -> Unit>()

    fun addListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
    }

    fun notifyStatusChanged(isVip: Boolean) {
        // Listeners run synchronously on the notifying thread.
        listeners.forEach { listener ->
            listener.invoke(isVip)
        }
    }
}
