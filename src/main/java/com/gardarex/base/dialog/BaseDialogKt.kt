/*
 * Installs a statusMode hook on the DialogOptions that runs ImmersionBar on the dialog fragment.
 * The hook sets a black navigation bar, light status text, fitsSystemWindows and full screen, then
 * applies them with init.
 */
@file:JvmName("BaseDialogKt")

package com.gardarex.base.dialog

import androidx.fragment.app.DialogFragment
import com.obtara.common.R
import com.obtara.common.dialog.other.DialogOptions
import com.obtara.common.statusbar.ImmersionBar

fun DialogOptions.fullNavitationBar() {
    statusMode = {
        ImmersionBar.with(it as DialogFragment)?.apply {
            navigationBarColor(R.color.black)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            fullScreen(true)
            init()
        }
    }
}
