package com.ralmetro.picker

import com.obtara.common.base.BaseViewModel
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState

/**
 * The picker screen's view model. NativeMultiPhotoPickerActivity loads the buckets through
 * NativeSystemAlbumRepository and keeps the selection itself, so no state or intent is held here.
 */
class NativeMultiPhotoViewModel : BaseViewModel<NativeMultiPhotoState, NativeMultiPhotoIntent>() {

    override fun initUiState(): NativeMultiPhotoState {
        return NativeMultiPhotoState()
    }

    override fun handleIntent(intent: NativeMultiPhotoIntent) {
    }
}

data class NativeMultiPhotoState(
    val unused: Boolean = false
) : IUiState

sealed class NativeMultiPhotoIntent : IUiIntent
