/*
 * Turns StickerAlbumIntent values into StickerAlbumState updates: handleIntent routes each intent
 * to a load or delete routine that runs inside scopeNetLife. Each routine first resets its own
 * slot to INIT, then calls StickerAlbumManager and publishes SUCCEED or FAILED through sendUiState
 * with copy, so the list and delete slots change without touching each other. Any exception is
 * logged and mapped to FAILED for that slot.
 */
package com.ralmetro.grid

import androidx.lifecycle.scopeNetLife

import com.ralmetro.helper.PhotoActionHelper
import com.ralmetro.manager.StickerAlbumManager
import com.obtara.common.base.BaseViewModel
import com.obtara.common.log.CommonLog

/**
 * 贴纸相册 ViewModel — 管理 StickerAlbum 专属的数据加载状态。
 */
class StickerAlbumViewModel : BaseViewModel<StickerAlbumState, StickerAlbumIntent>() {

    companion object {
        private const val TAG = "StickerAlbumViewModel"
    }

    override fun initUiState(): StickerAlbumState = StickerAlbumState()

    override fun handleIntent(intent: StickerAlbumIntent) {
        when (intent) {
            is StickerAlbumIntent.LoadPhotos -> loadPhotos(intent.page)
            is StickerAlbumIntent.DeletePhotos -> deletePhotos(intent.ids)
        }
    }

    private fun loadPhotos(page: Int) {
        scopeNetLife {
            sendUiState { copy(photoListState = StickerAlbumState.PhotoListState.INIT) }
            // All stickers come back in one call; page is only echoed into the state and does not
            // select what is fetched.
            val photos = StickerAlbumManager.getStickerImages()
            // Held at a constant false, so SUCCEED never reports a further page to load.
            val hasMore = false
            sendUiState {
                copy(
                    photoListState = StickerAlbumState.PhotoListState.SUCCEED(
                        photoList = photos,
                        page = page,
                        hasMore = hasMore
                    )
                )
            }
        }.catch { e ->
            CommonLog.e(TAG, "loadPhotos failed: ${e.message}", e)
            sendUiState { copy(photoListState = StickerAlbumState.PhotoListState.FAILED) }
        }
    }

    private fun deletePhotos(ids: List<String>) {
        // An empty id list returns before any state change, so deletePhotoState keeps its previous
        // value.
        if (ids.isEmpty()) return
        scopeNetLife {
            sendUiState { copy(deletePhotoState = StickerAlbumState.DeletePhotoState.INIT) }
            val deletedIds = StickerAlbumManager.deleteStickerImages(ids)
            if (deletedIds.isNotEmpty()) {
                // Runs only when the manager deleted at least one sticker, and receives only
                // the ids it deleted.
                PhotoActionHelper.deleteAlbumAssetsSilently(deletedIds)
                sendUiState { copy(deletePhotoState = StickerAlbumState.DeletePhotoState.SUCCEED(deletedIds)) }
            } else {
                // Zero deletions without an exception become FAILED with an empty message.
                sendUiState { copy(deletePhotoState = StickerAlbumState.DeletePhotoState.FAILED()) }
            }
        }.catch { e ->
            CommonLog.e(TAG, "deletePhotos failed: ${e.message}", e)
            sendUiState { copy(deletePhotoState = StickerAlbumState.DeletePhotoState.FAILED(e.message ?: "")) }
        }
    }
}
