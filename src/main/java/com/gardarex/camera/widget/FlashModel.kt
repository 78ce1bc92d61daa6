/*
 * A two-state flash setting toggles between off and on and maps each state to its drawable icon.
 */
package com.gardarex.camera.widget

import com.gardarex.camera.R

enum class FlashModel {
    OFF,
    ON;

    fun next() = when (this) {
        OFF -> ON
        ON -> OFF
    }

    fun iconRes(): Int {
        return when (this) {
            OFF -> R.drawable.ic_flash_off
            ON -> R.drawable.ic_flash_on
        }
    }
}
