/*
 * Turns photo list intents into state updates, and both intents run the same load. The album
 * source from AlbumSourceFactory gives the filter options and then the photos for the chosen
 * filter. Photos, filters and selection are then replaced in one state. A counter numbers each
 * load, so an older load that finishes late is dropped.
 */
package com.ralmetro.grid

import androidx.lifecycle.scopeNetLife
import com.ralmetro.album.R
import com.ralmetro.bean.SystemAlbumFilterItem
import com.ralmetro.grid.datasource.AlbumSourceFactory
import com.ralmetro.grid.datasource.IAlbumDataSource
import com.obtara.common.base.BaseViewModel
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ResourceUtils

/**
 * 相册列表的ViewModel，遵循MVI风格
 *
 */
class PhotoListViewModel: BaseViewModel<PhotoListState, PhotoListIntent>() {

    val albumSource: IAlbumDataSource = AlbumSourceFactory.createAlbumSource()

    /**
     * Raised at the start of each load; a load publishes only if its number is still the latest.
     * For example, if loads 1 and 2 start and load 1 ends last, its result is ignored.
     */
    private var loadGeneration = 0

    /**
     * 处理IUiIntent的入口
     */
    override fun handleIntent(intent: PhotoListIntent) {
        when(intent) {
            is PhotoListIntent.LoadPhotos -> loadPhotoList()
            is PhotoListIntent.SelectFilterItem -> selectFilterItem(intent.filterItem)
        }
    }

    /**
     * 初始化IUiState
     */
    override fun initUiState(): PhotoListState {
        return PhotoListState()
    }

    /**
     * 加载相册列表
     */
    private fun loadPhotoList(preselectedFilterItem: SystemAlbumFilterItem = uiStateFlow.value.selectedFilterItem) {
        val generation = ++loadGeneration
        scopeNetLife {
            // 获取可用的筛选选项
            val filterItems = albumSource.getFilterItems()

            //如果之前选过的现在也支持，则保持原来的筛选
            val validPreselectedFilter = filterItems.find { it.bucketId == preselectedFilterItem.bucketId }
            // If the earlier selection's bucketId is no longer offered, this falls back to a new
            // item built from the localized "all" label.
            val defaultFilter = validPreselectedFilter ?: SystemAlbumFilterItem(ResourceUtils.getString(R.string.system_album_filter_all))

            // 根据默认筛选加载数据
            val photoList = albumSource.getPhotoList(defaultFilter)
            // Photos, filter list and selection go out in one state update, only for the latest load.
            if (generation == loadGeneration) sendUiState { copy(getPhotoListState = PhotoListState.GetPhotoListState.SUCCEED(photoList), filterItems = filterItems, selectedFilterItem = defaultFilter) }
        }.catch {
            CommonLog.e(TAG, "加载照片列表失败${it.message}", it)
            false
        }
    }

    /**
     * 选择筛选条件
     */
    private fun selectFilterItem(filterItem: SystemAlbumFilterItem) {
        loadPhotoList(filterItem)
    }

    companion object {
        private const val TAG = "PhotoListViewModel"
    }
}
