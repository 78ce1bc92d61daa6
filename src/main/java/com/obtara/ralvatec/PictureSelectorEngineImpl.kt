/*
 * Supplies the album picker with its compression engine, its permission-denied handler and its
 * selection-limit tip handler.
 */
package com.obtara.ralvatec

import com.obtara.album.engine.CompressFileEngine
import com.obtara.album.engine.ImageFileCompressEngine
import com.obtara.album.engine.PictureSelectorEngine
import com.obtara.album.interceptor.OnPermissionDeniedImpl
import com.obtara.album.interceptor.OnSelectLimitTipsImpl
import com.obtara.album.interfaces.OnPermissionDeniedListener
import com.obtara.album.interfaces.OnSelectLimitTipsListener

/**
 * The app's album engines: Luban compression and its own permission and limit tips.
 */
class PictureSelectorEngineImpl : PictureSelectorEngine {
    /**
     * Each of these three methods builds a new object on every call, so no instance is shared
     * between callers.
     */
    override fun createCompressFileEngine(): CompressFileEngine = ImageFileCompressEngine()

    override fun getPermissionDeniedListener(): OnPermissionDeniedListener = OnPermissionDeniedImpl()

    override fun getSelectLimitTipsListener(): OnSelectLimitTipsListener = OnSelectLimitTipsImpl()
}
