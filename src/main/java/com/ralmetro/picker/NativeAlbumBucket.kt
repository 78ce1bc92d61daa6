package com.ralmetro.picker

/**
 * An image folder of the device (MediaStore BUCKET_ID), or the all-photos bucket, with its photos
 * newest first.
 */
data class NativeAlbumBucket(
    val id: String,
    val name: String,
    val photos: List<NativeAlbumPhoto>
)
