/*
 * Selects how a new global dialog treats dialogs already on screen.
 */
package com.gardarex.base.manager.dialog

enum class GlobalDialogShowStrategy {
    OVERLAY,    //默认显示当前弹窗到最上层
    REMOVE_ALL, //移除所有弹窗，再显示当前弹窗
    HIDE_ALL, //隐藏所有弹窗，再显示当前弹窗
}
