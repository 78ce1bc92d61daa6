package com.obtara.common.event

/** One event on [broadcastChannel]; [tag] lets receivers pick the events meant for them. */
data class ChannelEvent<T>(val event: T, val tag: String? = null)
