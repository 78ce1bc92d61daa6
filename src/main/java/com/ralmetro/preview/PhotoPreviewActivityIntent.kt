/*
 * Root sealed intent type that the preview view model's handleIntent receives.
 */
package com.ralmetro.preview

import com.obtara.common.base.intf.IUiIntent

sealed class PhotoPreviewActivityIntent : IUiIntent
