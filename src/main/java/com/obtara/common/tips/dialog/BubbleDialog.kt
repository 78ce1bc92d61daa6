/*
 * A loading dialog that shows a title and an endlessly spinning icon, with an optional close
 * button and back handling that can finish the owning activity. onCreate inflates the layout and
 * starts the animation, so showClose needs the dialog created first, while updateTitle works
 * before or after. show is posted to the main thread, and dismiss is skipped once the owning
 * activity is finishing.
 */
package com.obtara.common.tips.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.view.animation.LinearInterpolator
import com.obtara.common.R
import com.obtara.common.databinding.LayoutBubbleDialogBinding
import com.obtara.common.ext.hide
import com.obtara.common.ext.show
import com.obtara.common.tips.internal.ThreadUtils
import com.obtara.common.utils.ResourceUtils

class BubbleDialog @JvmOverloads constructor(val ctx: Context,
                                             var title: String = ResourceUtils.getString(R.string.bubble_loading_title),
                                             themeResId: Int = R.style.BubbleDialog) :
        Dialog(ctx, themeResId) {

    private lateinit var dataBinding: LayoutBubbleDialogBinding
    var isBackFinish: Boolean = false
    var onCancel: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = LayoutBubbleDialogBinding.inflate(layoutInflater)
        setContentView(dataBinding.root)
        setCanceledOnTouchOutside(false)
        dataBinding.tvTitle.text = title
        if (title.isEmpty()) dataBinding.tvTitle.hide()
        val drawable = dataBinding.ivLoading.background
        // The cast throws if the loading image's background is not a RotateDrawable.
        val mRotateDrawable = drawable as RotateDrawable
        // Drives the drawable's level across its whole range, 0 to 10000, once every 2000 ms at a
        // constant rate, repeating with no end.
        val mObjectAnim = ObjectAnimator.ofInt(mRotateDrawable, "level", 0, 10000)
        mObjectAnim.duration = 2000
        mObjectAnim.repeatCount = ObjectAnimator.INFINITE
        mObjectAnim.interpolator = LinearInterpolator()
        mObjectAnim.start()
        dataBinding.ivClose.setOnClickListener {
            onCancel?.invoke()
        }
    }

    /**
     * Reads dataBinding, so calling this before onCreate has run throws.
     */
    fun showClose(isShowClose: Boolean) {
        if (isShowClose) {
            dataBinding.ivClose.show()
        } else {
            dataBinding.ivClose.hide()
        }
    }

    override fun onBackPressed() {
        if (isBackFinish) {
            // With isBackFinish set and an Activity context, back finishes the activity itself
            // instead of only closing the dialog.
            if (ctx is Activity) {
                ctx.finish()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
        // onCancel runs after every back press, whichever branch handled it.
        onCancel?.invoke()
    }

    override fun show() {
        ThreadUtils.runMain { super.show() }
    }

    override fun dismiss() {
        if (ctx is Activity) {
            if (!ctx.isFinishing) {
                super.dismiss()
            }
        } else {
            super.dismiss()
        }
    }

    fun updateTitle(text: String) {
        // The text is stored for onCreate; once created, the label is updated directly too.
        title = text
        if (::dataBinding.isInitialized) {
            ThreadUtils.runMain {
                dataBinding.tvTitle.text = text
                if (text.isEmpty()) dataBinding.tvTitle.hide() else dataBinding.tvTitle.show()
            }
        }
    }
}
