/*
 * Holds one camera menu entry's type, icon id, title and selection state.
 */
package com.gardarex.camera.widget

data class CameraMenuModel(
    val type: CameraMenuType = CameraMenuType.grid,
    var icon: Int = 0,
    var title: String = "",
    var isSelected: Boolean = false,
)
