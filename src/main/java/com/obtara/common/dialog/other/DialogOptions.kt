package com.obtara.common.dialog.other

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.listener.DataConvertListener
import com.obtara.common.dialog.listener.DialogShowOrDismissListener

/**
 * How a CommonDialog looks and behaves; read when its window is set up.
 */
class DialogOptions {
    @LayoutRes
    var layoutId: Int = 0

    /** Window size in pixels; 0 or less wraps the content. */
    var width: Int = 0
    var height: Int = 0
    var dimAmount: Float = 0.5f
    var gravity: DialogGravity = DialogGravity.CENTER_CENTER

    @StyleRes
    var animStyle: Int? = null

    /** Cancelable by the back key. */
    var outCancel: Boolean = true

    /** Cancelable by a touch outside the window. */
    var touchCancel: Boolean = true

    /** Drops the content's binding when the view goes, so it holds no page objects after. */
    var unLeak: Boolean = false

    var isUnLeak: Boolean
        get() = unLeak
        @JvmName("setIsUnLeak") set(value) {
            unLeak = value
        }

    /** Window offsets in pixels, used by CommonDialog.showOnView. */
    var x: Int = 0
    var y: Int = 0

    /** Builds the content: gets the container and the dialog, returns the root view. */
    var bindingListener: ((parent: ViewGroup?, dialog: CommonDialog) -> View)? = null

    var dataConvertListener: DataConvertListener? = null

    /** Styles the bars of the dialog's window; gets the dialog. */
    var statusMode: ((Any) -> Unit)? = null

    val showDismissMap: MutableMap<String, DialogShowOrDismissListener> = LinkedHashMap()

    internal val windowWidth get() = if (width > 0) width else WindowManager.LayoutParams.WRAP_CONTENT
    internal val windowHeight get() = if (height > 0) height else WindowManager.LayoutParams.WRAP_CONTENT
}
