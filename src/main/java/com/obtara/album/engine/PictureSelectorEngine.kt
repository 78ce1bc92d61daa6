package com.obtara.album.engine

import com.obtara.album.interfaces.OnPermissionDeniedListener
import com.obtara.album.interfaces.OnSelectLimitTipsListener

/**
 * The engines and interceptors that the host gives the album library.
 */
interface PictureSelectorEngine {
    fun createCompressFileEngine(): CompressFileEngine?

    fun getPermissionDeniedListener(): OnPermissionDeniedListener?

    fun getSelectLimitTipsListener(): OnSelectLimitTipsListener?
}
