package com.obtara.album.app

import android.content.Context
import com.obtara.album.engine.PictureSelectorEngine

/**
 * What the album library needs from the host application.
 */
interface IApp {
    fun getAppContext(): Context

    fun getPictureSelectorEngine(): PictureSelectorEngine
}
