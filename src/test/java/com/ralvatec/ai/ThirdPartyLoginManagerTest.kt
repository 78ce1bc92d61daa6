/*
 * Calls ThirdPartyLoginManager with a plain Robolectric activity, where neither app is installed
 * and the configured app ids are rejected. The tests check that availability is false for both,
 * that each sign-in answers its own config error, and that an activity result is declined when no
 * sign-in is in progress.
 */
package com.ralvatec.ai

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 19-21: sign-in availability and WeChat / QQ sign-in with the placeholder app ids. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThirdPartyLoginManagerTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun availabilityIsFalseWithoutTheAppsAndWithPlaceholderIds() {
        assertEquals(
            mapOf("wechatInstalled" to false, "qqInstalled" to false),
            ThirdPartyLoginManager.getAvailability(activity),
        )
    }

    @Test
    fun wechatLoginWithThePlaceholderIdReportsMissingConfig() {
        val reply = ChannelReply()
        ThirdPartyLoginManager.loginByWechat(activity, reply)
        assertEquals("wechat_config_missing", reply.errorCode)
        // The config error is the only reply the result receives.
        assertEquals(1, reply.replies)
    }

    @Test
    fun qqLoginWithThePlaceholderIdReportsMissingConfig() {
        val reply = ChannelReply()
        ThirdPartyLoginManager.loginByQq(activity, reply)
        assertEquals("qq_config_missing", reply.errorCode)
    }

    @Test
    fun activityResultsAreLeftToOthersWhenNoQqLoginRuns() {
        // With no QQ sign-in started, the result is not consumed, and false lets other handlers
        // take it.
        assertEquals(false, ThirdPartyLoginManager.handleActivityResult(11101, Activity.RESULT_OK, null))
    }
}
