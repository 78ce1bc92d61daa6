/*
 * Reads every image from the device's media store on the IO dispatcher and turns the results into
 * albums. queryPhotos returns the photos newest first, and loadBuckets groups them by bucket id,
 * with an extra bucket holding all photos placed in front. Each photo's id and uri hold the same
 * content URI string, and its path comes from the legacy file column when that column exists. An
 * empty or null query result gives no buckets at all, not even the combined one.
 */
package com.ralmetro.picker

import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.provider.MediaStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.io.use

class NativeSystemAlbumRepository(private val context: Context) {
    suspend fun loadBuckets(): List<NativeAlbumBucket> = withContext(Dispatchers.IO) {
        val photos = queryPhotos()
        if (photos.isEmpty()) {
            return@withContext emptyList()
        }

        // groupBy keeps first-seen order, so albums are ordered by their newest photo and each
        // album's photos stay newest first.
        val grouped = photos.groupBy { it.bucketId }
        val albums = grouped.map { (bucketId, items) ->
            val first = items.first()
            NativeAlbumBucket(
                id = bucketId,
                name = first.bucketName.ifBlank { DEFAULT_BUCKET_NAME },
                photos = items
            )
        }
        listOf(NativeAlbumBucket(ALL_BUCKET_ID, ALL_BUCKET_NAME, photos)) + albums
    }

    private fun queryPhotos(): List<NativeAlbumPhoto> {
        val resolver = context.contentResolver
        // From Android 10 the collection is requested by volume name, while earlier versions use
        // the fixed external URI.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = buildList {
            add(MediaStore.Images.Media._ID)
            add(MediaStore.Images.Media.BUCKET_ID)
            add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            add(MediaStore.Images.Media.DATE_ADDED)
            add(@Suppress("DEPRECATION") MediaStore.Images.Media.DATA)
        }.toTypedArray()
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"

        resolver.query(collection, projection, null, null, sortOrder)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
            val bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            // getColumnIndex is used instead of the throwing variant, so a missing file column
            // gives -1 and an empty path below.
            @Suppress("DEPRECATION")
            val dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)

            val result = mutableListOf<NativeAlbumPhoto>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val uri = ContentUris.withAppendedId(collection, id).toString()
                val data = if (dataColumn < 0) "" else cursor.getString(dataColumn).orEmpty()
                result += NativeAlbumPhoto(
                    id = uri,
                    path = data,
                    uri = uri,
                    editedPath = "",
                    bucketId = cursor.getString(bucketIdColumn).orEmpty(),
                    bucketName = cursor.getString(bucketNameColumn).orEmpty()
                )
            }
            return result
        }
        // Reached only when the resolver returns a null cursor.
        return emptyList()
    }

    companion object {
        const val ALL_BUCKET_ID = "all"
        private const val ALL_BUCKET_NAME = "最近项目"
        private const val DEFAULT_BUCKET_NAME = "相册"
    }
}
