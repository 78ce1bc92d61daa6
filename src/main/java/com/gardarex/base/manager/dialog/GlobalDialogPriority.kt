package com.gardarex.base.manager.dialog

/**
 * Priority of a global dialog. The queues poll the smallest value first, so a higher priority has
 * a smaller value.
 */
enum class GlobalDialogPriority(val value: Int) {
    HIGH(0),
    NORMAL(1),
    LOW(2)
}
