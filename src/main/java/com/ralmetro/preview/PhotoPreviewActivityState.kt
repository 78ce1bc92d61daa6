/*
 * Preview screen UI state holding a single boolean flag that defaults to false.
 */
package com.ralmetro.preview

import com.obtara.common.base.intf.IUiState

data class PhotoPreviewActivityState(
    val unused: Boolean = false
) : IUiState
