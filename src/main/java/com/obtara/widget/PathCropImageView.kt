/*
 * Clips the image view's drawable to a vector path and strokes a gradient border along a slightly
 * larger copy of that path. The source path is refitted into the padded content box by
 * transformPath whenever the path, border width, border margin or layout size changes, producing
 * bitmapPath for the image and borderPath for the stroke. Drawing turns the current drawable into
 * a bitmap scaled to cover the inner box, wraps it in a BitmapShader and fills bitmapPath with it,
 * while PathOutline clips the view outline to the same shape. Border colours become a
 * LinearGradient spanning the view, rebuilt on each layout change because its endpoints depend on
 * width and height.
 */
package com.obtara.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.obtara.common.ext.dp

import kotlin.math.roundToInt

class PathCropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Defaults to a closed four-curve shape inside a 74 x 74 box; its absolute size does not
     * matter because transformPath rescales it to the view. Setting null turns off outline
     * clipping and makes onDraw fall back to plain ImageView drawing.
     */
    var path: Path? = Path().apply {
        moveTo(74F, 37F)
        cubicTo(74F, 61.0551F, 61.0551F, 74F, 37F, 74F)
        cubicTo(12.9449F, 74F, 0F, 61.0551F, 0F, 37F)
        cubicTo(0F, 12.9449F, 12.9449F, 0F, 37F, 0F)
        cubicTo(61.0551F, 0F, 74F, 12.9449F, 74F, 37F)
        close()
    }
        set(value) {
            field = value
            clipToOutline = value != null
            // Inside apply, transformPath(it) resolves to this view's private one-argument method
            // (PathOutline's own takes a path and a view), so the image and border paths are
            // refitted for the new shape.
            outlineProvider = PathOutline(value).apply {
                value?.let { transformPath(it) }
            }
            invalidate()
        }
    /**
     * Stroke width in pixels; the image path is inset by the full width on each side and the
     * border path by half of it, so the stroke's outer edge stays inside the padded box.
     */
    var borderWidth: Float = defaultBorderWidth
        set(value) {
            field = value
            borderPaint.strokeWidth = value
            path?.apply { transformPath(this) }
        }

    /**
     * Gap between the image and the stroke; it shrinks only the image path, not the border path.
     */
    var borderMargin: Float = defaultBorderMargin
        set(value) {
            field = value
            path?.apply { transformPath(this) }
        }

    /**
     * Colours, orientation and positions are kept so updateBorderColors can rebuild the gradient
     * after layout; null colours remove the border paint's shader.
     */
    private var borderColors: IntArray? = defaultBorderColors

    private var borderOrientation: GradientDrawable.Orientation = defaultBorderOrientation

    /**
     * A null positions array makes LinearGradient spread the colours evenly.
     */
    private var borderPositions: FloatArray? = null

    /**
     * Assigned on the first draw with a non-null drawable before it is read, because lastDrawable
     * starts as null and so differs from that drawable.
     */
    private lateinit var bitmap: Bitmap
    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
    }
    private var bitmapShader: Shader? = null
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = Color.TRANSPARENT
        strokeWidth = defaultBorderWidth
    }
    private var borderShader: Shader? = null

    /**
     * Width and height are still zero here, so the gradient has zero length and transformPath
     * returns early; onLayout redoes both.
     */
    init {
        clipToOutline = path != null
        outlineProvider = PathOutline(path)
        setBorderColors(borderColors, borderPositions, borderOrientation)
    }

    /**
     * With a shader, the paint colour is opaque black so the shader's colours draw at full alpha;
     * without one, a transparent colour makes the stroke invisible.
     */
    private fun setBorderShader(value: Shader?) {
        borderShader = value
        if (value == null) {
            borderPaint.shader = null
            borderPaint.color = Color.TRANSPARENT
        } else {
            borderPaint.shader = value
            borderPaint.color = Color.BLACK
        }
    }

    fun setBorderColors(
        colors: IntArray?,
        positions: FloatArray? = null,
        orientation: GradientDrawable.Orientation = defaultBorderOrientation,
    ) {
        borderColors = colors
        borderPositions = positions
        borderOrientation = orientation
        updateBorderColors()
    }

    private fun updateBorderColors() {
        setBorderShader(
            borderColors?.let {
                createLinearGradient(it, borderPositions, borderOrientation)
            }
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only when bounds change, since both fitted paths and the gradient endpoints depend on
        // the view size.
        if (changed) {
            path?.apply { transformPath(this) }
            updateBorderColors()
        }
    }

    private val bitmapPath = Path()
    private val borderPath = Path()

    /**
     * Example: a 100 x 100 view, no padding, borderWidth 2, margin 0, bounds 74 x 74. Image scale
     * 96 / 74 grows the shape about its centre (37, 37) to -11..85, and the shift (100 - 74) / 2 =
     * 13 puts it at 2..98; border scale 98 / 74 gives 1..99, so a 2 px stroke covers 0..100.
     */
    private fun transformPath(path: Path) {
        // Before layout the scale factors would be zero or negative.
        if (width <= 0 || height <= 0) return
        bitmapPath.apply {
            reset()
            addPath(path)
        }
        val bounds = RectF().apply {
            bitmapPath.computeBounds(this, true)
        }
        val pathWidth = bounds.width()
        val pathHeight = bounds.height()
        val widthScale = (width - borderWidth * 2F - borderMargin * 2F - paddingLeft - paddingRight) / pathWidth
        val heightScale = (height - borderWidth * 2F - borderMargin * 2F - paddingTop - paddingBottom) / pathHeight
        // Taking the smaller factor keeps the shape's proportions and fits it in both directions.
        val scale = widthScale.coerceAtMost(heightScale)
        // A scale of exactly 1 leaves the path at its original coordinates, with no centring
        // shift.
        if (scale != 1F) {
            val matrix = Matrix()
            matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY())
            matrix.postTranslate(
                paddingLeft + (width - paddingLeft - paddingRight - bounds.width()) / 2,
                paddingTop + (height - paddingTop - paddingBottom - bounds.height()) / 2
            )
            bitmapPath.transform(matrix)
        }

        borderPath.apply {
            reset()
            addPath(path)
        }
        val borderWidthScale = (width - borderWidth - paddingLeft - paddingRight) / pathWidth
        val borderHeightScale = (height - borderWidth - paddingTop - paddingBottom) / pathHeight
        val borderScale = borderWidthScale.coerceAtMost(borderHeightScale)
        if (borderScale != 1F) {
            val matrix = Matrix()
            matrix.setScale(borderScale, borderScale, bounds.centerX(), bounds.centerY())
            matrix.postTranslate(
                paddingLeft + (width - paddingLeft - paddingRight - bounds.width()) / 2,
                paddingTop + (height - paddingTop - paddingBottom - bounds.height()) / 2
            )
            borderPath.transform(matrix)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (path != null) {
            // Restoring to the saved count undoes the translate applied while drawing.
            val saveCount = canvas.saveCount
            canvas.save()
            drawBitmapAndBorder(canvas)
            canvas.restoreToCount(saveCount)
        } else super.onDraw(canvas)
    }

    /**
     * Remembers the previous draw's drawable; it becomes null when the view has none, so setting
     * the same drawable again afterwards rebuilds the bitmap.
     */
    private var lastDrawable: Drawable? = null

    private fun drawBitmapAndBorder(canvas: Canvas) {
        val currentDrawable: Drawable? = drawable
        if (currentDrawable == null) {
            bitmapShader = null
            bitmapPaint.shader = null
            bitmapPaint.color = Color.TRANSPARENT
        } else {
            // 判断当前的drawable与之前的drawable是不是同一个, 如果是, 则不需要更新bitmapShader
            if (currentDrawable != lastDrawable) {
                bitmap = drawable2Bitmap(currentDrawable)
                bitmapShader =
                    BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                bitmapPaint.shader = bitmapShader
                bitmapPaint.color = Color.BLACK
            }
            // The shader draws the bitmap from the canvas origin, so translating by dx, dy centres
            // it in the view, and offsetting the paths by -dx, -dy keeps them at their fitted
            // positions. Example: a 100-wide view and a 192-wide bitmap give dx = -46.
            val dx = (width - bitmap.width) / 2F
            val dy = (height - bitmap.height) / 2F
            canvas.translate(dx, dy)
            val translatePath = Path().apply {
                addPath(bitmapPath, -dx, -dy)
            }
            canvas.drawPath(translatePath, bitmapPaint)
            // A zero border width skips the stroke entirely.
            if (borderWidth != 0F) {
                val translateBorderPath = Path().apply {
                    addPath(borderPath, -dx, -dy)
                }
                canvas.drawPath(translateBorderPath, borderPaint)
            }
        }
        lastDrawable = currentDrawable
    }

    /**
     * Bounds the image by the content box minus border and margin on each side, then scales the
     * source to cover it while keeping its aspect ratio.
     */
    private fun drawable2Bitmap(drawable: Drawable): Bitmap {
        val maxWidth =
            (width - borderWidth * 2F - borderMargin * 2F - paddingLeft - paddingRight).roundToInt()
        val maxHeight =
            (height - borderWidth * 2F - borderMargin * 2F - paddingTop - paddingBottom).roundToInt()
        when (drawable) {
            is BitmapDrawable -> {
                var bitmap = drawable.bitmap
                // A bitmap matching the box in either dimension is returned as it is, without
                // checking the other dimension.
                if (bitmap.width == maxWidth || bitmap.height == maxHeight) return bitmap
                val pair = calculateSize(maxWidth, maxHeight, bitmap.width, bitmap.height)
                bitmap = Bitmap.createScaledBitmap(bitmap, pair.first, pair.second, true)
                return bitmap
            }
            else -> {
                // Other drawables are rendered at the cover size into a new ARGB_8888 bitmap,
                // using their intrinsic size for the ratio.
                val pair = calculateSize(
                    maxWidth, maxHeight,
                    drawable.intrinsicWidth, drawable.intrinsicHeight
                )
                val bitmap = Bitmap.createBitmap(
                    pair.first, pair.second, Bitmap.Config.ARGB_8888
                )
                drawable.setBounds(0, 0, pair.first, pair.second)
                drawable.draw(Canvas(bitmap))
                return bitmap
            }
        }
    }

    private fun calculateSize(
        maxWidth: Int, maxHeight: Int,
        width: Int, height: Int,
    ): Pair<Int, Int> {
        // Cover scale. Example: a 96 x 96 box and a 200 x 100 source give max(0.48, 0.96) =
        // 0.96, so 192 x 96.
        return ((maxWidth / width.toFloat()).coerceAtLeast(maxHeight / height.toFloat())).let {
            ((width * it).roundToInt() to (height * it).roundToInt())
        }
    }

    private fun createLinearGradient(
        colors: IntArray,
        positions: FloatArray?,
        orientation: GradientDrawable.Orientation,
    ): LinearGradient {
        // The gradient endpoints are in view pixels, so it has to be rebuilt when the size
        // changes.
        val rect = orientation2Rect(orientation)
        return LinearGradient(
            rect.left, rect.top, rect.right, rect.bottom,
            colors, positions, Shader.TileMode.CLAMP
        )
    }

    private fun orientation2Rect(orientation: GradientDrawable.Orientation): RectF {
        var left = 0F
        var top = 0F
        var right = 0F
        var bottom = 0F

        // Each case sets the start corner (left, top) and end corner (right, bottom); for example
        // TR_BL runs from (width, 0) to (0, height). The else branch covers TL_BR, from (0, 0) to
        // (width, height).
        when (orientation) {
            GradientDrawable.Orientation.TOP_BOTTOM -> bottom = height.toFloat()
            GradientDrawable.Orientation.TR_BL -> {
                left = width.toFloat()
                bottom = height.toFloat()
            }
            GradientDrawable.Orientation.RIGHT_LEFT -> left = width.toFloat()
            GradientDrawable.Orientation.BR_TL -> {
                left = width.toFloat()
                top = height.toFloat()
            }
            GradientDrawable.Orientation.BOTTOM_TOP -> top = height.toFloat()
            GradientDrawable.Orientation.BL_TR -> {
                right = width.toFloat()
                top = height.toFloat()
            }
            GradientDrawable.Orientation.LEFT_RIGHT -> right = width.toFloat()
            else -> {
                bottom = height.toFloat()
                right = width.toFloat()
            }
        }
        return RectF(left, top, right, bottom)
    }

    /**
     * Defaults give a 1 dp, two-stop white gradient from left to right, so the border looks solid
     * white, with no margin.
     */
    companion object {
        private val defaultBorderWidth = 1F.dp
        private val defaultBorderMargin = 0F
        private val defaultBorderColors = intArrayOf(Color.WHITE, Color.WHITE)
        private val defaultBorderOrientation = GradientDrawable.Orientation.LEFT_RIGHT
    }
}
