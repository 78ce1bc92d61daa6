/*
 * Reads images from the MediaStore external images table. PictureSelector creates an AlbumQuery
 * that holds a SelectorConfig, AlbumQuery sets paging and builds a MediaLoader, and MediaLoader
 * runs the content-resolver query and turns each row into a LocalMedia. The flat image list and
 * the folder list both come from the same filtered, newest-first query. Listeners are called
 * synchronously.
 */
package com.obtara.album.basic

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.obtara.album.config.SelectorConfig
import com.obtara.album.entity.LocalMedia
import com.obtara.album.entity.LocalMediaFolder
import com.obtara.album.interfaces.OnQueryDataResultListener
import com.obtara.album.interfaces.OnQueryDataSourceListener
import com.obtara.common.utils.BaseUtil

/**
 * Entry of the album library: queries the device's media store. The queries run on the calling
 * thread and call their listener before they return.
 */
class PictureSelector private constructor(private val context: Context) {

    /** Starts a query of the given media type (see SelectMimeType). */
    fun dataSource(chooseMode: Int): AlbumQuery =
        AlbumQuery(context, SelectorConfig().apply { this.chooseMode = chooseMode })

    /**
     * The chosen context is handed on to every AlbumQuery and MediaLoader made from this selector.
     */
    companion object {
        /** A null activity queries through the application context. */
        @JvmStatic
        fun create(activity: Activity?): PictureSelector =
            PictureSelector(activity ?: BaseUtil.getApp())
    }
}

class AlbumQuery internal constructor(private val context: Context, private val config: SelectorConfig) {

    /** With [isPageStrategy], [obtainMediaData] returns only the first page of [pageSize] images. */
    fun isPageStrategy(isPageStrategy: Boolean, pageSize: Int): AlbumQuery {
        // This changes the config object that later MediaLoaders share, so it affects every loader
        // built from this query afterwards.
        config.isPageStrategy = isPageStrategy
        config.pageSize = pageSize
        return this
    }

    fun buildMediaLoader(): MediaLoader = MediaLoader(context, config)

    /** Every image, newest first (the first page only, with the page strategy on). */
    fun obtainMediaData(listener: OnQueryDataSourceListener<LocalMedia>) {
        val loader = buildMediaLoader()
        // Without paging, Int.MAX_VALUE as the page size makes queryPage read every row. Page 1
        // gives offset 0, so the large size never enters the offset product.
        val pageSize = if (config.isPageStrategy) config.pageSize else Int.MAX_VALUE
        // Only the list is passed on; the hasMore flag of the pair is dropped.
        listener.onComplete(loader.queryPage(MediaLoader.ALL_BUCKET_ID, 1, pageSize).first)
    }

    /** The "all images" folder (bucketId -1) first, then one folder per media-store bucket. */
    fun obtainAlbumData(listener: OnQueryDataSourceListener<LocalMediaFolder>) {
        listener.onComplete(buildMediaLoader().queryFolders())
    }
}

class MediaLoader internal constructor(private val context: Context, private val config: SelectorConfig) {

    /**
     * Loads page [page] (from 1) of [pageSize] images of bucket [bucketId] (-1 = all), newest first.
     */
    fun loadPageMediaData(bucketId: Long, page: Int, pageSize: Int, listener: OnQueryDataResultListener<LocalMedia>) {
        // Runs the query on the calling thread and calls the listener exactly once.
        val (list, hasMore) = queryPage(bucketId, page, pageSize)
        listener.onComplete(list, hasMore)
    }

    internal fun queryPage(bucketId: Long, page: Int, pageSize: Int): Pair<ArrayList<LocalMedia>, Boolean> {
        val result = ArrayList<LocalMedia>()
        // The offset is computed as a Long so that page times pageSize cannot overflow Int. For
        // example, page 3 with pageSize 60 gives offset 120.
        val offset = (page - 1).toLong() * pageSize
        var hasMore = false
        // use closes the cursor. A null cursor leaves the result empty and hasMore false.
        query(bucketId)?.use { cursor ->
            if (offset >= cursor.count || !cursor.moveToPosition(offset.toInt())) return result to false
            // do-while reads the row the cursor already sits on before it moves, so a successful
            // move always yields at least one item.
            do {
                result.add(cursor.toLocalMedia())
            } while (result.size < pageSize && cursor.moveToNext())
            // Example with 130 rows and pageSize 60: page 2 reads 60 rows, and 60+60 < 130 gives
            // true. Page 3 reads 10 rows, and 120+10 < 130 gives false.
            hasMore = offset + result.size < cursor.count
        }
        return result to hasMore
    }

    internal fun queryFolders(): ArrayList<LocalMediaFolder> {
        val folders = LinkedHashMap<Long, LocalMediaFolder>()
        // The all folder uses -1, the same id that query treats as "no bucket filter".
        val all = LocalMediaFolder(ALL_BUCKET_ID, "all")
        // One pass over every image fills the all folder and groups the rows by bucket.
        query(ALL_BUCKET_ID)?.use { cursor ->
            while (cursor.moveToNext()) {
                val media = cursor.toLocalMedia()
                // Rows arrive newest first, so the first row gives the cover of the all folder.
                // The first row seen in each bucket likewise gives that folder's cover.
                if (all.firstImagePath == null) all.firstImagePath = media.path
                all.folderTotalNum++
                val folder = folders.getOrPut(media.bucketId) {
                    LocalMediaFolder(media.bucketId, media.parentFolderName, media.path)
                }
                folder.folderTotalNum++
            }
        }
        return ArrayList<LocalMediaFolder>().apply {
            add(all)
            addAll(folders.values)
        }
    }

    private fun query(bucketId: Long): Cursor? {
        // Rows with size 0 are left out of every query.
        val selection = StringBuilder("${MediaStore.MediaColumns.SIZE} > 0")
        val args = ArrayList<String>()
        // The bucket id is bound as a selection argument; for -1 the argument list stays empty.
        if (bucketId != ALL_BUCKET_ID) {
            selection.append(" AND ${MediaStore.MediaColumns.BUCKET_ID} = ?")
            args.add(bucketId.toString())
        }
        return context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            PROJECTION,
            selection.toString(),
            args.toTypedArray(),
            "${MediaStore.MediaColumns.DATE_ADDED} DESC, ${MediaStore.MediaColumns._ID} DESC"
        )
    }

    @Suppress("DEPRECATION")
    private fun Cursor.toLocalMedia(): LocalMedia {
        // getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the
        // cursor, so every column read here must be in PROJECTION.
        val id = getLong(getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
        // path is the content Uri built from the row id; realPath comes from the DATA column.
        return LocalMedia(
            id = id,
            path = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString(),
            realPath = getString(getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
            mimeType = getString(getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
            width = getInt(getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)),
            height = getInt(getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)),
            size = getLong(getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
            dateAddedTime = getLong(getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)),
            bucketId = getLong(getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID)),
            parentFolderName = getString(getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)),
            fileName = getString(getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
        )
    }

    companion object {
        /**
         * -1 turns off the bucket filter in query and is the id of the all folder.
         */
        const val ALL_BUCKET_ID = -1L

        @Suppress("DEPRECATION")
        private val PROJECTION = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DISPLAY_NAME,
        )
    }
}
