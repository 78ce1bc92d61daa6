/*
 * Shows four rounded, center-cropped images in a two-by-two grid with equal gaps. The four image
 * views are created once in init and kept in a fixed list. onMeasure derives one cell size from
 * the size it is given, and onLayout places each view by its index using that size. The setters
 * address the views by index 0 to 3, left to right and then top to bottom, and ignore indexes
 * outside that range.
 */
package com.ralmetro.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.obtara.common.ext.getDp
import com.obtara.common.glide.load

class AiPreferenceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageViews: ArrayList<ImageView> = ArrayList()
    /**
     * Gap used at the outer edges and between the cells, so three gaps span each axis.
     */
    private val spacing = getDp(4)
    private var cellWidth = 0
    private var cellHeight = 0

    init {
        repeat(4) {
            val iv = ShapeableImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                shapeAppearanceModel = ShapeAppearanceModel.builder()
                    .setAllCornerSizes(getDp(4).toFloat())
                    .build()
            }
            imageViews.add(iv)
            addView(iv)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        // For example, with a 200 px width and 8 px spacing, each cell is (200 - 24) / 2 = 88 px
        // wide.
        cellWidth = (parentWidth - 3 * spacing) / 2
        cellHeight = (parentHeight - 3 * spacing) / 2
        imageViews.forEach { iv ->
            iv.measure(
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
            )
        }
        // Takes the incoming spec sizes as they are, whatever the measure mode.
        setMeasuredDimension(parentWidth, parentHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Cells sit one spacing in from the edge, and the second column or row starts one spacing
        // past the first cell.
        imageViews[0].layout(spacing, spacing, spacing + cellWidth, spacing + cellHeight)
        imageViews[1].layout(
            spacing * 2 + cellWidth, spacing, spacing * 2 + cellWidth + cellWidth, spacing + cellHeight
        )
        imageViews[2].layout(
            spacing, spacing * 2 + cellHeight, spacing + cellWidth, spacing * 2 + cellHeight + cellHeight
        )
        imageViews[3].layout(
            spacing * 2 + cellWidth,
            spacing * 2 + cellHeight,
            spacing * 2 + cellWidth + cellWidth,
            spacing * 2 + cellHeight + cellHeight
        )
    }

    /**
     * Slots beyond the list's length are cleared, and entries past the fourth are ignored.
     */
    fun setImages(urls: List<String>) {
        repeat(4) { index ->
            if (index < urls.size) {
                imageViews[index].load(urls[index])
            } else {
                imageViews[index].setImageBitmap(null)
            }
        }
    }

    /**
     * Unlike setImages, slots beyond the list keep their current image.
     */
    fun setImageResources(resIds: List<Int>) {
        repeat(4) { index ->
            if (index < resIds.size) {
                imageViews[index].setImageResource(resIds[index])
            }
        }
    }

    fun getImageView(index: Int): ImageView? {
        if (index < 0 || index >= 4) return null
        return imageViews[index]
    }

    fun setImage(index: Int, bitmap: Bitmap) {
        if (index < 0 || index >= 4) return
        imageViews[index].setImageBitmap(bitmap)
    }

    fun setImageResource(index: Int, resId: Int) {
        if (index < 0 || index >= 4) return
        imageViews[index].setImageResource(resId)
    }

    fun clearImages() {
        imageViews.forEach { it.setImageBitmap(null) }
    }
}
