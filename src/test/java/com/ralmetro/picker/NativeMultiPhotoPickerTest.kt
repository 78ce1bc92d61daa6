/*
 * Runs the multi-photo picker end to end under Robolectric. Three images are put into
 * MediaStoreImages, and a pickMultiSystemPhotos call on the plugin starts the picker for a result.
 * The test then builds the picker from the recorded intent, taps grid cells and buttons, and hands
 * the picker's finishing result back to the plugin so the channel answer lands in reply. Each test
 * must call openPicker before close, and call close only after a button has made the picker
 * finish. One test checks instead that the title bar's top padding follows window insets across
 * time advances.
 */
package com.ralmetro.picker

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralmetro.album.R
import com.ralvatec.ai.ChannelReply
import com.ralvatec.ai.FlutterToNativePlugin
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import start.MediaStoreImages
import java.time.Duration

/** Jobs 15 and 33: Flutter's pickMultiSystemPhotos opens the native picker and gets the chosen paths. */
@RunWith(RobolectricTestRunner::class)
class NativeMultiPhotoPickerTest {

    private companion object {
        /** FlutterToNativePlugin's request code for the picker. */
        const val REQUEST_PICK = 33001
    }

    /**
     * Paths as returned by MediaStoreImages.put, in the order the grid is expected to show them,
     * so grid position i corresponds to paths[i].
     */
    private lateinit var paths: List<String>
    private lateinit var caller: Activity
    private lateinit var plugin: FlutterToNativePlugin
    /**
     * Receives the answer of the pickMultiSystemPhotos call made in openPicker; the busy check
     * uses its own ChannelReply so this one stays untouched.
     */
    private val reply = ChannelReply()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Grants READ_MEDIA_IMAGES on the application's shadow before any picker is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreImages.install()
        // Newest first, as the grid shows them.
        paths = listOf(
            MediaStoreImages.put("c.jpg", 11, "Camera", 300),
            MediaStoreImages.put("b.jpg", 22, "Pets", 200),
            MediaStoreImages.put("a.jpg", 11, "Camera", 100)
        )
        // setup() takes the FragmentActivity through create, start and resume, so the plugin has a
        // live caller, and Robolectric records what the caller starts.
        caller = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        plugin = FlutterToNativePlugin(caller)
    }

    /**
     * Returns the picker already set up, with a view bound for each of the three photos, so
     * callers can tap positions 0 to 2 straight away.
     */
    private fun openPicker(maxNum: Int): ActivityController<NativeMultiPhotoPickerActivity> {
        plugin.onMethodCall(MethodCall("pickMultiSystemPhotos", mapOf("maxNum" to maxNum)), reply)
        // Robolectric only records startActivityForResult, so the picker activity is built by hand
        // from the recorded intent below.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(REQUEST_PICK, started.requestCode)
        val picker = Robolectric.buildActivity(NativeMultiPhotoPickerActivity::class.java, started.intent).setup()
        // findViewHolderForAdapterPosition returns null for positions without a laid-out holder,
        // so taps wait until the grid has all three children.
        MediaStoreImages.waitFor { grid(picker.get()).childCount == 3 }
        return picker
    }

    private fun grid(picker: Activity) = picker.findViewById<RecyclerView>(R.id.photoGrid)!!

    private fun tapPhoto(picker: Activity, position: Int) {
        // The !! fails the test if that position has no bound holder.
        grid(picker).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Waits for the picker to finish, then passes its recorded result code and intent to the
     * plugin as the result for REQUEST_PICK, which completes reply.
     */
    private fun close(picker: ActivityController<NativeMultiPhotoPickerActivity>) {
        MediaStoreImages.waitFor { picker.get().isFinishing }
        val shadow = shadowOf(picker.get())
        plugin.handleActivityResult(REQUEST_PICK, shadow.resultCode, shadow.resultIntent)
    }

    @Test
    fun choosingTwoOfThreeReturnsTheirPaths() {
        val picker = openPicker(9)
        val busy = ChannelReply()
        // A second call while the picker is open is refused on its own reply with PICKER_BUSY,
        // leaving the first call's reply pending.
        plugin.onMethodCall(MethodCall("pickMultiSystemPhotos", mapOf("maxNum" to 9)), busy)
        assertEquals("PICKER_BUSY", busy.errorCode)

        // Tapping 2 then 0 selects a.jpg then c.jpg; the expected answer [paths[2], paths[0]]
        // follows tap order, not grid order.
        tapPhoto(picker.get(), 2)
        tapPhoto(picker.get(), 0)
        picker.get().findViewById<View>(R.id.btnDone)!!.performClick()
        close(picker)

        assertEquals(listOf(paths[2], paths[0]), reply.value)
    }

    @Test
    fun aPhotoBeyondMaxNumIsRefused() {
        val picker = openPicker(1)
        // With maxNum 1 the first tap selects paths[0], and the second is refused with the max
        // toast formatted with 1.
        tapPhoto(picker.get(), 0)
        tapPhoto(picker.get(), 1)
        assertEquals(
            picker.get().getString(R.string.native_multi_photo_max_toast, 1),
            ShadowToast.getTextOfLatestToast()
        )
        picker.get().findViewById<View>(R.id.btnDone)!!.performClick()
        close(picker)

        assertEquals(listOf(paths[0]), reply.value)
    }

    @Test
    fun cancellingReturnsAnEmptyList() {
        val picker = openPicker(9)
        tapPhoto(picker.get(), 0)
        // Back discards the selection made before it, so the answer is an empty list rather than
        // [paths[0]].
        picker.get().findViewById<View>(R.id.btnBack)!!.performClick()
        close(picker)

        assertEquals(emptyList<String>(), reply.value)
    }

    @Test
    fun theTitleBarFollowsTheNewestInsetsOfTwoCloseUpdates() {
        val title = openPicker(9).get().findViewById<View>(R.id.topTitle)!!
        // Padding under the window's current insets, the baseline for both checks.
        val settled = title.paddingTop
        val current = ViewCompat.getRootWindowInsets(title)!!
        // A copy of the current insets with the status-bar inset set to 40 px at the top, which
        // the title is expected to add to its padding.
        val statusBarShown = WindowInsetsCompat.Builder(current)
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 40, 0, 0)).build()
        pastDebounce()
        ViewCompat.dispatchApplyWindowInsets(title, statusBarShown)
        assertEquals(settled + 40, title.paddingTop)
        // The window's own insets come back at once, as when the status bar hides again.
        ViewCompat.dispatchApplyWindowInsets(title, current)
        // The reset is checked only after the time advance; the expected value comes from the
        // later of the two updates, not the 40 px one.
        pastDebounce()
        assertEquals(settled, title.paddingTop)
    }

    private fun pastDebounce() {
        // Advances real time by 60 ms and the main looper's clock by 100 ms, running whatever was
        // posted on the looper for that span.
        Thread.sleep(60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
