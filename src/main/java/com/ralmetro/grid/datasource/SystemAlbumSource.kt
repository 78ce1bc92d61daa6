/*
 * Adapts an image query library to the album data-source interface, offering image lists, folder
 * filters, the newest photo path and deletion as suspend functions. Each query moves to the IO
 * dispatcher, checks storage permission first, then wraps the library's one-shot listener in
 * suspendCancellableCoroutine so the coroutine resumes once results arrive. Queries are built from
 * the topmost activity. Deletion goes through SystemPhotoHelper, whose completion listener is set
 * on each call and cleared if the caller cancels.
 */
package com.ralmetro.grid.datasource

import android.net.Uri
import com.gardarex.base.helper.SystemPhotoHelper
import com.gardarex.base.photo.PhotoItem
import com.ralmetro.album.R
import com.ralmetro.base.permission.PermissionsChecker
import com.ralmetro.bean.DeletePhotoEvent
import com.ralmetro.bean.SystemAlbumFilterItem
import com.obtara.album.basic.PictureSelector
import com.obtara.album.config.SelectMimeType
import com.obtara.album.entity.LocalMedia
import com.obtara.album.entity.LocalMediaFolder
import com.obtara.album.interfaces.OnQueryDataResultListener
import com.obtara.album.interfaces.OnQueryDataSourceListener
import com.obtara.common.event.sendEvent
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.BaseUtil
import com.obtara.common.utils.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 描述： 系统相册数据源
 */
class SystemAlbumSource : IAlbumDataSource {

    /**
     * The showAll flag is ignored: every call queries the ALL filter.
     */
    override suspend fun getPhotoList(showAll: Boolean): List<PhotoItem> {
        return getPhotoList(SystemAlbumFilterItem.ALL)
    }

    /**
     * Without storage permission this returns an empty list instead of failing, so callers cannot
     * tell "no photos" from "no access".
     */
    override suspend fun getPhotoList(filterItem: SystemAlbumFilterItem): List<PhotoItem> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<List<PhotoItem>> { continuation ->
                if (!hasPermission()) {
                    continuation.resume(emptyList())

                    return@suspendCancellableCoroutine
                }

                // A bucketId of -1 selects the whole image library; any other value loads that one
                // folder.
                if (filterItem.bucketId == -1L) {
                    createQuery().obtainMediaData(object : OnQueryDataSourceListener<LocalMedia> {
                        override fun onComplete(result: MutableList<LocalMedia>?) {
                            continuation.resume((result ?: emptyList()).map { it.toPhotoItem() })
                        }
                    })
                } else {
                    // Page 1 with a page size of Integer.MAX_VALUE asks for the whole folder in a
                    // single page, so the isHasMore flag is not needed.
                    createQuery().buildMediaLoader().loadPageMediaData(
                        filterItem.bucketId,
                        1,
                        Integer.MAX_VALUE,
                        object : OnQueryDataResultListener<LocalMedia>() {
                            override fun onComplete(result: ArrayList<LocalMedia>?, isHasMore: Boolean) {
                                continuation.resume((result ?: emptyList()).map { it.toPhotoItem() })
                            }

                        })
                }
            }
        }
    }

    /**
     * Without permission the result is still non-empty, holding only the ALL entry, so a filter
     * bar always has at least one item.
     */
    override suspend fun getFilterItems(): List<SystemAlbumFilterItem> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<List<SystemAlbumFilterItem>> { continuation ->
                if (!hasPermission()) {
                    continuation.resume(listOf(SystemAlbumFilterItem.ALL))

                    return@suspendCancellableCoroutine
                }

                createQuery().obtainAlbumData(object : OnQueryDataSourceListener<LocalMediaFolder> {
                    override fun onComplete(result: MutableList<LocalMediaFolder>?) {
                        // The localized "all" entry is always first, ahead of the folders in the
                        // order the query returns them.
                        val list = mutableListOf(
                            SystemAlbumFilterItem(ResourceUtils.getString(R.string.system_album_filter_all))
                        )

                        (result ?: emptyList()).forEach {
                            // Folders reporting bucketId -1 are skipped so that only the first
                            // entry maps to the whole-library query.
                            if (it.bucketId != -1L) {
                                list.add(
                                    SystemAlbumFilterItem(it.folderName.orEmpty(), it.bucketId)
                                )
                            }
                        }

                        continuation.resume(list)
                    }

                })
            }
        }
    }

    /**
     * Takes the first image of the ALL query, or an empty string when there are no images or no
     * permission.
     */
    override suspend fun getLastPhotoPath(): String {
        return withContext(Dispatchers.IO) {
            getPhotoList().firstOrNull()?.path ?: ""
        }
    }


    /**
     * The same path is stored both as a parsed Uri string and as a Uri; a null path is parsed as
     * an empty string.
     */
    private fun LocalMedia.toPhotoItem() =
        PhotoItem(Uri.parse(path ?: "").toString(), realPath.orEmpty(), false, android.net.Uri.parse(path ?: ""), imageThumbnailPath)

    /**
     * Image-only query bound to the top activity; paging is switched on with a maximal page size,
     * matching the single-page load above.
     */
    private fun createQuery() = PictureSelector.create(ActManager.top())
        .dataSource(SelectMimeType.ofImage())
        .apply {
            isPageStrategy(true, Integer.MAX_VALUE)
        }

    fun hasPermission() = PermissionsChecker.hasPermission(
        BaseUtil.getApp(), PermissionsChecker.storagePermission)


    override suspend fun saveToSystemGallery(data: List<PhotoItem>): List<PhotoItem> {
        // 系统相册数据源无需保存
        return emptyList()
    }

    /**
     * Returns only the items SystemPhotoHelper reports as deleted, and it does so at most once.
     * The needEvent flag is not read; the event is sent whenever at least one item succeeds.
     */
    override suspend fun deletePhotos(data: List<PhotoItem>, needEvent: Boolean): List<PhotoItem> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<List<PhotoItem>> { continuation ->
                // 使用原子标记防止重复回调
                val resumed = java.util.concurrent.atomic.AtomicBoolean(false)

                // 设置删除完成回调（合并了success和failed，只resume一次）
                SystemPhotoHelper.setOnDeleteCompleteListener { success, failed ->
                    if (resumed.compareAndSet(false, true)) {
                        CommonLog.d(TAG, "deletePhotos: success=$success, failed=$failed")
                        if (success.isNotEmpty()) {
                            sendEvent(DeletePhotoEvent(success))
                        }
                        // 只通知成功删除的，不管失败的
                        continuation.resume(success)
                    }
                }

                // 取消时标记已结束并清除删除回调
                continuation.invokeOnCancellation {
                    // Setting the flag first means a completion that arrives after cancellation
                    // cannot resume the finished continuation.
                    resumed.set(true)
                    SystemPhotoHelper.clearOnDeleteCompleteListener()
                }

                // 使用当前Activity执行删除
                val activity = ActManager.top()
                // The deletion runs through the top activity and a fixed request code, so that
                // activity has to be present while the deletion is in progress.
                if (activity != null) {
                    SystemPhotoHelper.smartDeletePhotos(activity, data, SystemPhotoHelper.DELETE_REQUEST_CODE)
                }
            }
        }
    }

    companion object {
        const val TAG = "SystemAlbumSource"
    }
}
