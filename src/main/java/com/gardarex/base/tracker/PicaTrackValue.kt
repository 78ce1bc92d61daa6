/*
 * Holds the attribute values for camera facing, flash, modes, recognition, beauty type, results,
 * popup actions and save targets, each meant to pair with a key in PicaTrackAttribute.
 */
package com.gardarex.base.tracker

object PicaTrackValue {

    const val CAMERA_FACING_FRONT = "前置"
    const val CAMERA_FACING_BACK = "后置"

    const val FLASH_ON = "开启"
    const val FLASH_OFF = "关闭"
    const val FLASH_AUTO = "自动"

    const val SHOOT_MODE_PET = "萌宠模式"
    const val SHOOT_MODE_HUMAN_PET = "人宠合拍"

    /**
     * These camera mode values have the same text as the matching PicaTrackElement click names, so
     * one string can appear both as an element name and as a mode value.
     */
    const val CAMERA_MODE_PHOTO = "拍照模式"
    const val CAMERA_MODE_RECOGNITION = "识别模式"
    const val CAMERA_MODE_STICKER = "贴纸模式"

    const val RECOGNITION_BREED = "品种识别"
    const val RECOGNITION_EMOTION = "情绪识别"

    const val BEAUTY_TYPE_CAT = "猫猫美颜"
    const val BEAUTY_TYPE_DOG = "狗狗美颜"
    const val BEAUTY_TYPE_AI = "AI美颜"

    const val RESULT_SUCCESS = "成功"
    const val RESULT_CANCEL = "取消"
    const val RESULT_FAILURE = "失败"

    const val ACTION_SAVE = "保存"
    const val ACTION_GIVE_UP = "放弃"
    const val ACTION_DIRECT_SAVE = "直接保存"

    const val SAVE_TARGET_SYSTEM_ALBUM = "系统相册"
    const val SAVE_TARGET_STICKER_ALBUM = "贴纸相册"
    const val SAVE_TARGET_PREVIEW = "预览页"

    /**
     * NONE and UNKNOWN are separate values, and the caller chooses which one to send when an
     * attribute has nothing to report.
     */
    const val NONE = "无"
    const val UNKNOWN = "未知"
}
