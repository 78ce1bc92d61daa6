/*
 * Holds the today-checked-in flag for the whole process and calls each registered listener on
 * every update. observe also replays the current value to a new listener unless no value has been
 * set yet.
 */
package com.ralmetro.widget

object LumisCheckInStore {
    private var todayCheckedIn: Boolean? = null
    private val listeners = linkedSetOf<(Boolean) -> Unit>()

    fun isTodayCheckedIn(): Boolean? = todayCheckedIn

    fun update(isCheckedIn: Boolean) {
        todayCheckedIn = isCheckedIn
        listeners.forEach { it(isCheckedIn) }
    }

    fun observe(listener: (Boolean) -> Unit) {
        todayCheckedIn?.let(listener)
        listeners += listener
    }

    fun removeObserver(listener: (Boolean) -> Unit) {
        listeners -= listener
    }
}
