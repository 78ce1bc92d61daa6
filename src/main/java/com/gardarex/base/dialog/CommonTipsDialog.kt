/*
 * Shows a centered tips dialog built from the dialog_common_tips layout, with a title, content and
 * left and right buttons. show builds the CommonDialog once through initDialog. When the dialog
 * inflates its view, the binding is stored and the build lambda runs, so the buildX methods only
 * reach views from inside that lambda or later. Button taps run the stored callbacks and then
 * close, which dismisses the dialog and drops it so that a later show rebuilds it.
 */
package com.gardarex.base.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.gardarex.base.databinding.DialogCommonTipsBinding
import com.gardarex.base.utils.showSafe
import com.gardarex.base.widget.GradientBorderLayout
import com.gardarex.base.widget.GradientTextView
import com.obtara.common.BR
import com.obtara.common.R
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.listener.DataConvertListener
import com.obtara.common.dialog.other.DialogGravity
import com.obtara.common.ext.getDp
import com.obtara.common.utils.ClickUtils
import com.obtara.common.utils.isValid
import com.obtara.widget.layout.RoundConstraintLayout

class CommonTipsDialog(
    val activity: Activity,
    private val build: (CommonTipsDialog) -> Unit,
) {

    /**
     * Set only when the dialog's view is inflated in bindingListener. Until then it is null, and
     * buildX calls made earlier are ignored.
     */
    private var dataBinding: DialogCommonTipsBinding? = null
    var dialog: CommonDialog? = null
        private set
    var leftBtnClick: (() -> Unit)? = null
    var rightBtnClick: (() -> Unit)? = null

    /**
     * JvmName is needed because the leftBtnClick property's generated setter already has the JVM
     * signature setLeftBtnClick(Function0).
     */
    @JvmName("onLeftBtnClick")
    fun setLeftBtnClick(click: () -> Unit) {
        leftBtnClick = click
    }

    @JvmName("onRightBtnClick")
    fun setRightBtnClick(click: () -> Unit) {
        rightBtnClick = click
    }

    /**
     * Copied into the dialog options only in initDialog, so changing it after the dialog is built
     * has no effect until close and a new show.
     */
    var outCancel: Boolean = true
    var touchCancel: Boolean = true
    var paddingHorizontal: Int = getDp(48)

    fun show() {
        if (!activity.isValid) return
        if (dialog?.isShowing == true) return
        // After close nulls the dialog, this line builds it again, picking up the current option
        // values.
        if (dialog == null) initDialog()
        dialog!!.showSafe(activity) {
            dialog!!.showOnWindow(
                it.supportFragmentManager,
                gravity = DialogGravity.CENTER_CENTER,
                animRes = R.style.AlphaEnterExitAnimation
            )
        }
    }

    /**
     * Applies titleBuilder to the title view and returns this for chaining. It does nothing while
     * dataBinding is null.
     */
    fun buildTitle(titleBuilder: (TextView) -> Unit): CommonTipsDialog {
        dataBinding?.apply {
            title.apply(titleBuilder)
        }
        return this
    }

    fun buildContent(contentBuilder: (TextView) -> Unit): CommonTipsDialog {
        dataBinding?.apply {
            content.apply(contentBuilder)
        }
        return this
    }

    fun buildLeftButton(
        leftBtnBuilder: (TextView, gbLeft: GradientBorderLayout) -> Unit): CommonTipsDialog {
        dataBinding?.apply {
            leftBtnBuilder.invoke(leftBtn, gbLeft)
        }
        return this
    }

    fun buildRightButton(rightBtnBuilder: (GradientTextView) -> Unit): CommonTipsDialog {
        dataBinding?.apply {
            rightBtnBuilder(rightBtn)
        }
        return this
    }

    fun buildMain(mainBuilder: RoundConstraintLayout.() -> Unit): CommonTipsDialog {
        dataBinding?.apply {
            root.mainBuilder()
        }
        return this
    }

    fun initDialog() {
        dialog = CommonDialog().apply {
            dialogOptions.apply {
                layoutId = com.gardarex.base.R.layout.dialog_common_tips
                width = getDp(280)
                unLeak = true
                outCancel = this@CommonTipsDialog.outCancel
                touchCancel = this@CommonTipsDialog.touchCancel
            }
            val inflate = LayoutInflater.from(this@CommonTipsDialog.activity)
            dialogOptions.run {
                // Inflate the layout, expose the binding to the builder, then hand it to the dialog
                bindingListener = { parent, dialog ->
                    (DataBindingUtil.inflate<ViewDataBinding>(
                        inflate,
                        layoutId,
                        parent,
                        false
                    )
                    ).apply {
                        setVariable(BR.data, "")
                        // Using the dialog as lifecycle owner lets LiveData-bound expressions
                        // follow the dialog's lifecycle.
                        lifecycleOwner = dialog
                        (this as DialogCommonTipsBinding).apply {
                            // The binding is stored before build runs so that the buildX calls
                            // inside the build lambda reach these views.
                            this@CommonTipsDialog.dataBinding = this
                            build(this@CommonTipsDialog)
                        }
                        dialog.dialogBinding = this
                    }.root
                }
                // Each button tap runs its optional callback first and then close.
                dataConvertListener = DataConvertListener { dialogBinding, dialog ->
                    (dialogBinding as DialogCommonTipsBinding).apply {
                        //取消按钮（左）
                        ClickUtils.onSingleClick(leftBtn) {
                            leftBtnClick?.invoke()
                            close()
                        }
                        //确认按钮（右）
                        ClickUtils.onSingleClick(rightBtn) {
                            rightBtnClick?.invoke()
                            close()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns silently when there is no dialog or no binding yet, for example before the first
     * show or after close. The other update methods follow the same pattern.
     */
    fun updateTitle(info: String) {
        val binding = ((dialog?.dialogBinding) as? DialogCommonTipsBinding)
            ?: return
        binding.title.text = info
    }

    fun updateContent(info: String) {
        val binding = ((dialog?.dialogBinding) as? DialogCommonTipsBinding)
            ?: return
        binding.content.text = info
    }

    fun updateLeftBtn(info: String) {
        val binding = ((dialog?.dialogBinding) as? DialogCommonTipsBinding)
            ?: return
        binding.leftBtn.text = info
    }

    fun updateRightBtn(info: String) {
        val binding = ((dialog?.dialogBinding) as? DialogCommonTipsBinding)
            ?: return
        binding.rightBtn.text = info
    }

    /**
     * Only a showing dialog is dismissed and cleared. A dialog that was built but is not showing
     * stays cached for the next show.
     */
    fun close() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }
}
