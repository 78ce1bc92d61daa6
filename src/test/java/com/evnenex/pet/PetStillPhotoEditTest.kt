/*
 * A Robolectric test of a still-photo edit through PetBeautySDK. The SDK is created, started and
 * given an effect. A session then renders the photo, captureSnapshot hands back the result, the
 * session is closed, and the SDK is released.
 */
package com.evnenex.pet

import android.app.Application
import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PetStillPhotoEditTest {

    @Test
    fun stillPhotoEditRendersABitmapOfThePhotoSizeScaledToTheLongSideLimit() {
        val sdk = PetBeautySDK.create(RuntimeEnvironment.getApplication())
        sdk.start()
        sdk.setEffect(PetEffect.EYE_BRIGHTEN, 0.5f)
        val photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF335577.toInt()) }

        // The photo's long side is 300, so a limit of 150 halves it. The snapshot is therefore
        // expected at 150 by 100, with the aspect ratio kept.
        val session = sdk.beginPhotoEditSession(photo, maxLongSide = 150)
        assertNotNull(session)
        assertTrue(session!!.render())
        var snapshot: Bitmap? = null
        // The snapshot is read right after this call, so the test relies on the callback having
        // run before captureSnapshot returns.
        sdk.captureSnapshot { snapshot = it }

        assertEquals(150 to 100, snapshot!!.width to snapshot!!.height)
        session.close()
        // A closed session no longer renders.
        assertEquals(false, session.render())
        sdk.release()
    }
}
