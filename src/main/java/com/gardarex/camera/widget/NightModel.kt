/*
 * Night fill states; next() cycles OFF to ON to AUTO, and iconRes() maps each state to the same
 * drawables that MoreCameraMenuView uses.
 */
package com.gardarex.camera.widget

import com.gardarex.camera.R

enum class NightModel {
    OFF, ON, AUTO;

    fun next() = run {
        when (this) {
            OFF -> ON
            ON -> AUTO
            AUTO -> OFF
        }
    }

    fun iconRes() = run {
        when (this) {
            OFF -> R.drawable.ic_night_off
            ON -> R.drawable.ic_night_on
            AUTO -> R.drawable.ic_night_auto
        }
    }
}
