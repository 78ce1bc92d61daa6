/*
 * Fetches the newest system album image URI through the handler's fragment context, which must be
 * attached.
 */
package com.gardarex.camera.activity

import android.net.Uri
import com.gardarex.base.helper.SystemPhotoHelper

/** 获取系统相册最新图片 URI，用于刷新相册缩略图。*/
internal suspend fun latestAlbumUri(handler: CameraEventHandler): Uri? {
    return SystemPhotoHelper.getLatestImageUri(handler.fragment.requireContext())
}
