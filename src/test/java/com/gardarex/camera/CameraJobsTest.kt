/*
 * Robolectric tests, drawn with native graphics, of the camera screen opened by a Flutter push to
 * /native/camera. Before each test the Dart log is redirected into a list and the app is launched,
 * and after each test the log is restored. Tests open the camera with an entry and an optional
 * filter key and drive it by clicking views found by name. They then check the top screen, the
 * Dart messages, the gallery writes, the saved file's EXIF and the routes opened on
 * PicaFusionActivity.
 */
package com.gardarex.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.ai.petacamera.ui.CameraActivity
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.camera.manager.CameraConfigCache
import com.gardarex.camera.widget.CameraBottomControlsView
import com.gardarex.camera.widget.CameraBottomMode
import com.gardarex.camera.widget.RecognitionMode
import com.gardarex.camera.widget.RecognitionOverlayControlsView
import com.ralvatec.ai.PicaFusionActivity
import backend.BackendServer
import io.flutter.app.DartApp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioTrack
import start.Host
import java.io.File
import java.time.Duration

/** Jobs 41 to 48 and the controls: the camera reached by Flutter's /native/camera, fed by the host's stand-in camera. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraJobsTest {

    /**
     * A Host whose log function drops every line.
     */
    private val host = Host(log = {})
    /**
     * Every Dart log line, appended from the log callback and read in saw, always under this
     * list's own lock.
     */
    private val dart = mutableListOf<String>()
    /**
     * The printer in place before any test, restored in stop.
     */
    private val dartLog = DartApp.log

    @Before
    fun start() {
        // Replaces the printer instead of wrapping it, so Dart lines are recorded but not printed.
        DartApp.log = { synchronized(dart) { dart += it } }
        host.launch()
    }

    @After
    fun stop() {
        DartApp.log = dartLog
    }

    /**
     * Pushes /native/camera as a NATIVE route, with the entry, a source of home and a filter key
     * that may be null. It then lets the host run so the camera screen is up before host.top is
     * cast, and the cast fails if another screen is on top.
     */
    private fun openCamera(entry: String, filterKey: String? = null): CameraActivity {
        val arguments = mapOf("entry" to entry, "source" to "home", "filterKey" to filterKey)
        host.callNative("fusion_channel", "push", mapOf("name" to "/native/camera", "arguments" to arguments, "type" to "NATIVE"))
        host.run(600)
        return host.top as CameraActivity
    }

    /**
     * Waits through host.until for any Dart line that contains the text. The read takes the list's
     * lock because the log callback may append at the same time.
     */
    private fun saw(text: String) = host.until { synchronized(dart) { dart.any { text in it } } }

    private fun shoot() {
        // The click must report success, or the test fails at once.
        assertTrue(host.click("shootButton"))
    }

    @Test
    fun eachEntryOpensItsModeWithItsControls() {
        // Each camera entry paired with the bottom mode it must select. The two recognition
        // entries share RECOGNITION and differ only in the overlay tab checked below.
        val expected = listOf(
            "normal_photo" to CameraBottomMode.PHOTO,
            "sticker_photo" to CameraBottomMode.STICKER,
            "breed_recognition" to CameraBottomMode.RECOGNITION,
            "emotion_recognition" to CameraBottomMode.RECOGNITION,
        )
        for ((entry, mode) in expected) {
            openCamera(entry)
            // The preview is drawn into a bitmap of its own size. The centre pixel must not be 0,
            // the fully transparent black value, which shows that frames reach the preview.
            val preview = host.findView("preview")!!
            val drawn = Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888)
            preview.draw(Canvas(drawn))
            assertNotEquals(entry, 0, drawn.getPixel(drawn.width / 2, drawn.height / 2))
            assertEquals(entry, mode, (host.findView("bottomControlsView") as CameraBottomControlsView).getSelectedMode())
            if (mode == CameraBottomMode.RECOGNITION) {
                val overlay = host.findView("recognitionOverlayControlsView") as RecognitionOverlayControlsView
                val recognition = if (entry == "breed_recognition") RecognitionMode.BREED else RecognitionMode.EMOTION
                assertEquals(recognition, overlay.modeTabsView.currentMode)
            }
            // Closing each camera before the next entry means only one is open at a time, and
            // after the loop none is on top.
            host.click("closeButton")
        }
        assertTrue(host.top !is CameraActivity)
    }

    @Test
    fun photoWithAutoSaveGoesToTheGalleryWithExifAndAVipFilterOpensTheResultPage() {
        // Auto-save is set in the cache before the camera opens, so the shot also goes to the
        // gallery.
        CameraConfigCache.saveAutoSave(true)
        val resolver = shadowOf(host.app.contentResolver)

        openCamera("normal_photo")
        shoot()
        // The update is the last gallery step, so waiting for it ensures the insert has also
        // happened.
        assertTrue(host.until { resolver.updateStatements.isNotEmpty() })
        // There is one insert into DCIM/Camera, and the update then sets IS_PENDING to 0, which
        // publishes the image in MediaStore.
        val values = resolver.insertStatements.single().contentValues
        assertEquals("DCIM/Camera", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
        // The shot's file must be the only one in the photos folder of the external cache.
        val photo = File(host.app.externalCacheDir, "photos").listFiles()!!.single()
        val exif = ExifInterface(photo)
        assertEquals("1.8", exif.getAttribute(ExifInterface.TAG_F_NUMBER))
        assertEquals(480, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0))
        // With no filter chosen, the camera stays on top after the shot instead of opening the
        // result page.
        assertTrue(host.top is CameraActivity)

        // The shot ends with the album thumbnail's refresh; the page closes after it.
        host.run(500)
        host.click("closeButton")
        // CCD is given as the filter key, and the shot waits until EffectParamManager reports it
        // as applied.
        openCamera("normal_photo", filterKey = "CCD")
        assertTrue(host.until { EffectParamManager.filter?.effectName == "CCD" })
        shoot()
        assertTrue(host.until { host.top is PicaFusionActivity })
        val result = host.top as PicaFusionActivity
        val route = result.history().last()
        assertEquals("/image/result", route["name"])
        // The result route's arguments mark the filter as VIP.
        assertEquals(true, (route["arguments"] as Map<*, *>)["filterIsVip"])
    }

    @Test
    fun aDeniedMicrophoneLeavesTheLivePhotoOff() {
        val camera = openCamera("normal_photo")
        shadowOf(camera.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        host.findView("dynamicPhotoButton")!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the usage dialog, then the prompt
        // The permission request went out as an activity for result. Answering it with RESULT_OK
        // and a denied RECORD_AUDIO entry is how Android reports a refusal.
        val request = shadowOf(camera).nextStartedActivityForResult.intent
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.RECORD_AUDIO))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED)))
        host.settle()
        // Both the button and the saved dynamic-photo setting stay off.
        assertFalse(host.findView("dynamicPhotoButton")!!.isSelected)
        assertFalse(CameraConfigCache.getDynamicPhoto())
    }

    @Test
    fun theLastClipIsTrimmedAndEmbeddedIntoTheShot() {
        openCamera("normal_photo")
        host.click("dynamicPhotoButton") // the host allows the microphone
        host.run(4_000)
        shoot()
        // The wait is raised to 10000 here, because building the motion photo takes longer than a
        // plain shot.
        assertTrue(host.until(10_000) { host.top is PicaFusionActivity })
        val arguments = (host.top as PicaFusionActivity).history().last()["arguments"] as Map<*, *>
        val photo = File(arguments["imagePath"] as String)

        val bytes = photo.readBytes()
        // ISO-8859-1 maps every byte to exactly one char, so offsets in this text equal byte
        // offsets in the file.
        val text = String(bytes, Charsets.ISO_8859_1)
        // Reads the embedded video's byte length from the MotionPhoto item in the file's XMP.
        val length = Regex("Item:Semantic=\"MotionPhoto\" Item:Length=\"(\\d+)\"").find(text)!!.groupValues[1].toInt()
        // The still frame is placed at 2000000 µs, which is 2 s into the clip.
        assertTrue(text.contains("MotionPhotoPresentationTimestampUs=\"2000000\""))
        // The recording (kept for debugging) lasted over 4 s; the clip after the photo is its last 3 s.
        val recorded = File(photo.parentFile, "motion_segments").listFiles()!!.maxBy { it.length() }.readBytes()
        assertTrue(length < recorded.size)
        // The last length bytes of the photo equal the last length bytes of the recording. So the
        // clip appended at the end of the file is the recording's tail.
        assertArrayEquals(recorded.copyOfRange(recorded.size - length, recorded.size), bytes.copyOfRange(bytes.size - length, bytes.size))
        // The EXIF must still be readable after the clip is appended.
        assertEquals("1.8", ExifInterface(photo).getAttribute(ExifInterface.TAG_F_NUMBER))
    }

    @Test
    fun stickerShotIsAddedToTheStickers() {
        // With auto-save on, the sticker shot must reach the Dart side as an addStickerImage
        // message.
        CameraConfigCache.saveAutoSave(true)
        openCamera("sticker_photo")
        shoot()
        assertTrue(saw("addStickerImage"))
    }

    @Test
    fun recognitionWithoutLoginOpensTheLoginEntry() {
        // Logged out, a recognition shot leads to the login entry, and Dart is never asked to
        // recognise the pet.
        openCamera("breed_recognition")
        shoot()
        assertTrue(saw("open login entry"))
        assertTrue(synchronized(dart) { dart.none { "recognizePet" in it } })
    }

    @Test
    fun aFilterFromTheConfigIsAppliedAndRemembered() {
        // LOMO, passed as the entry's filter key, becomes the current filter once it is applied.
        openCamera("normal_photo", filterKey = "LOMO")
        assertTrue(host.until { EffectParamManager.filter?.effectName == "LOMO" })

        shoot()
        assertTrue(host.until { host.top is PicaFusionActivity })
        val arguments = (host.top as PicaFusionActivity).history().last()["arguments"] as Map<*, *>
        // The result route names the applied filter by its title.
        assertEquals("LOMO", arguments["filterTitle"])
    }

    @Test
    fun theChosenAttentionSoundPlays() {
        val written = mutableListOf<ByteArray>()
        // Copies each written buffer because the writer may reuse it, and locks the list because
        // writes can come from the player's thread.
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(written) { written += data.copyOf() } }
        ShadowAudioTrack.addAudioDataListener(listener)
        openCamera("normal_photo")
        host.click("actionBarView", 1) // the attention sounds' control
        assertTrue(saw("getCameraAttentions"))
        // Waits for the sound panel to show, then taps the Squeak item.
        assertTrue(host.until { host.findView("douPaiView")!!.isShown })
        assertTrue(host.tap("Squeak"))

        // The player streams the sound from the backend and writes its PCM samples out as they are.
        val wav = BackendServer.dataFile("backend", "cos/pica-static/attention/squeak.wav").readBytes()
        // Skips the 44-byte canonical WAV header to keep only the PCM samples. Both sides become
        // ISO-8859-1 strings, so a substring check compares bytes exactly.
        val pcm = String(wav, 44, wav.size - 44, Charsets.ISO_8859_1)
        val played = { synchronized(written) { written.joinToString("") { String(it, Charsets.ISO_8859_1) } } }
        // Passes once all the sample data appears, in order, within everything written so far.
        assertTrue(host.until { pcm in played() })
        // The listener is registered statically, so it must be removed before the next test.
        ShadowAudioTrack.removeAudioDataListener(listener)
    }

    @Test
    fun nightModeRaisesTheBrightnessAndTurnsItBack() {
        val camera = openCamera("normal_photo")
        host.click("switchButton")
        host.run(400)
        host.click("settingsButton")
        val menu = host.findView("rvMenu") as RecyclerView
        // Each call taps the menu's fourth row, the night item, and then runs the host so the
        // change takes effect.
        val night = { menu.getChildAt(3).performClick(); host.run(600) }

        night() // off -> auto
        night() // auto -> on
        // When on, the window brightness is forced to full, 1.0. The cached mode's name is the
        // failure message.
        assertEquals(CameraConfigCache.getNightModel().name, 1.0f, camera.window.attributes.screenBrightness)
        assertEquals(View.VISIBLE, host.findView("nightFillView")!!.visibility)
        night() // on -> off
        // When off, the brightness goes back to a negative value, which on Android means no
        // override of the system brightness.
        assertTrue(camera.window.attributes.screenBrightness < 0f)
        assertEquals(View.GONE, host.findView("nightFillView")!!.visibility)
    }
}
