/*
 * A Robolectric test of the album query that PictureSelector builds over images put into
 * MediaStore through MediaStoreImages. It checks the folder list and each folder's total, the full
 * media list with its content URIs, and page loading per bucket with the has-more flag.
 */
package com.obtara.album

import android.provider.MediaStore
import com.obtara.album.basic.PictureSelector
import com.obtara.album.config.SelectMimeType
import com.obtara.album.entity.LocalMedia
import com.obtara.album.entity.LocalMediaFolder
import com.obtara.album.interfaces.OnQueryDataResultListener
import com.obtara.album.interfaces.OnQueryDataSourceListener
import com.obtara.common.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.MediaStoreImages

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AlbumQueryTest {

    @Test
    fun albumQueryReturnsTheStoredImagesGroupedByFolderAndPaged() {
        // install must come first. Each put returns the path that is later compared with realPath,
        // and takes a file name, a bucket id, a bucket name and an ordering number.
        MediaStoreImages.install()
        val a = MediaStoreImages.put("a.jpg", 11, "Camera", 100)
        val b = MediaStoreImages.put("b.jpg", 22, "Pets", 300)
        val c = MediaStoreImages.put("c.jpg", 11, "Camera", 200)
        val query = PictureSelector.create(null).dataSource(SelectMimeType.ofImage())

        var folders: List<LocalMediaFolder> = emptyList()
        query.obtainAlbumData(object : OnQueryDataSourceListener<LocalMediaFolder> {
            override fun onComplete(result: MutableList<LocalMediaFolder>?) {
                folders = result.orEmpty()
            }
        })
        // The first folder, bucket -1, gathers all 3 images. It is followed by Pets (22) with 1
        // image and Camera (11) with 2.
        assertEquals(listOf(-1L, 22L, 11L), folders.map { it.bucketId })
        assertEquals(listOf(3, 1, 2), folders.map { it.folderTotalNum })
        assertEquals("Camera", folders.last().folderName)

        var all: List<LocalMedia> = emptyList()
        query.obtainMediaData(object : OnQueryDataSourceListener<LocalMedia> {
            override fun onComplete(result: MutableList<LocalMedia>?) {
                all = result.orEmpty()
            }
        })
        // Results run from the highest ordering number down: b (300), c (200), a (100).
        assertEquals(listOf(b, c, a), all.map { it.realPath })
        // path is a content URI under the external images URI, while realPath keeps the stored
        // path.
        assertTrue(all.first().path!!.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))

        val pages = mutableListOf<Pair<List<String?>, Boolean>>()
        val loader = query.buildMediaLoader()
        val collect = object : OnQueryDataResultListener<LocalMedia>() {
            override fun onComplete(result: ArrayList<LocalMedia>?, isHasMore: Boolean) {
                // Records each page as its file names plus the has-more flag. A null result counts
                // as an empty page.
                pages.add(result.orEmpty().map { it.fileName } to isHasMore)
            }
        }
        // The arguments are bucket, page number counted from 1, and page size. With 3 images and a
        // size of 2, page 1 holds b and c with more to come, and page 2 holds a alone. Bucket 11
        // with size Int.MAX_VALUE returns both Camera images in one page, newest first, with
        // nothing more.
        loader.loadPageMediaData(-1, 1, 2, collect)
        loader.loadPageMediaData(-1, 2, 2, collect)
        loader.loadPageMediaData(11, 1, Int.MAX_VALUE, collect)
        assertEquals(
            listOf(listOf("b.jpg", "c.jpg") to true, listOf("a.jpg") to false, listOf("c.jpg", "a.jpg") to false),
            pages
        )
    }
}
