/*
 * Lays out the camera screen through one data binding. It slides template panels in and out,
 * resizes and moves the preview container for aspect-ratio, recognition and sticker layouts, and
 * keeps a set of floating controls and the shoot button above whichever is highest: the preview
 * bottom, the open panel, or a 4:3 baseline. Every layout change ends in adjustAllViewPositions,
 * which measures on-screen bottoms, derives a bottom margin for each view, and then animates or
 * applies it. Three animator fields hold the running panel, preview and margin animations. Each
 * new start cancels the old one, and end listeners compare identity so a replaced animator leaves
 * the newer reference alone.
 */
package com.gardarex.camera.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Build
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.gardarex.base.R
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.databinding.FragmentCameraBinding
import com.gardarex.camera.utils.DesignScaleUtils
import com.gardarex.camera.widget.RecognitionMode
import com.obtara.common.ext.dp
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.BaseUtil
import com.obtara.common.utils.ResourceUtils
import com.obtara.common.utils.ScreenUtils

/**
 * 相机UI管理类
 */
class CameraUiHelper(val dataBinding: FragmentCameraBinding) {

    /**
     * 竖拍、滤镜、美颜模板
     */
    val toggleViews: List<FrameLayout> by lazy {
        // Order matters here: hideToggleViews and getVisibleToggleViewHeight act on the first
        // visible entry, and toggleTemplateView with no argument toggles douPaiView.
        listOf(dataBinding.douPaiView, dataBinding.filterView, dataBinding.beautyView)
    }

    /**
     * Shoot button size while no template panel is open; collapsedSize applies while one is shown,
     * since toggleTemplateView passes collapsed = true when it opens a panel.
     */
    private val initialSize = ResourceUtils.getDimensPixelSize(com.gardarex.camera.R.dimen.larget_camera_button_size)
    private val collapsedSize = ResourceUtils.getDimensPixelSize(com.gardarex.camera.R.dimen.small_camera_button_size)
    private var autoViewsAnimator: ValueAnimator? = null
    private var previewLayoutAnimator: ValueAnimator? = null
    private var toggleViewAnimator: ValueAnimator? = null
    /**
     * Panel-height override read by adjustAllViewPositions while a panel's content height is
     * animating; it is null otherwise, and then the visible panel is measured.
     */
    private var pendingToggleContentHeight: Int? = null
    /**
     * Incremented on every content-height change, so that only the delayed reset of the latest
     * change clears pendingToggleContentHeight.
     */
    private var pendingToggleContentHeightGeneration = 0
    /**
     * While true, every auto-adjusted view except beautySliderView is lifted by the slider height
     * plus BEAUTY_PROGRESS_CONTROL_GAP, so the controls clear the visible progress bar.
     */
    private var beautyProgressVisible = false
    /**
     * Invoked after each completed toggle, on both the animated and the immediate path, and always
     * after that call's own animationEnd callback.
     */
    var onToggleViewChanged: (() -> Unit)? = null
    private val autoViewInterpolator = DecelerateInterpolator(1.5f)

    /**
     * safeMarginBottom is added on top of the shared base margin computed in
     * adjustAllViewPositions, so each view keeps its own gap above the preview or panel edge.
     */
    data class ViewPositionConfig(
        val view: View,
        val safeMarginBottom: Int = SAFE_BOTTOM_MARGIN,
    )

    /**
     * 自动调整位置的View列表及其安全边距
     */
    val autoAdjustViews: List<ViewPositionConfig> by lazy {
        // Each entry gets SAFE_BOTTOM_MARGIN except scanButton, which sits higher. With a base
        // margin of 300 px and 1dp = 3 px, zoomSelectorView targets 336 and scanButton targets
        // 468.
        listOf(
            ViewPositionConfig(dataBinding.zoomSelectorView),
            ViewPositionConfig(dataBinding.scanButton, SCAN_SAFE_BOTTOM_MARGIN),
            ViewPositionConfig(dataBinding.beautySliderView),
            ViewPositionConfig(dataBinding.recognitionOverlayControlsView.modeTabsView),
            ViewPositionConfig(dataBinding.recognitionOverlayControlsView.zoomSelectorView),
        )
    }

    companion object {
        private const val TAG = "CameraUiHelper"
        private val SAFE_BOTTOM_MARGIN = 12.dp  // 底部安全距离 12dp
        private val SCAN_SAFE_BOTTOM_MARGIN = 56.dp  // 底部安全距离 56dp
        private val BEAUTY_PROGRESS_CONTROL_GAP = 8.dp
        private val BEAUTY_PROGRESS_FALLBACK_HEIGHT = 36.dp
        /**
         * Fixed bottom margin for the collapsed shoot button; the expanded margin is instead
         * derived from the position of bottomControlsView.
         */
        private val COLLAPSED_SHOOT_BUTTON_BOTTOM_MARGIN =
            ResourceUtils.getDimensPixelSize(R.dimen.common_menu_padding_bottom)
        private const val ANIMATION_DURATION = 250L
        /**
         * These RECOGNITION_* sizes are design units passed through DesignScaleUtils.scale, unlike
         * the corner radius and border width, which are dp values.
         */
        private const val RECOGNITION_PREVIEW_WIDTH = 317f
        private const val RECOGNITION_PREVIEW_RATIO = 3f / 4f
        private const val RECOGNITION_UNDERLAY_HEIGHT = 636f
        private const val RECOGNITION_PREVIEW_BOTTOM_MARGIN = 29f
        private val RECOGNITION_PREVIEW_CORNER_RADIUS = 15.dp
        private val RECOGNITION_PREVIEW_BORDER_WIDTH = 3.dp
    }

    /**
     * 隐藏已弹出的模版View
     */
    fun hideToggleViews() {
        // Cancelling first runs the previous slide's end listener, so a panel that was closing is
        // already INVISIBLE before the search below. The search then finds only a panel that is
        // really open, which toggleTemplateView slides closed.
        toggleViewAnimator?.cancel()
        toggleViews.find { it.isVisible }?.let { toggleTemplateView(it) }
    }

