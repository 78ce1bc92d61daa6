// The device's media store under Robolectric (the host has none): the start's `image` and `allow`
// steps and the tests put images in it and answer its trash requests.
package start

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The device's media store: images in one SQLite table behind "media". A trash
 * request (MediaStore.createTrashRequest) waits for the user, as the system's dialog does: allowTrash
 * takes the images out and answers the asking activity with RESULT_OK.
 */
class MediaStoreImages : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, " +
                "width INTEGER, height INTEGER, _size INTEGER, date_added INTEGER, bucket_id INTEGER, " +
                "bucket_display_name TEXT, _display_name TEXT, relative_path TEXT, is_pending INTEGER)"
        )
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        return if (id >= 0) db.query("images", projection, "_id=?", arrayOf(id.toString()), null, null, sort)
        else db.query("images", projection, selection, args, null, null, sort)
    }

    /** A new image without a file gets one under its relative path, as the device's media store does. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        if (values != null && !values.containsKey(MediaStore.MediaColumns.DATA)) {
            val dir = File(context!!.filesDir, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: "Pictures")
            values.put(MediaStore.MediaColumns.DATA, File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).path)
        }
        return ContentUris.withAppendedId(uri, db.insert("images", null, values))
    }

    override fun getType(uri: Uri): String = "image/jpeg"

    /** The image's own file. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
        query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null).use {
            if (!it.moveToFirst()) return null
            val file = File(it.getString(0)).apply { parentFile?.mkdirs() }
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        return db.delete("images", "_id=?", arrayOf(id.toString()))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int =
        db.update("images", values, "_id=?", arrayOf(ContentUris.parseId(uri).toString()))

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_trash_request") return null
        val clip = requireNotNull(extras?.getParcelable("clip_data", ClipData::class.java))
        trashRequest = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        val dialog = PendingIntent.getActivity(context, 0, Intent("media.trash_request"), PendingIntent.FLAG_IMMUTABLE)
        return Bundle().apply { putParcelable("result", dialog) }
    }

    companion object {
        private var trashRequest = emptyList<Uri>()

        fun install() {
            trashRequest = emptyList()
            Robolectric.setupContentProvider(MediaStoreImages::class.java, MediaStore.AUTHORITY)
        }

        /**
         * Writes a small image file (or a copy of [from]) into [bucket]'s folder and adds it to the media
         * store; returns its path.
         */
        fun put(name: String, bucketId: Long, bucket: String, dateAdded: Long, from: File? = null): String {
            val app = RuntimeEnvironment.getApplication()
            val file = File(app.filesDir, "DCIM/$bucket/$name")
            file.parentFile?.mkdirs()
            if (from != null) {
                from.copyTo(file, overwrite = true)
            } else {
                val bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
            }
            add(file, bucketId, bucket, dateAdded, 4)
            return file.absolutePath
        }

        /** Adds an image file of [size] px square to the media store, as the media scanner would; returns its Uri. */
        fun add(file: File, bucketId: Long, bucket: String, dateAdded: Long, size: Int): Uri =
            requireNotNull(RuntimeEnvironment.getApplication().contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply {
                    put(MediaStore.MediaColumns.DATA, file.absolutePath)
                    put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(file.name) ?: "image/jpeg")
                    put(MediaStore.MediaColumns.SIZE, file.length())
                    put(MediaStore.MediaColumns.WIDTH, size)
                    put(MediaStore.MediaColumns.HEIGHT, size)
                    put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
                    put(MediaStore.MediaColumns.BUCKET_ID, bucketId)
                    put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket)
                }
            ))

        /** The user allows the trash request that [activity] started: its images go, the activity gets RESULT_OK. */
        fun allowTrash(activity: Activity): Boolean {
            val request = shadowOf(activity).lastIntentSenderRequest ?: return false
            val uris = trashRequest.also { trashRequest = emptyList() }
            if (uris.isEmpty()) return false
            uris.forEach { activity.contentResolver.delete(it, null, null) }
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
            return true
        }

        /** Runs the main looper and lets background work go on until [done] holds (or 5 s pass). */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (done()) return
                Thread.sleep(10)
            }
        }
    }
}
