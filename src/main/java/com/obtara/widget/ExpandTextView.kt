/*
 * Builds a collapsible display on a TextView the caller passes in. show measures the content with
 * a StaticLayout at screen width less the margin. If that takes more than maxLine lines, it
 * prepares two spannable texts: the full content ending in the collapse label, and a cut-down
 * content ending in an ellipsis and the expand label. One ClickableSpan swaps between them and
 * uses the view's selected flag as the current state. Setters return this for chaining and must
 * run before show, because show reads the fields when it builds the texts.
 */
package com.obtara.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.obtara.common.ext.dp
import com.obtara.common.utils.ResourceUtils

class ExpandTextView(var context: Context) {
    private var maxLine = 2
    private var margin = 0
    private var colorStr = "#59a9f8"
    private var expandStr = ResourceUtils.getString(R.string.expand)
    private var closeStr = ResourceUtils.getString(R.string.collapse)

    var onCollapseClick: (() -> Unit)? = null
    var onExpandClick: (() -> Unit)? = null
    var onNormalTextClick: (() -> Unit)? = null
    var onNormalTextLongClick: (() -> Unit)? = null

    fun setMaxLine(maxLine: Int): ExpandTextView {
        this.maxLine = maxLine
        return this
    }

    fun setMargin(margin: Int): ExpandTextView {
        this.margin = margin
        return this
    }

    fun setColorStr(colorStr: String): ExpandTextView {
        this.colorStr = colorStr
        return this
    }

    fun setFoldStr(foldStr: String): ExpandTextView {
        this.closeStr = foldStr
        return this
    }

    fun setExpandStr(expandStr: String): ExpandTextView {
        this.expandStr = expandStr
        return this
    }

    /**
     * Set when the span handles a tap, so the view's click listener for that same tap skips
     * onNormalTextClick once and clears the flag.
     */
    private var mClickHandled = false

    fun show(expandTextView: TextView, content: String, state: Boolean = true) {
        expandTextView.text = content.trimIndent()
        val paint = expandTextView.paint
        val displayMetrics = context.resources.displayMetrics
        val desiredWidth = displayMetrics.widthPixels - margin.dp
        // Line breaks come from the raw content, not the trimIndent text that was just set on the
        // view.
        val staticLayout = StaticLayout.Builder.obtain(content, 0, content.length, paint, desiredWidth).build()
        if (staticLayout.lineCount > maxLine) {
            // 需要收起
            val clickListener = content + "\t\t" + closeStr
            val expandSpannableBuilder = SpannableStringBuilder(clickListener)

            // getLineStart(maxLine) is the first index past the kept lines, so end drops one more
            // char; if line maxLine starts at 50, end is 49 and the cut text is chars 0 to 48.
            var end = staticLayout.getLineStart(maxLine) - 1
            if (end < 0) {
                end = 0
            }
            // Clamps the cut so it is never longer than the content and always leaves at least two
            // chars out.
            val foldText = content.substring(0, (if (end > content.length) content.length else end).coerceAtMost(
                    content.length - 2
            ))
            val notFoldText = foldText + "...  " + expandStr
            val closeSpannableBuilder = SpannableStringBuilder(notFoldText)

            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mClickHandled = true
                    // Selected means the cut text is showing, so this tap shows the full text and
                    // calls onExpandClick.
                    if (expandTextView.isSelected) {
                        expandTextView.text = expandSpannableBuilder
                        expandTextView.isSelected = false
                        onExpandClick?.invoke()
                    } else {
                        expandTextView.text = closeSpannableBuilder
                        expandTextView.isSelected = true
                        onCollapseClick?.invoke()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor(colorStr)
                    ds.isUnderlineText = false
                }
            }
            // On each text the same span covers only the trailing label, so only the label
            // toggles.
            expandSpannableBuilder.setSpan(clickableSpan, clickListener.length - closeStr.length,
                    clickListener.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            closeSpannableBuilder.setSpan(clickableSpan, notFoldText.length - expandStr.length,
                    notFoldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            expandTextView.setOnClickListener {
                if (mClickHandled) {
                    mClickHandled = false
                    return@setOnClickListener
                }
                onNormalTextClick?.invoke()
            }
            expandTextView.setOnLongClickListener {
                onNormalTextLongClick?.invoke()
                return@setOnLongClickListener true
            }
            // state true starts in the cut form with the expand label; false starts fully shown.
            expandTextView.text = if (state) closeSpannableBuilder else expandSpannableBuilder
            // Without a LinkMovementMethod the ClickableSpan never receives taps.
            expandTextView.movementMethod = LinkMovementMethod.getInstance()
            expandTextView.isSelected = state
        } else {
            // 不需要收起
            expandTextView.text = content
        }
    }
}
