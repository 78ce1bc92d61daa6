/*
 * Defines the two user intents the photo list view model handles: loading photos and choosing an
 * album filter.
 */
package com.ralmetro.grid

import com.ralmetro.bean.SystemAlbumFilterItem
import com.obtara.common.base.intf.IUiIntent

sealed class PhotoListIntent: IUiIntent {
    /**
     * 加载相册列表
     */
    object LoadPhotos : PhotoListIntent()

    /**
     * 选择筛选条件
     */
    data class SelectFilterItem(val filterItem: SystemAlbumFilterItem) : PhotoListIntent()
}
