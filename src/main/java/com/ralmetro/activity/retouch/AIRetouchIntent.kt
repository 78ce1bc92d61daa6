/*
 * Sealed set of retouch screen intents: page init by client photo id, config and balance fetches,
 * image generation and result.
 */
package com.ralmetro.activity.retouch

import com.obtara.common.base.intf.IUiIntent

sealed class AIRetouchIntent : IUiIntent {

    data class InitPage(val clientPhotoId: String) : AIRetouchIntent()

    object GetRetouchConfig : AIRetouchIntent()

    object GetBalance : AIRetouchIntent()

    data object GenerateImage : AIRetouchIntent()

    data object RetouchResult : AIRetouchIntent()
}
