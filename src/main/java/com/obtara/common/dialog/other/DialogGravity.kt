package com.obtara.common.dialog.other

import android.view.Gravity

/** Where a CommonDialog's window sits on the screen. */
enum class DialogGravity(val gravity: Int) {
    CENTER_TOP(Gravity.CENTER_HORIZONTAL or Gravity.TOP),
    CENTER_CENTER(Gravity.CENTER),
    CENTER_BOTTOM(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM),
}
