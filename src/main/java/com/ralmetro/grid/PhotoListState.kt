/*
 * Holds the photo list screen state: the load outcome, which starts at INIT and carries the photos
 * on success, plus the offered album filters and the chosen one, both starting at ALL.
 */
package com.ralmetro.grid

import com.gardarex.base.photo.PhotoItem
import com.ralmetro.bean.SystemAlbumFilterItem
import com.obtara.common.base.intf.IUiState

data class PhotoListState(
    val getPhotoListState: GetPhotoListState = GetPhotoListState.INIT,
    val filterItems: List<SystemAlbumFilterItem> = listOf(SystemAlbumFilterItem.ALL),
    val selectedFilterItem: SystemAlbumFilterItem = SystemAlbumFilterItem.ALL,
) : IUiState {
    /**
     * 相册列表相关状态定义
     */
    sealed class GetPhotoListState {
        data object INIT : GetPhotoListState()
        data class SUCCEED(val photoList: List<PhotoItem>) : GetPhotoListState()
        data object FAILED : GetPhotoListState()
    }
}
