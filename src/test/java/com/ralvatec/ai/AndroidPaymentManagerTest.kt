/*
 * Calls AndroidPaymentManager directly with a Robolectric activity and a ChannelReply. It checks
 * availability by provider name, and that each refused start answers with an error code instead of
 * a success.
 */
package com.ralvatec.ai

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 22-23: payment availability and starting a payment; none of these paths reports a payment as paid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidPaymentManagerTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun alipayCountsAsAvailableButUnconfiguredWechatDoesNot() {
        // The name matches despite surrounding spaces and upper case, as " Alipay " shows.
        assertTrue(AndroidPaymentManager.isAvailable(activity, " Alipay "))
        assertFalse(AndroidPaymentManager.isAvailable(activity, "wechat"))
        assertFalse(AndroidPaymentManager.isAvailable(activity, ""))
    }

    @Test
    fun unknownProviderIsRejected() {
        val reply = ChannelReply()
        AndroidPaymentManager.start(activity, "paypal", mapOf("alipayOrderStr" to "x"), reply)
        assertEquals("payment_method_unavailable", reply.errorCode)
    }

    @Test
    fun alipayWithoutOrderOrAgreementFails() {
        val reply = ChannelReply()
        AndroidPaymentManager.start(activity, "alipay", emptyMap<String, Any?>(), reply)
        assertEquals("payment_failed", reply.errorCode)
        // Exactly one reply: the failure is not followed by another success or error on the same
        // result.
        assertEquals(1, reply.replies)
    }

    @Test
    fun alipayAgreementUrlOfAnotherSchemeIsRefused() {
        val reply = ChannelReply()
        // An https agreement URL is refused with payment_failed instead of being opened.
        AndroidPaymentManager.start(activity, "alipay", mapOf("alipayAgreementSignUrl" to "https://example.invalid/sign"), reply)
        assertEquals("payment_failed", reply.errorCode)
    }

    @Test
    fun wechatPaymentWithUnconfiguredAppIsUnavailable() {
        val reply = ChannelReply()
        // Parameters are present, so the unavailable code comes from the app's configuration, not
        // from missing input.
        AndroidPaymentManager.start(activity, "wechat", mapOf("wechatAppPayParams" to mapOf("prepayId" to "p")), reply)
        assertEquals("payment_method_unavailable", reply.errorCode)
    }
}
