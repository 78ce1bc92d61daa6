/*
 * Pairs a GlobalDialog with its options so dialogs can be sorted by priority and checked before
 * showing. Show and dismiss are passed straight to the dialog, while listener and leak settings go
 * through the dialog's optional inner options.
 */
package com.gardarex.base.manager.dialog

import com.obtara.common.dialog.listener.DialogShowOrDismissListener

//GlobalDialog的包装类，添加优先级和是否能显示的判断
class GlobalDialogWrapper(
    val globalDialog: GlobalDialog,
    val options: GlobalDialogOptions
) : Comparable<GlobalDialogWrapper> {

    /**
     * Sorts by ascending priority value: values 1 and 3 give -2, so the wrapper with 1 comes
     * first.
     */
    override fun compareTo(other: GlobalDialogWrapper): Int {
        return options.priority.value - other.options.priority.value
    }

    fun dismiss() {
        globalDialog.dismiss()
    }

    fun canShow(): Boolean {
        return options.canShow.invoke()
    }

    fun show() {
        globalDialog.show()
    }

    fun getShowStrategy() = options.showStrategy

    fun addShowDismissListener(key: String, block: (DialogShowOrDismissListener.() -> Unit)) {
        // Does nothing if the inner dialog, its options or the map is null.
        globalDialog.dialog?.dialogOptions?.showDismissMap?.put(
            key,
            DialogShowOrDismissListener().apply(block)
        )
    }

    //防止dialog内容布局持有其他对象，监听器等，引起泄漏
    fun setUnLeakTrue() {
        globalDialog.dialog?.dialogOptions?.isUnLeak = true
    }
}
