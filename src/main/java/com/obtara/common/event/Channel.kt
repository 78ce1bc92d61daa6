@file:JvmName("ChannelKt")
@file:Suppress("DEPRECATION", "OPT_IN_USAGE")

package com.obtara.common.event

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * The app-wide event bus: every subscription opened on it gets every event sent after it opened.
 */
@get:JvmName("broadcastChannel")
val broadcastChannel: BroadcastChannel<ChannelEvent<Any>> = BroadcastChannel(Channel.BUFFERED)

fun getBroadcastChannel(): BroadcastChannel<ChannelEvent<Any>> = broadcastChannel

/** Sends [event] to every open subscription. */
fun sendEvent(event: Any, tag: String = "") {
    broadcastChannel.trySend(ChannelEvent(event, tag))
}

/** Sends this object as an event. */
@JvmName("sendThisEvent")
fun Any.sendEvent(tag: String = "") {
    sendEvent(this, tag)
}

/**
 * Runs [block] on the main thread for each event of type [T] (and one of [tags], when given)
 * until this owner reaches [lifeEvent].
 */
inline fun <reified T> LifecycleOwner.receiveEvent(
    vararg tags: String,
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    crossinline block: suspend CoroutineScope.(T) -> Unit,
): Job {
    return EventScope(this, lifeEvent).launch {
        broadcastChannel.openSubscription().consumeEach { event ->
            val value = event.event
            if (value is T && (tags.isEmpty() || event.tag in tags)) {
                block(value)
            }
        }
    }
}
