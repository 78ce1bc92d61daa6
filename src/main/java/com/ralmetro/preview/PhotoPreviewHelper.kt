package com.ralmetro.preview

/**
 * Runs the open and exit of a [PreviewDialogFragment], telling the listeners in its ShareData at
 * each step. The open runs once the fragment's root view is laid out.
 */
class PhotoPreviewHelper(private val fragment: PreviewDialogFragment, private var position: Int) {

    interface OnOpenListener {
        fun onStartPre()
        fun onStart()
        fun onEnd()
    }

    interface OnExitListener {
        fun onStartPre()
        fun onStart()
        fun onExit()
    }

    private var exiting = false

    init {
        fragment.mRootView?.post { open() }
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    private fun open() {
        val listener = fragment.mShareData.onOpenListener ?: return
        listener.onStartPre()
        listener.onStart()
        listener.onEnd()
    }

    /**
     * Starts the exit. Returns false when there is no exit listener to finish it, so the caller
     * dismisses by itself.
     */
    fun exit(): Boolean {
        val listener = fragment.mShareData.onExitListener ?: return false
        if (exiting) return true
        exiting = true
        listener.onStartPre()
        listener.onStart()
        listener.onExit()
        exiting = false
        return true
    }
}
