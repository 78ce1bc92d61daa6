/*
 * Lazily builds a CommonDialog through the subclass's initDialog and shows it on the activity
 * returned by ActManager.top(). It either anchors the dialog to a view or places it on the window
 * with a gravity and animation. The instance stays cached in dialog until close dismisses a
 * showing dialog and clears the field, so the next show builds a fresh one.
 */
package com.gardarex.base.dialog

import android.view.View
import androidx.annotation.StyleRes
import com.gardarex.base.utils.showSafe
import com.obtara.common.R
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.other.DialogGravity
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.isValid

abstract class BaseDialog {
    abstract fun initDialog(): CommonDialog
    private var dialog: CommonDialog? = null

    /**
     * The default animation depends on gravity: CENTER_BOTTOM gets the bottom style, and every
     * other gravity gets the alpha style. Passing animRes explicitly overrides both.
     */
    fun show(
        gravity: DialogGravity = DialogGravity.CENTER_CENTER,
        @StyleRes animRes: Int? = if (gravity === DialogGravity.CENTER_BOTTOM)
            R.style.BottomTransAlphaAcceAnimation
        else {R.style.AlphaEnterExitAnimation},
        targetView: View? = null
    ) {
        val activity = ActManager.top() ?: return
        if (!activity.isValid) return
        // A second show while the dialog is visible returns here and does nothing.
        if (dialog?.isShowing == true) return
        if (dialog == null) {
            dialog = initDialog()
        }
        dialog!!.showSafe(activity) {
            if (targetView != null) {
                dialog!!.showOnView(
                    it.supportFragmentManager,
                    targetView
                )
            } else {
                dialog!!.showOnWindow(
                    supportFragmentManager = it.supportFragmentManager,
                    gravity = gravity,
                    animRes = animRes
                )
            }
        }
    }

    fun close() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }
}
