/*
 * Bundles a dialog's priority, a show condition checked on demand, and how it stacks over other
 * dialogs.
 */
package com.gardarex.base.manager.dialog

data class GlobalDialogOptions(
    val priority: GlobalDialogPriority = GlobalDialogPriority.NORMAL,
    val canShow: () -> Boolean = { true },
    val showStrategy: GlobalDialogShowStrategy = GlobalDialogShowStrategy.OVERLAY,
)
