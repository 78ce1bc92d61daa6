package com.evnenex.helper

import com.evnenex.gpupixel.GPUPixelFilter
import com.evnenex.gpupixel.ImageResizeUtil

/**
 *
 * 设置滤镜处理的强度
 *
 * @param value 强度 0.0-1.0
 */
fun GPUPixelFilter.setIntensity(value: Float) {
    // The "intensity" property is shared by clearEffect, enableEffect and reset.
    SetProperty("intensity", value)
}

/**
 * 设置滤镜处理的lut路径
 *
 * @param path lut路径
 */
fun GPUPixelFilter.setLutPath(path: String) {
    SetProperty("lutPath", path)
}

/**
 * 关闭滤镜效果
 */
fun GPUPixelFilter.clearEffect() {
    // Same effect as reset(). The LUT path is left as it was.
    SetProperty("intensity", 0f)
}

/**
 * 启用滤镜效果
 */
fun GPUPixelFilter.enableEffect() {
    SetProperty("intensity", 1f)
}


/**
 * 清除滤镜效果lutPath
 */
fun GPUPixelFilter.clearLutPath() {
    // Clears the LUT by setting an empty path. Intensity is unchanged.
    SetProperty("lutPath", "")
}


fun GPUPixelFilter.setFaceLandmark(landmarks: FloatArray) {
    // The landmarks are passed as one flat float array under the "face_landmark" property.
    SetProperty("face_landmark", landmarks)
}


/**
 * 重置滤镜效果
 */
fun GPUPixelFilter.reset() {
    setIntensity(0.0f)
}

/**
 * 根据机型判断是否需要 resize，如果需要则返回 ResizeResult，否则返回 null
 * @param rgbaData 原始 RGBA 数据
 * @param width 原始宽度
 * @param height 原始高度
 * @param cameraKey 机型标识符
 * @return ResizeResult 如果需要 resize，否则返回 null
 */
fun resizeIfNeeded(
    rgbaData: ByteArray,
    width: Int,
    height: Int,
    cameraKey: String
): ImageResizeUtil.ResizeResult? {
    // NOKIA shares the iPhone 4S size and FUJI_C200 shares the Fino35 size. Any other key returns
    // null, so callers keep the original data.
    return when (cameraKey) {
        EffectName.IPHONE_4S, EffectName.NOKIA -> ImageResizeUtil.resizeToIPhone4S(rgbaData, width, height)
        EffectName.Q10 -> ImageResizeUtil.resizeToQ10(rgbaData, width, height)
        EffectName.POLA -> ImageResizeUtil.resizeToPOLA(rgbaData, width, height)
        EffectName.FUJI_C200 -> ImageResizeUtil.resizeToFino35(rgbaData, width, height)
        EffectName.FUJI_MINI8 -> ImageResizeUtil.resizeToMini8(rgbaData, width, height)
        EffectName.FINO35 -> ImageResizeUtil.resizeToFino35(rgbaData, width, height)
        EffectName.HDC -> ImageResizeUtil.resizeToHDC(rgbaData, width, height)
        else -> null  // 不需要 resize
    }
}
