/*
 * Collects the string keys for beauty, reshape, makeup and filter effects. It also resolves camera
 * filter keys to LUT paths under camera_lut, and tests for the clear key.
 */
package com.evnenex.helper

object EffectName {

    /**
     * The stored key is "whiteness", not the constant's name, so lookups must use WHITEN's value.
     */
    const val WHITEN = "whiteness"

    // 磨皮效果
    const val BLUR = "skin_smoothing"

    // 锐化效果
    const val SHARPEN = "sharpen"

    // 新年效果
    const val NEW_YEAR = "lucky26"

    // 去法令纹
    const val NASOLABIAL_FOLD_REMOVAL = "nasolabial_fold_removal"

    // 去黑眼圈
    const val DARK_CIRCLE_REMOVAL = "dark_circle_removal"

    // 眼部亮度
    const val EYE_BRIGHTENING = "eye_brightening"

    // 自然
    const val NATURE = "nature"

    // 精致
    const val EXQUISITE = "exquisite"

    // 清透
    const val CLEAR = "clear"

    // 强度
    const val INTENSITY = "intensity"

    // 复古lut
    // fuji_nc_official
    const val FUJI_NC_OFFICIAL = "fuji_nc_official"

    // fuji_astia_official
    const val FUJI_ASTIA_OFFICIAL = "fuji_astia_official"

    // fuji_xt30_official
    const val FUJI_XT30_OFFICIAL = "fuji_xt30_official"

    // iphoneXS
    const val IPHONE_XS = "iphoneXS"

    // kapiG7X2
    const val KAPI_G7X2 = "kapiG7X2"

    // kapiW510
    const val KAPI_W510 = "kapiW510"

    // 4S
    const val IPHONE_4S = "4S"

    // Nokia
    const val NOKIA = "Nokia"

    // LOMO
    const val LOMO = "LOMO"

    // Fino35
    const val FINO35 = "Fino35"

    // Q10
    const val Q10 = "Q10"

    // CCD
    const val CCD = "CCD"

    // HDC
    const val HDC = "HDC"


    // fuji_c200
    const val FUJI_C200 = "fuji_c200"

    // fuji_x
    const val FUJI_X = "fuji_x"

    // pola
    const val POLA = "pola"

    // fuji_mini8
    const val FUJI_MINI8 = "fuji_mini8"

    // fuji_nn
    const val FUJI_NN = "fuji_nn"

    // Dclassic
    const val DCLASSIC = "Dclassic"

    // NT16
    const val NT16 = "NT16"


    // 美型效果
    // 瘦脸
    const val FACE_SLIM = "thin_face"

    // 小头
    const val HEAD_SHRINK = "head_shrink"

    // 大眼
    const val EYE_ENLARGE = "big_eye"

    // 瘦鼻
    const val THIN_NOSE = "thin_nose"

    // 美妆效果
    // 眉毛
    const val EYEBROW = "eyebrow_blend"

    // 腮红
    const val BLUSHER = "blusher"

    // 眼影
    const val EYE_SHADOW = "eye_shadow_blend"

    // 口红
    const val LIPSTICK = "lipstick"

    // 眉式
    const val EYEBROW_STYLE = "eyebrow_style"

    // 腮红样式
    const val BLUSHER_STYLE = "blusher_style"

    // 口红样式
    const val LIPSTICK_STYLE = "lipstick_style"

    // 眼影样式
    const val EYE_SHADOW_STYLE = "eye_shadow_style"

    // 自定义设置的白色lut
    const val WHITE_LUT_STYLE = "white_lut_style"


    /**
     * All keys but one map to their own name. NEW_YEAR ("lucky26") maps to CCD, so the new-year
     * filter and the CCD filter load the same LUT.
     */
    private val cameraFilterMap: Map<String, String> = mapOf(
        FUJI_NC_OFFICIAL to FUJI_NC_OFFICIAL,
        FUJI_ASTIA_OFFICIAL to FUJI_ASTIA_OFFICIAL,
        FUJI_XT30_OFFICIAL to FUJI_XT30_OFFICIAL,
        IPHONE_XS to IPHONE_XS,
        KAPI_G7X2 to KAPI_G7X2,
        KAPI_W510 to KAPI_W510,
        IPHONE_4S to IPHONE_4S,
        NOKIA to NOKIA,
        LOMO to LOMO,
        FINO35 to FINO35,
        Q10 to Q10,
        CCD to CCD,
        HDC to HDC,
        FUJI_C200 to FUJI_C200,
        FUJI_X to FUJI_X,
        POLA to POLA,
        FUJI_MINI8 to FUJI_MINI8,
        FUJI_NN to FUJI_NN,
        DCLASSIC to DCLASSIC,
        NT16 to NT16,
        NEW_YEAR to CCD
    )


    /**
     * 获取相机滤镜对应的lut路径
     */
    fun getCameraLutPath(key: String): String {
        // The mapped name is appended with no extension. For example, FUJI_X gives
        // "camera_lut/fuji_x" and NEW_YEAR gives "camera_lut/CCD".
        return "camera_lut/${cameraFilterMap[key]}"
    }

    /**
     * Only an exact, case-sensitive match with "clear" returns true.
     */
    fun isClear(key: String): Boolean {
        return key == CLEAR
    }
}
