/*
 * Measures a RecyclerView no taller than a maxHeight attribute. The init block reads that
 * attribute once, and onMeasure applies it. A value of zero or an unset attribute leaves measuring
 * unchanged.
 */
package com.obtara.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var maxHeight: Int = 0

    init {
        val accessTypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView, 0, 0)
        try {
            maxHeight = accessTypedArray.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, 0)
        } finally {
            accessTypedArray.recycle()
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (maxHeight > 0) {
            // The parent's spec is replaced outright, so even an exact height is capped; with
            // maxHeight 300px and 500px of rows, the view measures to at most 300px and scrolls.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }

}
