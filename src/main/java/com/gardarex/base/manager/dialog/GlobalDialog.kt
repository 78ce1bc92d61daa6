/*
 * Base class for app-wide dialogs: show() builds the CommonDialog through initDialog() only while
 * none is held, then shows it centered on the top activity. dismiss() drops the dialog, so the
 * next show() builds a new one.
 */
package com.gardarex.base.manager.dialog

import com.gardarex.base.utils.showSafe
import com.obtara.common.R
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.other.DialogGravity
import com.obtara.common.utils.ActManager

abstract class GlobalDialog {
    var dialog: CommonDialog? = null

    protected abstract fun initDialog():CommonDialog

    open fun showDialog() {
        // Nothing is shown when no activity is on top, but the built dialog is kept.
        val top = ActManager.top() ?: return
        dialog!!.showSafe(top) {activity->
            dialog!!.showOnWindow(activity.supportFragmentManager, DialogGravity.CENTER_CENTER,R.style.AlphaEnterExitAnimation)
        }
    }

    open fun dismiss(){
        try {
            dialog?.dismiss()
            dialog = null
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun show(){
        if (dialog == null) {
            dialog = initDialog()
        }
        showDialog()
    }
}
