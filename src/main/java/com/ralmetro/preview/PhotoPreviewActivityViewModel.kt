/*
 * Starts the preview screen from a default state, and handleIntent takes no action for any intent
 * it receives.
 */
package com.ralmetro.preview

import com.obtara.common.base.BaseViewModel

class PhotoPreviewActivityViewModel : BaseViewModel<PhotoPreviewActivityState,PhotoPreviewActivityIntent>() {
    override fun initUiState(): PhotoPreviewActivityState {
        return PhotoPreviewActivityState()
    }

    override fun handleIntent(intent: PhotoPreviewActivityIntent) {
    }

}
