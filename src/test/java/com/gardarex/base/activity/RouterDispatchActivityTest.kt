/*
 * A Robolectric test that sends openpeta links to the running app through Host.open. It then reads
 * the action_url argument of the main screen's single route.
 */
package com.gardarex.base.activity

import android.content.Intent
import android.net.Uri
import com.ralvatec.ai.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

@RunWith(RobolectricTestRunner::class)
class RouterDispatchActivityTest {

    private val host = Host()

    @Test
    fun aLinkReachesTheMainPageAndTheLaunchLinkIsIgnored() {
        val main = host.launch() as MainActivity

        // The LaunchIntent link must not reach the route. Its arguments hold no action_url, and a
        // missing or non-map arguments value also counts as none.
        host.open(Intent(Intent.ACTION_VIEW, Uri.parse("openpeta:///LaunchIntent")))
        assertNull(main.history().single()["arguments"].let { (it as? Map<*, *>)?.get("action_url") })

        // A regular link keeps the same MainActivity on top, and the full link string lands in
        // action_url.
        host.open(Intent(Intent.ACTION_VIEW, Uri.parse("openpeta:///album?from=push")))
        assertEquals(main, host.top)
        assertEquals("openpeta:///album?from=push", (main.history().single()["arguments"] as Map<*, *>)["action_url"])
    }
}
