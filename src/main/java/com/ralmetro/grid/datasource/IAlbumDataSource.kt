/*
 * Declares the suspend operations that an album source provides. Filter items default to an empty
 * list. Listing by a filter item falls back to the unfiltered getPhotoList with showAll set to
 * true.
 */
package com.ralmetro.grid.datasource

import com.gardarex.base.photo.PhotoItem
import com.ralmetro.bean.SystemAlbumFilterItem

/**
 * 相册数据源接口
 */
interface IAlbumDataSource {

    /**
     * 获取相册目录选项，默认为空
     */
    suspend fun getFilterItems():List<SystemAlbumFilterItem>{
        return emptyList()
    }

    /**
     * 获取相册内容（按目录过滤），默认获取全部照片
     */
    suspend fun getPhotoList(filterItem: SystemAlbumFilterItem): List<PhotoItem>{
        // filterItem is ignored here, so a source without directories returns its full list.
        return getPhotoList()
    }

    /**
     * 获取相册内容
     */
    suspend fun getPhotoList(showAll: Boolean = true): List<PhotoItem>

    /**
     * 获取最后一张图片的路径
     */
    suspend fun getLastPhotoPath(): String
    /**
     * 删除照片
     */
    suspend fun deletePhotos(data: List<PhotoItem>,needEvent:Boolean = true): List<PhotoItem>
    /**
     * 保存图片到系统相册
     */
    suspend fun saveToSystemGallery(data: List<PhotoItem>): List<PhotoItem>
}
