package com.ralmetro.picker

/**
 * One MediaStore image as NativeSystemAlbumRepository reads it. [id] and [uri] both hold the
 * content URI string; [path] is the DATA column (empty when missing); [editedPath] is a local
 * edited copy, empty when there is none.
 */
data class NativeAlbumPhoto(
    val id: String,
    val path: String,
    val uri: String,
    val editedPath: String,
    val bucketId: String,
    val bucketName: String
) {
    val contentUri: String
        get() = uri

    /**
     * What the grid, the strip and the preview load: the edited copy first, then the file path,
     * then the content URI.
     */
    fun displayPath(): String {
        return editedPath.ifBlank { path.ifBlank { contentUri } }
    }
}
