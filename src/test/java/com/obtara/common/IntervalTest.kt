/*
 * Drives Interval on the main looper's paused clock, checking when ticks fire, what stop and a
 * later start do to the count, and that an interval with an end goes idle by itself. The recorded
 * ticks are the values passed to the subscribe callback.
 */
package com.obtara.common

import android.os.Looper
import com.obtara.common.base.BaseApplication
import com.obtara.common.interval.Interval
import com.obtara.common.interval.IntervalStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class IntervalTest {

    /**
     * Moves the paused main looper clock forward by millis and runs everything that falls due in
     * that span.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun intervalTicksStopsAndRestarts() {
        val ticks = mutableListOf<Long>()
        // With these arguments, the assertions expect no tick before 2 s, and then one tick every
        // 2 s counting up from 0.
        val interval = Interval(-1, 2, TimeUnit.SECONDS, 0, 2).subscribe { ticks.add(it) }
        interval.start()
        advance(1_000)
        assertEquals(emptyList<Long>(), ticks)
        advance(5_000) // t = 6 s: ticks at 2, 4, 6 s
        assertEquals(listOf(0L, 1L, 2L), ticks)

        interval.stop()
        assertEquals(IntervalStatus.STATE_IDLE, interval.state)
        // Once stopped, 10 more seconds add nothing, so the size stays 3.
        advance(10_000)
        assertEquals(3, ticks.size)

        ticks.clear()
        // A restart counts from 0 again, so 4 s gives 0 and 1, not 3 and 4.
        interval.start()
        advance(4_000)
        assertEquals(listOf(0L, 1L), ticks)
        interval.stop()
    }

    @Test
    fun intervalWithAnEndGoesIdleAfterTheLastCount() {
        val ticks = mutableListOf<Long>()
        // start() returns the interval, so it chains; 10 s is well past the third count, which
        // should leave exactly 0, 1, 2 and the state back at STATE_IDLE.
        val interval = Interval(2, 1, TimeUnit.SECONDS).subscribe { ticks.add(it) }.start()
        advance(10_000)
        assertEquals(listOf(0L, 1L, 2L), ticks)
        assertEquals(IntervalStatus.STATE_IDLE, interval.state)
    }
}
