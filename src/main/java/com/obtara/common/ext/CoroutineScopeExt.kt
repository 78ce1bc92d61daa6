package com.obtara.common.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs [run] on the main dispatcher every [interval] ms until it returns true.
 */
fun CoroutineScope.interval(interval: Long = 100, run: () -> Boolean) {
    launch(Dispatchers.Main) {
        while (isActive) {
            // The first check happens at once, before any delay.
            if (run.invoke()) {
                // This cancels only the launched coroutine, ending the loop, not the outer scope.
                cancel()
            } else {
                delay(interval)
            }
        }
    }
}
