/*
 * Subscribes to the shared broadcastChannel and runs block for each UpdateLumiBalanceEvent. An
 * event passes when its tag is in tags, or always when no tags are given.
 */
package com.ralmetro.activity.retouch

import com.ralmetro.bean.UpdateLumiBalanceEvent
import com.obtara.common.event.broadcastChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

internal suspend inline fun CoroutineScope.receiveUpdateLumiBalanceEvents(vararg tags: String, crossinline block: suspend CoroutineScope.(UpdateLumiBalanceEvent) -> Unit) {
    // consumeEach suspends until the channel closes and then cancels the subscription, so this
    // call occupies its coroutine.
    broadcastChannel.openSubscription().consumeEach { event ->
        val value = event.event
        if (value is UpdateLumiBalanceEvent && (tags.isEmpty() || event.tag in tags)) {
            block(this, value)
        }
    }
}
