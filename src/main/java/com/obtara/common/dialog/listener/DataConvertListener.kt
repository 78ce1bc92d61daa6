package com.obtara.common.dialog.listener

import com.obtara.common.dialog.CommonDialog

/** Binds the dialog's views once its content exists; [dialogBinding] is its data binding (or root view). */
fun interface DataConvertListener {
    fun convertView(dialogBinding: Any, dialog: CommonDialog)
}
