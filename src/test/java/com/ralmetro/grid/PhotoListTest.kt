/*
 * Runs the album screen the app opens when the Dart side pushes /native/album, using fake media
 * store images and a logged-in Dart state. Helpers find the single PhotoListContainerFragment on
 * the top activity, pick one of its child fragments by type, and read that page's RecyclerView
 * models as paths, so the tests compare what the grid shows with the paths put in during setUp.
 * The tests cover folder filtering, a sticker that appears and is then deleted, a processing tag
 * on a retouched photo, and deleting from the preview. Waiting goes through
 * MediaStoreImages.waitFor and host.settle, and AlbumApi calls run in the top activity's
 * lifecycleScope.
 */
package com.ralmetro.grid

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.photo.PhotoItem
import com.ralmetro.album.R
import com.ralmetro.api.AlbumApi
import com.ralmetro.base.bean.AiRetouchImageReq
import com.ralmetro.base.bean.AlbumAsset
import com.ralmetro.preview.PhotoPreviewActivity
import io.flutter.app.DartApp
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Host
import start.MediaStoreImages

/** Jobs 28 to 32: the album that Flutter's /native/album opens, on the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class PhotoListTest {

    /**
     * Drives the whole app: launching, native calls, clicks by view name, and back.
     */
    private val host = Host()
    /**
     * The three image paths from setUp, in the order the grid is expected to show them.
     */
    private lateinit var paths: List<String>

    @Before
    fun setUp() {
        // Permission and images are in place before launch, so the album can read the images on
        // its first load.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreImages.install()
        // Newest first, as the grid shows them.
        paths = listOf(
            MediaStoreImages.put("c.jpg", 11, "Camera", 300),
            MediaStoreImages.put("b.jpg", 22, "Pets", 200),
            MediaStoreImages.put("a.jpg", 11, "Camera", 100)
        )
        // DartApp.current is dereferenced with !!, so loggedIn is set only after launch.
        host.launch()
        DartApp.current!!.state["loggedIn"] = true
    }

    private fun openAlbum() {
        // Asks for the album as a native push, then waits until the grid shows all three paths in
        // order.
        host.callNative("fusion_channel", "push", mapOf("name" to "/native/album", "type" to "NATIVE"))
        MediaStoreImages.waitFor { shown<PhotoListFragment>() == paths }
    }

    private inline fun <reified T : Fragment> page(): T {
        // single() requires exactly one container fragment on the top activity; any other count
        // throws.
        val container = (host.top as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<PhotoListContainerFragment>().single()
        return container.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private inline fun <reified T : Fragment> grid() = page<T>().requireView().findViewById<RecyclerView>(R.id.rvPhotos)!!

    /**
     * A null model list counts as empty; each model is cast to PhotoItem and reduced to its path.
     */
    private inline fun <reified T : Fragment> shown(): List<String> =
        grid<T>().models.orEmpty().map { (it as PhotoItem).path }

    /**
     * findViewHolderForAdapterPosition is null for a row that is not laid out, so the !! fails for
     * an off-screen position.
     */
    private inline fun <reified T : Fragment> item(position: Int): View =
        grid<T>().findViewHolderForAdapterPosition(position)!!.itemView

    /** Runs [block] as the app's screens run their calls, and waits for its answer. */
    private fun <T> await(block: suspend () -> T): T {
        // answer stays null until block finishes; runCatching carries a failure back so getOrThrow
        // rethrows it on the test thread.
        var answer: Result<T>? = null
        (host.top as FragmentActivity).lifecycleScope.launch { answer = runCatching { block() } }
        MediaStoreImages.waitFor { answer != null }
        return answer!!.getOrThrow()
    }

    /**
     * Creates a retouch task for the given client photo id, which gives the backend an asset tied
     * to that photo or sticker.
     */
    private fun retouch(clientPhotoId: String) =
        await { AlbumApi.createBeautifyTask(AiRetouchImageReq("http://127.0.0.1/a.jpg", "retouch_default", clientPhotoId)) }

    private fun assets(): List<AlbumAsset> = await { AlbumApi.listAllAlbumAssets() }

    @Test
    fun theListShowsTheDeviceImagesAndAFolderNarrowsThem() {
        openAlbum()
        assertEquals(paths, shown<PhotoListFragment>())

        val filters = page<PhotoListFragment>().requireView().findViewById<RecyclerView>(R.id.rvSystemAlbumFilters)!!
        // Only the filter rows currently laid out are searched, and exactly one of them must be
        // titled "Pets".
        val pets = (0 until filters.childCount).map { filters.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tvFilterTitle)!!.text.toString() == "Pets" }
        pets.performClick()
        // Only b.jpg (paths[1]) is in Pets, so the grid should narrow to it.
        MediaStoreImages.waitFor { shown<PhotoListFragment>() == listOf(paths[1]) }

        assertEquals(listOf(paths[1]), shown<PhotoListFragment>())
    }

    @Test
    fun aStickerFromTheDartSideShowsAndDeletingItRemovesItThereAndOnTheBackend() {
        var sticker: Map<*, *>? = null
        // Asks the Dart side to add a sticker from c.jpg; the result map's "id" is used for the
        // retouch task below.
        NativeToFlutterBridge.invoke("addStickerImage", mapOf("imagePath" to paths[0]), object : NativeToFlutterCallback {
            override fun onSuccess(result: Any?) { sticker = result as Map<*, *> }
            override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun onNotImplemented() {}
        })
        // Settling lets the callback set sticker before it is read with !!.
        host.settle()
        retouch(sticker!!["id"] as String)
        openAlbum()
        // Tab index 1 holds the sticker album.
        host.click("tabLayout", 1)
        MediaStoreImages.waitFor { shown<StickerAlbumFragment>() == listOf(paths[0]) }
        assertEquals(listOf(paths[0]), shown<StickerAlbumFragment>())

        host.click("tvSelect")
        item<StickerAlbumFragment>(0).findViewById<View>(R.id.ivPhoto)!!.performClick()
        host.click("flDelete")
        // click returns whether the view was found, so this also proves the confirm dialog
        // appeared.
        assertTrue(host.click("rightBtn"))
        MediaStoreImages.waitFor { shown<StickerAlbumFragment>().isEmpty() }

        assertEquals(emptyList<String>(), shown<StickerAlbumFragment>())
        // The delete also has to reach the backend, leaving no assets there.
        assertEquals(emptyList<AlbumAsset>(), assets())
    }

    @Test
    fun aProcessingAssetShowsItsTag() {
        val photoId = "content://media/external/images/media/1"
        // The task is created before the album opens, so the grid's first load sees the asset as
        // processing.
        retouch(photoId)
        openAlbum()
        MediaStoreImages.waitFor { item<PhotoListFragment>(0).findViewById<View>(R.id.loadingOverlay)!!.isShown }

        val cover = item<PhotoListFragment>(0)
        // The first cell's id is the retouched photo's id, so the overlay belongs to that photo.
        assertEquals(photoId, (grid<PhotoListFragment>().models!![0] as PhotoItem).id)
        assertTrue(cover.findViewById<View>(R.id.loadingOverlay)!!.isShown)
        assertEquals(host.app.getString(R.string.ai_retouch_loading_processing),
            cover.findViewById<TextView>(R.id.tvLoadingText)!!.text.toString())
    }

    @Test
    fun thePreviewOpensOnTheTappedPhotoAndDeletingThereRemovesItFromTheList() {
        openAlbum()
        // Tapping index 1 (b.jpg) should open the preview on the second of three, "2/3".
        item<PhotoListFragment>(1).findViewById<View>(R.id.ivPhoto)!!.performClick()
        host.settle()
        val preview = host.top as PhotoPreviewActivity
        assertEquals("2/3", host.text("tvCenter").toString())

        host.findView("imgDelete")!!.performClick()
        // Retries allowTrash on the preview until it returns true.
        MediaStoreImages.waitFor { MediaStoreImages.allowTrash(preview) }
        host.settle()
        // With one of three gone, the preview stays on position 2, now of 2.
        MediaStoreImages.waitFor { "2/2" == host.text("tvCenter").toString() }

        assertEquals("2/2", host.text("tvCenter").toString())
        host.back()
        // Back on the list, b.jpg is gone and the order of the rest is unchanged: c.jpg, then
        // a.jpg.
        assertEquals(listOf(paths[0], paths[2]), shown<PhotoListFragment>())
    }
}
