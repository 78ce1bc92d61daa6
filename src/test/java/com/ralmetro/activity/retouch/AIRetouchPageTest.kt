package com.ralmetro.activity.retouch

import android.Manifest
import android.graphics.Bitmap
import backend.BackendServer
import com.ralmetro.album.R
import io.flutter.app.DartApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.Host
import start.MediaStoreImages
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Jobs 34 to 39 on the page that Flutter's /native/photo-retouch opens, with the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class AIRetouchPageTest {

    private val host = Host()

    @Before
    fun launch() {
        host.launch()
        DartApp.current!!.state["loggedIn"] = true
        MediaStoreImages.install()
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    @Test
    fun aGeneratedEffectIsShownAndCostsItsPrice() {
        val page = open(petPhoto())
        generate(page)
        val result = page.viewModel.getCurrentHistoryItem()!!.resultUrl
        waitFor { page.hasLoadedRetouchBitmapSource(result) && host.text("tvCurrentLumis") == "90" }
        // The result joins the history, so undo and redo stay on screen.
        host.run(300)
        assertTrue(host.findView("editActionBar")!!.isShown)
        // Generating again keeps the banner busy until that task is done.
        host.click("actionView")
        host.run(300)
        assertFalse(host.findView("actionView")!!.isClickable)
    }

    @Test
    fun anImageWithoutAPetStopsWithTheNoPetMessage() {
        MediaStoreImages.put("blank.jpg", 1, "Camera", 100)
        val page = open("content://media/external/images/media/1")
        host.click("actionView")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(page.getString(R.string.ai_retouch_no_pet_detected), ShadowToast.getTextOfLatestToast())
        assertEquals(AIRetouchState.GenerateImageState.FAILED, page.viewModel.uiStateFlow.value.generateImageState)
    }

    @Test
    fun undoAfterAFilterBringsBackTheOriginalAndRedoAppliesItAgain() {
        val page = open(petPhoto())
        val original = shown(page)!!
        assertTrue(host.tap("Filter"))
        waitFor { host.tap("Fuji NC") }
        waitFor { shown(page)?.sameAs(original) == false }
        host.click("imgConfirmLocalEffect")
        val filtered = shown(page)!!

        host.click("imgUndo")
        waitFor { shown(page)?.sameAs(original) == true }
        host.click("imgRedo")
        waitFor { shown(page)?.sameAs(filtered) == true }
    }

    @Test
    fun backAsksBeforeDiscardingAndLeavingAfterASaveDeletesTheAssets() {
        val page = open(petPhoto())
        generate(page)
        assertEquals(1, assetCount())

        host.back()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(page.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        host.click("btSave")
        waitFor { ShadowToast.getTextOfLatestToast() == page.getString(R.string.save_photo_success) }
        host.back()
        assertTrue(page.isFinishing)
        waitFor { assetCount() == 0 }
    }

    private fun open(photoUri: String): AIRetouchActivity {
        openRetouchPage({ waitFor(done = it) }) {
            host.callNative("fusion_channel", "push", mapOf("name" to "/native/photo-retouch",
                "arguments" to mapOf("id" to photoUri, "abilityKey" to "retouch_default"), "type" to "NATIVE"))
        }
        val page = host.top as AIRetouchActivity
        // The route's ability is chosen once the abilities are in: its banner offers to generate it.
        repeat(2) {
            waitFor {
                host.text("tvCurrentLumis") == "100" && host.findView("generationBannerHost")?.isShown == true &&
                    shown(page) != null
            }
            host.run(300)
        }
        return page
    }

    /** Generates the chosen effect and polls its task until it is done. */
    private fun generate(page: AIRetouchActivity) {
        host.click("actionView")
        waitFor(stepMillis = 1_000) { page.viewModel.getCurrentHistoryItem()?.taskStatus == TaskStatus.DONE }
    }

    /** The photo that the page shows; null while it loads. */
    private fun shown(page: AIRetouchActivity): Bitmap? = page.dataBinding.photoView.exportBitmap(includeWatermark = false)

    /** A photo of a dark square (the pet) on white, in the media store; its content Uri. */
    private fun petPhoto(): String =
        MediaStoreImages.add(petPhoto(File(host.app.filesDir, "pet.png")), 1, "Camera", 100, 64).toString()

    /** The album assets that the backend keeps for the user. */
    private fun assetCount(): Int {
        val connection = URL(BackendServer.current!!.url + "/api/v1/album/list-assets").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer test")
        val reply = JSONObject(connection.inputStream.use { it.readBytes().decodeToString() })
        return reply.getJSONObject("data").getJSONArray("assets").length()
    }

    private fun waitFor(stepMillis: Long = 10, done: () -> Boolean) =
        assertTrue("timed out", host.until(15_000, stepMillis, done))
}
