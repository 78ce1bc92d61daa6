/*
 * A main-thread coroutine scope that cancels itself when its owner's lifecycle reaches the chosen
 * event. The SupervisorJob keeps one failed child from cancelling the others.
 */
package com.obtara.common.event

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A main-thread scope that is cancelled when [owner] reaches [lifeEvent].
 */
class EventScope(
    owner: LifecycleOwner,
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate

    init {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == lifeEvent) {
                    // The observer removes itself before cancelling, so the owner holds no
                    // reference to it afterwards.
                    source.lifecycle.removeObserver(this)
                    cancel()
                }
            }
        })
    }
}
