/*
 * Checks, with the main looper idled by hand, that events sent through sendEvent reach a
 * subscriber launched in an EventScope tied to a hand-driven lifecycle owner, and stop reaching it
 * once that owner is destroyed. A second test destroys one receiver, floods the bus past its
 * per-subscriber buffer, and then confirms that a fresh receiver still gets the next event. After
 * each send the main looper is idled, so the assertions run only after queued delivery work has
 * finished.
 */
package com.obtara.common

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obtara.common.base.BaseApplication
import com.obtara.common.event.EventScope
import com.obtara.common.event.broadcastChannel
import com.obtara.common.event.receiveEvent
import com.obtara.common.event.sendEvent
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EventTest {

    /**
     * A lifecycle owner whose state the tests move by hand; createUnsafe skips the main-thread
     * check, and it starts RESUMED so a receiver is active at once.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    private data class Deleted(val id: Int)

    @Test
    fun eventSentByOneScreenReachesAnotherUntilItIsDestroyed() {
        val receiver = Owner()
        val received = mutableListOf<Int>()
        /**
         * The scope is bound to ON_DESTROY, so this collecting loop is expected to stop when the
         * owner is destroyed further down.
         */
        EventScope(receiver, Lifecycle.Event.ON_DESTROY).launch {
            broadcastChannel.openSubscription().consumeEach { event ->
                (event.event as? Deleted)?.let { received.add(it.id) }
            }
        }
        sendEvent(Deleted(1))
        /**
         * Both the top-level and the extension form of sendEvent are used, and both events must
         * arrive in order, giving [1, 2].
         */
        Deleted(2).sendEvent()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2), received)

        receiver.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        /**
         * Sent after ON_DESTROY, so the list must stay [1, 2].
         */
        sendEvent(Deleted(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2), received)
    }

    @Test
    fun aDestroyedScreenDoesNotStopEventsReachingOthers() {
        val closed = Owner()
        closed.receiveEvent<Deleted> { }
        closed.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        shadowOf(Looper.getMainLooper()).idle()
        // More events than the bus buffers for one subscriber that reads none (64).
        repeat(65) { sendEvent(Deleted(it)) }
        val open = Owner()
        val received = mutableListOf<Int>()
        open.receiveEvent<Deleted> { received.add(it.id) }
        // Only 100 is expected: the 65 earlier events were sent before `open` subscribed, so they
        // are not replayed to it.
        sendEvent(Deleted(100))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(100), received)
        // Destroying the owner ends its subscription.
        open.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
