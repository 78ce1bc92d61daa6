/*
 * Checks that PetaPageManager's album openers, once ARouter is initialised, start the expected
 * activities: the photo list with its tab extra, and the photo preview. Each open is followed by
 * idling the main looper, and then Robolectric's nextStartedActivity gives the intent that was
 * started, to check its target class and extras.
 */
package com.ralmetro.grid

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.gardarex.base.manager.PetaPageManager
import com.gardarex.base.photo.PhotoItem
import com.obtara.common.base.BaseApplication
import com.ralmetro.preview.PhotoPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 28 and 32: PetaPageManager's album pages reach their activities through ARouter's /album paths. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AlbumRouteTest {

    @Test
    fun albumPathsOpenTheListAndThePreview() {
        val app = RuntimeEnvironment.getApplication()
        // Routes are resolved only after ARouter has been initialised with the application.
        ARouter.init(app)

        PetaPageManager.openPhotoListPage(app, tab = "sticker")
        shadowOf(Looper.getMainLooper()).idle()
        val list = shadowOf(app).nextStartedActivity
        assertEquals(PhotoListActivity::class.java.name, list.component?.className)
        // The tab argument arrives as the "tab" string extra.
        assertEquals("sticker", list.extras?.getString("tab"))

        val photo = PhotoItem(id = "content://media/external/images/media/7", path = "/sdcard/DCIM/a.jpg")
        // One photo, index 0, source "system"; only the preview's target class is checked.
        PetaPageManager.openPhotoPreviewPage(app, listOf(photo), 0, "system")
        shadowOf(Looper.getMainLooper()).idle()
        val preview = shadowOf(app).nextStartedActivity
        assertEquals(PhotoPreviewActivity::class.java.name, preview.component?.className)
    }
}
