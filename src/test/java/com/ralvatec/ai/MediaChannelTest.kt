/*
 * Launches the app through Host and sends Flutter's media methods on pica/flutter_to_native as
 * Dart would. The tests then check files on disk, gallery rows and the calls sent back to Dart.
 * Each test gets a fresh cos.root temporary directory, where uploads are stored and from which the
 * local server reads them back. DartApp.log is swapped for a recorder of Dart-side calls, and
 * restore puts both back, so launch and restore stay paired. Native graphics mode gives real
 * Bitmap encoding, decoding and pixels, which the compress and watermark checks depend on.
 */
package com.ralvatec.ai

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.gardarex.base.utils.ExifInfoUtils
import io.flutter.app.DartApp
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import start.Host
import start.MediaStoreImages
import java.io.File
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Jobs 13, 14, 16, 18, 24 and 49: Flutter's media calls on pica/flutter_to_native, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaChannelTest {

    private companion object {
        const val CHANNEL = "pica/flutter_to_native"
    }

    /**
     * host.app is the application whose cacheDir holds the test input files.
     */
    private val host = Host()
    /**
     * Only touched under synchronized(dartCalls), both when DartApp.log appends and when a test
     * reads it.
     */
    private val dartCalls = mutableListOf<String>()
    /**
     * Captured when the test instance is created, before launch replaces it, so restore can put
     * the previous logger back.
     */
    private val dartLog = DartApp.log
    private lateinit var cosRoot: File

    @Before
    fun launch() {
        // The nanoTime suffix keeps each test's directory apart from those of other tests and
        // earlier runs.
        cosRoot = File(System.getProperty("java.io.tmpdir"), "media-test-cos-${System.nanoTime()}")
        System.setProperty("cos.root", cosRoot.path)
        DartApp.log = { synchronized(dartCalls) { dartCalls.add(it) } }
        host.launch()
    }

    @After
    fun restore() {
        DartApp.log = dartLog
        System.clearProperty("cos.root")
        cosRoot.deleteRecursively()
    }

    /**
     * Waits up to 10 s for the reply; the result exposes value and errorCode.
     */
    private fun call(method: String, arguments: Any?) = host.callNative(CHANNEL, method, arguments, waitMillis = 10_000)

    private fun file(name: String, bytes: ByteArray) = File(host.app.cacheDir, name).apply { writeBytes(bytes) }

    /**
     * Pixel (x, y) defaults to rgb(x mod 256, y mod 256, x*y mod 256), e.g. (300, 2) gives rgb(44,
     * 2, 88), so the image is not one flat colour.
     */
    private fun image(name: String, width: Int, height: Int, colour: (Int, Int) -> Int = { x, y -> Color.rgb(x % 256, y % 256, (x * y) % 256) }): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (y in 0 until height) for (x in 0 until width) bitmap.setPixel(x, y, colour(x, y))
        // Written as lossless PNG at quality 100, whatever extension the name carries.
        return File(host.app.cacheDir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    @Test
    fun uploadStoresEachFileAndAnswersItsKeyAndUrl() {
        val first = file("first.png", "first file".toByteArray())
        val second = file("second.jpg", "the second file".toByteArray())

        // With useLocalFileName true each key is the source's file name, so the keys are checked
        // against first.png and second.jpg.
        val reply = call("upload", mapOf("module" to 3, "paths" to listOf(first.path, second.path), "useLocalFileName" to true))

        // Sorted by key because the order of the reply's entries is not asserted.
        val uploads = (reply.value as List<*>).map { it as Map<*, *> }.sortedBy { it["key"] as String }
        assertEquals(listOf("first.png", "second.jpg"), uploads.map { it["key"] })
        for ((upload, source) in uploads.zip(listOf(first, second))) {
            val url = upload["url"] as String
            // The URL must be on loopback and end with /module3/<name>, the 3 coming from the
            // request's module.
            assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/module3/${source.name}"))
            // The backend stand-in serves ${cos.root}/<bucket>/<key> at /cos/<bucket>/<key>.
            assertArrayEquals(source.readBytes(), File(cosRoot, url.substringAfter("/cos/")).readBytes())
        }

        // Generated names of one call differ, even for two files of one type that start in the same second.
        val third = file("third.png", "the third file".toByteArray())
        // Without useLocalFileName the keys are generated. Two distinct keys, and both contents
        // read back over HTTP, show that neither upload overwrote the other.
        val generated = (call("upload", mapOf("module" to 2, "paths" to listOf(first.path, third.path))).value as List<*>).map { it as Map<*, *> }
        assertEquals(2, generated.map { it["key"] }.toSet().size)
        assertEquals(setOf("first file", "the third file"), generated.map { URL(it["url"] as String).readText() }.toSet())
    }

    @Test
    fun uploadWithoutModuleOrPathsAnswersTheErrorCodes() {
        // A missing module answers "4"; a module with an empty paths list answers "1".
        assertEquals("4", call("upload", mapOf("paths" to listOf("a.png"))).errorCode)
        assertEquals("1", call("upload", mapOf("module" to 3, "paths" to emptyList<String>())).errorCode)
    }

    @Test
    fun compressShrinksATooLargeImageAndKeepsASmallOne() {
        val large = image("large.png", 1200, 900)
        val small = image("small.png", 40, 30)

        // Both limits apply to both images; the reply lists output paths in input order, which the
        // destructuring below relies on.
        val reply = call("compressImages", mapOf("paths" to listOf(large.path, small.path), "maxEdge" to 400, "maxBytes" to 20_000))

        val (shrunk, kept) = (reply.value as List<*>).map { File(it as String) }
        // 1200x900 is scaled so its long edge is 400: a factor of 1/3 gives 400x300 and keeps the
        // 4:3 ratio.
        assertEquals(400 to 300, bounds(shrunk))
        assertTrue("${shrunk.length()} bytes", shrunk.length() <= 20_000)
        // 40x30 is under both limits, so its size is unchanged.
        assertEquals(40 to 30, bounds(kept))
        // Compression leaves the source files in place.
        assertTrue(large.exists() && small.exists())
    }

    private fun bounds(file: File): Pair<Int, Int> {
        // inJustDecodeBounds decodes only the header into options, so outWidth and outHeight give
        // the size without allocating pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        return options.outWidth to options.outHeight
    }

    @Test
    fun saveWritesToTheGalleryWithAndWithoutTheWatermark() {
        // One flat colour with red 20, so any strongly red pixel in the saved copy comes from the
        // mark.
        val photo = image("photo.png", 200, 150) { _, _ -> Color.rgb(20, 60, 100) }

        // addWatermark false gives a byte-identical copy with no AIGC XMP; the second call omits
        // the flag and gets the watermarked copy.
        val plain = call("saveImageToAlbum", mapOf("imagePath" to photo.path, "addWatermark" to false, "aigcPhotoId" to "a1b2"))
        val marked = call("saveImageToAlbum", mapOf("imagePath" to photo.path, "aigcPhotoId" to "a1b2"))

        val plainFile = galleryFile(plain.value)
        assertArrayEquals(photo.readBytes(), plainFile.readBytes())
        assertNull(ExifInfoUtils.readXmpAigc(plainFile.path))
        val markedFile = galleryFile(marked.value)
        // The marked copy goes under DCIM/Camera with a photo_aigc_ prefix, and its XMP carries
        // the aigcPhotoId.
        assertTrue(markedFile.path, markedFile.path.contains("DCIM/Camera/photo_aigc_"))
        assertTrue(ExifInfoUtils.readXmpAigc(markedFile.path).orEmpty().contains("a1b2"))
        // The visible mark sits in the bottom-right corner; the rest keeps the photo's colour.
        val saved = BitmapFactory.decodeFile(markedFile.path)
        assertEquals(200 to 150, saved.width to saved.height)
        // Top-left (10, 10) keeps red near the original 20.
        assertTrue(Color.red(saved.getPixel(10, 10)) < 40)
        // Somewhere in x 150..199, y 130..145, red exceeds 120, far above the photo's 20.
        assertTrue((150..199).any { x -> (130..145).any { y -> Color.red(saved.getPixel(x, y)) > 120 } })
    }

    /** The file behind the {id, path} that saveImageToAlbum answers. */
    private fun galleryFile(reply: Any?): File {
        val saved = reply as Map<*, *>
        // The reply's id and path hold the same content URI string.
        assertEquals(saved["id"], saved["path"])
        val uri = Uri.parse(saved["path"] as String)
        // The DATA column of the MediaStore row holds the file's path on disk.
        host.app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            return File(it.getString(0))
        }
    }

    @Test
    fun redPacketEventsReachFlutterAndTheCallReturnsWhenTheAnimationIsDone() {
        // Display frames follow the clock, as on a device, instead of running each animation to its end at once.
        ShadowChoreographer.setPaused(true)
        val pag = file("reward.pag", "PAG".toByteArray())
        val reply = ChannelReply()
        // Called directly instead of through call(), so the test is not blocked while this reply
        // is still pending between the clicks.
        DartApp.current!!.callNative(CHANNEL, "showRedPacketDialog", mapOf(
            "startFrame" to 0, "loopStartFrame" to 2, "openingStartFrame" to 4, "endFrame" to 10,
            "contentRevealProgress" to 0.5, "countdownSeconds" to 5, "contentAnimationMillis" to 100,
            "contentTopFactor" to 0.3, "amount" to "8.88", "filePath" to pag.path,
            "thumbnailAsset" to "assets/images/red_packet_thumbnail.png", "ticketAsset" to "assets/images/red_packet_ticket.png",
            "sessionID" to 7, "targetX" to 20, "targetY" to 40, "collapseMillis" to 100, "flightMillis" to 100,
            "flightIntervalMillis" to 50, "flightCount" to 3, "thumbnailWidthFactor" to 0.3, "ticketWidthFactor" to 0.2,
            "useButtonTopFactor" to 0.7, "useButtonWidthFactor" to 0.5, "useButtonHeightFactor" to 0.1,
        ), reply)
        // Waits until the dialog's root view is in the host's view tree.
        MediaStoreImages.waitFor { host.findView("redPacketRoot") != null }

        assertTrue(host.click("redPacketRoot"))
        MediaStoreImages.waitFor { host.findView("redPacketCollect")?.visibility == View.VISIBLE }
        assertTrue(host.click("redPacketCollect"))
        // Collecting does not answer yet; the reply comes only once the animation has finished.
        assertEquals(0, reply.replies)
        MediaStoreImages.waitFor { reply.replies > 0 }

        assertEquals(1, reply.replies)
        assertNull(reply.errorCode)
        // Once the call has replied, the dialog is gone from the views.
        assertNull(host.findView("redPacketRoot"))
        // Only redPacket calls to Dart are counted: the root tap sends redPacketOpened, the
        // collect tap sends redPacketCollectStarted, each with sessionID 7 from the arguments.
        val events = synchronized(dartCalls) { dartCalls.filter { it.contains("redPacket") } }
        assertEquals(2, events.size)
        assertTrue(events[0], events[0].contains("redPacketOpened {sessionID=7}"))
        assertTrue(events[1], events[1].contains("redPacketCollectStarted {sessionID=7}"))
    }

    @Test
    fun speechRecordingWritesTheWavAndRecognisesNoText() {
        // The microphone hears a steady level.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // Every requested sample is 1200, so the first sample after the WAV header can be
                // checked exactly.
                audioData.fill(1200, offsetInShorts, offsetInShorts + sizeInShorts)
                return sizeInShorts
            }
        })
        val credentials = mapOf("appId" to 1300000000, "secretId" to "id", "secretKey" to "key", "token" to "token")
        try {
            val started = call("startPetConversationSpeechRecording", credentials).value as Map<*, *>
            // Lets 300 ms of recording run before the stop.
            host.run(300)
            val stopped = call("stopPetConversationSpeechRecording", null).value as Map<*, *>

            assertEquals(started["path"], stopped["path"])
            assertEquals("", stopped["recognizedText"])
            val wav = File(stopped["path"] as String).readBytes()
            assertEquals("RIFF", String(wav, 0, 4))
            // 44 bytes is the canonical PCM WAV header; the data must hold more than 1600 16-bit
            // samples, i.e. more than 3200 bytes.
            assertTrue(wav.size > 44 + 1600 * 2)
            // The first sample sits right after the header at offset 44, little-endian as WAV
            // stores it.
            assertEquals(1200.toShort(), ByteBuffer.wrap(wav, 44, 2).order(ByteOrder.LITTLE_ENDIAN).short)

            // A cancelled recording leaves no file.
            val again = call("startPetConversationSpeechRecording", credentials).value as Map<*, *>
            // While recording, audio goes to a .pcm file beside the .wav path the start answered.
            val pcm = File((again["path"] as String).removeSuffix(".wav") + ".pcm")
            assertTrue(pcm.exists())
            call("cancelPetConversationSpeechRecording", null)
            assertFalse(pcm.exists())

            // A stop still waiting for its reply when the recording is cancelled is answered with an error.
            call("startPetConversationSpeechRecording", credentials)
            host.run(300)
            var stopError: String? = null
            // Raw callNative so the test does not block on this stop; success also sets stopError,
            // so the wait ends whichever way the stop is answered.
            DartApp.current!!.callNative(CHANNEL, "stopPetConversationSpeechRecording", null, object : MethodChannel.Result {
                override fun success(result: Any?) { stopError = "" }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { stopError = errorCode }
                override fun notImplemented() {}
            })
            call("cancelPetConversationSpeechRecording", null)
            // until reports whether the condition came true; the pending stop must be answered
            // once cancel runs.
            assertTrue(host.until { stopError != null })
            assertEquals("PET_CONVERSATION_ASR_STOP_FAILED", stopError)
        } finally {
            // Cleared in finally so the steady audio source does not reach later tests.
            ShadowAudioRecord.clearSource()
        }
    }
}
