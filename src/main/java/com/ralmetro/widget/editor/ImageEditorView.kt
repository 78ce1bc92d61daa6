/*
 * Shows a bitmap fitted into the view above a bottom offset, and lets the user pinch-zoom and drag
 * it. It also switches between an original and an edited image. The on-screen transform is a
 * fit-to-content base (baseContentRect, recomputed when the image or view size changes) followed
 * by gestureMatrix, which the touch callbacks change. currentScale tracks that gesture zoom on its
 * own. After every zoom or drag step the image is pushed back in bounds, and a release below scale
 * 1 starts a spring-back animation that restores scale 1 and recenters the image. Touches that
 * begin within the edge slop are refused.
 */
package com.ralmetro.widget.editor

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import kotlin.math.max

import com.gardarex.base.utils.AigcImageMarker
import com.obtara.common.log.CommonLog

/**
 * 负责：
 * 1. 展示图片（原图或编辑后的图片）
 * 2. 支持双指缩放
 * 3. 单指拖动
 */
class ImageEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var originalBitmap: Bitmap? = null  // 原始图片
    private var currentBitmap: Bitmap? = null    // 当前显示的图片（可以是原图或编辑后的图片）
    private var editedBitmap: Bitmap? = null     // 编辑后的图片
    /**
     * Where the original bitmap sits, in view coordinates, at gesture scale 1. It stays empty
     * until both an image and a view size exist, and while it is empty getDrawMatrix returns
     * identity.
     */
    private val baseContentRect = RectF()
    /**
     * The user's pan and zoom, applied after the base fit. It is reset each time the base rect is
     * recomputed.
     */
    private val gestureMatrix = Matrix()
    /**
     * A reused buffer: getDrawMatrix returns this same instance, so a result must be used before
     * the next call overwrites it.
     */
    private val drawMatrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Pixels at the bottom of the view that the image is kept out of.
     */
    private var bottomOffset = 0
    private var watermarkEnabled: Boolean = false
    private var springBackAnimator: ValueAnimator? = null


    var minScale: Float = DEFAULT_MIN_SCALE
        set(value) {
            // The floor is 0.1, and maxScale is raised to keep min <= max: setting 4 while max is
            // 3 makes max 4.
            field = value.coerceAtLeast(0.1f)
            if (maxScale < field) {
                maxScale = field
            }
        }
    var maxScale: Float = DEFAULT_MAX_SCALE
        set(value) {
            // Clamped to at least minScale: setting 0.2 while min is 0.5 stores 0.5.
            field = value.coerceAtLeast(minScale)
        }

    /**
     * Zoom relative to the fitted size, not to the bitmap's pixels. The bounds and spring-back
     * logic compare it to NORMAL_SCALE.
     */
    private var currentScale = NORMAL_SCALE

    /**
     * The system edge width. Touches starting this close to the left or right edge are refused.
     */
    private val edgeSlopPx = ViewConfiguration.get(context).scaledEdgeSlop.toFloat()
    private var isEdgeGesture = false

    fun setBackgroundImage(bitmap: Bitmap?, bottomOffset: Int = 0) {
        // This runs first so a running animation cannot keep writing gestureMatrix after the reset
        // below.
        cancelSpringBackAnimation()
        this.currentBitmap = bitmap
        this.originalBitmap = bitmap  // 保存原始图片
        this.editedBitmap = null  // 清空编辑后的图片
        this.bottomOffset = bottomOffset
        initializeBaseContentRect()
    }

    fun setWatermarkEnabled(enabled: Boolean) {
        if (watermarkEnabled == enabled) return
        watermarkEnabled = enabled
        invalidate()
    }

    fun updateBackgroundImage(bitmap: Bitmap?, watermarkEnabled: Boolean? = null) {
        if (bitmap == null) return
        // 如果originalBitmap为空，说明初始图片还没加载，设置为原始图片
        if (originalBitmap == null) {
            // The watermark flag is applied before the call below, which goes through the same
            // path as a fresh image, keeping the current bottomOffset.
            if (watermarkEnabled != null) {
                setWatermarkEnabled(watermarkEnabled)
            }
            setBackgroundImage(bitmap, bottomOffset)
            return
        }

        if (watermarkEnabled != null) {
            // Assigned directly, without its own invalidate, because the invalidate below redraws
            // anyway. The base rect is not recomputed for the edited bitmap.
            this.watermarkEnabled = watermarkEnabled
        }

        // 更新编辑后的图片
        editedBitmap = bitmap
        // 显示编辑后的图片
        currentBitmap = editedBitmap
        invalidate()
    }

    fun showOriginal() {
        // Does nothing when there is no original or it has been recycled.
        originalBitmap?.takeIf { !it.isRecycled }?.let {
            currentBitmap = it
            invalidate()
        }
    }

    fun showEdited() {
        editedBitmap?.takeIf { !it.isRecycled }?.let {
            currentBitmap = it
            invalidate()
        }
    }

    /**
     * Falls back to the original, which may be null, leaving nothing drawn.
     */
    fun clearEditBitmap() {
        editedBitmap = null
        currentBitmap = originalBitmap
        invalidate()
    }

    /**
     * Aspect-fits the original into the content area and resets zoom. For example, a 1080x1920
     * view with bottomOffset 320 has content height 1600. A 2000x1000 bitmap has ratio 2, above
     * 0.675, so scale is 0.54 and the draw size is 1080x540, giving top (1600-540)/2 = 530 and
     * rect (0,530,1080,1070).
     */
    private fun initializeBaseContentRect() {
        val bitmap = originalBitmap ?: return
        // Nothing to fit yet; onSizeChanged calls this again once the view is measured.
        if (width == 0 || height == 0) {
            invalidate()
            return
        }

        val viewWidth = width.toFloat()
        val viewHeight = getContentHeight()
        val bitmapWidth = bitmap.width.toFloat()
        val bitmapHeight = bitmap.height.toFloat()

        val scale = if (bitmapWidth / bitmapHeight > viewWidth / viewHeight) {
            viewWidth / bitmapWidth
        } else {
            viewHeight / bitmapHeight
        }

        val drawWidth = bitmapWidth * scale
        val drawLeft = (viewWidth - drawWidth) / 2f
        val drawHeight = bitmapHeight * scale
        val drawTop = (viewHeight - drawHeight) / 2f

        baseContentRect.set(drawLeft, drawTop, drawLeft + drawWidth, drawTop + drawHeight)
        gestureMatrix.reset()
        currentScale = NORMAL_SCALE

        invalidate()
    }

    /**
     * Moves the image after a gesture step. At or below scale 1 it is centered on both axes; above
     * 1 getBoundOffset removes gaps at the edges.
     */
    private fun checkAndConstrainBounds() {
        val bitmap = currentBitmap ?: return
        if (width == 0 || height == 0) return

        val imageRect = getBitmapBounds(bitmap)
        val viewWidth = width.toFloat()
        val viewHeight = getContentHeight()

        val deltaX = if (currentScale <= NORMAL_SCALE) {
            (viewWidth - imageRect.width()) / 2f - imageRect.left
        } else {
            getBoundOffset(imageRect.left, imageRect.right, imageRect.width(), viewWidth)
        }

        val deltaY = if (currentScale <= NORMAL_SCALE) {
            (viewHeight - imageRect.height()) / 2f - imageRect.top
        } else {
            getBoundOffset(imageRect.top, imageRect.bottom, imageRect.height(), viewHeight)
        }

        if (deltaX != 0f || deltaY != 0f) {
            gestureMatrix.postTranslate(deltaX, deltaY)
        }
    }

    /**
     * Only zoom below 1 springs back; the pan at scale 1 or more is already held by
     * checkAndConstrainBounds.
     */
    private fun checkAndSpringBack() {
        if (currentScale < NORMAL_SCALE) {
            // 缩小到1倍以下时，执行回弹动画
            startSpringBackAnimation()
        }
    }

    /**
     * Scales from startScale to 1 around the image center captured at the start, then recenters
     * the image in the content area on each frame. Every frame restarts from startMatrix, so the
     * steps do not add up.
     */
    private fun startSpringBackAnimation() {
        val bitmap = currentBitmap ?: return

        // 取消之前的动画
        cancelSpringBackAnimation()

        val startMatrix = Matrix(gestureMatrix)
        val startScale = currentScale

        // 计算居中所需的目标变换
        val currentRect = getBitmapBounds(bitmap)
        val centerX = currentRect.centerX()
        val centerY = currentRect.centerY()
        val viewCenterX = width / 2f
        val viewCenterY = getContentHeight() / 2f

        // 创建动画
        springBackAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = SPRING_BACK_DURATION
            interpolator = DecelerateInterpolator()

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float

                // 插值计算当前的scale
                val animatedScale = startScale + (NORMAL_SCALE - startScale) * progress
                currentScale = animatedScale

                // 重置矩阵
                gestureMatrix.set(startMatrix)

                // 应用插值后的缩放
                val scaleDelta = animatedScale / startScale
                gestureMatrix.postScale(scaleDelta, scaleDelta, centerX, centerY)

                // 应用居中平移
                val newRect = getBitmapBounds(bitmap)
                val dx = viewCenterX - newRect.centerX()
                val dy = viewCenterY - newRect.centerY()
                gestureMatrix.postTranslate(dx, dy)

                invalidate()
            }

            addListener(object : Animator.AnimatorListener {
                // ValueAnimator.cancel() also calls onAnimationEnd after onAnimationCancel, and
                // this flag keeps that end callback from forcing the scale to 1.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // currentScale follows each frame and is set to 1 when the animation
                    // finishes. A cancelled spring-back leaves it at the last frame's value.
                    if (!cancelled) {
                        currentScale = NORMAL_SCALE
                        springBackAnimator = null
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    springBackAnimator = null
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })

            start()
        }
    }

    private fun cancelSpringBackAnimation() {
        springBackAnimator?.cancel()
        springBackAnimator = null
    }

    /**
     * Any resize refits the image and discards the current zoom and pan.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (originalBitmap != null) {
            initializeBaseContentRect()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val bitmap = currentBitmap ?: return
        // A recycled bitmap cannot be drawn, so the reference is dropped and later frames draw
        // nothing.
        if (bitmap.isRecycled) {
            currentBitmap = null
            CommonLog.w(TAG, "当前图片已被回收")
            return
        }
        try {
            // 绘制当前应该显示的图片（原图或编辑图）
            canvas.drawBitmap(bitmap, getDrawMatrix(bitmap), paint)
            // Compared by reference, so the watermark is drawn only while the edited bitmap is the
            // one on screen.
            if (watermarkEnabled && bitmap == editedBitmap) {
                drawWatermarkInView(canvas, bitmap)
            }
        } catch (e: Exception) {
            // After a failed draw the image is dropped rather than retried on every frame.
            currentBitmap = null
            CommonLog.e(TAG, "绘制图片失败: ${e.message}", e)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only the left and right edges are checked. Returning false for ACTION_DOWN means
                // the view does not receive the rest of that gesture.
                isEdgeGesture = event.x < edgeSlopPx || event.x > width - edgeSlopPx
                if (isEdgeGesture) return false
                cancelSpringBackAnimation()
            }
        }
        // The flag is cleared on release so the next touch is judged afresh.
        if (isEdgeGesture) {
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                isEdgeGesture = false
            }
            return false
        }
        // 双指缩放处理
        val scaleResult = customScaleDetector.onTouchEvent(event)
        // 单指拖动处理
        val gestureResult = gestureDetector.onTouchEvent(event) || scaleResult
        // onScaleEnd may already have started the animation, and this check stops a second one
        // from restarting it.
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && springBackAnimator == null) {
            checkAndSpringBack()
        }
        return when (event.action) {
            // The view always claims down, up and cancel so it keeps receiving the whole gesture.
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> true
            else -> gestureResult || super.onTouchEvent(event)
        }
    }

    // Gesture detectors
    private val customScaleDetector = CustomScaleGestureDetector(object : CustomScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(
            scaleFactor: Float,
            focusX: Float,
            focusY: Float
        ): Boolean {
            // The zoom is clamped to the limits. From 2.8 with a factor of 1.2 it reaches 3.36,
            // capped at 3, so the factor applied becomes 3/2.8 ≈ 1.071.
            val newScale = (currentScale * scaleFactor).coerceIn(minScale, maxScale)
            // Already at a limit, so the matrix is left as it is.
            if (newScale == currentScale) return true

            val factor = newScale / currentScale
            gestureMatrix.postScale(factor, factor, focusX, focusY)
            currentScale = newScale
            checkAndConstrainBounds()
            invalidate()
            return true
        }

        override fun onScaleEnd() {
            checkAndSpringBack()
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Scroll distances are old position minus new, hence the negation to follow the
            // finger.
            gestureMatrix.postTranslate(-distanceX, -distanceY)
            checkAndConstrainBounds()
            invalidate()
            return true
        }

        // GestureDetector reports scrolls only if onDown is accepted.
        override fun onDown(e: MotionEvent): Boolean = true
    })

    /**
     * 导出当前显示的图片
     */
    fun exportBitmap(includeWatermark: Boolean = true): Bitmap? {
        val bitmap = currentBitmap ?: return null
        if (bitmap.isRecycled) {
            currentBitmap = null
            CommonLog.w(TAG, "当前图片已被回收，无法导出")
            return null
        }

        // 创建一个临时Bitmap用于渲染
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        // 绘制图片
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // 在导出的图片上加入水印（只在编辑后的图片上添加）
        if (includeWatermark && watermarkEnabled && bitmap == editedBitmap) {
            AigcImageMarker.drawWatermark(canvas, bitmap.width, bitmap.height)
        }

        return result
    }

    /**
     * The watermark size follows the fitted width times the zoom. At base width 1080 and scale 1,
     * the text size is 43.2 and the margin 32.4, inset from the image's on-screen bottom-right
     * corner.
     */
    private fun drawWatermarkInView(canvas: Canvas, bitmap: Bitmap) {
        val bounds = getBitmapBounds(bitmap)
        val baseWidth = baseContentRect.width().takeIf { it > 0f } ?: width.toFloat()
        val scaleFactor = currentScale.coerceAtLeast(0.1f)
        val margin = baseWidth * 0.03f * scaleFactor
        val watermarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(150, 128, 128, 128)
            textSize = 0.04f * baseWidth * scaleFactor
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val text = "AI生成"
        val textWidth = watermarkPaint.measureText(text)
        val x = bounds.right - margin - textWidth
        val y = bounds.bottom - margin
        canvas.drawText(text, x, y, watermarkPaint)
    }

    /**
     * Drops references without recycling the bitmaps, so whoever supplied them still manages their
     * memory.
     */
    fun release() {
        cancelSpringBackAnimation()
        originalBitmap = null
        currentBitmap = null
        editedBitmap = null
    }

    /**
     * The bitmap's full rectangle mapped through the complete draw transform, which gives its
     * on-screen bounds.
     */
    private fun getBitmapBounds(bitmap: Bitmap): RectF {
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        getDrawMatrix(bitmap).mapRect(rect)
        return rect
    }

    /**
     * Never below 1, so the fit math never divides by zero.
     */
    private fun getContentHeight(): Float = (height - bottomOffset).coerceAtLeast(1).toFloat()

    private fun getDrawMatrix(bitmap: Bitmap): Matrix {
        drawMatrix.reset()
        if (baseContentRect.isEmpty) return drawMatrix
        // A cover fit of this bitmap into the base rect. For the original both ratios are equal,
        // because the rect came from it. An edited bitmap of a different size is cropped-to-fill
        // around the same center.
        val scale = max(
            baseContentRect.width() / bitmap.width,
            baseContentRect.height() / bitmap.height
        )
        val dx = baseContentRect.centerX() - (bitmap.width * scale) / 2f
        val dy = baseContentRect.centerY() - (bitmap.height * scale) / 2f
        drawMatrix.postScale(scale, scale)
        drawMatrix.postTranslate(dx, dy)
        // The gesture is applied last, so its pivots and translations are in view coordinates.
        drawMatrix.postConcat(gestureMatrix)
        return drawMatrix
    }
    /**
     * Returns the shift needed along one axis. If the image is no larger than the limit, it is
     * centered. Otherwise an edge gap is closed: size 1500, limit 1080, start 50 gives -50; start
     * -500, end 1000 gives 80.
     */
    private fun getBoundOffset(start: Float, end: Float, size: Float, limit: Float): Float {
        return when {
            size <= limit -> (limit - size) / 2f - start
            start > 0 -> -start
            end < limit -> limit - end
            else -> 0f
        }
    }

    companion object {
        private const val TAG = "ImageEditorView"
        /**
         * Gesture scale at which the image exactly fits the content area.
         */
        private const val NORMAL_SCALE = 1f
        private const val DEFAULT_MIN_SCALE = 0.5f
        private const val DEFAULT_MAX_SCALE = 3.0f
        private const val SPRING_BACK_DURATION = 250L // 回弹动画时长（毫秒）
    }
}
