package com.obtara.album.interfaces

import android.content.Context
import com.obtara.album.config.SelectorConfig
import com.obtara.album.entity.LocalMedia

interface OnSelectLimitTipsListener {
    /** Returns true when the tip for [limitType] was shown here. */
    fun onSelectLimitTips(context: Context, media: LocalMedia, config: SelectorConfig, limitType: Int): Boolean
}
