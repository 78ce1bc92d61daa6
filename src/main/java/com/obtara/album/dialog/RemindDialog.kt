/*
 * Builds a tip dialog entirely in code: a message and a full-width button stacked on a white card
 * with rounded corners. The window's own background is made transparent. buildDialog is the only
 * way to create one and rejects a null context.
 */
package com.obtara.album.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A small tip dialog: one message and one button.
 */
class RemindDialog private constructor(context: Context, content: String) : Dialog(context) {

    fun interface OnDialogClickListener {
        fun onClick(view: View)
    }

    private val contentView = TextView(context).apply {
        text = content
        textSize = 15f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
    }
    private val buttonView = TextView(context).apply {
        textSize = 15f
        gravity = Gravity.CENTER
        // The listener is read at click time, so it can be set after construction. When a listener
        // is set the dialog does not dismiss itself; only without one does a click dismiss it.
        setOnClickListener { listener?.onClick(it) ?: dismiss() }
    }
    private var listener: OnDialogClickListener? = null

    init {
        val density = context.resources.displayMetrics.density
        // 20 dp in pixels; at density 2.0 this gives 40 px. Half of that, 20 px, serves as the
        // bottom padding and as the button's top margin.
        val padding = (20 * density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding / 2)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8 * density
            }
            addView(contentView)
            addView(buttonView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (44 * density).toInt()
            ).apply { topMargin = padding / 2 })
        })
        // Only the rounded GradientDrawable card stays visible, not a rectangle behind it.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setButtonText(text: String) {
        buttonView.text = text
    }

    fun setButtonTextColor(color: Int) {
        buttonView.setTextColor(color)
    }

    fun setContentTextColor(color: Int) {
        contentView.setTextColor(color)
    }

    fun setOnDialogClickListener(listener: OnDialogClickListener) {
        this.listener = listener
    }

    companion object {
        @JvmStatic
        fun buildDialog(context: Context?, content: String): RemindDialog =
            RemindDialog(requireNotNull(context) { "RemindDialog needs a context" }, content)
    }
}
