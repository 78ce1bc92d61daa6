/*
 * Prepares local photos for upload by resolving a path or URI to a readable file, compressing it
 * into a separate upload image, uploading it through CommonApi and deleting that image afterwards.
 * The methods do not call one another, so the caller decides the sequence and passes each result
 * on. Invalid input and most failures end in an empty string or a logged warning rather than an
 * exception.
 */
package com.ralmetro.manager

import android.content.ContentResolver
import android.net.Uri
import com.gardarex.base.api.CommonApi
import com.gardarex.base.utils.ContentUriFileUtils
import com.ralmetro.picker.NativeImageCompressor
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.BaseUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RetouchManager {
    // ===== 常量 ===
    const val TAG = "RetouchManager"
    /**
     * Module value passed as the first argument to CommonApi.uploadFile.
     */
    private const val UPLOAD_MODULE_RETOUCH = 4
    /**
     * These three limits go to NativeImageCompressor.compressFiles as edge 1920, quality 92 and a
     * byte cap of 5 * 1024 * 1024 = 5,242,880.
     */
    private const val UPLOAD_IMAGE_MAX_EDGE = 1920
    private const val UPLOAD_IMAGE_MAX_BYTES = 5 * 1024 * 1024
    private const val UPLOAD_IMAGE_QUALITY = 92

    suspend fun uploadLocalPhoto(localPhotoPath: String): String {
        // Blank paths, directories and missing files are rejected before any network call.
        if (localPhotoPath.isBlank() || !File(localPhotoPath).isFile) {
            CommonLog.w(TAG, "uploadLocalPhoto ignored: invalid local path=$localPhotoPath")
            return ""
        }
        // Only one path is sent, so only the first result matters; an empty result list or a null
        // url both give "".
        return CommonApi.uploadFile(
            UPLOAD_MODULE_RETOUCH,
            listOf(localPhotoPath),
            true
        ).firstOrNull()?.url ?: ""
    }

    /**
     * Runs on the IO dispatcher because the file checks and compression block.
     */
    suspend fun createUploadImagePath(localPhotoPath: String): String = withContext(Dispatchers.IO) {
        if (localPhotoPath.isBlank() || !File(localPhotoPath).isFile) {
            CommonLog.w(TAG, "createUploadImagePath ignored: invalid local path=$localPhotoPath")
            return@withContext ""
        }
        val sourcePath = localPhotoPath
        // A thrown compressor error and an empty output list both end as "", so callers test for
        // blank only.
        runCatching {
            NativeImageCompressor.compressFiles(
                BaseUtil.getApp(),
                listOf(sourcePath),
                UPLOAD_IMAGE_MAX_EDGE,
                UPLOAD_IMAGE_QUALITY,
                UPLOAD_IMAGE_MAX_BYTES
            ).firstOrNull().orEmpty()
        }.onFailure { error ->
            CommonLog.e(TAG, "create upload image failed: source=$sourcePath", error)
        }.getOrDefault("")
    }

    /**
     * Does nothing for a blank path, deletes only regular files, and ignores the boolean that
     * delete returns.
     */
    fun deleteUploadImage(uploadImagePath: String) {
        if (uploadImagePath.isBlank()) {
            return
        }
        runCatching {
            File(uploadImagePath).takeIf { it.isFile }?.delete()
        }.onFailure { error ->
            CommonLog.w(TAG, "delete upload image failed: path=$uploadImagePath, error=${error.message}")
        }
    }

    /**
     * A plain path to an existing file is returned unchanged; anything else is treated as a URI
     * string.
     */
    fun resolveUploadPath(sourcePath: String): String {
        if (sourcePath.isBlank()) return ""
        val sourceFile = File(sourcePath)
        if (sourceFile.exists() && sourceFile.isFile) {
            return sourcePath
        }
        val fileUri = runCatching {
            Uri.parse(sourcePath)
        }.getOrNull() ?: run {
            CommonLog.w(TAG, "resolveUploadPath failed: invalid uri, source=$sourcePath")
            return ""
        }
        val resolvedPath = when (fileUri.scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                ContentUriFileUtils.getPathFromUri(BaseUtil.getApp(), fileUri).orEmpty()
            }
            ContentResolver.SCHEME_FILE -> {
                val filePath = fileUri.path.orEmpty()
                val file = File(filePath)
                // Fall back to the content resolver when the file path is not directly readable
                if (file.exists() && file.isFile) {
                    filePath
                } else {
                    ContentUriFileUtils.getPathFromUri(BaseUtil.getApp(), fileUri).orEmpty()
                }
            }
            else -> ""
        }
        // The resolved value is checked again because the content lookup may return a path that is
        // not a readable file.
        if (!resolvedPath.isNullOrBlank() && File(resolvedPath).isFile) {
            return resolvedPath
        }
        CommonLog.w(TAG, "resolveUploadPath failed: source=$sourcePath")
        return ""
    }

}