    /**
     * 同步底部拍照按钮到相机启动后的 UI 子状态。
     */
    fun syncShootButtonInitialPosition() {
        dataBinding.root.post {
            updateShootButtonLayout(collapsed = false)
        }
    }

    /**
     * 播放贴纸视频保存的飞入动画。
     */
    fun playStickerSaveAnimation(imagePath: String, aspectRatio: PreviewAspectRatio) {
        dataBinding.stickerSaveAnimationView.play(
            imagePath = imagePath,
            previewView = dataBinding.previewContainer,
            albumTargetView = dataBinding.bottomControlsView.actionBarView.getAlbumThumbnailAnchorView(),
            aspectRatio = aspectRatio,
        )
    }

    /**
     * 切换模板View显示/隐藏（带动画和位置联动）
     * @param targetView 要切换的View，默认使用第一个模板View，为null时不处理
     * @param useAnimation 是否使用动画，默认true
     */
    fun toggleTemplateView(
        targetView: View? = toggleViews.firstOrNull(),
        useAnimation: Boolean = true,
        animationEnd: () -> Unit = {},
    ) {
        // A null target returns at once; in that case neither animationEnd nor onToggleViewChanged
        // fires.
        val toggleView = targetView ?: return
        // A running slide is finished first so that visibility reflects the panel's real state.
        toggleViewAnimator?.cancel()
        // A visible panel means this call closes it; an INVISIBLE or GONE panel means this call
        // opens it.
        val isVisible = toggleView.visibility == View.VISIBLE

        // 显示目标View前先隐藏其他模板View
        val hideViews = toggleViews.filter { it != toggleView }
        if (!isVisible) {
            // The other panels are hidden instantly without a slide; only the target panel
            // animates.
            hideViews.forEach { it.visibility = View.INVISIBLE }
            // The beauty progress bar stays up when switching to the beauty or filter panel; it is
            // hidden for any other panel.
            if (toggleView !== dataBinding.beautyView && toggleView !== dataBinding.filterView) {
                dataBinding.beautySliderView.hideProgress()
            }
        }
        // May measure a panel that has never been laid out, so a first open still knows how far to
        // slide.
        val toggleViewHeight = resolveToggleViewHeight(toggleView)

        // Opening slides from below its own height to 0; for a 600 px panel that is 600 to 0.
        // Closing starts at the current translation, which can be partial after a cancelled slide,
        // and ends at 600.
        val fromY = if (isVisible) toggleView.translationY else toggleViewHeight.toFloat()
        val toY = if (isVisible) toggleViewHeight.toFloat() else 0f

        if (!isVisible) {
            // 显示：先移到屏幕下方，再显示
            toggleView.translationY = fromY
            toggleView.isVisible = true
        }

        if (useAnimation) {
            // 使用动画
            val animator = ValueAnimator.ofFloat(fromY, toY).apply {
                addUpdateListener { animation ->
                    val y = animation.animatedValue as Float
                    toggleView.translationY = y
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // A closed panel is left INVISIBLE rather than GONE, so it keeps its
                        // layout size and can still be measured.
                        if (isVisible) {
                            toggleView.visibility = View.INVISIBLE
                            if (toggleView === dataBinding.beautyView || toggleView === dataBinding.filterView) {
                                dataBinding.beautySliderView.hideProgress()
                            }
                        }
                        // The identity check stops a cancelled, replaced slide from clearing the
                        // field that already holds the newer animator.
                        if (toggleViewAnimator === animation) {
                            toggleViewAnimator = null
                        }
                        animationEnd()
                        onToggleViewChanged?.invoke()
                    }
                })
                duration = ANIMATION_DURATION
                interpolator = autoViewInterpolator
            }

            toggleViewAnimator = animator
            animator.start()

