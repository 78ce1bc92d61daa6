/*
 * Robolectric tests of NativeLoginRouteInterceptor on the retouch route, judged by the messages
 * the Dart side logs. Before each test, the DartApp log is wrapped so every line is recorded and
 * still passed to the previous printer, and a new FlutterEngine is attached to
 * PicaFlutterEngineStore. After each test, the original log is put back.
 */
package com.gardarex.base.manager

import android.app.Application
import android.os.Looper
import io.flutter.app.DartApp
import io.flutter.embedding.engine.FlutterEngine
import com.ralvatec.ai.PicaFlutterEngineStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeLoginRouteInterceptorTest {

    private val dartLog = mutableListOf<String>()
    /**
     * Captures the printer that was in place before any wrapping, so restoreLog can undo it.
     */
    private val printed = DartApp.log

    @Before
    fun joinDartSide() {
        DartApp.log = { dartLog += it; printed(it) }
        PicaFlutterEngineStore.attach(FlutterEngine(RuntimeEnvironment.getApplication()))
    }

    @After
    fun restoreLog() {
        DartApp.log = printed
    }

    @Test
    fun retouchRouteOpensTheLoginEntryWhenLoggedOut() {
        var ready = 0
        // The interceptor claims the route whether or not the user is logged in. Its outcome
        // arrives later, so the main looper is idled before checking.
        assertTrue(NativeLoginRouteInterceptor.interceptIfNeeded("/album/activity_ai_retouch") { ready++ })
        shadowOf(Looper.getMainLooper()).idle()

        // Logged out, the continue callback never runs, and a pica/native_to_flutter
        // openLoginEntry message goes out instead.
        assertEquals(0, ready)
        assertTrue(dartLog.any { it.startsWith("pica/native_to_flutter openLoginEntry") })
    }

    @Test
    fun retouchRouteGoesOnWhenLoggedIn() {
        // Marks the Dart side as logged in through its state map before the route is checked.
        DartApp.current!!.state["loggedIn"] = true
        var ready = 0
        assertTrue(NativeLoginRouteInterceptor.interceptIfNeeded("/album/activity_ai_retouch") { ready++ })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, ready)
        assertTrue(dartLog.none { it.contains("openLoginEntry") })
    }
}
