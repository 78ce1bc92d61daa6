/*
 * Holds the values for the elementType argument of trackElementClick, naming the kind of control
 * that was clicked.
 */
package com.gardarex.base.tracker

object PicaTrackElementType {

    const val BUTTON = "按钮"
    const val ICON = "图标"
    const val TAB = "Tab"
    const val LIST_ITEM = "列表项"
    const val CARD = "卡片"

    const val IMAGE = "图片"
}
