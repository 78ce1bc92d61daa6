/*
 * Shows a full-screen pager of photos, flies the tapped thumbnail into the current page's
 * on-screen image, and offers a button to select that page's photo. showPreview resets state and
 * posts work to the list, which either reveals the list at once or shows a waiting thumbnail.
 * Later, startEnterAnimationWhenReady starts the flight once the page is measurable, from its own
 * retry loop or from the adapter's load callback. The flight is a snapshot ImageView resized from
 * the source rectangle to the target rectangle, after which revealPreviewList swaps the real list
 * back in. A generation counter checked in every posted callback drops work from earlier sessions,
 * and enterAnimationStarted keeps the two start paths from both animating.
 */
package com.ralmetro.picker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralmetro.album.R
import com.ralmetro.album.databinding.ViewNativeMultiPhotoPreviewContainerBinding
import com.ralmetro.preview.PhotoView
import com.obtara.common.ext.dp
import kotlin.math.min

class NativeMultiPhotoPreviewContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's back button, select button, page title,
     * preview list and transition photo become children of this ConstraintLayout.
     */
    private val binding =
        ViewNativeMultiPhotoPreviewContainerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The adapter reports a page position once that page's photo has loaded; this is one of the
     * two paths that can start the enter animation.
     */
    private val previewAdapter = NativePhotoPreviewAdapter(::onPreviewPhotoLoadFinished)
    private var currentPhotos: List<NativeAlbumPhoto> = emptyList()
    /**
     * Index into currentPhotos of the page shown. showPreview clamps it to a valid index, and the
     * scroll listener updates it when scrolling settles.
     */
    private var currentPosition = 0
    private var transitionAnimator: Animator? = null
    /**
     * Session counter, incremented by both showPreview and hidePreview. Posted callbacks capture
     * it and return early if it has changed since.
     */
    private var previewGeneration = 0
    /**
     * Anchor waiting for the current page to load, together with the generation it belongs to. It
     * is cleared once the animation starts or the list is revealed.
     */
    private var pendingEnterAnchor: View? = null
    private var pendingEnterGeneration = 0
    /**
     * True from the start of the flight until revealPreviewList runs. It blocks a second start and
     * keeps the select button hidden.
     */
    private var enterAnimationStarted = false

    /**
     * When this returns true for the current photo, the select button stays hidden.
     */
    var isPhotoSelected: ((NativeAlbumPhoto) -> Boolean)? = null
    var onBackClick: (() -> Unit)? = null
    /**
     * Returning true makes the select button be re-evaluated for the same photo.
     */
    var onSelectPhotoClick: ((NativeAlbumPhoto) -> Boolean)? = null

    init {
        binding.btnBack.setOnClickListener {
            onBackClick?.invoke()
        }
        binding.btnAddPhoto.setOnClickListener {
            // getOrNull covers an empty list or an out-of-range position, in which case the click
            // does nothing.
            val photo = currentPhotos.getOrNull(currentPosition) ?: return@setOnClickListener
            if (onSelectPhotoClick?.invoke(photo) == true) {
                updateSelectButton()
            }
        }
        binding.previewList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = previewAdapter
            // Snaps each fling to a single page, so the fully visible item is the page the user
            // sees.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // When scrolling settles, the fully visible item becomes the current page. If
                    // none is fully visible (NO_POSITION), the first visible item is used, and
                    // orZero turns null or -1 into 0. For example, settling on index 3 formats the
                    // title with 4 and the list size.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                        currentPosition =
                            layoutManager?.findFirstCompletelyVisibleItemPosition()
                                ?.takeIf { it != RecyclerView.NO_POSITION }
                                ?: layoutManager?.findFirstVisibleItemPosition().orZero()
                        updatePageTitle()
                        updateSelectButton()
                    } else {
                        // The button is placed against the current page's image, so it is hidden
                        // while the list moves.
                        binding.btnAddPhoto.isVisible = false
                    }
                }
            })
        }
    }

    /**
     * anchorView is the image the flight starts from. Without an ImageView that has a drawable, or
     * before this view has a size, the list is simply revealed.
     */
    fun showPreview(
        photos: List<NativeAlbumPhoto>,
        position: Int,
        anchorView: View? = null
    ) {
        // Cancelling fires the animator's cancel listener, which reveals the list; the resets
        // below then override that.
        transitionAnimator?.cancel()
        val generation = ++previewGeneration
        pendingEnterAnchor = null
        pendingEnterGeneration = generation
        enterAnimationStarted = false
        currentPhotos = photos
        // The upper bound is at least 0, so an empty list gives 0 instead of making coerceIn
        // throw. For example, position 7 with 5 photos becomes 4.
        currentPosition = position.coerceIn(0, (photos.size - 1).coerceAtLeast(0))
        previewAdapter.submit(photos)
        isVisible = true
        // isInvisible keeps the list laid out, so its pages can still be measured while it is
        // hidden.
        binding.previewList.isInvisible = true
        binding.previewList.alpha = 1f
        binding.previewList.isEnabled = false
        binding.transitionPhoto.isVisible = false
        binding.btnAddPhoto.isVisible = false
        // Posted so the list has the new data and this view has its size before scrolling and
        // measuring.
        binding.previewList.post {
            if (generation != previewGeneration || !isShowing) return@post
            binding.previewList.scrollToPosition(currentPosition)
            updatePageTitle()
            // A zero width or height means this container has not been laid out, so measured
            // rectangles would be meaningless.
            if (anchorView !is ImageView || anchorView.drawable == null || width <= 0 || height <= 0) {
                pendingEnterAnchor = null
                revealPreviewList()
                return@post
            }
            pendingEnterAnchor = anchorView
            pendingEnterGeneration = generation
            // Shows the anchor's image at its own place right away, so the area is not blank while
            // the page loads.
            showWaitingThumbnail(anchorView)
            // Give the list one layout pass, then animate as soon as the current page is ready.
            binding.previewList.post {
                if (generation != previewGeneration || !isShowing) return@post
                startEnterAnimationWhenReady(anchorView, generation)
            }
        }
    }

    /**
     * Incrementing the generation stops pending posts and the retry loop. The list is left visible
     * and enabled, so the next showPreview starts from a known state.
     */
    fun hidePreview() {
        transitionAnimator?.cancel()
        previewGeneration++
        pendingEnterAnchor = null
        enterAnimationStarted = false
        isVisible = false
        binding.transitionPhoto.isVisible = false
        binding.previewList.isVisible = true
        binding.previewList.alpha = 1f
        binding.previewList.isEnabled = true
        binding.btnAddPhoto.isVisible = false
    }

    val isShowing: Boolean
        get() = isVisible

    /**
     * Lets callers update the button after the selection changes elsewhere.
     */
    fun refreshSelectionState() {
        if (isShowing) updateSelectButton()
    }

    /**
     * The title is formatted with the 1-based page number and the total count.
     */
    private fun updatePageTitle() {
        binding.pageTitle.text = context.getString(
            R.string.native_multi_photo_preview_count,
            currentPosition + 1,
            currentPhotos.size
        )
    }

    /**
     * Only the current page matters. Before the flight starts the button is re-evaluated, and once
     * it starts revealPreviewList takes that over. A start is scheduled only while an anchor is
     * still pending.
     */
    private fun onPreviewPhotoLoadFinished(position: Int) {
        if (position != currentPosition || !isShowing) return
        if (!enterAnimationStarted) {
            updateSelectButton()
        }
        if (enterAnimationStarted) return
        val anchorView = pendingEnterAnchor ?: return
        val generation = pendingEnterGeneration
        debugLog("photo load finished position=$position generation=$generation")
        // Measure the pager target on the next frame rather than synchronously.
        binding.previewList.post {
            if (generation != previewGeneration || !isShowing) return@post
            startEnterAnimationWhenReady(anchorView, generation)
        }
    }

    /**
     * Uses a copied drawable, so changes to the snapshot do not reach the anchor's drawable when
     * it has a constant state. An unusable rectangle or missing drawable leaves the snapshot
     * hidden.
     */
    private fun showWaitingThumbnail(anchorImageView: ImageView) {
        val sourceRect = rectInParent(anchorImageView, this)
        val thumbnailDrawable = anchorImageView.drawable?.copyDrawable()
        if (!sourceRect.isUsable || thumbnailDrawable == null) return
        binding.transitionPhoto.apply {
            setImageDrawable(thumbnailDrawable)
            scaleType = ImageView.ScaleType.CENTER_CROP
            isVisible = true
            pivotX = 0f
            pivotY = 0f
            x = sourceRect.left
            y = sourceRect.top
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            // Pivot 0 and scale 1 mean that changing the layout size, not scaling, is what moves
            // the snapshot.
            updateBounds(this, sourceRect)
        }
    }

    /**
     * Waits up to 60 retries of 16 ms, about 960 ms, for a measured page. After that it proceeds
     * with a null target, which makes startEnterAnimation calculate one instead.
     */
    private fun startEnterAnimationWhenReady(
        anchorView: View,
        generation: Int,
        retryCount: Int = 0
    ) {
        // Ignore callbacks that belong to an older preview session.
        if (generation != previewGeneration || !isShowing || enterAnimationStarted) return
        // The page is measured only after the adapter reports its photo loaded; until then it
        // counts as not measurable.
        val adapterReady = previewAdapter.isPhotoLoaded(currentPosition)
        val measuredTarget = if (adapterReady) findCurrentPreviewTarget() else null
        // Retry until the current page can be measured; after the last retry fall back
        // to a calculated target rectangle.
        if (measuredTarget == null && retryCount < TARGET_RECT_RETRY_COUNT) {
            if (retryCount == 0) {
                debugLog(
                    "wait preview target position=$currentPosition " +
                        "loaded=$adapterReady generation=$generation"
                )
            }
            binding.previewList.postDelayed(
                { startEnterAnimationWhenReady(anchorView, generation, retryCount + 1) },
                TARGET_RECT_RETRY_DELAY_MS
            )
            return
        }
        // Set before starting, so a later call from the load callback or the retry loop returns at
        // once.
        enterAnimationStarted = true
        pendingEnterAnchor = null
        startEnterAnimation(anchorView, measuredTarget, retryCount)
    }

    private fun startEnterAnimation(
        anchorView: View,
        measuredTarget: PreviewTarget?,
        retryCount: Int
    ) {
        // The source is measured again here rather than reused from the waiting thumbnail.
        val sourceRect = rectInParent(anchorView, this)
        val sourceDrawable = (anchorView as? ImageView)?.drawable?.copyDrawable()
        if (sourceDrawable == null) {
            revealPreviewList()
            return
        }
        // Prefers the page's own drawable, so the flight ends on the image the list shows;
        // otherwise it uses the anchor's copy.
        val animationDrawable = measuredTarget?.drawable?.copyDrawable() ?: sourceDrawable
        val targetRect = measuredTarget?.rect ?: calculateTargetImageRect(
            containerRect = rectInParent(binding.previewList, this),
            photo = currentPhotos.getOrNull(currentPosition),
            drawable = animationDrawable
        )
        if (targetRect == null) {
            revealPreviewList()
            return
        }
        // Any empty or non-finite rectangle skips the flight and reveals the list directly.
        if (!sourceRect.isUsable || !targetRect.isUsable) {
            revealPreviewList()
            return
        }
        debugLog(
            "enter start position=$currentPosition retry=$retryCount " +
                "measuredTarget=${measuredTarget != null} " +
                "source=${sourceRect.toLogString()} target=${targetRect.toLogString()} " +
                "drawable=${animationDrawable.intrinsicWidth}x${animationDrawable.intrinsicHeight} " +
                "preview=${rectInParent(binding.previewList, this).toLogString()}"
        )

        binding.previewList.isInvisible = true
        // Disabled so the list cannot be scrolled while the snapshot is in flight.
        binding.previewList.isEnabled = false
        binding.transitionPhoto.apply {
            setImageDrawable(animationDrawable)
            scaleType = ImageView.ScaleType.CENTER_CROP
            isVisible = true
            pivotX = 0f
            pivotY = 0f
            x = sourceRect.left
            y = sourceRect.top
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            updateBounds(this, sourceRect)
        }

        // Each frame interpolates all four edges and resizes the snapshot. For example, source
        // (0,0,100,100) and target (0,200,400,600) give (0,100,250,350) at fraction 0.5.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float
                val currentRect = sourceRect.lerp(targetRect, fraction)
                updateBounds(binding.transitionPhoto, currentRect)
            }
            duration = 240L
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    debugLog(
                        "enter end position=$currentPosition " +
                            "target=${targetRect.toLogString()}"
                    )
                    // End and cancel both clear the field and reveal the list, so a cancelled
                    // flight does not leave the list hidden.
                    transitionAnimator = null
                    revealPreviewList()
                }

                override fun onAnimationCancel(animation: Animator) {
                    debugLog("enter cancel position=$currentPosition")
                    transitionAnimator = null
                    revealPreviewList()
                }
            })
        }
        animator.start()
        transitionAnimator = animator
    }

    /**
     * Clears the pending anchor, so later load callbacks start nothing.
     */
    private fun revealPreviewList() {
        pendingEnterAnchor = null
        enterAnimationStarted = false
        binding.previewList.isVisible = true
        binding.previewList.alpha = 1f
        binding.previewList.isEnabled = true
        // Hide the snapshot on the next frame, after the list is visible again.
        binding.previewList.post {
            binding.transitionPhoto.isVisible = false
            updateSelectButton()
        }
    }

    /**
     * The button shows only when there is a current photo that is not selected, the list is
     * visible and no flight is running. It is positioned after a post, so it has been measured by
     * then.
     */
    private fun updateSelectButton() {
        val photo = currentPhotos.getOrNull(currentPosition)
        val visible = photo != null &&
            isPhotoSelected?.invoke(photo) != true &&
            binding.previewList.isVisible &&
            !enterAnimationStarted
        binding.btnAddPhoto.isVisible = visible
        if (visible) binding.btnAddPhoto.post(::positionSelectButton)
    }

    private fun positionSelectButton() {
        if (!binding.btnAddPhoto.isVisible) return
        // Uses the page's displayed image when it can be measured, otherwise the whole list's
        // bounds.
        val targetRect = findCurrentPreviewTarget()?.rect ?: rectInParent(binding.previewList, this)
        if (!targetRect.isUsable || width <= 0 || height <= 0) return

        // Falls back from the measured size to the layout params, then to 40 dp.
        val buttonWidth = binding.btnAddPhoto.width
            .takeIf { it > 0 }
            ?: binding.btnAddPhoto.layoutParams.width.takeIf { it > 0 }
            ?: 40.dp
        val buttonHeight = binding.btnAddPhoto.height
            .takeIf { it > 0 }
            ?: binding.btnAddPhoto.layoutParams.height.takeIf { it > 0 }
            ?: 40.dp
        // Centers the button on the image's bottom-right corner, clamped inside this view. For
        // example, right 500, bottom 800 and a 120 px button give x 440 and y 740.
        binding.btnAddPhoto.x = (targetRect.right - buttonWidth / 2f)
            .coerceIn(0f, (width - buttonWidth).coerceAtLeast(0).toFloat())
        binding.btnAddPhoto.y = (targetRect.bottom - buttonHeight / 2f)
            .coerceIn(0f, (height - buttonHeight).coerceAtLeast(0).toFloat())
    }

    /**
     * Returns null at any missing step: the page is not laid out, or there is no PhotoView,
     * drawable or usable display rect.
     */
    private fun findCurrentPreviewTarget(): PreviewTarget? {
        val layoutManager = binding.previewList.layoutManager as? LinearLayoutManager ?: return null
        val itemView = layoutManager.findViewByPosition(currentPosition) ?: return null
        val previewPhoto = itemView.findViewById<PhotoView>(R.id.ivPhoto) ?: return null
        val drawable = previewPhoto.drawable ?: return null
        val displayRect = previewPhoto.displayRect ?: return null
        if (!displayRect.isUsable) return null
        val photoViewRect = rectInParent(previewPhoto, this)
        // displayRect is offset by the PhotoView's position in this container.
        val targetRect = RectF(
            photoViewRect.left + displayRect.left,
            photoViewRect.top + displayRect.top,
            photoViewRect.left + displayRect.right,
            photoViewRect.top + displayRect.bottom
        )
        if (!targetRect.isUsable) return null
        debugLog(
            "measured target position=$currentPosition " +
                "item=${rectInParent(itemView, this).toLogString()} " +
                "photoView=${photoViewRect.toLogString()} " +
                "display=${displayRect.toLogString()} " +
                "target=${targetRect.toLogString()} " +
                "drawable=${drawable.intrinsicWidth}x${drawable.intrinsicHeight}"
        )
        return PreviewTarget(targetRect, drawable)
    }

    /**
     * Fits the image inside the container and centers it. For a 1080x1920 container and a
     * 4000x3000 image, the scale is min(0.27, 0.64) = 0.27, giving 1080x810 at top offset 555.
     */
    private fun calculateTargetImageRect(
        containerRect: RectF,
        photo: NativeAlbumPhoto?,
        drawable: Drawable
    ): RectF? {
        val containerWidth = containerRect.width()
        val containerHeight = containerRect.height()
        if (!containerWidth.isFinite() || containerWidth <= 0f || !containerHeight.isFinite() || containerHeight <= 0f) {
            return null
        }
        val imageSize = photo?.let(::readImageSize)
        // The file's size takes priority; the drawable's intrinsic size is used only when the file
        // cannot be read. If neither is positive, the whole container is returned.
        val imageWidth = imageSize?.first ?: drawable.intrinsicWidth.takeIf { it > 0 } ?: return containerRect
        val imageHeight = imageSize?.second ?: drawable.intrinsicHeight.takeIf { it > 0 } ?: return containerRect
        val scale = min(
            containerWidth / imageWidth.toFloat(),
            containerHeight / imageHeight.toFloat()
        )
        val targetWidth = imageWidth * scale
        val targetHeight = imageHeight * scale
        val left = containerRect.left + (containerWidth - targetWidth) / 2f
        val top = containerRect.top + (containerHeight - targetHeight) / 2f
        return RectF(left, top, left + targetWidth, top + targetHeight)
    }

    private fun readImageSize(photo: NativeAlbumPhoto): Pair<Int, Int>? {
        // inJustDecodeBounds reads only the dimensions without decoding pixels. A blank path
        // switches to the content URI, and runCatching swallows stream errors, which leave the
        // sizes non-positive and return null.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (photo.path.isNotBlank()) BitmapFactory.decodeFile(photo.path, options)
        else runCatching {
            context.contentResolver.openInputStream(Uri.parse(photo.contentUri))?.use { input ->
                BitmapFactory.decodeStream(input, null, options)
            }
        }
        return if (options.outWidth > 0 && options.outHeight > 0) {
            // The displayed image is rotated by its orientation tag, so sideways photos swap sides.
            if (isStoredSideways(photo)) options.outHeight to options.outWidth
            else options.outWidth to options.outHeight
        } else {
            null
        }
    }

    /**
     * Rotate 90, rotate 270, transpose and transverse all swap width and height. The InputStream
     * constructor needs API 24, so on older versions, or on any read failure, the photo counts as
     * not sideways.
     */
    private fun isStoredSideways(photo: NativeAlbumPhoto): Boolean {
        val orientation = runCatching {
            if (photo.path.isNotBlank()) {
                ExifInterface(photo.path)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.contentResolver.openInputStream(Uri.parse(photo.contentUri))?.use { input ->
                    ExifInterface(input)
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                }
            } else {
                null
            }
        }.getOrNull()
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
            orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
            orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
            orientation == ExifInterface.ORIENTATION_TRANSVERSE
    }

    private fun updateBounds(imageView: ImageView, rect: RectF) {
        // Truncated and kept at least 1, so the size never becomes the negative values that layout
        // params treat as MATCH_PARENT or WRAP_CONTENT.
        imageView.updateLayoutParams {
            width = rect.width().toInt().coerceAtLeast(1)
            height = rect.height().toInt().coerceAtLeast(1)
        }
        imageView.x = rect.left
        imageView.y = rect.top
    }

    /**
     * Rejects empty or inverted rectangles and any edge that is NaN or infinite.
     */
    private val RectF.isUsable: Boolean
        get() = width() > 0f && height() > 0f &&
            listOf(left, top, right, bottom).all { it.isFinite() }

    private fun RectF.lerp(target: RectF, progress: Float): RectF = RectF(
        left + (target.left - left) * progress,
        top + (target.top - top) * progress,
        right + (target.right - right) * progress,
        bottom + (target.bottom - bottom) * progress
    )

    /**
     * Subtracting the two window locations gives the view's offset inside parent, however deep it
     * is nested; positions are whole pixels.
     */
    private fun rectInParent(view: View, parent: View): RectF {
        val viewLocation = IntArray(2)
        val parentLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        parent.getLocationInWindow(parentLocation)
        val left = viewLocation[0] - parentLocation[0]
        val top = viewLocation[1] - parentLocation[1]
        return RectF(
            left.toFloat(),
            top.toFloat(),
            (left + view.width).toFloat(),
            (top + view.height).toFloat()
        )
    }

    /**
     * A new drawable from the constant state is mutated so its state is not shared. Without a
     * constant state, the same instance is returned.
     */
    private fun Drawable.copyDrawable(): Drawable = constantState?.newDrawable()?.mutate()
        ?: this

    /**
     * Maps null or a negative position such as NO_POSITION to 0.
     */
    private fun Int?.orZero(): Int = this?.takeIf { it >= 0 } ?: 0

    private data class PreviewTarget(
        val rect: RectF,
        val drawable: Drawable
    )

    private fun RectF.toLogString(): String =
        "(${left.toInt()},${top.toInt()},${right.toInt()},${bottom.toInt()} " +
            "${width().toInt()}x${height().toInt()})"

    private fun debugLog(message: String) {}

    private companion object {
        const val TAG = "NativePhotoPreview"
        /**
         * Each retry waits 16 ms, about one frame at 60 Hz.
         */
        const val TARGET_RECT_RETRY_DELAY_MS = 16L
        const val TARGET_RECT_RETRY_COUNT = 60
    }
}
