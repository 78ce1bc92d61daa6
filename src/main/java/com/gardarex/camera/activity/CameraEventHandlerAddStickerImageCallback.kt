/*
 * Logs the outcome of the native-to-Flutter add-sticker-image call; nothing is passed on to a
 * caller, so every branch ends in a log line.
 */
package com.gardarex.camera.activity

import com.gardarex.base.channel.NativeToFlutterCallback
import com.obtara.common.log.CommonLog

/** addStickerImage 回调，记录添加结果。*/
internal class CameraEventHandlerAddStickerImageCallback : NativeToFlutterCallback {
    override fun onSuccess(result: Any?) {
        // A null or non-map result makes all three fields null, and they print as "null" instead
        // of throwing.
        val data = result as? Map<*, *>
        val id = data?.get("id")
        val fileName = data?.get("fileName")
        val path = data?.get("path")
        CommonLog.d(
            "CameraEventHandler",
            "add sticker image success: id=$id, fileName=$fileName, path=$path"
        )
    }

    override fun onError(code: String, message: String?, details: Any?) {
        CommonLog.e("CameraEventHandler", "add sticker image failed: code=$code, message=$message")
    }

    override fun onNotImplemented() {
        CommonLog.e("CameraEventHandler", "add sticker image not implemented")
    }
}
