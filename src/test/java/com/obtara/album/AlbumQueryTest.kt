package com.obtara.album

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AlbumQueryTest {

    /** The device's media store, as far as images go: one SQLite table behind the "media" authority. */
    class ImagesProvider : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            db.execSQL(
                "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, " +
                    "width INTEGER, height INTEGER, _size INTEGER, date_added INTEGER, bucket_id INTEGER, " +
                    "bucket_display_name TEXT, _display_name TEXT)"
            )
            return true
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            db.query("images", projection, selection, args, null, null, sort)

        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, db.insert("images", null, values))

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0
    }

    private fun putImage(name: String, bucketId: Long, bucket: String, dateAdded: Long) {
        RuntimeEnvironment.getApplication().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, "/sdcard/$bucket/$name")
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.SIZE, 1024)
                put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
                put(MediaStore.MediaColumns.BUCKET_ID, bucketId)
                put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket)
            }
        )
    }

    @Test
    fun albumQueryReturnsTheStoredImagesGroupedByFolderAndPaged() {
        Robolectric.setupContentProvider(ImagesProvider::class.java, MediaStore.AUTHORITY)
        putImage("a.jpg", 11, "Camera", 100)
        putImage("b.jpg", 22, "Pets", 300)
        putImage("c.jpg", 11, "Camera", 200)
        val query = PictureSelector.create(null).dataSource(SelectMimeType.ofImage())

        var folders: List<LocalMediaFolder> = emptyList()
        query.obtainAlbumData(object : OnQueryDataSourceListener<LocalMediaFolder> {
            override fun onComplete(result: MutableList<LocalMediaFolder>?) {
                folders = result.orEmpty()
            }
        })
        assertEquals(listOf(-1L, 22L, 11L), folders.map { it.bucketId })
        assertEquals(listOf(3, 1, 2), folders.map { it.folderTotalNum })
        assertEquals("Camera", folders.last().folderName)

        var all: List<LocalMedia> = emptyList()
        query.obtainMediaData(object : OnQueryDataSourceListener<LocalMedia> {
            override fun onComplete(result: MutableList<LocalMedia>?) {
                all = result.orEmpty()
            }
        })
        assertEquals(listOf("/sdcard/Pets/b.jpg", "/sdcard/Camera/c.jpg", "/sdcard/Camera/a.jpg"), all.map { it.realPath })
        assertTrue(all.first().path!!.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))

        val pages = mutableListOf<Pair<List<String?>, Boolean>>()
        val loader = query.buildMediaLoader()
        val collect = object : OnQueryDataResultListener<LocalMedia>() {
            override fun onComplete(result: ArrayList<LocalMedia>?, isHasMore: Boolean) {
                pages.add(result.orEmpty().map { it.fileName } to isHasMore)
            }
        }
        loader.loadPageMediaData(-1, 1, 2, collect)
        loader.loadPageMediaData(-1, 2, 2, collect)
        loader.loadPageMediaData(11, 1, Int.MAX_VALUE, collect)
        assertEquals(
            listOf(listOf("b.jpg", "c.jpg") to true, listOf("a.jpg") to false, listOf("c.jpg", "a.jpg") to false),
            pages
        )
    }
}
