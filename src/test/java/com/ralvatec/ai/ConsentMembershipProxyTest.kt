/*
 * Makes three independent checks against a bare Application. AppConvertInitializer.init sets
 * BDConvert's state from the activity. VipStatusChangeNotifier delivers only to listeners
 * registered at the time of a notification. A FlutterEngine attached through
 * PicaFlutterEngineStore answers proxy queries on com.lm.http.proxy from the JVM proxy system
 * properties.
 */
package com.ralvatec.ai

import android.app.Activity
import android.app.Application
import com.bytedance.ads.convert.BDConvert
import com.gardarex.base.channel.VipStatusChangeNotifier
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 12, 17 and 25: consent starts ad conversion, VIP pushes reach listeners, the proxy query. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentMembershipProxyTest {

    @Test
    fun consentInitialisesAdConversion() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppConvertInitializer.init(activity)
        assertTrue(BDConvert.isInitialized)
        assertEquals(activity.packageName, BDConvert.packageName)
    }

    @Test
    fun membershipChangeReachesListeners() {
        val seen = mutableListOf<Boolean>()
        // Kept in one val so that removeListener receives the same function instance that
        // addListener did.
        val listener: (Boolean) -> Unit = { seen.add(it) }
        VipStatusChangeNotifier.addListener(listener)
        VipStatusChangeNotifier.notifyStatusChanged(false)
        VipStatusChangeNotifier.removeListener(listener)
        VipStatusChangeNotifier.notifyStatusChanged(true)
        // Only the false sent while registered arrives; the true sent after removal is not seen.
        assertEquals(listOf(false), seen)
    }

    @Test
    fun proxyChannelAnswersTheSystemProxy() {
        val engine = FlutterEngine(org.robolectric.RuntimeEnvironment.getApplication())
        PicaFlutterEngineStore.attach(engine)
        System.setProperty("http.proxyHost", "127.0.0.1")
        // The host is set and the port cleared, so the port query must still reply exactly once,
        // with null.
        System.clearProperty("http.proxyPort")
        try {
            val host = ChannelReply()
            engine.dartExecutor.invokeNative("com.lm.http.proxy", MethodCall("getProxyHost", null), host)
            val port = ChannelReply()
            engine.dartExecutor.invokeNative("com.lm.http.proxy", MethodCall("getProxyPort", null), port)
            assertEquals("127.0.0.1", host.value)
            assertEquals(1, port.replies)
            assertEquals(null, port.value)
        } finally {
            // Cleared in finally so the JVM-wide property does not carry into other tests.
            System.clearProperty("http.proxyHost")
        }
    }
}
