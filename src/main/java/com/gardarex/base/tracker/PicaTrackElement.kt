/*
 * Lists the display names of clickable elements, used as the elementName argument of
 * PicaCommonTrack.trackElementClick and grouped by the page they sit on.
 */
package com.gardarex.base.tracker

object PicaTrackElement {

    const val CAMERA_CLOSE = "关闭"
    const val CAMERA_ALBUM = "相册入口"
    const val CAMERA_FILTER = "滤镜"
    const val CAMERA_BEAUTY = "美颜"
    const val CAMERA_SETTINGS = "设置"
    const val CAMERA_GRID = "网格线"
    const val CAMERA_FLASH = "闪光灯"
    const val CAMERA_ASPECT_RATIO = "画幅"
    const val CAMERA_SWITCH_CAMERA = "切换摄像头"
    const val CAMERA_SHOOT_MODE = "拍摄模式"
    const val CAMERA_PHOTO_MODE = "拍照模式"
    const val CAMERA_PET_ATTENTION = "逗宠声音"
    const val CAMERA_RECOGNITION_MODE = "识别模式"
    const val CAMERA_STICKER_MODE = "贴纸模式"
    const val CAMERA_AUTO_SAVE = "自动保存"
    const val CAMERA_LIVE_PHOTO = "实况"
    const val CAMERA_NIGHT_MODE = "夜间模式"
    const val CAMERA_SHUTTER = "快门"

    /**
     * Several names repeat across pages, for example 保存 in preview and AI retouch and 删除 in
     * preview and album. Such clicks differ only by the page name sent with them.
     */
    const val PHOTO_PREVIEW_SAVE = "保存"
    const val PHOTO_PREVIEW_BEAUTIFY = "美化"
    const val PHOTO_PREVIEW_DELETE = "删除"

    const val AI_RETOUCH_SAVE = "保存"
    const val AI_RETOUCH_DIRECT_SAVE = "直接保存"
    const val AI_RETOUCH_GIVE_UP_SAVE = "放弃保存"

    const val ALBUM_PHOTO_CARD = "照片卡片"
    const val ALBUM_SELECT = "选择"
    const val ALBUM_SAVE = "保存至系统相册"
    const val ALBUM_DELETE = "删除"
}
