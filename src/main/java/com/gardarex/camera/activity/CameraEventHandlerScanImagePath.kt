/*
 * Saves EffectParamManager's last blurred preview bitmap as a scan image, returning its absolute
 * path.
 */
package com.gardarex.camera.activity

import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.camera.utils.TakePhotoUtils

/** 将最近一次预览结果保存为扫描图，返回绝对路径。*/
internal suspend fun scanImagePath(): String? {
    // With no stored bitmap, returns null without saving anything.
    val bitmap = EffectParamManager.lastBlurBitmap ?: return null
    return TakePhotoUtils.saveScanPreviewBitmap(bitmap).absolutePath
}
