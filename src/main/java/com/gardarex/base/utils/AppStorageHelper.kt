/*
 * Resolves app-specific files and cache folders. It prefers external storage and falls back to
 * internal storage, and an optional type names a subfolder.
 */
package com.gardarex.base.utils

import com.obtara.common.utils.BaseUtil
import java.io.File

object AppStorageHelper {
    /**
     * Android resolves the type subfolder on external storage. The internal fallback only builds
     * File(filesDir, type) and does not create it.
     */
    fun getFilesDir(type: String? = null): File =
        BaseUtil.getApp().getExternalFilesDir(type)
            ?: if (type.isNullOrEmpty().not()) File(BaseUtil.getApp().filesDir, type!!) else BaseUtil.getApp().filesDir

    fun getFilesDirPath(type: String? = null): String = getFilesDir(type).absolutePath

    /**
     * The type is appended after the base is chosen; "img" gives the externalCacheDir/img folder,
     * and no folder is created.
     */
    fun getCacheDir(type: String? = null): File =
        (BaseUtil.getApp().externalCacheDir ?: BaseUtil.getApp().cacheDir)
            .let { if (type.isNullOrEmpty().not()) File(it, type!!) else it }

    fun getCacheDirPath(type: String? = null): String = getCacheDir(type).absolutePath
}
