/*
 * Local album source that works only on files. Listing and the last path return empty values.
 * Deletion removes each file by its path on the IO dispatcher. Saving copies each path into the
 * system gallery.
 */
package com.ralmetro.grid.datasource

import com.gardarex.base.helper.SystemPhotoHelper
import com.gardarex.base.photo.PhotoItem
import com.obtara.common.utils.BaseUtil
import com.obtara.common.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 本地相册数据源
 */
class LocalAlbumSource : IAlbumDataSource {

    override suspend fun getPhotoList(showAll: Boolean): List<PhotoItem> {
        // Always empty, whatever showAll is.
        return emptyList()
    }

    override suspend fun getLastPhotoPath(): String {
        return ""
    }

    override suspend fun deletePhotos(
        data: List<PhotoItem>,
        needEvent: Boolean
    ): List<PhotoItem> = withContext(Dispatchers.IO) {
        // After every delete has run, the input list itself is returned.
        data.forEach { photo ->
            FileUtils.delete(photo.path)
        }
        return@withContext data
    }

    override suspend fun saveToSystemGallery(data: List<PhotoItem>): List<PhotoItem> =
        withContext(Dispatchers.IO) {
            val photoList = mutableListOf<PhotoItem>() // 用于存储成功保存的图片

            for (photo in data) {
                // Passes the app context, null and the photo's file path; a successful callback
                // sets contentUri and adds the photo to photoList.
                SystemPhotoHelper.saveImageToGallery(
                    BaseUtil.getApp(),
                    null,
                    photo.path
                ) { isSuccess, uri ->
                    if (isSuccess) {
                        // 当保存成功时，更新contentUri并将图片添加到photoList中
                        photo.contentUri = uri
                        photoList.add(photo)
                    }
                }
            }
            return@withContext photoList
        }
}
