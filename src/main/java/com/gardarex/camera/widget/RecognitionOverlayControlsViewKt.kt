/*
 * Helpers that turn a bridge result into a String-keyed map and a path string into a Uri.
 */
@file:JvmName("RecognitionOverlayControlsViewKt")

package com.gardarex.camera.widget

import android.net.Uri
import java.io.File

internal fun Any?.asStringKeyMap(): Map<String, Any?> {
    val sourceMap = this as? Map<*, *> ?: return emptyMap()
    return sourceMap.entries.mapNotNull { entry ->
        (entry.key as? String)?.let { key ->
            key to entry.value
        }
    }.toMap()
}

internal fun String.toImageUri(): Uri {
    return if (startsWith("content://") || startsWith("file://")) {
        Uri.parse(this)
    } else {
        Uri.fromFile(File(this))
    }
}
