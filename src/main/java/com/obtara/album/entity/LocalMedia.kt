package com.obtara.album.entity

/**
 * One image of the device's media store. [path] is its content Uri as text, [realPath] its file path.
 */
data class LocalMedia(
    var id: Long = 0,
    var path: String? = null,
    var realPath: String? = null,
    var imageThumbnailPath: String? = null,
    var mimeType: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var size: Long = 0,
    var dateAddedTime: Long = 0,
    var bucketId: Long = -1,
    var parentFolderName: String? = null,
    var fileName: String? = null,
)
