/*
 * Shows a bottom-anchored action menu bound to one FragmentActivity. Callers add Action entries
 * and then call show. The CommonDialog is built lazily on the first show and rebuilt after every
 * close, because close clears the field. initView renders the action list with a BRV RecyclerView
 * setup. Tapping an entry runs its callback and then closes the menu, and the cancel button only
 * closes it.
 */
package com.gardarex.base.dialog.action

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.gardarex.base.databinding.DialogActionBinding
import com.obtara.common.BR
import com.obtara.common.R
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.listener.DataConvertListener
import com.obtara.common.dialog.other.DialogGravity
import com.obtara.common.ext.dp
import com.obtara.common.ext.hide
import com.obtara.common.ext.show
import com.obtara.common.utils.ClickUtils
import com.obtara.common.utils.ScreenUtils
import com.obtara.common.utils.isValid

class ActionDialog(val activity: FragmentActivity) {
    /**
     * name is the row label, isEnd hides the row's divider line, and action is an optional
     * callback run on tap.
     */
    class Action(
        val name: String = "",
        val isEnd: Boolean = false,
        val action: (() -> Unit)? = null
    )
    private var dialog: CommonDialog? = null
    /**
     * Entries are kept across show and close cycles, and nothing here ever removes them.
     */
    private val actionList = mutableListOf<Action>()

    fun addAction(action: Action){
        actionList.add(action)
    }

    fun show(){
        // If the activity is no longer valid, show returns silently without building or showing
        // anything.
        if (!activity.isValid()) return
        if (dialog?.isShowing == true) return

        if (dialog == null) {
            initDialog()
        }
        // The non-null assertion holds because initDialog always assigns the field before this
        // line.
        dialog!!.showOnWindow(activity.supportFragmentManager, DialogGravity.CENTER_BOTTOM, R.style.BottomTransAlphaADAnimation)
    }

    private fun initDialog() {
        val dialog =  CommonDialog()
        dialog.dialogOptions.apply {
            layoutId = com.gardarex.base.R.layout.dialog_action
            // The width leaves an 8dp margin on each side. For example, a 1080px-wide screen at
            // density 3 gives 1080 - 48 = 1032px.
            width = ScreenUtils.getScreenWidth(activity)- (8.dp*2)
            unLeak = true
            outCancel = true
            touchCancel = true

            val inflater = LayoutInflater.from(activity)
            // Inflate the data-binding layout and attach it to the dialog
            bindingListener = { parent, dialog ->
                val bind = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, parent, false)
                bind.setVariable(BR.data, "")
                bind.lifecycleOwner = dialog
                val binding = bind as DialogActionBinding
                initView(binding)

                dialog.setDialogBinding(bind)
                bind.root
            }
            dataConvertListener = object: DataConvertListener {
                override fun convertView(dialogBinding: Any, dialog: CommonDialog) {
                    val binding = dialogBinding as DialogActionBinding
                    ClickUtils.onSingleClick(binding.cancelAction) {
                        this@ActionDialog.close()
                    }
                }
            }
        }
        // The dialog is stored in the field so that show can display it and close can dismiss and
        // clear it.
        this.dialog = dialog
    }

    internal fun initView(dialogBinding: DialogActionBinding) {
        dialogBinding.actionRv.linear(androidx.recyclerview.widget.RecyclerView.VERTICAL).setup {
            addType<Action>(com.gardarex.base.R.layout.item_action)
            onBind {
                (getModel<Action>()).let { item ->
                    findView<TextView>(com.gardarex.base.R.id.actionName).text = item.name
                    // Both branches are needed because RecyclerView reuses row views. Without the
                    // show branch, a recycled row whose line was hidden would stay hidden.
                    if (item.isEnd){
                        findView<View>(com.gardarex.base.R.id.line).hide()
                    }else{
                        findView<View>(com.gardarex.base.R.id.line).show()
                    }
                }
            }

            // The action's callback runs first, and the menu is closed only after it returns.
            onClick(com.gardarex.base.R.id.actionName) {
                getModel<Action>().action?.invoke()
                this@ActionDialog.close()
            }

        }.models = actionList

    }

    /**
     * close returns without dismissing if the activity is invalid, and in that case the dialog
     * reference is kept. Otherwise it clears the reference, so the next show builds a new dialog
     * from the current actionList.
     */
    fun close(){
        if (!activity.isValid()) return
        if (dialog != null){
            dialog!!.dismiss()
            dialog = null
        }
    }

}
