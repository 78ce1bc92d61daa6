/*
 * Sticker album intents: load a page, the first by default, or delete photos by id.
 */
package com.ralmetro.grid

import com.obtara.common.base.intf.IUiIntent

sealed class StickerAlbumIntent : IUiIntent {
    data class LoadPhotos(val page: Int = 1) : StickerAlbumIntent()
    data class DeletePhotos(val ids: List<String>) : StickerAlbumIntent()
}
