/*
 * Process-wide singleton that forwards both IApp calls to the host stored in app. Each call throws
 * IllegalStateException while app is null.
 */
package com.obtara.album.app

import android.content.Context
import com.obtara.album.engine.PictureSelectorEngine

/**
 * Holds the host application of the album library; set once at app start.
 */
class PictureAppMaster private constructor() : IApp {

    var app: IApp? = null

    override fun getAppContext(): Context =
        app?.getAppContext() ?: throw IllegalStateException("PictureAppMaster.app is not set")

    override fun getPictureSelectorEngine(): PictureSelectorEngine =
        app?.getPictureSelectorEngine() ?: throw IllegalStateException("PictureAppMaster.app is not set")

    companion object {
        // Created on the first getInstance call; the default lazy mode is synchronized, so every
        // thread gets the same instance.
        private val INSTANCE by lazy { PictureAppMaster() }

        @JvmStatic
        fun getInstance(): PictureAppMaster = INSTANCE
    }
}
