/*
 * A DialogFragment whose content, window look and callbacks all come from its one DialogOptions.
 * onCreateView builds the content from bindingListener, or else from layoutId; onViewCreated hands
 * dialogBinding, or the root view, to dataConvertListener; onStart applies the window settings and
 * runs the show callbacks; onDismiss runs the dismiss callbacks. The options are read as these
 * lifecycle steps run, so they must be filled in before show. dialogBinding is read in
 * onViewCreated, so it has to be set before then, for example inside bindingListener.
 */
package com.obtara.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obtara.common.dialog.other.DialogGravity
import com.obtara.common.dialog.other.DialogOptions

/**
 * A dialog whose content and behaviour come from [dialogOptions].
 */
open class CommonDialog : DialogFragment() {

    val dialogOptions = DialogOptions()

    /**
     * Renamed on the JVM so the property setter does not clash with the setDialogBinding function,
     * which has the same signature.
     */
    @set:JvmName("putDialogBinding")
    var dialogBinding: ViewDataBinding? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setDialogBinding(binding: ViewDataBinding?) {
        dialogBinding = binding
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // bindingListener takes precedence; with it null and layoutId 0, no view is returned and
        // the dialog has no content.
        return dialogOptions.bindingListener?.invoke(container, this)
            ?: if (dialogOptions.layoutId != 0) inflater.inflate(dialogOptions.layoutId, container, false) else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener gets the binding when one is set, otherwise the plain root view, which is
        // why its parameter is Any.
        dialogOptions.dataConvertListener?.convertView(dialogBinding ?: view, this)
    }

    override fun onStart() {
        super.onStart()
        isCancelable = dialogOptions.outCancel
        dialog?.setCanceledOnTouchOutside(dialogOptions.touchCancel)
        dialog?.window?.apply {
            // A transparent window background lets the layout's own shape and corners show.
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = attributes
            params.width = dialogOptions.windowWidth
            params.height = dialogOptions.windowHeight
            params.gravity = dialogOptions.gravity.gravity
            params.dimAmount = dialogOptions.dimAmount
            params.x = dialogOptions.x
            params.y = dialogOptions.y
            dialogOptions.animStyle?.let { params.windowAnimations = it }
            // Assigning attributes back is what applies the changed size, gravity and offsets to
            // the window.
            attributes = params
        }
        dialogOptions.statusMode?.invoke(this)
        // Iterates over a copy, so a callback that changes the map does not break the loop.
        dialogOptions.showDismissMap.values.toList().forEach { it.showCallback?.invoke() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogOptions.showDismissMap.values.toList().forEach { listener ->
            listener.dismissCallbacks.toList().forEach { it() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only with unLeak set is the binding dropped, so the fragment keeps no views after its
        // view is gone.
        if (dialogOptions.unLeak) {
            dialogBinding = null
        }
    }

    /** Shows the dialog at [gravity] of the screen, with the window animation [animRes]. */
    fun showOnWindow(
        supportFragmentManager: FragmentManager,
        gravity: DialogGravity = DialogGravity.CENTER_CENTER,
        @StyleRes animRes: Int? = null,
    ) {
        dialogOptions.gravity = gravity
        dialogOptions.animStyle = animRes
        show(supportFragmentManager, javaClass.name)
    }

    /** Shows the dialog just below [targetView]. */
    fun showOnView(supportFragmentManager: FragmentManager, targetView: View) {
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        dialogOptions.gravity = DialogGravity.CENTER_TOP
        // Offset from the horizontal centre, because the gravity is CENTER_HORIZONTAL: a target at
        // x 100, 200 wide, on a root 1080 wide gives 100 + 100 - 540 = -340.
        dialogOptions.x = location[0] + targetView.width / 2 - targetView.rootView.width / 2
        // The target's top plus its height, so the window starts at the target's bottom edge.
        dialogOptions.y = location[1] + targetView.height
        show(supportFragmentManager, javaClass.name)
    }
}
