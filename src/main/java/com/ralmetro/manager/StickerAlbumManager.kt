/*
 * Reads and deletes sticker images held on the Flutter side by turning NativeToFlutterBridge's
 * callback calls into suspend functions. Both public methods go through invokeFlutter, which
 * returns the raw channel reply or throws on error or a missing handler. Replies are loosely
 * typed, so they are parsed defensively and wrong-typed entries are dropped instead of failing.
 */
package com.ralmetro.manager

import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.photo.PhotoItem
import com.obtara.common.log.CommonLog
import kotlin.NotImplementedError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object StickerAlbumManager {

    private const val TAG = "StickerAlbumManager"

    private const val METHOD_GET_STICKER_IMAGES = "getStickerImages"
    private const val METHOD_DELETE_STICKER_IMAGES = "deleteStickerImages"
    private const val ARG_IDS = "ids"
    private const val FIELD_ID = "id"
    private const val FIELD_PATH = "path"

    suspend fun getStickerImages(): List<PhotoItem> {
        val result = invokeFlutter(METHOD_GET_STICKER_IMAGES)
        // A reply that is not a list gives an empty list, and list entries failing toPhotoItem are
        // skipped.
        return (result as? List<*>)
            ?.mapNotNull { it.toPhotoItem() }
            .orEmpty()
    }

    suspend fun deleteStickerImages(ids: List<String>): List<String> {
        // For example, [" a ", "", "a", "b"] becomes ["a", "b"]; an empty result returns early
        // without calling Flutter.
        val cleanIds = ids.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (cleanIds.isEmpty()) return emptyList()
        val result = invokeFlutter(
            methodName = METHOD_DELETE_STICKER_IMAGES,
            arguments = mapOf(ARG_IDS to cleanIds)
        )
        // Returns the ids from the reply, trimmed, with non-strings and blanks dropped.
        return (result as? List<*>)
            ?.filterIsInstance<String>()
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            .orEmpty()
    }

    private suspend fun invokeFlutter(
        methodName: String,
        arguments: Any? = null
    ): Any? {
        // Each callback checks isActive so that a cancelled coroutine, or a second callback after
        // the first, does not resume it again.
        return suspendCancellableCoroutine { continuation ->
            NativeToFlutterBridge.invoke(methodName, arguments, object : NativeToFlutterCallback {
                override fun onSuccess(result: Any?) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

                override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    CommonLog.e(TAG, "$methodName failed: code=$errorCode, message=$errorMessage")
                    if (continuation.isActive) {
                        // The error message is preferred, with the error code used when the
                        // message is null.
                        continuation.resumeWithException(
                            IllegalStateException(errorMessage ?: errorCode)
                        )
                    }
                }

                override fun onNotImplemented() {
                    CommonLog.e(TAG, "$methodName not implemented")
                    if (continuation.isActive) {
                        continuation.resumeWithException(NotImplementedError(methodName))
                    }
                }
            })
        }
    }

    /**
     * Requires a string path that is not blank; a missing or non-string id becomes "".
     */
    private fun Any?.toPhotoItem(): PhotoItem? {
        val map = this as? Map<*, *> ?: return null
        val path = (map[FIELD_PATH] as? String)?.trim().orEmpty()
        if (path.isEmpty()) return null
        val id = (map[FIELD_ID] as? String)?.trim().orEmpty()
        return PhotoItem(id, path)
    }
}
