package com.obtara.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

/**
 * 去除因字体不同而导致的特殊padding文本控件
 */
class ExcludeFontPaddingTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        includeFontPadding = false
    }

    /**
     * Every text assignment passes through getCustomText, so the span is reattached on each call
     * and null passes through unchanged.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(getCustomText(text), type)
    }

    private fun getCustomText(text: CharSequence?): SpannableStringBuilder? {
        text ?: return null
        val spannableStringBuilder = SpannableStringBuilder(text)

        val span = object : LineHeightSpan {
            // Runs per line, but the bounds come from the whole text. The line keeps textHeight
            // (the larger of textSize and the glyph bounds height) and trims only font padding.
            // Example: ascent -40, descent 10, bounds -30..6, textSize 36 gives fontHeight 50 and
            // textHeight 36. Padding above is 10 and below is 4. Half the excess (7) is not below
            // 4, so the last branch yields descent 6 and ascent -30.
            override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
                val rect = Rect()
                paint.getTextBounds(text.toString(), 0, text.length, rect)
                val fontHeight = fm.descent - fm.ascent
                val textHeight = Math.max(textSize.toInt(), rect.bottom - rect.top)
                val paddingHeight = Math.abs(fm.ascent - rect.top)
                val paddingBottom = fm.descent - rect.bottom

                if ((fontHeight - textHeight) / 2 < Math.min(paddingHeight, paddingBottom)) {
                    fm.ascent += (fontHeight - textHeight) / 2
                    fm.descent -= (fontHeight - textHeight) / 2
                } else if (paddingHeight < paddingBottom) {
                    fm.ascent = rect.top
                    fm.descent = fm.ascent + textHeight
                } else {
                    fm.descent = rect.bottom
                    fm.ascent = fm.descent - textHeight
                }
            }
        }
        // Covering the whole text gives every line the adjusted metrics.
        spannableStringBuilder.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

}
