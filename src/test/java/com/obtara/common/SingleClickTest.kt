/*
 * Checks onSingleClick's debounce. Two performClick calls in a row fire the handler once, and
 * after the main looper clock moves on 600 ms a third click fires it again, so the blocking window
 * ends within 600 ms.
 */
package com.obtara.common

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.obtara.common.base.BaseApplication
import com.obtara.common.ext.onSingleClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SingleClickTest {

    @Test
    fun secondClickWithinTheWindowIsDropped() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.onSingleClick { clicks++ }

        view.performClick()
        view.performClick()
        assertEquals(1, clicks)

        // Only the paused looper clock moves here, and that alone must end the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        assertEquals(2, clicks)
    }
}
