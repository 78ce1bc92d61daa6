package com.obtara.common.interval

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * A ticker on the main thread. After [initialDelay] it gives the subscribers the count [start],
 * then every [period] the next count, up to and including [end] (-1: no end).
 * [start] begins again from the first count; [stop] ends it.
 */
class Interval(
    private val end: Long,
    private val period: Long,
    private val unit: TimeUnit,
    private val start: Long = 0,
    private val initialDelay: Long = 0,
) {
    private val subscribers = mutableListOf<Interval.(Long) -> Unit>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    var state: IntervalStatus = IntervalStatus.STATE_IDLE
        private set

    /** [block] gets each count. */
    fun subscribe(block: Interval.(Long) -> Unit): Interval {
        subscribers.add(block)
        return this
    }

    fun start(): Interval {
        job?.cancel()
        state = IntervalStatus.STATE_ACTIVE
        job = scope.launch {
            delay(unit.toMillis(initialDelay))
            var count = start
            while (state == IntervalStatus.STATE_ACTIVE) {
                subscribers.toList().forEach { it(count) }
                if (end != -1L && count >= end) {
                    state = IntervalStatus.STATE_IDLE
                    break
                }
                count++
                delay(unit.toMillis(period))
            }
        }
        return this
    }

    fun stop() {
        state = IntervalStatus.STATE_IDLE
        job?.cancel()
        job = null
    }
}
