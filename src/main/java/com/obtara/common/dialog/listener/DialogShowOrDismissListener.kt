package com.obtara.common.dialog.listener

/** Callbacks run when a CommonDialog shows or is dismissed. */
class DialogShowOrDismissListener {
    internal var showCallback: (() -> Unit)? = null
    internal val dismissCallbacks = mutableListOf<() -> Unit>()

    fun onDialogShow(block: () -> Unit) {
        showCallback = block
    }

    fun onDialogDismiss(block: () -> Unit) {
        dismissCallbacks.clear()
        dismissCallbacks.add(block)
    }

    /** Adds one more dismiss callback. */
    fun onAddDialogDismiss(block: () -> Unit) {
        dismissCallbacks.add(block)
    }
}
