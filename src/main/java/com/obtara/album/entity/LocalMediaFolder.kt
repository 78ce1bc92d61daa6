package com.obtara.album.entity

/**
 * One album (media-store bucket). bucketId -1 stands for "all images".
 */
data class LocalMediaFolder(
    var bucketId: Long = -1,
    var folderName: String? = null,
    var firstImagePath: String? = null,
    var folderTotalNum: Int = 0,
)
