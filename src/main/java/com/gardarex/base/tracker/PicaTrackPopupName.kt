/*
 * Holds the names for the popupName argument of trackPopupView and trackPopupAction.
 */
package com.gardarex.base.tracker

object PicaTrackPopupName {
    const val AI_RETOUCH_SAVE_CONFIRM = "AI修图保存确认弹窗"
    const val PHOTO_DELETE_CONFIRM = "照片删除确认弹窗"
    const val EFFECT_CLEAR_CONFIRM = "特效清空确认弹窗"
    const val EFFECT_RESET_CONFIRM = "特效重置确认弹窗"
}
