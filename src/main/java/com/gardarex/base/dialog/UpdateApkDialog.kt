/*
 * Builds the app-upgrade prompt as a global dialog. initDialog sets up a fixed 280dp CommonDialog
 * with outCancel and touchCancel off. Its binding listener inflates the tips layout, fills it from
 * the upgrade bean through initView and registers the binding. The data convert listener then
 * wires the two buttons: the right one opens the Google Play store from the top activity, and the
 * left one dismisses this dialog. When bean.force is true the left group is hidden, so only the
 * update button is left.
 */
package com.gardarex.base.dialog

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.gardarex.base.R
import com.gardarex.base.bean.AppUpgradeInfoBean
import com.gardarex.base.databinding.DialogCommonTipsBinding
import com.gardarex.base.installer.GooglePlayHelper
import com.gardarex.base.manager.dialog.GlobalDialog
import com.gardarex.base.utils.ViewUtil
import com.obtara.common.BR
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.listener.DataConvertListener
import com.obtara.common.ext.dp
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.ClickUtils
import com.obtara.common.utils.ResourceUtils

class UpdateApkDialog(val bean: AppUpgradeInfoBean) : GlobalDialog() {
    override fun initDialog(): CommonDialog {
        val dialog =  CommonDialog()
        dialog.dialogOptions.apply {
            layoutId = R.layout.dialog_common_tips
            width = 280.dp
            unLeak = true
            outCancel = false
            touchCancel = false

            // The inflater comes from whichever activity is on top when initDialog runs, not when
            // the binding listener later fires.
            val inflater = LayoutInflater.from(ActManager.top())
            // Inflate the data-binding layout and attach it to the dialog
            bindingListener = { parent, dialog ->
                val bind = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, parent, false)
                bind.setVariable(BR.data, "")
                bind.lifecycleOwner = dialog
                val binding = bind as DialogCommonTipsBinding
                initView(binding)

                dialog.setDialogBinding(bind)
                bind.root
            }
            dataConvertListener = object: DataConvertListener {
                override fun convertView(dialogBinding: Any, dialog: CommonDialog) {
                    val binding = dialogBinding as DialogCommonTipsBinding
                    // Opening the store does not dismiss the dialog, and nothing happens if no
                    // activity is on top.
                    ClickUtils.onSingleClick(binding.rightBtn) {
                        ActManager.top()?.let {
                            GooglePlayHelper.openGooglePlayStore(it)
                        }
                    }
                    ClickUtils.onSingleClick(binding.leftBtn) {
                        // The labelled this points at the GlobalDialog wrapper, not at the
                        // CommonDialog parameter of convertView.
                        this@UpdateApkDialog.dismiss()
                    }
                }

            }
        }
        return dialog
    }


    internal fun initView(dialogBinding: DialogCommonTipsBinding){
        // A forced upgrade hides the whole left group, so the user cannot choose to postpone.
        ViewUtil.visible(dialogBinding.gbLeft, !bean.force)
        dialogBinding.rightBtn.setTheme(true)
        dialogBinding.title.text = bean.title
        dialogBinding.content.text = bean.content
        dialogBinding.rightBtn.text = ResourceUtils.getString(R.string.update_apk_button)
        dialogBinding.leftBtn.text = ResourceUtils.getString(R.string.talk_about_later)

    }


}
