/*
 * Robolectric tests that start the app through Host and then check the main screen, the shared
 * Fusion engine, the ActManager stack and the native channels. Each test calls host.launch first.
 * Later steps go through Host's callNative, back and fontScale, and then read host.top.
 */
package com.ai.petacamera

import com.alibaba.android.arouter.launcher.ARouter
import com.melvono.fusion.Fusion
import com.obtara.common.utils.ActManager
import com.ralvatec.ai.MainActivity
import com.ralvatec.ai.PicaFusionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own Host.
     */
    private val host = Host()

    @Test
    fun appStartsAndMainActivityAnswersOnItsChannel() {
        val main = host.launch()

        assertTrue(main is MainActivity)
        assertNotNull(Fusion.getDefaultEngine())
        // history().single() requires exactly one route on the main screen's stack, and that route
        // must be /home.
        assertEquals("/home", (main as MainActivity).history().single()["name"])
        assertEquals(main, ActManager.top())
        // The pica/flutter_to_native channel must answer getChannel with the string pica.
        assertEquals("pica", host.callNative("pica/flutter_to_native", "getChannel").value)
    }

    @Test
    fun flutterRouteOpensANewContainerAndBackClosesIt() {
        host.launch()

        // A fusion_channel push with type FLUTTER_WITH_CONTAINER is expected to open a new
        // PicaFusionActivity that holds only this route.
        host.callNative("fusion_channel", "push", mapOf("name" to "/image/result", "type" to "FLUTTER_WITH_CONTAINER"))
        val container = host.top as PicaFusionActivity
        assertEquals("/image/result", container.history().single()["name"])

        host.back()
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun aFontScaleChangeReopensTheMainPageWithTheScalePinnedAtOne() {
        val first = host.launch()
        host.callNative("fusion_channel", "push", mapOf("name" to "/image/result", "type" to "FLUTTER_WITH_CONTAINER"))

        // The font scale changes while the container is open. Below, a fresh MainActivity must be
        // on /home with no PicaFusionActivity left in ActManager, and the app's fontScale must be
        // back at 1.
        host.fontScale(1.3f)

        val main = host.top
        // The !== check rules out the first launched instance, so the main page must have been
        // reopened.
        assertTrue(main is MainActivity && main !== first && !main.isFinishing)
        assertEquals("/home", (main as MainActivity).history().single()["name"])
        assertEquals(main, ActManager.top())
        assertEquals(null, ActManager[PicaFusionActivity::class.java])
        assertEquals(1f, host.app.resources.configuration.fontScale)
    }
}