            // 同时启动自适应View的位置动画
            adjustAllViewPositions(
                useAnimation = true,
                duration = ANIMATION_DURATION,
                targetPanelHeight = if (isVisible) 0 else toggleViewHeight,
            )
            // The controls above are retargeted with the final panel height (0 when closing), so
            // they move in step with the slide. The shoot button shrinks to collapsedSize while a
            // panel opens and grows back while it closes.
            animateShootButton(collapsed = !isVisible, duration = ANIMATION_DURATION)
        } else {
            // 不使用动画，直接设置最终位置
            toggleView.translationY = 0f
            toggleView.visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
            if (isVisible && (toggleView === dataBinding.beautyView || toggleView === dataBinding.filterView)) {
                dataBinding.beautySliderView.hideProgress()
            }
            // 不使用动画时，立即更新位置
            adjustAllViewPositions(useAnimation = false)
            // The shoot button is set to its final size and margin right away, matching the
            // non-animated control update above.
            updateShootButtonLayout(collapsed = !isVisible)
            animationEnd()
            onToggleViewChanged?.invoke()
        }
    }

    fun onPreviewLayoutChanged() {
        // Posting defers the recalculation until after the pending layout pass, so the preview's
        // on-screen bottom reflects its new size.
        dataBinding.previewContainer.post { adjustAllViewPositions() }
    }

    /**
     * 美颜强度进度条可见性变化后刷新自动布局。
     */
    fun updateBeautyProgressVisibility(visible: Boolean, useAnimation: Boolean = true) {
        // The flag must be stored before recalculating, because
        // calculateBeautyProgressControlOffset and the per-view offset both read it.
        beautyProgressVisible = visible
        adjustAllViewPositions(useAnimation)
    }

    /**
     * 预览布局变化后在下一帧刷新自动适配View的位置。
     */
    private fun onPreviewLayoutChanged(
        useAnimation: Boolean,
        duration: Long = ANIMATION_DURATION,
        targetPreviewBottomOnScreen: Int? = null,
    ) {
        // Same deferral as the public overload, with the animation options forwarded to
        // adjustAllViewPositions.
        dataBinding.previewContainer.post {
            adjustAllViewPositions(useAnimation, duration, targetPreviewBottomOnScreen)
        }
    }


    /**
     * 切换预览比例
     */
    fun toggleAspectRatio(
        aspectRatio: PreviewAspectRatio,
        animation: Boolean = false,
        animationEnd: () -> Unit = {},
    ) {
        // The recognition overlays are hidden first, so the base-margin calculation takes the
        // non-recognition branch and again includes the 4:3 baseline.
        dataBinding.recognitionDecorationContainer.isVisible = false
        dataBinding.recognitionOverlayControlsView.isVisible = false
        dataBinding.previewContainer.updateStickerOverlayAspectRatio(aspectRatio)
        val params = dataBinding.previewContainer.layoutParams as ConstraintLayout.LayoutParams
        val currentHeight = dataBinding.previewContainer.height
        val currentTopMargin = params.topMargin

        // Height comes from the layout width and the ratio string. A width of 1080 with "3:4"
        // gives 1080 × 4 / 3 = 1440.
        val targetHeight = calculateTargetHeight(aspectRatio.dimensionRatio())
        // Non-zero only for 1:1, which is centred vertically; the other ratios sit directly under
        // the titlebar.
        val targetTopMargin = calculateTargetTopMargin(aspectRatio, targetHeight)
        dataBinding.titlebar.setRatio(aspectRatio)
        syncActionBarOverlayStyle()

        // A height of 0 means no width is known yet. The ratio is then left for ConstraintLayout
        // to size, and the same call is retried without animation after the next layout, keeping
        // the same callback.
        if (targetHeight <= 0) {
            params.height = 0
            params.dimensionRatio = aspectRatio.dimensionRatio()
            params.topMargin = 0
            dataBinding.previewContainer.layoutParams = params
            dataBinding.previewContainer.post { toggleAspectRatio(aspectRatio, false, animationEnd) }
            return
        }

        // Clearing the ratio lets the explicit heights set by applyPreviewLayout decide the size
        // from here on.
        params.dimensionRatio = null
        // Animation runs only on Android 12 (S) and above and only when the preview already has a
        // height; otherwise the layout jumps to its target. The cached blur bitmap covers the
        // preview meanwhile.
        if (animation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && currentHeight > 0) {
            showBlurImage()
            // The controls aim at the preview's predicted final bottom (title bottom + top margin
            // + height), because the real bottom only reaches it when the resize ends.
            adjustAllViewPositions(
                useAnimation = true,
                targetPreviewBottomOnScreen = calculateTargetPreviewBottomOnScreen(
                    targetTopMargin = targetTopMargin,
                    targetHeight = targetHeight,
                ),
            )
            val layoutAnimator = ValueAnimator.ofFloat(0f, 1f)
            // The new animator is stored before the old one is cancelled. The old end listener
            // then sees that it is no longer current and returns without applying its stale
            // target.
            val previousAnimator = previewLayoutAnimator
            previewLayoutAnimator = layoutAnimator
            previousAnimator?.cancel()
            layoutAnimator.addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                // Linear in the interpolated progress: going from 1440 to 1080 at progress 0.5
                // gives 1260.
                val animatedHeight = (currentHeight + (targetHeight - currentHeight) * progress).toInt()
                val animatedTopMargin = (currentTopMargin + (targetTopMargin - currentTopMargin) * progress).toInt()
                applyPreviewLayout(animatedHeight, animatedTopMargin)
                syncActionBarOverlayStyle()
            }
            layoutAnimator.duration = ANIMATION_DURATION
            layoutAnimator.interpolator = autoViewInterpolator
            layoutAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // cancel() also runs onAnimationEnd. A superseded animator leaves the layout,
                    // blur and callback to the newer change.
                    if (previewLayoutAnimator !== animation) {
                        return
                    }
                    // The final values are written explicitly, because the last update frame can
                    // stop short of progress 1 after truncation.
                    applyPreviewLayout(targetHeight, targetTopMargin)
                    syncActionBarOverlayStyle()
                    hideBlurImage()
                    // Once the final layout is in place, the posted refresh corrects any
                    // difference between the predicted and the real preview bottom.
                    onPreviewLayoutChanged()
                    animationEnd.invoke()
                    // The identity check keeps a newer animator started from the callback
                    // referenced.
                    if (previewLayoutAnimator === animation) {
                        previewLayoutAnimator = null
                    }
                }
            })
            layoutAnimator.start()
            return
        }

        // Clearing the field before cancelling makes the cancelled animator's end listener return
        // early, so its old target and callback never run.
        val runningAnimator = previewLayoutAnimator
        previewLayoutAnimator = null
        runningAnimator?.cancel()
        applyPreviewLayout(targetHeight, targetTopMargin)
        syncActionBarOverlayStyle()
        hideBlurImage()
        onPreviewLayoutChanged()
        animationEnd.invoke()
    }

    /** 显示识图单张预览框布局，不同步贴纸框。 */
    fun showRecognitionPreviewLayout(animation: Boolean = true) {
        // Posted so that root width and titlebar height are measured before the recognition frame
        // is computed.
        dataBinding.root.post {
            val frame = calculateRecognitionPreviewFrame()
            val params = dataBinding.previewContainer.layoutParams as ConstraintLayout.LayoutParams
            // Falls back to the height in the layout params before layout. If both are 0, the
            // layout jumps without animation.
            val currentHeight = dataBinding.previewContainer.height.takeIf { it > 0 } ?: params.height
            val currentTopMargin = params.topMargin
            val currentStartMargin = params.marginStart
            val currentEndMargin = params.marginEnd

            // The decoration is updated now and again after the overlay controls have been laid
            // out, since they were hidden until the lines below.
            updateRecognitionDecoration(frame)
            dataBinding.recognitionOverlayControlsView.clearResultImage()
            applyRecognitionPreviewStyle(enabled = true)
            dataBinding.previewContainer.setStickerOverlayVisible(false, PreviewAspectRatio.RATIO_4_3)
            dataBinding.stickerHintView.isVisible = false
            dataBinding.recognitionDecorationContainer.isVisible = true
            dataBinding.recognitionOverlayControlsView.isVisible = true
            dataBinding.recognitionOverlayControlsView.post {
                updateRecognitionDecoration(frame)
            }
            dataBinding.previewTopControlsContainer.isVisible = false
            dataBinding.zoomSelectorView.isVisible = false
            dataBinding.scanButton.isVisible = false

            // Unlike toggleAspectRatio, no Android version check applies here; only the current
            // height decides whether to animate.
            if (animation && currentHeight > 0) {
                showBlurImage()
                val layoutAnimator = ValueAnimator.ofFloat(0f, 1f)
                val previousAnimator = previewLayoutAnimator
                previewLayoutAnimator = layoutAnimator
                previousAnimator?.cancel()
                layoutAnimator.addUpdateListener { animation ->
                    val progress = animation.animatedValue as Float
                    // Start and end margins both move toward previewLeft, which centres the
                    // narrower preview. A 1080 px width with a 951 px preview gives margins of 64.
                    val animatedHeight = (currentHeight + (frame.previewHeight - currentHeight) * progress).toInt()
                    val animatedTopMargin =
                        (currentTopMargin + (frame.previewTop - currentTopMargin) * progress).toInt()
                    val animatedStartMargin =
                        (currentStartMargin + (frame.previewLeft - currentStartMargin) * progress).toInt()
                    val animatedEndMargin =
                        (currentEndMargin + (frame.previewLeft - currentEndMargin) * progress).toInt()
                    applyPreviewLayout(
                        height = animatedHeight,
                        topMargin = animatedTopMargin,
                        startMargin = animatedStartMargin,
                        endMargin = animatedEndMargin,
                    )
                    syncActionBarOverlayStyle()
                }
                layoutAnimator.duration = ANIMATION_DURATION
                layoutAnimator.interpolator = autoViewInterpolator
                layoutAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Same superseded-animator guard as in toggleAspectRatio. This path has no
                        // completion callback and no posted position refresh.
                        if (previewLayoutAnimator !== animation) {
                            return
                        }
                        applyPreviewLayout(
                            height = frame.previewHeight,
                            topMargin = frame.previewTop,
                            startMargin = frame.previewLeft,
                            endMargin = frame.previewLeft,
                        )
                        syncActionBarOverlayStyle()
                        hideBlurImage()
                        if (previewLayoutAnimator === animation) {
                            previewLayoutAnimator = null
                        }
                    }
                })
                layoutAnimator.start()
                return@post
            }

            applyPreviewLayout(
                height = frame.previewHeight,
                topMargin = frame.previewTop,
                startMargin = frame.previewLeft,
                endMargin = frame.previewLeft,
            )
            syncActionBarOverlayStyle()
            hideBlurImage()
        }
    }

    /** 恢复普通相机预览框布局。 */
    fun showNormalPreviewLayout(
        aspectRatio: PreviewAspectRatio,
        animation: Boolean = true,
    ) {
        // Zoom and scan controls stay hidden until the resize finishes. The callback then places
        // them at their new margins before showing them, so they never appear at the old
        // positions.
        dataBinding.recognitionDecorationContainer.isVisible = false
        dataBinding.recognitionOverlayControlsView.isVisible = false
        dataBinding.recognitionOverlayControlsView.clearResultImage()
        setRecognitionTouchBlocked(false)
        dataBinding.previewContainer.setStickerOverlayVisible(false, aspectRatio)
        dataBinding.stickerHintView.isVisible = false
        dataBinding.previewTopControlsContainer.isVisible = true
        // dynamicPhotoButton is hidden here and in the sticker layout, and neither callback shows
        // it again.
        dataBinding.dynamicPhotoButton.isVisible = false
        dataBinding.zoomSelectorView.isVisible = false
        dataBinding.scanButton.isVisible = false
        applyRecognitionPreviewStyle(enabled = false)
        // The callback runs when the animation ends, or immediately on the non-animated path. Its
        // non-animated position update comes on top of the posted refresh that toggleAspectRatio
        // schedules.
        toggleAspectRatio(aspectRatio, animation) {
            adjustAllViewPositions(useAnimation = false)
            dataBinding.zoomSelectorView.isVisible = true
            dataBinding.scanButton.isVisible = true
        }
    }

    /** 显示贴纸预览框和提示语。 */
    fun showStickerPreviewLayout(
        aspectRatio: PreviewAspectRatio,
        animation: Boolean = true,
    ) {
        // Unlike the normal layout, zoom and scan are not hidden first. The hint shows at once,
        // while the sticker overlay waits for the final ratio at the end of the resize.
        dataBinding.recognitionDecorationContainer.isVisible = false
        dataBinding.recognitionOverlayControlsView.isVisible = false
        dataBinding.recognitionOverlayControlsView.clearResultImage()
        setRecognitionTouchBlocked(false)
        applyRecognitionPreviewStyle(enabled = false)
        dataBinding.previewTopControlsContainer.isVisible = true
        dataBinding.dynamicPhotoButton.isVisible = false
        dataBinding.stickerHintView.isVisible = true
        toggleAspectRatio(aspectRatio, animation) {
            dataBinding.previewContainer.setStickerOverlayVisible(true, aspectRatio)
            adjustAllViewPositions(useAnimation = false)
            dataBinding.zoomSelectorView.isVisible = true
            dataBinding.scanButton.isVisible = true
        }
    }

    /** 根据识图模式更新预览框上方标题。 */
    fun updateRecognitionTitle(mode: RecognitionMode) {
        dataBinding.recognitionDecorationContainer.updateTitle(mode)
    }

    /** 在识图预览框内显示拍照结果图。 */
    fun showRecognitionResultImage(
        imagePath: String,
        cameraSessionId: String,
        recognitionImagePath: String? = null,
    ) {
        dataBinding.recognitionOverlayControlsView.showResultImage(imagePath, cameraSessionId, recognitionImagePath)
    }

    /** 控制识图触摸遮挡层的显示。 */
    fun setRecognitionTouchBlocked(blocked: Boolean) {
        // showNormalPreviewLayout and showStickerPreviewLayout both clear this blocker.
        dataBinding.recognitionTouchBlocker.isVisible = blocked
    }

    /** 给相机预览应用或恢复识图单张裁切样式。 */
    private fun applyRecognitionPreviewStyle(enabled: Boolean) {
        // Disabling keeps the border colour but sets its width and the corner radius to 0, which
        // leaves a plain full-bleed preview.
        if (enabled) {
            dataBinding.previewContainer.preview.setCornerRadius(RECOGNITION_PREVIEW_CORNER_RADIUS.toFloat())
            dataBinding.previewContainer.preview.setBorder(
                RECOGNITION_PREVIEW_BORDER_WIDTH.toFloat(),
                dataBinding.root.context.getColor(com.gardarex.camera.R.color.camera_white),
            )
        } else {
            dataBinding.previewContainer.preview.setCornerRadius(0f)
            dataBinding.previewContainer.preview.setBorder(
                0f,
                dataBinding.root.context.getColor(com.gardarex.camera.R.color.camera_white),
            )
        }
    }

    /**
     * Called on every preview animation frame, so the action bar style follows the preview as it
     * resizes.
     */
    private fun syncActionBarOverlayStyle() {
        dataBinding.bottomControlsView.syncActionBarOverlayStyle(dataBinding.previewContainer)
    }

    /**
     * 显示模糊背景
     */
    fun showBlurImage() {
        // Nothing is shown when EffectParamManager holds no blur bitmap; the later hideBlurImage
        // call runs either way.
        EffectParamManager.lastBlurBitmap?.let { dataBinding.previewContainer.showBlurImage(it) }
    }

    /**
     * 隐藏模糊背景
     */
    fun hideBlurImage() {
        dataBinding.previewContainer.hideBlurImage()
    }

    /**
     * 显示相机闪光特效
     */
    fun showCameraFlashEffect() {
        dataBinding.previewContainer.showCaptureFlashEffect()
    }

    fun adjustCameraTypeSelectorFixedPosition() {
    }

    fun adjustZoomBottomHeight(view: View) {
    }

    /**
     * 调整所有自动适配View的位置
     * @param useAnimation 是否使用动画
     */
    fun adjustAllViewPositions(
        useAnimation: Boolean = false,
        duration: Long = ANIMATION_DURATION,
        targetPreviewBottomOnScreen: Int? = null,
        targetPanelHeight: Int? = null,
    ) {
        CommonLog.d(TAG, "adjustAllViewPositions")
        // Panel height precedence: an explicit argument first, then a pending content-height
        // change, and only then a measurement of the visible panel.
        val baseBottomMargin = calculateAutoViewBaseBottomMargin(
            targetPreviewBottomOnScreen = targetPreviewBottomOnScreen,
            targetPanelHeight = targetPanelHeight ?: pendingToggleContentHeight,
        )
        val beautyProgressControlOffset = calculateBeautyProgressControlOffset()
        // Example: base 700, slider visible at 108 px plus an 8dp gap of 24 gives 132, and 12dp is
        // 36. zoomSelectorView targets 700 + 36 + 132 = 868, while beautySliderView targets 736.
        val targetMargins = autoAdjustViews.associate { config ->
            val progressOffset = if (beautyProgressVisible && config.view !== dataBinding.beautySliderView) {
                beautyProgressControlOffset
            } else {
                0
            }
            config.view to (baseBottomMargin + config.safeMarginBottom + progressOffset)
        }
        CommonLog.d(TAG, "adjustAllViewPositions baseBottomMargin=$baseBottomMargin")
        updateAutoAdjustViewMargins(targetMargins, useAnimation, duration)
    }

    fun animateToggleViewContentHeightChanged(targetView: View, targetHeight: Int) {
        // Hidden panels are ignored, and negative heights are clamped to 0 before they are used as
        // a panel height.
        if (!targetView.isVisible) {
            return
        }
        val safeHeight = targetHeight.coerceAtLeast(0)
        pendingToggleContentHeight = safeHeight
        // With two calls 100 ms apart, the first delayed runnable sees generation 2 instead of 1
        // and returns, so only the second clears the override after its own animation.
        val generation = ++pendingToggleContentHeightGeneration
        adjustAllViewPositions(
            useAnimation = true,
            duration = ANIMATION_DURATION,
            targetPanelHeight = safeHeight,
        )
        // After the animation time the override is dropped and positions are recomputed from the
        // live panel measurement, without animation.
        dataBinding.root.postDelayed({
            if (generation != pendingToggleContentHeightGeneration) {
                return@postDelayed
            }
            pendingToggleContentHeight = null
            adjustAllViewPositions(useAnimation = false)
        }, ANIMATION_DURATION)
    }

    /**
     * 直接设置拍照按钮的底部间距和大小。
     */
    private fun updateShootButtonLayout(collapsed: Boolean) {
        // Does nothing when the shoot button is not inside a ConstraintLayout.
        val params = dataBinding.shootButton.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val targetSize = if (collapsed) collapsedSize else initialSize

        // The margin is derived from the target size, because the expanded margin depends on the
        // button size.
        params.bottomMargin = calculateShootButtonBottomMargin(collapsed, targetSize)
        params.width = targetSize
        params.height = targetSize
        dataBinding.shootButton.layoutParams = params
    }

    /**
     * 动画更新拍照按钮的底部间距和大小，保证收起/展开过程中复用同一套位置计算。
     */
    private fun animateShootButton(collapsed: Boolean, duration: Long) {
        val params = dataBinding.shootButton.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val targetSize = if (collapsed) collapsedSize else initialSize
        val targetBottomMargin = calculateShootButtonBottomMargin(collapsed, targetSize)
        val currentBottomMargin = params.bottomMargin
        // The size starts from the measured width, or from the layout params width before layout.
        // Neither animator here sets an interpolator, so both use ValueAnimator's default.
        val currentSize = dataBinding.shootButton.width.takeIf { it > 0 } ?: params.width

        ValueAnimator.ofInt(currentBottomMargin, targetBottomMargin).apply {
            addUpdateListener { animation ->
                val animatedBottomMargin = animation.animatedValue as Int
                (dataBinding.shootButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin = animatedBottomMargin
                    dataBinding.shootButton.layoutParams = this
                }
            }
            this.duration = duration
        }.start()

        ValueAnimator.ofInt(currentSize, targetSize).apply {
            addUpdateListener { animation ->
                val animatedSize = animation.animatedValue as Int
                dataBinding.shootButton.layoutParams.apply {
                    width = animatedSize
                    height = animatedSize
                    dataBinding.shootButton.layoutParams = this
                }
            }
            this.duration = duration
        }.start()
    }

    private fun calculateShootButtonBottomMargin(collapsed: Boolean, buttonSize: Int): Int {
        // Collapsed uses the fixed dimen. Expanded uses root height − bottomControlsView.top −
        // button size: 2400 − 2000 − 210 = 190, floored at 0. Before the root is laid out it is 0.
        return if (collapsed) {
            COLLAPSED_SHOOT_BUTTON_BOTTOM_MARGIN
        } else {
            dataBinding.root.height.takeIf { it > 0 }?.let { rootHeight ->
                val bottomControlsTop = dataBinding.bottomControlsView.top
                (rootHeight - bottomControlsTop - buttonSize).coerceAtLeast(0)
            } ?: 0
        }
    }

    /**
     * 批量更新View的bottomMargin，支持动画
     */
    private fun updateAutoAdjustViewMargins(
        targetMargins: Map<View, Int>,
        useAnimation: Boolean = false,
        duration: Long = ANIMATION_DURATION,
    ) {
        // Current margins are measured on screen as root bottom minus view bottom, not read from
        // layout params, so they reflect where each view really sits.
        val animationChanges = targetMargins.mapNotNull { (view, targetMargin) ->
            val viewName = getViewLogName(view)
            val currentMargin = getCurrentRootBottomMargin(view)
            val layoutParamsName = view.layoutParams?.javaClass?.simpleName
            CommonLog.d(
                TAG,
                "autoAdjust check view=$viewName params=$layoutParamsName visible=${view.visibility} shown=${view.isShown} size=${view.width}x${view.height} current=$currentMargin target=$targetMargin",
            )
            // Views with unsupported layout params (null) and views already at their target are
            // left out of the change list.
            if (currentMargin == null) {
                null
            } else if (currentMargin == targetMargin) {
                adjustZoomBottomHeight(view)
                null
            } else {
                AutoViewMarginChange(
                    view = view,
                    from = currentMargin,
                    to = targetMargin,
                )
            }
        }

        // Start values are taken before this cancel. The cancelled animator's end listener still
        // writes its final margins, but the new animator's first frame overwrites them with the
        // captured start values.
        autoViewsAnimator?.cancel()
        autoViewsAnimator = null
        // With no changes, the previous batch is still cancelled, so its views settle on that
        // batch's targets.
        if (animationChanges.isEmpty()) {
            return
        }

        if (useAnimation) {
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { animation ->
                    val progress = animation.animatedValue as Float
                    animationChanges.forEach { change ->
                        val currentBottomMargin = (change.from + (change.to - change.from) * progress).toInt()
                        updateBottomMargin(change.view, currentBottomMargin)
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animationChanges.forEach { change ->
                            updateBottomMargin(change.view, change.to)
                            adjustZoomBottomHeight(change.view)
                        }
                        if (autoViewsAnimator === animation) {
                            autoViewsAnimator = null
                        }
                    }
                })
                this.duration = duration
                interpolator = autoViewInterpolator
            }
            autoViewsAnimator = animator
            animator.start()
        } else {
            animationChanges.forEach { change ->
                updateBottomMargin(change.view, change.to)
                adjustZoomBottomHeight(change.view)
            }
        }
    }

    /**
     * The start and target margins of one view within a batch animation.
     */
    private data class AutoViewMarginChange(
        val view: View,
        val from: Int,
        val to: Int,
    )

    /**
     * 更新View的 bottomMargin属性
     * @param view 要更新的View
     * @param bottomMargin 新的 bottomMargin值（像素）
     */
    private fun updateBottomMargin(view: View, bottomMargin: Int) {
        val viewName = getViewLogName(view)
        /**
         * Only ConstraintLayout and FrameLayout params are written; any other type is only logged.
         */
        when (val params = view.layoutParams) {
            is ConstraintLayout.LayoutParams -> {
                CommonLog.d(
                    TAG,
                    "updateBottomMargin ConstraintLayout view=$viewName bottomMargin=$bottomMargin oldBottom=${params.bottomMargin}",
                )
                val layoutParams = params.apply { this.bottomMargin = bottomMargin }
                view.layoutParams = layoutParams
            }

            is FrameLayout.LayoutParams -> {
                CommonLog.d(
                    TAG,
                    "updateBottomMargin FrameLayout view=$viewName rootBottomMargin=$bottomMargin oldBottom=${params.bottomMargin} oldGravity=${params.gravity}",
                )
                val layoutParams = params.apply { this.bottomMargin = bottomMargin }
                view.layoutParams = layoutParams
            }

            else -> CommonLog.d(
                TAG,
                "updateBottomMargin unsupported view=$viewName params=${params?.javaClass?.simpleName} bottomMargin=$bottomMargin",
            )
        }
        /**
         * The recognition zoom selector drives the upload button's margin, so the two stay
         * vertically aligned while it moves.
         */
        if (view === dataBinding.recognitionOverlayControlsView.zoomSelectorView) {
            syncRecognitionUploadButtonBottomMargin(bottomMargin)
        }
    }

    /**
     * 按变焦控件高度计算上传按钮居中 margin。
     */
    private fun syncRecognitionUploadButtonBottomMargin(zoomBottomMargin: Int) {
        val zoomSelector = dataBinding.recognitionOverlayControlsView.zoomSelectorView
        val uploadButton = dataBinding.recognitionOverlayControlsView.uploadButton
        val zoomHeight = zoomSelector.height.takeIf { it > 0 } ?: zoomSelector.layoutParams.height
        val uploadHeight = uploadButton.height.takeIf { it > 0 } ?: uploadButton.layoutParams.height
        val params = uploadButton.layoutParams as? FrameLayout.LayoutParams ?: return
        // Centres the upload button on the zoom selector: a 120 px zoom and a 90 px button give
        // zoomBottomMargin + 15.
        params.bottomMargin = zoomBottomMargin + (zoomHeight - uploadHeight) / 2
        uploadButton.layoutParams = params
    }

    /**
     * 获取 View 底部到根布局底部的实际距离，不支持的 LayoutParams 返回 null。
     */
    private fun getCurrentRootBottomMargin(view: View): Int? {
        // Returns null for other layout param types, which keeps those views out of
        // updateAutoAdjustViewMargins.
        return when (view.layoutParams) {
            is ConstraintLayout.LayoutParams,
            is FrameLayout.LayoutParams -> getRootBottomOnScreen() - getViewBottomOnScreen(view)
            else -> null
        }
    }

    private fun getViewLogName(view: View): String {
        val className = view.javaClass.simpleName
        // Falls back to the class name when the view's id has no resource entry, for example when
        // the id is NO_ID.
        return runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(className)
    }

    /**
     * 计算目标高度
     */
    private fun calculateTargetHeight(aspectRatioString: String): Int {
        // The root width comes first; the screen width is used before layout. Only when both are
        // unknown does the result drop to 0.
        val width = dataBinding.root.width.takeIf { it > 0 } ?: ScreenUtils.getScreenWidth(BaseUtil.getApp())
        if (width <= 0) {
            return 0
        }
        val parts = aspectRatioString.split(":")
        // A string that does not have exactly two parts produces a square of width × width.
        if (parts.size != 2) return width

        // A part that cannot be parsed counts as 1. A non-positive part falls back to the square
        // result.
        val ratioWidth = parts[0].toFloatOrNull() ?: 1f
        val ratioHeight = parts[1].toFloatOrNull() ?: 1f
        if (ratioWidth <= 0f || ratioHeight <= 0f) return width

        return (width * (ratioHeight / ratioWidth)).toInt()
    }

    private fun calculateTargetTopMargin(aspectRatio: PreviewAspectRatio, targetHeight: Int): Int {
        if (aspectRatio != PreviewAspectRatio.RATIO_1_1) {
            return 0
        }
        val root = dataBinding.root
        // Centres the square in the space between the titlebar bottom and the top of the bottom
        // controls area. Root 2400, controls 600 and title bottom 200 give 1600 px; a 1080 preview
        // then gets a top margin of (1600 − 1080) / 2 = 260.
        val availableBottom = root.height - dataBinding.bottomControlsView.height
        val titleBottom = dataBinding.titlebar.bottom
        val availableContentHeight = availableBottom - titleBottom
        return ((availableContentHeight - targetHeight) / 2).coerceAtLeast(0)
    }

    private fun calculateAutoViewBaseBottomMargin(
        targetPreviewBottomOnScreen: Int? = null,
        targetPanelHeight: Int? = null,
    ): Int {
        // The preview bottom can be a predicted value during a resize; otherwise it is measured on
        // screen.
        val previewBottomMargin = getRootBottomOnScreen() - (targetPreviewBottomOnScreen ?: getPreviewBottomOnScreen())
        val panelHeight = targetPanelHeight ?: getVisibleToggleViewHeight()
        // In recognition mode the 4:3 baseline is skipped, so controls can sit directly under the
        // smaller recognition frame.
        val panelBottomMargin = if (dataBinding.recognitionDecorationContainer.isVisible) {
            previewBottomMargin
        } else {
            maxOf(getBaselineBottomMargin(), previewBottomMargin)
        }
        // The result is the largest of the preview margin, the panel height and the baseline. With
        // preview 500, panel 0 and baseline 760 it is 760; with a 900 px panel it becomes 900.
        return maxOf(previewBottomMargin, panelHeight, panelBottomMargin).coerceAtLeast(0)
    }

    private fun getBaselineBottomMargin(): Int {
        val previewWidth = dataBinding.previewContainer.width.takeIf { it > 0 } ?: ScreenUtils.getScreenWidth(
            BaseUtil.getApp(),
        )
        // Baseline bottom for a 4:3 preview: a width of 1080 gives a height of 1440. With the
        // title bottom at 200 and the root bottom at 2400, the margin is 2400 − 1640 = 760.
        val baselinePreviewHeight = previewWidth * 4 / 3
        val baselinePreviewBottom = getTitleBottomOnScreen() + baselinePreviewHeight
        return (getRootBottomOnScreen() - baselinePreviewBottom).coerceAtLeast(0)
    }

    private fun getVisibleToggleViewHeight(): Int {
        // Only the first visible panel in toggleViews counts. Any other visible panel is ignored.
        return toggleViews.firstOrNull { it.isVisible }?.let(::resolveToggleViewHeight) ?: 0
    }

    /**
     * View 尚未布局拿不到高度时，按父布局或相机宽度补测一次。
     */
    private fun resolveToggleViewHeight(view: View): Int {
        val currentHeight = view.height
        if (currentHeight > 0) {
            return currentHeight
        }

        // Measures against the parent's width, then the root's width, then the screen's width. The
        // height is unconstrained (UNSPECIFIED), so the result is the content's natural height.
        val parentView = view.parent as? View
        val measureWidth = parentView?.width?.takeIf { it > 0 }
            ?: dataBinding.root.width.takeIf { it > 0 }
            ?: ScreenUtils.getScreenWidth(BaseUtil.getApp())
        if (measureWidth <= 0) {
            return 0
        }
        view.measure(
            View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return view.measuredHeight.coerceAtLeast(0)
    }

    private fun calculateBeautyProgressControlOffset(): Int {
        if (!beautyProgressVisible) {
            return 0
        }
        // Slider height, or 36dp before layout, plus the 8dp gap.
        return (dataBinding.beautySliderView.height.takeIf { it > 0 }
            ?: BEAUTY_PROGRESS_FALLBACK_HEIGHT) + BEAUTY_PROGRESS_CONTROL_GAP
    }

    private fun getRootBottomOnScreen(): Int {
        val location = IntArray(2)
        dataBinding.root.getLocationOnScreen(location)
        // Screen y of the root plus its height, using the screen height before layout.
        val height = dataBinding.root.height.takeIf { it > 0 } ?: ScreenUtils.getScreenHeight(BaseUtil.getApp())
        return location[1] + height
    }

    private fun getTitleBottomOnScreen(): Int {
        val location = IntArray(2)
        dataBinding.titlebar.getLocationOnScreen(location)
        return location[1] + dataBinding.titlebar.height
    }

    private fun getPreviewBottomOnScreen(): Int {
        val location = IntArray(2)
        dataBinding.previewContainer.getLocationOnScreen(location)
        return location[1] + dataBinding.previewContainer.height
    }

    private fun getViewBottomOnScreen(view: View?): Int {
        // A null view counts as bottom 0.
        if (view == null) {
            return 0
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1] + view.height
    }

    private fun calculateTargetPreviewBottomOnScreen(targetTopMargin: Int, targetHeight: Int): Int {
        // Matches applyPreviewLayout, which places the preview's top edge directly below the
        // titlebar plus topMargin.
        return getTitleBottomOnScreen() + targetTopMargin + targetHeight
    }

    private fun applyPreviewLayout(
        height: Int,
        topMargin: Int,
        startMargin: Int = 0,
        endMargin: Int = 0,
    ) {
        val params = dataBinding.previewContainer.layoutParams as ConstraintLayout.LayoutParams
        // Width becomes MATCH_CONSTRAINT between the parent edges, so the start and end margins
        // decide the width. The top is anchored below the titlebar, and topToTop is UNSET so it
        // cannot compete with that anchor.
        params.dimensionRatio = null
        params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        params.height = height
        params.topMargin = topMargin
        params.marginStart = startMargin
        params.marginEnd = endMargin
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.topToBottom = dataBinding.titlebar.id
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        dataBinding.previewContainer.layoutParams = params
    }

    private fun updateRecognitionDecoration(frame: RecognitionPreviewFrame) {
        // Both overlays get the underlay height. The result image frame adds the titlebar height
        // because previewTop is measured from the titlebar's bottom.
        dataBinding.recognitionDecorationContainer.updateLayout(frame.underlayHeight)
        dataBinding.recognitionOverlayControlsView.updateLayout(frame.underlayHeight)
        dataBinding.recognitionOverlayControlsView.updateResultImageFrame(
            left = frame.previewLeft,
            top = dataBinding.titlebar.height + frame.previewTop,
            width = frame.previewWidth,
            height = frame.previewHeight,
        )
    }

    private fun calculateRecognitionPreviewFrame(): RecognitionPreviewFrame {
        // Example with scale(x) = x and a 100 px titlebar: the height is 317 / 0.75 = 422, and
        // previewTop = 636 − 29 − 422 − 100 = 85. The preview's bottom therefore ends 29 above the
        // underlay height, measured from the titlebar's top.
        val screenWidth = dataBinding.root.width.takeIf { it > 0 } ?: ScreenUtils.getScreenWidth(BaseUtil.getApp())
        val underlayHeight = DesignScaleUtils.scale(RECOGNITION_UNDERLAY_HEIGHT)
        val previewWidth = DesignScaleUtils.scale(RECOGNITION_PREVIEW_WIDTH)
        val previewHeight = (previewWidth / RECOGNITION_PREVIEW_RATIO).toInt()
        // Horizontal centring; if the preview is wider than the screen, the margin is floored at
        // 0.
        val previewLeft = ((screenWidth - previewWidth) / 2).coerceAtLeast(0)
        val bottomAvailableHeight =
            underlayHeight - DesignScaleUtils.scale(RECOGNITION_PREVIEW_BOTTOM_MARGIN) - previewHeight - dataBinding.titlebar.height
        return RecognitionPreviewFrame(
            underlayHeight = underlayHeight,
            previewLeft = previewLeft,
            previewWidth = previewWidth,
            previewTop = (bottomAvailableHeight).coerceAtLeast(0),
            previewHeight = previewHeight,
        )
    }

    /**
     * Recognition preview geometry in pixels. previewTop is measured below the titlebar;
     * previewLeft serves as both the start and the end margin.
     */
    private data class RecognitionPreviewFrame(
        val underlayHeight: Int,
        val previewLeft: Int,
        val previewWidth: Int,
        val previewTop: Int,
        val previewHeight: Int,
    )

    fun updateZoomText() {
    }

    fun showScanAnimation() {
    }

    fun stopScanAnimation() {
    }
}
