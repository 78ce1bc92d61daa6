/*
 * Immutable holder pairing an uploaded file's key and URL with its path.
 */
package com.gardarex.base.bean

data class UploadFileResult(
    val key: String,
    val url: String,
    val filePath: String
)
