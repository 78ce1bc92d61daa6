/*
 * Immutable screen state with two independent slots, the photo list load and the delete result,
 * each starting at INIT and replaced whole through copy by the view model.
 */
package com.ralmetro.grid

import com.gardarex.base.photo.PhotoItem
import com.obtara.common.base.intf.IUiState

data class StickerAlbumState(
    val photoListState: PhotoListState = PhotoListState.INIT,
    val deletePhotoState: DeletePhotoState = DeletePhotoState.INIT,
) : IUiState {

    /** 照片列表加载状态 */
    sealed class PhotoListState {
        data object INIT : PhotoListState()
        data class SUCCEED(val photoList: List<PhotoItem>, val page: Int, val hasMore: Boolean) : PhotoListState()
        data object FAILED : PhotoListState()
    }

    /** 删除状态 */
    sealed class DeletePhotoState {
        data object INIT : DeletePhotoState()
        data class SUCCEED(val deletedIds: List<String>) : DeletePhotoState()
        /**
         * The message stays empty when the manager deleted nothing; otherwise it holds the
         * exception's message, or empty if that had none.
         */
        data class FAILED(val message: String = "") : DeletePhotoState()
    }
}
