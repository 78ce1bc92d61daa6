package com.gardarex.base.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Turns a content Uri into a file path that can be handed on: the file's own path where the media
 * store gives one that can be read, else a copy in the cache.
 */
object ContentUriFileUtils {

    private const val COPY_DIR = "content_uri_files"

    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) return uri.path
        val resolver = context.contentResolver
        val dataPath = runCatching {
            @Suppress("DEPRECATION")
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull()
        if (dataPath != null && File(dataPath).canRead()) return dataPath
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "content"
        val target = File(File(context.cacheDir, COPY_DIR).apply { mkdirs() }, "${System.currentTimeMillis()}_$name")
        val input = resolver.openInputStream(uri) ?: return null
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return target.absolutePath
    }
}
