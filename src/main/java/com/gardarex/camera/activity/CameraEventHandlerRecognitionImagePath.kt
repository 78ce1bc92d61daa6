/*
 * Delegates building the recognition upload image to TakePhotoUtils and passes its nullable path
 * straight back.
 */
package com.gardarex.camera.activity

import com.gardarex.camera.utils.TakePhotoUtils

/** 根据所选图片生成识别上传用的图片，返回其路径。*/
internal suspend fun recognitionImagePath(imagePath: String): String? {
    return TakePhotoUtils.createRecognitionUploadImage(imagePath)
}
