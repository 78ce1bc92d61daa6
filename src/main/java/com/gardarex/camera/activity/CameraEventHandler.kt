/*
 * Connects the camera screen's controls to the camera manager, the beauty renderer, the shared
 * effect parameters and the Flutter bridge, and keeps the screen state those controls need.
 * setupAllListeners installs listeners and restores cached settings, applyInitialRoute picks the
 * starting mode, onCameraReady, onPreviewFrameReady and onResume resync state, and release tears
 * it down. The selected bottom mode is read back from bottomControlsView on each use, so the
 * capture, ratio and scan branches follow the view rather than a field. Preview-dependent work
 * (grid overlay, effect config preload, brightness, enter tracking) waits for previewFrameReady,
 * which surface creation and camera switches clear. Async work runs in the fragment's view
 * lifecycle scope, and Loading and Checking flags drop repeat taps while a load, login or VIP
 * check is pending.
 */
package com.gardarex.camera.activity

import android.content.Context
import android.media.AudioManager
import android.util.Size
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.lifecycleScope
import com.melvono.fusion.navigator.FusionNavigator
import com.melvono.fusion.navigator.FusionRouteType
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.BeautyEffectScope
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.base.beauty.FilterAccessPolicy
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.channel.VipStatusChangeNotifier
import com.gardarex.base.helper.FlutterBeautyRecommendLoader
import com.gardarex.base.manager.BrightnessManager
import com.gardarex.base.manager.LightSensorManager
import com.gardarex.base.manager.NativeLoginRouteInterceptor
import com.gardarex.base.manager.PetaPageManager
import com.gardarex.base.tracker.PicaCommonTrack
import com.gardarex.camera.R
import com.gardarex.camera.beauty.PetBeautyRenderer
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.databinding.FragmentCameraBinding
import com.gardarex.camera.gesture.CameraGestureDetector
import com.gardarex.camera.helper.CameraFlutterConfigLoader
import com.gardarex.camera.helper.CameraUiHelper
import com.gardarex.camera.helper.DeviceOrientationHelper
import com.gardarex.camera.manager.CameraConfigCache
import com.gardarex.camera.manager.ICameraManager
import com.gardarex.camera.tracker.CameraTrack
import com.gardarex.camera.widget.CameraBottomMode
import com.gardarex.camera.widget.CameraShootButtonState
import com.gardarex.camera.widget.CameraTitleMode
import com.gardarex.camera.widget.NightModel
import com.gardarex.camera.widget.RecognitionMode
import com.gardarex.camera.widget.RecognitionProcessState
import com.ralmetro.base.permission.PermissionsChecker
import com.obtara.common.ext.getDp
import com.obtara.common.ext.show
import com.obtara.common.log.CommonLog
import com.obtara.common.tips.toast
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 相机事件处理器
 *
 * 负责处理所有用户交互事件：
 * - 设备方向变化
 * - 快门点击
 * - 美化/滤镜/美颜
 * - 网格线
 * - 夜间模式
 * - 曝光控制
 * - 触摸手势（对焦/缩放）
 * - 相册入口
 * - 扫描识别
 */
class CameraEventHandler(
    internal val fragment: CameraFragment,
    private val dataBinding: FragmentCameraBinding,
    internal val cameraManager: ICameraManager,
    internal val renderer: PetBeautyRenderer,
    private val cameraUiHelper: CameraUiHelper,
    private val initialFilterKey: String = ""
) {

    /**
     * IMAGE_RESULT_MODE_PHOTO and IMAGE_RESULT_MODE_STICKER are sent as the "mode" value to the
     * image result page. DENSITY_SAMPLE_DP is the sample size used to derive px per dp in
     * getPreviewTopForFlutter. LOGIN_SOURCE_RECOGNITION_CAPTURE is the source passed by both
     * recognition login checks.
     */
    companion object {
        private const val TAG = "CameraEventHandler"
        private const val METHOD_ADD_STICKER_IMAGE = "addStickerImage"
        private const val ARG_STICKER_PATH = "path"
        private const val ARG_STICKER_ID = "id"
        private const val ARG_STICKER_FILE_NAME = "fileName"
        private const val IMAGE_RESULT_MODE_PHOTO = 1
        private const val IMAGE_RESULT_MODE_STICKER = 2
        private const val DENSITY_SAMPLE_DP = 100
        private const val LOGIN_SOURCE_RECOGNITION_CAPTURE = "camera_recognition_capture"
    }

    /**
     * One random id per handler instance. The enter, mode switch and shoot tracking events and the
     * recognition result image all receive it, so every event from this camera session shares one
     * id.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * Holds the trimmed source from applyInitialRoute, or an empty string when none was given. It
     * is read only once, when trackCameraEnterIfNeeded fires on the first preview frame.
     */
    private var routeTrackEntry = ""

    // 当前画幅比例
    private var currentRatio = PreviewAspectRatio.RATIO_4_3

    // 网格线开关状态
    private var gridEnabled = false

    // 连拍开关状态（持久化）
    private var dynamicPhotoEnabled = false

    /**
     * Holds the dou pai category the user last picked by hand. currentDouPaiCategoryIndex uses it
     * only while no scan has set currentScanBeautyScope.
     */
    private var lastManuallySelectedDouPaiCategoryIndex = 0

    /**
     * Built eagerly with requireContext, so the handler has to be constructed while the fragment
     * is attached. Listening starts in setupAllListeners and stops in release, and
     * currentOrientation is passed with every capture.
     */
    private val deviceOrientationHelper = DeviceOrientationHelper(fragment.requireContext())

    /**
     * 亮度管理器
     */
    private val brightnessManager = BrightnessManager(fragment.requireActivity().window)

    /**
     * 触摸手势检测器
     */
    private val gestureDetector = CameraGestureDetector(
        context = fragment.requireContext(),
        onZoomChanged = { ratio -> setZoomRatio(ratio) },
        onTap = { x, y ->
            if (!dataBinding.zoomSelectorView.collapseExpandedPanel()) {
                // A tap is taken by the first thing that reacts to it. An expanded zoom panel is
                // collapsed first; failing that, a visible toggle panel is hidden; only a tap that
                // did neither focuses and shows the exposure control. A tap that dismisses UI
                // therefore never also moves focus.
                if (!hideCurrentToggleView()) {
                    // 点击预览区域时，在点击位置显示对焦动画
                    dataBinding.previewContainer.cameraOverlay.showFocusCircleAnimation(x, y)
                    // 在止点执行对焦（预览坐标系）
                    cameraManager.doFocus(
                        x = x,
                        y = y,
                        previewViewSize = Size(
                            dataBinding.previewContainer.preview.width,
                            dataBinding.previewContainer.preview.height
                        )
                    )
                    // 对焦后显示曝光调节控件
                    dataBinding.previewContainer.exposureControlView.showWithAutoHide()
                }
            }
        }
    )

    // 光线感应监听：夜间状态变化时重新检查亮度
    private val lightSensorListener = object : LightSensorManager.LightSensorListener {
        // Delegates to the interface's own implementation. Brightness reacts only to
        // onNightModeChanged below.
        override fun onLightLevelChanged(lux: Float, isNight: Boolean) {
            super.onLightLevelChanged(lux, isNight)
        }

        // Re-runs the full brightness check, which reads LightSensorManager.isNight in AUTO mode,
        // so screen brightness and the fill layer follow the sensor.
        override fun onNightModeChanged(isNight: Boolean) {
            checkAndAdjustBrightness()
        }
    }

    /**
     * VIP 状态变更事件监听器
     * 监听 Flutter 端用户 VIP 状态变化
     */
    private val vipStatusChangeListener: (Boolean) -> Unit = { isVip ->
        if (fragment.isAdded) {
            // The notifier can fire while the fragment is detached, and the isAdded check skips
            // the view update then. The lambda is held in a val so release removes the same
            // instance that setup added.
            dataBinding.filterView.setFilterMembershipStatus(isVip)
        }
    }

    // 缓存美颜配置数据
    private var cachedBeautyConfig: List<EffectsItemModel> = emptyList()

    // 缓存滤镜配置数据
    private var cachedFilterConfig: List<EffectsItemModel> = emptyList()

    // 相机默认美颜和滤镜配置是否已初始化
    private var cameraEffectConfigInitialized = false
    /**
     * Set while preloadCameraEffectConfigIfNeeded waits for its load. The calls from surface
     * creation and from the first preview frame therefore start only one load between them.
     */
    private var cameraEffectConfigLoading = false

    // 预览帧准备状态：切换摄像头时重置，收到下一帧后再展示与预览相关的 overlay
    private var previewFrameReady = false

    /**
     * 设置所有 View 的监听器
     */
    fun setupAllListeners() {
        // 初始化画幅比例
        currentRatio = PreviewAspectRatio.RATIO_4_3
        // Grid and live photo states are restored from CameraConfigCache and pushed to the views
        // and the camera manager. previewFrameReady is cleared first so that applyGridState keeps
        // the overlay hidden until a frame arrives. The ratio always restarts at 4:3 instead of
        // being read from the cache.
        gridEnabled = CameraConfigCache.getGridLine()
        dynamicPhotoEnabled = CameraConfigCache.getDynamicPhoto()
        previewFrameReady = false
        applyAspectRatio(currentRatio)
        applyGridState(gridEnabled)
        applyDynamicPhotoState(dynamicPhotoEnabled)
        applyNightState(CameraConfigCache.getNightModel())

        // 设置曝光控制
        setupExposureControl()

        // 设置方向传感器监听，实时更新按钮 icon 方向
        setupDeviceOrientation()

        // 初始化画幅 UI 状态
        dataBinding.titlebar.setRatio(currentRatio)
        dataBinding.titlebar.setDefaultMode(cameraManager.isFrontCamera)

        // Posted so that it runs after the views have been laid out, when titlebar.bottom and the
        // shoot button position have real values.
        dataBinding.root.post {
            cameraUiHelper.syncShootButtonInitialPosition()
            updateMoreMenuTopMargin()
        }

        updateZoomSelector()

        //注册光线感应监听
        LightSensorManager.init(fragment.requireContext())
        // init has to run before registering. release unregisters this same listener object.
        LightSensorManager.registerListener(lightSensorListener)

        //监听 VIP 状态变更事件
        VipStatusChangeNotifier.addListener(vipStatusChangeListener)

        // 预览区域触摸（用 onTouchEvent 获取 MotionEvent）
        dataBinding.previewContainer.preview.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event, cameraManager.currentZoomRatio)
        }

        // ========== Titlebar 事件 ==========
        dataBinding.titlebar.onCloseClickListener = {
            trackElementClick("关闭", "图标")
            fragment.requireActivity().finish()
        }

        // 画幅切换
        dataBinding.titlebar.onRatioClickListener = setOnRatioClickListener@{
            // In recognition mode the ratio button only shows a toast. In other modes the ratio
            // steps to nextAspectRatio and the layout animates, using the sticker layout when
            // sticker mode is selected.
            trackElementClick("画幅", "图标")
            if (isRecognitionModeSelected()) {
                toast(fragment.getString(R.string.camera_recognition_ratio_unsupported))
                return@setOnRatioClickListener
            }
            currentRatio = currentRatio.nextAspectRatio()
            if (isStickerModeSelected()) {
                cameraUiHelper.showStickerPreviewLayout(currentRatio, animation = true)
            } else {
                cameraUiHelper.toggleAspectRatio(currentRatio, animation = true)
            }
        }

        // 设置按钮（打开更多菜单）
        dataBinding.titlebar.onSettingsClickListener = {
            trackElementClick("设置", "图标")
            updateMoreMenuTopMargin()
            dataBinding.moreCameraView.show()
        }

        // The chosen model is applied to the fill layer first. checkAndAdjustBrightness then reads
        // the night model from CameraConfigCache, not from model, and may change the fill layer's
        // visibility again.
        dataBinding.moreCameraView.onNightClickListener = { model ->
            trackElementClick("夜间模式", "按钮")
            applyNightState(model)
            checkAndAdjustBrightness()
        }

        // The grid flag is kept in this handler and passed through applyGridState, which still
        // hides the grid until the preview has a frame.
        dataBinding.moreCameraView.onGridClickListener = { grid ->
            trackElementClick("网格线", "按钮")
            gridEnabled = grid
            applyGridState(gridEnabled)
        }

        // Flash goes straight to the camera manager and no flash state is kept here. Shoot
        // tracking reads it back from CameraConfigCache.
        dataBinding.moreCameraView.onFlashClickListener = { flash ->
            trackElementClick("闪光灯", "按钮")
            cameraManager.setFlashModel(flash)
        }

        dataBinding.moreCameraView.onAutoSaveClickListener = { autoSave ->
            trackElementClick("自动保存", "按钮")
        }
        // The menu asks this for outside touches. It answers true only when the event lands on the
        // titlebar's close or settings button.
        dataBinding.moreCameraView.shouldConsumeOutsideTouch = { event ->
            dataBinding.titlebar.isCloseOrSettingsTouch(event)
        }

        // Title mode changes go through onTitleModeChanged, which updates currentTitleMode and the
        // still human beauty flag. The click listener below only records tracking.
        dataBinding.titlebar.onModeChangedListener = { mode ->
            onTitleModeChanged(mode)
        }
        dataBinding.titlebar.onModeClickListener = { _, mode ->
            trackElementClick("拍摄模式", "按钮")
            trackModeSwitch(
                cameraMode = dataBinding.bottomControlsView.getSelectedMode(),
                previousCameraMode = dataBinding.bottomControlsView.getSelectedMode(),
                shootMode = mode
            )
        }

        // Seeds the title mode before any user input: HUMAN_PET for the front camera, PET for the
        // back camera.
        onTitleModeChanged(if (cameraManager.isFrontCamera) CameraTitleMode.HUMAN_PET else CameraTitleMode.PET)

        // ========== Zoom 选择器事件 ==========
        dataBinding.zoomSelectorView.onZoomClickListener = { zoom ->
            setZoomRatio(zoom)
        }
        // Both zoom selectors route through setZoomRatio, which clamps the value and then updates
        // both selectors. The normal and recognition overlays therefore always show the same zoom.
        dataBinding.recognitionOverlayControlsView.zoomSelectorView.onZoomClickListener = { zoom ->
            setZoomRatio(zoom)
        }

        // ========== 底部功能栏事件 ==========
        // 扫描按钮
        dataBinding.scanButton.setOnClickListener {
            onScanClick()
        }

        // 切换摄像头
        dataBinding.switchButton.setOnClickListener {
            trackElementClick("切换摄像头", "图标")
            switchCamera()
        }
        // The recognition overlay has its own switch button, and it shares the same tracking and
        // switchCamera path.
        dataBinding.recognitionOverlayControlsView.switchButton.setOnClickListener {
            trackElementClick("切换摄像头", "图标")
            switchCamera()
        }
        // An upload click first passes the login gate in handleRecognitionUploadClick before the
        // picker opens.
        dataBinding.recognitionOverlayControlsView.onUploadPhotoClick = {
            handleRecognitionUploadClick()
        }

        // 实况照片开关
        dataBinding.dynamicPhotoButton.setOnClickListener {
            trackElementClick("实况", "图标")
            onDynamicPhotoClick()
        }

        // ========== 快门按钮 ==========
        dataBinding.shootButton.setOnClickListener {
            handleShootClick()
        }

        // ========== 识别处理状态回调 ==========
        dataBinding.recognitionOverlayControlsView.onRecognitionStateChanged = { state, result ->
            onRecognitionProcessStateChanged(state, result)
        }

        // ========== 识别模式切换 ==========
        dataBinding.recognitionOverlayControlsView.modeTabsView.onModeChangeListener = { mode ->
            CommonLog.d(TAG, "recognition mode changed: $mode")
            cameraUiHelper.updateRecognitionTitle(mode)
            trackModeSwitch(
                cameraMode = CameraBottomMode.RECOGNITION,
                previousCameraMode = CameraBottomMode.RECOGNITION,
                recognitionMode = mode
            )
        }

        // Tapping the recognition decoration area dismisses any open toggle panel. Whether
        // anything was hidden is ignored.
        dataBinding.recognitionDecorationContainer.setOnClickListener {
            hideCurrentToggleView()
        }

        // ========== BottomControlsView 事件 ==========
        dataBinding.bottomControlsView.let { controls ->
            // --- ActionBar：相册、逗宠声音、美颜、滤镜 ---
            controls.actionBarView.onAlbumClickListener = {
                onAlbumClick()
            }
            // The album listener above records its click inside onAlbumClick. The other action bar
            // listeners record their click here before opening their panels.
            controls.actionBarView.onFunShootClickListener = {
                trackElementClick("逗宠声音", "按钮")
                onFunShootClick()
            }
            controls.actionBarView.onFilterClickListener = {
                trackElementClick("滤镜", "按钮")
                onFilterClick()
            }
            controls.actionBarView.onBeautyClickListener = {
                trackElementClick("美颜", "按钮")
                onBeautyClick()
            }

            // --- BottomBar：模式标签切换 ---
            controls.bottomBarView.onRecognitionModeClickListener = {
                trackElementClick("识别模式", "Tab")
                val previousMode = lastTrackedCameraMode
                enterRecognitionMode()
                dataBinding.shootButton.setButtonState(CameraShootButtonState.RECOGNITION)
                trackModeSwitch(CameraBottomMode.RECOGNITION, previousMode)
            }

            // Each tab captures lastTrackedCameraMode before switching, so trackModeSwitch can
            // report the mode being left. trackModeSwitch then moves that field to the new mode.
            controls.bottomBarView.onPhotoModeClickListener = {
                trackElementClick("拍照模式", "Tab")
                val previousMode = lastTrackedCameraMode
                exitRecognitionMode()
                dataBinding.shootButton.setButtonState(CameraShootButtonState.NORMAL)
                trackModeSwitch(CameraBottomMode.PHOTO, previousMode)
            }

            // Sticker mode uses the normal shutter state; only recognition uses the RECOGNITION
            // button state.
            controls.bottomBarView.onStickerModeClickListener = {
                trackElementClick("贴纸模式", "Tab")
                val previousMode = lastTrackedCameraMode
                enterStickerMode()
                dataBinding.shootButton.setButtonState(CameraShootButtonState.NORMAL)
                trackModeSwitch(CameraBottomMode.STICKER, previousMode)
            }
        }

        // ========== BottomOption 事件 ==========
        // 关闭按钮事件，点击关闭按钮直接隐藏视图
        dataBinding.beautyView.closeListener = {
            cameraUiHelper.hideToggleViews()
        }
        dataBinding.filterView.closeListener = {
            cameraUiHelper.hideToggleViews()
        }
        dataBinding.douPaiView.closeListener = {
            cameraUiHelper.hideToggleViews()
        }
        // The album shortcuts inside the dou pai and filter panels open the same album page as the
        // action bar.
        dataBinding.douPaiView.albumClickListener = {
            onAlbumClick()
        }
        // Manual picks are remembered here, but currentDouPaiCategoryIndex ignores them once a
        // scan has set a beauty scope.
        dataBinding.douPaiView.categorySelectedListener = { categoryIndex ->
            lastManuallySelectedDouPaiCategoryIndex = categoryIndex
        }
        dataBinding.filterView.albumClickListener = {
            onAlbumClick()
        }
        // When the filter membership banner changes height, the helper animates the filter panel
        // to the new content height.
        dataBinding.filterView.onFilterMembershipBannerHeightChanged = { bannerHeight ->
            cameraUiHelper.animateToggleViewContentHeightChanged(
                targetView = dataBinding.filterView,
                targetHeight = bannerHeight
            )
        }

        //beautyView和filterView设置inner view
        dataBinding.beautyView.setSliderView(dataBinding.beautySliderView)
        // The beauty and filter panels share one slider view, so whichever panel is open drives
        // it.
        dataBinding.filterView.setSliderView(dataBinding.beautySliderView)

        // 美颜指数进度
        dataBinding.beautySliderView.onProgressVisibilityChanged = { visible ->
            if (visible) {
                // While the slider shows, both zoom panels collapse and the recognition mode tabs
                // hide. When it hides, photo and sticker modes restore the normal zoom selector,
                // the scan button and the recognition overlay's tabs and zoom. Recognition mode
                // restores only the overlay's tabs and zoom.
                dataBinding.zoomSelectorView.collapseExpandedPanel()
                dataBinding.recognitionOverlayControlsView.zoomSelectorView.collapseExpandedPanel()
                dataBinding.recognitionOverlayControlsView.modeTabsView.visibility = GONE
            } else {
                if (!isRecognitionModeSelected()) {
                    // 恢复 zoomSelectorView
                    dataBinding.zoomSelectorView.visibility = VISIBLE
                    dataBinding.scanButton.visibility = VISIBLE
                    dataBinding.recognitionOverlayControlsView.modeTabsView.visibility = VISIBLE
                    dataBinding.recognitionOverlayControlsView.zoomSelectorView.visibility = VISIBLE
                } else {
                    dataBinding.recognitionOverlayControlsView.modeTabsView.visibility = VISIBLE
                    dataBinding.recognitionOverlayControlsView.zoomSelectorView.visibility = VISIBLE
                }
            }
            cameraUiHelper.updateBeautyProgressVisibility(visible)
        }

        // SurfaceView 创建成功后应用初始化滤镜
        dataBinding.previewContainer.preview.setOnSurfaceCreated { _ ->
            previewFrameReady = false
            // A new surface has no frame yet, so the grid overlay hides again until
            // onPreviewFrameReady. The preload launches its own coroutine, and its loading flag
            // keeps this call from doubling the one made on the first frame.
            applyGridState(gridEnabled)
            // 进入相机页时调用初始化接口获取默认美颜和滤镜列表
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                preloadCameraEffectConfigIfNeeded()
            }
            checkAndAdjustBrightness()
        }

        // 加载首页相册预览图
        refreshAlbumThumbnail()
    }

    /**
     * Selects the starting bottom mode from an entry key, posted to the root view so that it runs
     * on a later main-thread pass. The known keys map to photo, sticker, breed recognition or
     * emotion recognition. A null entry behaves like "normal_photo", and any other key is only
     * logged, leaving the current selection as it is. The source is stored for the enter event.
     */
    fun applyInitialRoute(entry: String?, source: String?) {
        CommonLog.d(TAG, "applyInitialRoute entry=$entry, source=$source")
        routeTrackEntry = source?.trim().orEmpty()
        val controls = dataBinding.bottomControlsView
        dataBinding.root.post {
            when (entry) {
                "normal_photo" -> {
                    controls.bottomBarView.selectPhotoMode()
                    exitRecognitionMode()
                    dataBinding.shootButton.setButtonState(CameraShootButtonState.NORMAL)
                }

                "sticker_photo" -> {
                    controls.bottomBarView.selectStickerMode()
                    enterStickerMode()
                    dataBinding.shootButton.setButtonState(CameraShootButtonState.NORMAL)
                }

                "breed_recognition" -> {
                    controls.bottomBarView.selectRecognitionMode()
                    enterRecognitionMode(RecognitionMode.BREED)
                    dataBinding.shootButton.setButtonState(CameraShootButtonState.RECOGNITION)
                }

                "emotion_recognition" -> {
                    controls.bottomBarView.selectRecognitionMode()
                    enterRecognitionMode(RecognitionMode.EMOTION)
                    dataBinding.shootButton.setButtonState(CameraShootButtonState.RECOGNITION)
                }

                null -> {
                    controls.bottomBarView.selectPhotoMode()
                    exitRecognitionMode()
                    dataBinding.shootButton.setButtonState(CameraShootButtonState.NORMAL)
                }

                else -> {
                    CommonLog.d(TAG, "unknown initial camera entry=$entry")
                }
            }
            // Syncs the tracking baseline with what is actually selected, so the first tab switch
            // reports the right previous mode even after an unknown entry.
            lastTrackedCameraMode = dataBinding.bottomControlsView.getSelectedMode()
        }
    }

    /**
     * Returns the preview aspect ratio as last set by setupAllListeners or by the ratio button.
     */
    fun getCurrentRatio() = currentRatio

    /**
     * Shoot mode reported in tracking. It is set only through onTitleModeChanged.
     */
    private var currentTitleMode = CameraTitleMode.PET

    /**
     * The mode reported as "previous" by the next trackModeSwitch. It is updated by
     * trackModeSwitch itself and by applyInitialRoute.
     */
    private var lastTrackedCameraMode = CameraBottomMode.PHOTO

    /**
     * Places the more menu directly under the titlebar. It runs after the first layout and again
     * before each show, in case the titlebar has moved.
     */
    private fun updateMoreMenuTopMargin() {
        dataBinding.moreCameraView.updateTopMargin(dataBinding.titlebar.bottom)
    }

    /**
     * Returns true only when at least one toggle panel was visible and got hidden. Callers take
     * false to mean the tap is still free for focusing.
     */
    private fun hideCurrentToggleView(): Boolean {
        if (cameraUiHelper.toggleViews.none { it.visibility == VISIBLE }) return false
        cameraUiHelper.hideToggleViews()
        return true
    }

    /** 收到当前相机预览首帧后，补充初始化依赖预览的 overlay 状态与配置。 */
    fun onPreviewFrameReady() {
        // Runs once per preview. switchCamera and surface creation clear the flag, so a new camera
        // or surface repeats the grid, config and brightness steps. Enter tracking has its own
        // flag and fires only once per handler.
        if (previewFrameReady) return
        previewFrameReady = true
        applyGridState(gridEnabled)
        preloadCameraEffectConfigIfNeeded()
        checkAndAdjustBrightness()
        trackCameraEnterIfNeeded()
    }

    /** 相机初始化完成后，同步曝光控制与变焦选择器。 */
    fun onCameraReady() {
        // The exposure range and the zoom list come from the camera manager, so they are read
        // again now that the camera can report them.
        setupExposureControl()
        updateZoomSelector()
    }

    /** 页面恢复时刷新相册封面与滤镜会员状态。 */
    fun onResume() {
        // The thumbnail and VIP state may have changed while the page was away. In recognition
        // mode, when consumeRecognitionPhotoPickerReturn returns true the overlay is left as it
        // is; otherwise the old result image is cleared and touch is unblocked.
        refreshAlbumThumbnail()
        refreshFilterMembershipStatus()
        val isRecognitionMode = isRecognitionModeSelected()
        if (!isRecognitionMode) return
        if (fragment.consumeRecognitionPhotoPickerReturn()) return
        dataBinding.recognitionOverlayControlsView.clearResultImage()
        cameraUiHelper.setRecognitionTouchBlocked(false)
    }

    /** 接收识图本地上传返回的图片路径。 */
    fun onRecognitionPhotoSelected(imagePath: String) {
        // Ignores blank paths and calls made outside recognition mode. Touch stays blocked while
        // recognitionImagePath prepares the file on the IO dispatcher. The mode is checked again
        // afterwards, since the user may have left recognition mode meanwhile. A null or blank
        // prepared path unblocks touch and shows the processing failure hint; otherwise both the
        // picked path and the prepared path go to the result image.
        if (!isRecognitionModeSelected() || imagePath.isBlank()) return
        cameraUiHelper.setRecognitionTouchBlocked(true)
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val recognitionImagePath = withContext(Dispatchers.IO) {
                recognitionImagePath(imagePath)
            }
            if (!isRecognitionModeSelected()) {
                cameraUiHelper.setRecognitionTouchBlocked(false)
                return@launch
            }
            if (recognitionImagePath.isNullOrBlank()) {
                cameraUiHelper.setRecognitionTouchBlocked(false)
                dataBinding.recognitionOverlayControlsView.showHint(
                    fragment.getString(R.string.camera_recognition_image_process_failed)
                )
                return@launch
            }
            cameraUiHelper.showRecognitionResultImage(imagePath, sessionId, recognitionImagePath)
        }
    }

    //  销毁资源
    fun release() {
        // The hint and dou pai panel are released first. The recognition state callback is then
        // cleared so the view can no longer reach this handler, the scan animation stops (which
        // also resets normalScanRunning), and the preview's touch and surface callbacks are
        // dropped. The sensor, VIP and orientation registrations made in setupAllListeners are
        // removed, and screen brightness is restored.
        dataBinding.scanResultHintView.hideMessage()
        dataBinding.douPaiView.release()
        cameraUiHelper.setRecognitionTouchBlocked(false)
        dataBinding.recognitionOverlayControlsView.onRecognitionStateChanged = null
        stopNormalScanAnimation()
        dataBinding.previewContainer.preview.apply {
            setOnTouchListener(null)
            setOnSurfaceCreated(null)
            setOnSurfaceDestroyed(null)
        }
        // 释放光线感应资源
        LightSensorManager.unregisterListener(lightSensorListener)

        //取消监听 VIP 状态变更
        VipStatusChangeNotifier.removeListener(vipStatusChangeListener)
        LightSensorManager.stopSensor()
        deviceOrientationHelper.setAutoScanTriggerListener(null)
        deviceOrientationHelper.stopListening()

        // 恢复原始屏幕亮度
        brightnessManager.restoreOriginalBrightness()
        // 重置原始亮度记录
        brightnessManager.resetOriginalBrightness()
    }

    // ===== 私有方法 =====

    private fun setupDeviceOrientation() {
        // No auto scan trigger is installed. release clears it again before it stops listening.
        deviceOrientationHelper.setAutoScanTriggerListener(null)
        deviceOrientationHelper.startListening()
    }

    /**
     * 应用画幅比例
     */
    private fun applyAspectRatio(ratio: PreviewAspectRatio) {
        // Used only at setup, where the layout should snap into place without animation.
        cameraUiHelper.toggleAspectRatio(ratio, animation = false)
    }

    /**
     * The overlay stays GONE until the first frame. Example: with gridEnabled true before the
     * frame, the overlay is GONE and the grid is off; after onPreviewFrameReady it is VISIBLE with
     * the grid on. With gridEnabled false after the frame, the overlay is visible but draws no
     * grid, so focus animations can still show.
     */
    private fun applyGridState(enabled: Boolean) {
        dataBinding.previewContainer.cameraOverlay.visibility = if (previewFrameReady) VISIBLE else GONE
        dataBinding.previewContainer.cameraOverlay.setGridEnabled(enabled && previewFrameReady)
    }

    /**
     * Keeps the icon, the selected state and the camera manager in step. It does not persist
     * anything; setDynamicPhotoEnabled does that.
     */
    private fun applyDynamicPhotoState(enabled: Boolean) {
        dataBinding.dynamicPhotoButton.setImageResource(
            if (enabled) R.drawable.ic_live_photo else R.drawable.ic_live_photo_off
        )
        dataBinding.dynamicPhotoButton.isSelected = enabled
        cameraManager.setDynamicPhotoEnabled(enabled)
    }

    /**
     * Turning live photo off needs no permission; turning it on goes through the audio record
     * permission check.
     */
    private fun onDynamicPhotoClick() {
        if (dynamicPhotoEnabled) {
            setDynamicPhotoEnabled(false)
            return
        }
        enableDynamicPhotoWithAudioPermission()
    }

    /**
     * If the permission is already granted, live photo is enabled at once. Otherwise the
     * permission is requested: the all-granted callback checks it again before enabling, and a
     * denial stores the setting as off.
     */
    private fun enableDynamicPhotoWithAudioPermission() {
        val permission = PermissionsChecker.getAudioRecordPermission()
        if (PermissionsChecker.hasPermission(fragment.requireContext(), permission)) {
            setDynamicPhotoEnabled(true)
            return
        }
        PermissionsChecker.requestPermissions(
            context = fragment.requireActivity(),
            permissions = permission,
            onPermissionAllGranted = {
                if (PermissionsChecker.hasPermission(fragment.requireContext(), permission)) {
                    setDynamicPhotoEnabled(true)
                }
            },
            onPermissionAllDenied = {
                setDynamicPhotoEnabled(false)
            }
        )
    }

    /**
     * The only write path for the toggle. The field, the cache and the views change together, so
     * the next setupAllListeners restores the same value.
     */
    private fun setDynamicPhotoEnabled(enabled: Boolean) {
        dynamicPhotoEnabled = enabled
        CameraConfigCache.saveDynamicPhoto(enabled)
        applyDynamicPhotoState(enabled)
    }

    /**
     * 设置曝光控制
     */
    private fun setupExposureControl() {
        // Runs at setup and again in onCameraReady. Each time it replaces the callback and reads
        // the range and the current compensation from the camera manager again.
        val exposureView = dataBinding.previewContainer.exposureControlView

        // 设置曝光范围
        exposureView.setExposureRange(
            min = cameraManager.minExposureCompensation,
            max = cameraManager.maxExposureCompensation
        )

        // 设置曝光变化回调
        exposureView.onExposureChanged = { value ->
            cameraManager.setExposureCompensation(value)
        }

        // 同步当前曝光值
        exposureView.setExposure(cameraManager.currentExposureCompensation)
    }

    /**
     * 应用夜间模式
     */
    private fun applyNightState(mode: NightModel) {
        // 更新暗摄层透明度
        dataBinding.nightFillView.alpha = when (mode) {
            // Fill alpha per model is OFF 0, AUTO 0.1 and ON 0.25. Here the layer is shown only
            // for the front camera with ON; checkAndAdjustBrightness can also show it in AUTO when
            // the sensor reports night.
            NightModel.OFF -> 0f
            NightModel.AUTO -> 0.1f
            NightModel.ON -> 0.25f
        }
        dataBinding.nightFillView.visibility =
            if (cameraManager.isFrontCamera && mode == NightModel.ON) VISIBLE else GONE
    }

    /**
     * 处理快门点击
     */
    private fun handleShootClick() {
        // Ignored while a capture is running. In recognition mode the capture waits for a login
        // check. recognitionLoginChecking drops repeat taps until either callback clears it, and
        // on success the mode is checked again because the user may have switched tabs while
        // logging in.
        if (cameraManager.isTakingPhoto) return
        trackElementClick("快门", "按钮")
        if (isRecognitionModeSelected()) {
            if (recognitionLoginChecking) return
            recognitionLoginChecking = true
            NativeLoginRouteInterceptor.ensureLoggedIn(
                source = LOGIN_SOURCE_RECOGNITION_CAPTURE,
                onLoginReady = {
                    recognitionLoginChecking = false
                    if (isRecognitionModeSelected()) {
                        startShootFlow()
                    }
                },
                onLoginRequired = {
                    recognitionLoginChecking = false
                }
            )
            return
        }
        startShootFlow()
    }

    /**
     * Uses the same login gate and the same flag as recognition capture, so a pending capture
     * check also blocks upload and the other way round. On success the fragment opens the photo
     * picker.
     */
    private fun handleRecognitionUploadClick() {
        if (recognitionLoginChecking) return
        recognitionLoginChecking = true
        NativeLoginRouteInterceptor.ensureLoggedIn(
            source = LOGIN_SOURCE_RECOGNITION_CAPTURE,
            onLoginReady = {
                recognitionLoginChecking = false
                if (isRecognitionModeSelected()) {
                    fragment.openRecognitionPhotoPicker()
                }
            },
            onLoginRequired = {
                recognitionLoginChecking = false
            }
        )
    }

    /**
     * Decides whether a VIP check has to come before the shot: only when auto save is on, photo
     * mode is selected, and the active filter is VIP and not limited free. Example: with auto save
     * on, photo mode and a VIP filter, the bridge is asked; if requiresMembership then reports
     * true, the shot is taken with auto save off and goes to the result page with the filter
     * details. A bridge error or a missing implementation also turns auto save off.
     * captureMembershipChecking drops taps while the check is pending, and results that arrive
     * after the fragment detached are dropped.
     */
    private fun startShootFlow() {
        val capturedFilter = selectedCameraFilter()
        val shouldCheckAutoSaveMembership = CameraConfigCache.getAutoSave() &&
            dataBinding.bottomControlsView.getSelectedMode() == CameraBottomMode.PHOTO &&
            capturedFilter?.isVip == true &&
            !capturedFilter.isLimitedFree()
        if (!shouldCheckAutoSaveMembership) {
            takePicture(showCaptureFlashEffect = true, capturedFilter = capturedFilter)
            return
        }
        if (captureMembershipChecking) return
        captureMembershipChecking = true
        NativeToFlutterBridge.isVip(object : NativeToFlutterCallback {
            override fun onSuccess(result: Any?) {
                captureMembershipChecking = false
                if (!fragment.isAdded) return
                val allowAutoSaveCapture = !FilterAccessPolicy.requiresMembership(
                    filter = capturedFilter,
                    isVip = result == true
                )
                takePicture(
                    showCaptureFlashEffect = true,
                    allowAutoSave = allowAutoSaveCapture,
                    capturedFilter = capturedFilter
                )
            }

            override fun onError(code: String, message: String?, details: Any?) {
                captureMembershipChecking = false
                if (!fragment.isAdded) return
                takePicture(
                    showCaptureFlashEffect = true,
                    allowAutoSave = false,
                    capturedFilter = capturedFilter
                )
            }

            override fun onNotImplemented() {
                captureMembershipChecking = false
                if (!fragment.isAdded) return
                takePicture(
                    showCaptureFlashEffect = true,
                    allowAutoSave = false,
                    capturedFilter = capturedFilter
                )
            }
        })
    }

    /**
     * The selected mode is read from the bottom bar view each time rather than kept in this
     * handler.
     */
    private fun isRecognitionModeSelected(): Boolean {
        return dataBinding.bottomControlsView.getSelectedMode() == CameraBottomMode.RECOGNITION
    }

    private fun isStickerModeSelected(): Boolean {
        return dataBinding.bottomControlsView.getSelectedMode() == CameraBottomMode.STICKER
    }

    /**
     * Starts the capture and routes its result by mode. capturedFilter defaults to the filter
     * active at call time. The photo is saved to the album only when the stored auto save setting,
     * allowAutoSave and photo mode all hold, and live photo also needs photo mode. Both callbacks
     * stop the shutter loading and unblock touch.
     */
    private fun takePicture(
        showCaptureFlashEffect: Boolean,
        allowAutoSave: Boolean = true,
        capturedFilter: EffectsItemModel? = selectedCameraFilter(),
    ) {
        if (showCaptureFlashEffect) {
            cameraUiHelper.showCameraFlashEffect()
        }
        dataBinding.shootButton.startLoading()
        cameraUiHelper.setRecognitionTouchBlocked(true)
        // The mode and the auto save setting are captured before the capture starts. The result is
        // therefore routed by the mode at shutter time, even if the tab changes during the
        // capture.
        val cameraMode = dataBinding.bottomControlsView.getSelectedMode()
        val autoSaveSetting = CameraConfigCache.getAutoSave()
        val autoSaveToAlbum = autoSaveSetting && allowAutoSave && cameraMode == CameraBottomMode.PHOTO
        cameraManager.takePicture(
            lifecycleScope = fragment.viewLifecycleOwner.lifecycleScope,
            aspectRatio = currentRatio,
            deviceOrientation = deviceOrientationHelper.currentOrientation,
            cameraMode = cameraMode,
            dynamicPhoto = dynamicPhotoEnabled && cameraMode == CameraBottomMode.PHOTO,
            saveToSystemAlbum = autoSaveToAlbum,
            onError = {
                dataBinding.shootButton.stopLoading()
                cameraUiHelper.setRecognitionTouchBlocked(false)
            },
            onPreviewBitmap = { },
            onSuccess = { imagePath, imageSize, exifInfoBean ->
                dataBinding.shootButton.stopLoading()
                cameraUiHelper.setRecognitionTouchBlocked(false)
                CameraTrack.trackShoot(
                    sessionId = sessionId,
                    cameraMode = cameraMode,
                    recognitionMode = dataBinding.recognitionOverlayControlsView.modeTabsView.currentMode,
                    shootMode = currentTitleMode,
                    isFrontCamera = cameraManager.isFrontCamera,
                    aspectRatio = currentRatio,
                    autoSaveEnabled = autoSaveSetting,
                    livePhotoEnabled = dynamicPhotoEnabled,
                    zoomValue = cameraManager.currentZoomRatio,
                    flashModel = CameraConfigCache.getFlashModel(),
                    gridEnabled = gridEnabled,
                    nightModel = CameraConfigCache.getNightModel()
                )
                // 处理不同模式的拍照结果
                when (cameraMode) {
                    CameraBottomMode.RECOGNITION -> {
                        // 识别模式：展示结果图片并触发识别
                        cameraUiHelper.showRecognitionResultImage(imagePath, sessionId)
                    }
                    // Sticker mode follows the stored auto save setting alone. With it on, the
                    // save animation plays and the image is sent to Flutter; with it off, the
                    // result page opens in sticker mode.
                    CameraBottomMode.STICKER -> {
                        if (autoSaveSetting) {
                            cameraUiHelper.playStickerSaveAnimation(imagePath, currentRatio)
                            addStickerImage(imagePath)
                        } else {
                            // 非自动保存：打开 Flutter 结果页
                            openImageResultFlutterPage(imagePath, mode = IMAGE_RESULT_MODE_STICKER)
                        }
                    }
                    // Photo mode with an album save refreshes the thumbnail with an animation.
                    // Without a save it opens the result page, passing along the filter that was
                    // active when the shot was taken.
                    CameraBottomMode.PHOTO -> {
                        if (autoSaveToAlbum) {
                            refreshAlbumThumbnail(animate = true)
                        } else {
                            // 拍照模式：跳转图片结果页
                            openImageResultFlutterPage(imagePath, mode = IMAGE_RESULT_MODE_PHOTO, filter = capturedFilter)
                        }
                    }
                }
            },
        )
    }

    /**
     * 检测亮度
     */
    private fun checkAndAdjustBrightness() {
        // Sensor and brightness work runs only while the preview is active, on the front camera,
        // and with night mode not OFF. Outside those conditions the sensor stops, the original
        // brightness comes back and the fill hides; an inactive preview just returns and leaves
        // everything as it was. Example: front camera, AUTO, sensor reports night gives brightness
        // 1.0, fill alpha 0.1 and a visible fill layer.
        val mode = CameraConfigCache.getNightModel()
        if (!cameraManager.isPreviewActive) {
            CommonLog.d(TAG, "skip check brightness: preview inactive, nightModel=$mode, frontCamera=${cameraManager.isFrontCamera}")
            return
        }
        if (!cameraManager.isFrontCamera || mode == NightModel.OFF) {
            CommonLog.d(TAG, "stop light sensor check, nightModel=$mode, frontCamera=${cameraManager.isFrontCamera}")
            LightSensorManager.stopSensor()
            brightnessManager.restoreOriginalBrightness()
            dataBinding.nightFillView.visibility = GONE
            return
        }
        CommonLog.d(TAG, "start light sensor check, nightModel=$mode")
        LightSensorManager.startSensor()
        val isNight = when (mode) {
            NightModel.OFF -> false
            NightModel.AUTO -> LightSensorManager.isNight
            NightModel.ON -> true
        }

        if (isNight) {
            brightnessManager.adjustBrightness(1.0f)
            LightSensorManager.suppressNonNightTransition()
        } else {
            brightnessManager.restoreOriginalBrightness()
        }
        dataBinding.nightFillView.alpha = if (mode == NightModel.ON) 0.25f else 0.1f
        dataBinding.nightFillView.visibility = if (isNight) VISIBLE else GONE
    }

    /**
     * Clamps the ratio to the camera's range before applying it. Example: with a range of 1.0 to
     * 10.0, a pinch to 12.5 applies 10.0 and both selectors show 10.0; a request of 0.5 becomes
     * 1.0.
     */
    private fun setZoomRatio(ratio: Float) {
        val clampedRatio = ratio.coerceIn(cameraManager.minZoomRatio, cameraManager.maxZoomRatio)
        cameraManager.setZoomRatio(clampedRatio)
        dataBinding.zoomSelectorView.setCurrentZoom(clampedRatio)
        dataBinding.recognitionOverlayControlsView.zoomSelectorView.setCurrentZoom(clampedRatio)
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        // Preview-dependent state is reset first, so the grid hides until the new camera's first
        // frame triggers onPreviewFrameReady. The new facing is persisted, the renderer is
        // prepared for it in a coroutine, and the title default, zoom list and brightness follow
        // the new camera.
        previewFrameReady = false
        applyGridState(gridEnabled)
        cameraManager.switchCamera()
        CameraConfigCache.saveCameraFacing(cameraManager.cameraFacing)
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            renderer.prepare(cameraManager.isFrontCamera)
        }
        dataBinding.titlebar.setDefaultMode(cameraManager.isFrontCamera)
        updateZoomSelector()
        checkAndAdjustBrightness()
    }

    /**
     * Ignored while a scan runs or in recognition mode. Touch is blocked and panels close for the
     * duration of the scan. A preview image is saved on the IO dispatcher and passed to the
     * recommendation loader, with a null path sent as an empty string. Any exception is only
     * logged, and finally always stops the animation and unblocks touch, so a failed scan can be
     * started again.
     */
    private fun onScanClick() {
        if (normalScanRunning || isRecognitionModeSelected()) return
        normalScanRunning = true
        cameraUiHelper.setRecognitionTouchBlocked(true)
        dataBinding.zoomSelectorView.collapseExpandedPanel()
        hideCurrentToggleView()
        startNormalScanAnimation()
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                val imagePath = withContext(Dispatchers.IO) {
                    scanImagePath()
                }
                CommonLog.d(TAG, "scan preview bitmap saved, imagePath=$imagePath")
                val result = FlutterBeautyRecommendLoader.recommend(imagePath.orEmpty())
                handleNormalScanResult(result)
            } catch (e: Exception) {
                CommonLog.e(TAG, "normal scan failed: ${e.message}", e)
            } finally {
                stopNormalScanAnimation()
                normalScanRunning = false
                cameraUiHelper.setRecognitionTouchBlocked(false)
            }
        }
    }

    /**
     * The hint always shows the result message, and an undetected result stops there. A detected
     * one sets the title mode from hasFace with notify on. A filter, when present, has its title
     * cached and becomes the AI filter. Recommendations, when present, pick a dog or cat scope
     * from the species, store it for dou pai, and initialise the AI beauty params under that scope
     * key.
     */
    private fun handleNormalScanResult(result: FlutterBeautyRecommendLoader.BeautyRecommendResult) {
        CommonLog.d(
            TAG,
            "normal scan result detected=${result.detected}, hasFace=${result.hasFace}" +
                ", recommendations=${result.recommendations.size}" +
                ", filter=${result.filter?.key}" +
                ", message=${result.message}"
        )
        showScanResultHint(result.message)
        if (!result.detected) return

        dataBinding.titlebar.setMode(
            if (result.hasFace) CameraTitleMode.HUMAN_PET else CameraTitleMode.PET,
            notify = true
        )

        if (result.recommendations.isEmpty() && result.filter == null) return

        result.filter?.let { filter ->
            EffectParamManager.cacheEffectTitle(filter.key, filter.title)
            filter.toEffectParam()?.let { param -> EffectParamManager.updateAiFilter(param) }
        }

        if (result.recommendations.isEmpty()) return
        val scope = beautyScopeFromSpecies(result.species)
        currentScanBeautyScope = scope
        val recommendations = result.recommendations.map { it.toEffectItemModel() }
        EffectParamManager.initAiBeautyParams(recommendations, scope.key)
    }

    /**
     * Scope chosen by the last scan that returned recommendations. Once set, it fixes the dou pai
     * category, and nothing in this class clears it.
     */
    private var currentScanBeautyScope: BeautyEffectScope? = null

    /**
     * Matches by substring after lowercasing, with dog checked first. Examples: "Golden Dog" gives
     * DOG, "猫" gives CAT, and null or "rabbit" logs a warning and gives CAT. A string that
     * contains both dog and cat terms gives DOG.
     */
    private fun beautyScopeFromSpecies(species: String?): BeautyEffectScope {
        val normalized = species.orEmpty().lowercase()
        return when {
            normalized.contains("dog") || normalized.contains("犬") || normalized.contains("狗") -> BeautyEffectScope.DOG
            normalized.contains("cat") || normalized.contains("猫") -> BeautyEffectScope.CAT
            else -> {
                CommonLog.w(TAG, "unknown beauty recommend species=$species, fallback to cat scope")
                BeautyEffectScope.CAT
            }
        }
    }

    private fun showScanResultHint(message: String?) {
        dataBinding.scanResultHintView.showMessage(message)
    }

    /**
     * Defaults to EMOTION when no mode is given. The tab is set with notifyChanged false, and the
     * title, the titlebar style and the hint are then updated here directly. Open panels close and
     * the recognition layout is shown.
     */
    private fun enterRecognitionMode(mode: RecognitionMode = RecognitionMode.EMOTION) {
        dataBinding.scanResultHintView.hideMessage()
        dataBinding.recognitionOverlayControlsView.modeTabsView.setMode(
            mode,
            notifyChanged = false
        )
        cameraUiHelper.updateRecognitionTitle(mode)
        dataBinding.titlebar.setRecognitionModeStyle(true)
        dataBinding.recognitionOverlayControlsView.showHint(mode)
        cameraUiHelper.hideToggleViews()
        cameraUiHelper.showRecognitionPreviewLayout()
    }

    /**
     * Unblocks touch and restores the normal layout at the current ratio. The scan result hint is
     * not cleared here, unlike when entering sticker or recognition mode.
     */
    private fun exitRecognitionMode() {
        cameraUiHelper.setRecognitionTouchBlocked(false)
        dataBinding.titlebar.setRecognitionModeStyle(false)
        dataBinding.recognitionOverlayControlsView.hideHint()
        cameraUiHelper.showNormalPreviewLayout(currentRatio)
    }

    /**
     * Works like leaving recognition mode, but also clears the scan hint and shows the sticker
     * layout at the current ratio.
     */
    private fun enterStickerMode() {
        dataBinding.scanResultHintView.hideMessage()
        cameraUiHelper.setRecognitionTouchBlocked(false)
        dataBinding.titlebar.setRecognitionModeStyle(false)
        dataBinding.recognitionOverlayControlsView.hideHint()
        cameraUiHelper.showStickerPreviewLayout(currentRatio)
    }

    /**
     * START blocks touch until SUCCESS or FAILED arrives. SUCCESS counts as a detection only when
     * result["detected"] is the Boolean true; a missing map, a missing key or the string "true"
     * all take the failure branch, which clears the image and shows a hint. FAILED keeps the image
     * and shows the hint.
     */
    private fun onRecognitionProcessStateChanged(
        state: RecognitionProcessState,
        result: Map<String, Any?>?
    ) {

        when (state) {
            RecognitionProcessState.START -> {
                cameraUiHelper.setRecognitionTouchBlocked(true)
            }

            RecognitionProcessState.SUCCESS -> {
                cameraUiHelper.setRecognitionTouchBlocked(false)
                dataBinding.recognitionOverlayControlsView.hideHint()

                val detected = result?.get("detected") as? Boolean == true
                if (detected) {
                    openRecognitionResultFlutterPage(result ?: emptyMap())
                } else {
                    dataBinding.recognitionOverlayControlsView.clearResultImage()
                    showRecognitionFailureHint(result)
                }
            }

            RecognitionProcessState.FAILED -> {
                cameraUiHelper.setRecognitionTouchBlocked(false)
                showRecognitionFailureHint(result)
            }
        }
    }

    /**
     * Uses the result's message when it is a non-blank String, otherwise the generic processing
     * failure text. Example: {"message": "  "} shows the generic text.
     */
    private fun showRecognitionFailureHint(result: Map<String, Any?>?) {
        val message = (result?.get("message") as? String)
            ?.takeIf { it.isNotBlank() }
            ?: fragment.getString(R.string.camera_recognition_image_process_failed)
        dataBinding.recognitionOverlayControlsView.showHint(message)
    }

    /**
     * Null values are dropped before pushing the Flutter recognition result route. "source_page"
     * is added last, replacing any value the result had for that key.
     */
    private fun openRecognitionResultFlutterPage(result: Map<String, Any?>) {
        val params = result
            .filterValues { it != null }
            .toMutableMap()
            .apply {
                //打开识别结果页面添加埋点参数 source_page
                this.put("source_page", "相机页")
            }

        FusionNavigator.push(
            "/recognition/result", params, FusionRouteType.FLUTTER_WITH_CONTAINER,
        )
    }

    /**
     * The params always carry the image path, the mode and the source page. Only photo mode adds
     * previewTop in dp and, when a filter was captured, its title, VIP flag and free window, with
     * null window ends sent as empty strings.
     */
    private fun openImageResultFlutterPage(
        imagePath: String,
        mode: Int,
        filter: EffectsItemModel? = null,
    ) {
        CommonLog.d(TAG, "open image result flutter page, imagePath=$imagePath, mode=$mode")
        val params = mutableMapOf<String, Any?>(
            "imagePath" to imagePath,
            "mode" to mode,
            "source_page" to "相机页",
        )
        if (mode == IMAGE_RESULT_MODE_PHOTO) {
            params["previewTop"] = getPreviewTopForFlutter()
            if (filter != null) {
                params["filterTitle"] = filter.title
                params["filterIsVip"] = filter.isVip
                params["filterFreeStartAt"] = filter.freeStartAt.orEmpty()
                params["filterFreeEndAt"] = filter.freeEndAt.orEmpty()
            }
        }
        FusionNavigator.push(
            "/image/result", params, FusionRouteType.FLUTTER_WITH_CONTAINER,
        )
    }

    /**
     * Drops shutter taps while the VIP check in startShootFlow is pending. Each of its three
     * callbacks clears it.
     */
    private var captureMembershipChecking = false

    /**
     * Shared by the capture and upload login checks, and cleared in both login callbacks.
     */
    private var recognitionLoginChecking = false

    /**
     * Maps the active effect name in EffectParamManager to its item in cachedFilterConfig by key,
     * searching every category and returning the first match. Returns null when no filter is
     * active, when the name is blank, or when the cache lacks it, for example before any config
     * has loaded.
     */
    private fun selectedCameraFilter(): EffectsItemModel? {
        val filterKey = EffectParamManager.filter?.effectName.orEmpty()
        if (filterKey.isBlank()) return null
        return cachedFilterConfig
            .asSequence()
            .flatMap { model -> model.items.asSequence() }
            .firstOrNull { effect -> effect.key == filterKey }
    }

    /**
     * Returns the preview's top relative to the root view, in dp, for Flutter. Density is
     * DENSITY_SAMPLE_DP converted to px and divided by DENSITY_SAMPLE_DP, with 1.0 used when that
     * is not positive. Example: if 100 dp converts to 300 px and the preview sits 240 px below the
     * root, the result is 80.0. A preview above the root is clamped to 0.
     */
    private fun getPreviewTopForFlutter(): Double {
        val rootLocation = IntArray(2)
        val previewLocation = IntArray(2)
        dataBinding.root.getLocationOnScreen(rootLocation)
        dataBinding.previewContainer.getLocationOnScreen(previewLocation)

        val density = (DENSITY_SAMPLE_DP.getDp() / DENSITY_SAMPLE_DP.toDouble()).takeIf { it > 0.0 }
            ?: 1.0
        val top = (previewLocation[1] - rootLocation[1]).coerceAtLeast(0)
        return top / density
    }

    /**
     * Sends the captured sticker path to Flutter under METHOD_ADD_STICKER_IMAGE. The result only
     * goes to the log.
     */
    private fun addStickerImage(imagePath: String) {
        NativeToFlutterBridge.invoke(
            method = METHOD_ADD_STICKER_IMAGE,
            arguments = mapOf(
                "imagePath" to imagePath,
            ),
            callback = addStickerImageCallback()
        )
    }

    /**
     * Creates a new callback object for each call. All three outcomes are only logged, so a
     * failure is not shown to the user.
     */
    private fun addStickerImageCallback() = object : NativeToFlutterCallback {
        override fun onSuccess(result: Any?) {
            CommonLog.d(TAG, "addStickerImage success: $result")
        }

        override fun onError(code: String, message: String?, details: Any?) {
            CommonLog.e(TAG, "addStickerImage error, code=$code, message=$message, details=$details")
        }

        override fun onNotImplemented() {
            CommonLog.e(TAG, "addStickerImage not implemented")
        }
    }

    /**
     * Stops the dou pai audio before leaving for the album page, and records its own click event.
     */
    private fun onAlbumClick() {
        CommonLog.d(TAG, "open photo list page")
        trackElementClick("相册入口", "图标")
        dataBinding.douPaiView.stopAudio()
        PetaPageManager.openPhotoListPage(
            fragment.requireContext(),
            entry = "相册入口"
        )
    }

    /**
     * After the first successful load, a click just toggles the panel and selects the category
     * again. The first click loads the categories, and repeat clicks are dropped while loading. An
     * empty result shows a toast and leaves douPaiDataLoaded false, so the next click tries again.
     */
    private fun onFunShootClick() {
        if (douPaiDataLoaded) {
            dataBinding.douPaiView.setSelectedCategoryIndex(currentDouPaiCategoryIndex())
            toggleDouPaiView()
            return
        }
        if (douPaiDataLoading) return
        douPaiDataLoading = true
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val categories = CameraFlutterConfigLoader.loadDouPaiCategories(fragment.requireContext())
            douPaiDataLoading = false
            if (categories.isEmpty()) {
                toast(fragment.getString(R.string.camera_doupai_load_failed))
                return@launch
            }
            douPaiDataLoaded = true
            dataBinding.douPaiView.setData(categories, currentDouPaiCategoryIndex())
            toggleDouPaiView()
        }
    }

    /**
     * Visibility is read before toggling, so the muted-volume toast shows only when the panel is
     * opening.
     */
    private fun toggleDouPaiView() {
        val shouldShow = dataBinding.douPaiView.visibility != VISIBLE
        cameraUiHelper.toggleTemplateView(dataBinding.douPaiView)
        if (shouldShow && isMediaVolumeMuted()) {
            toast(fragment.getString(R.string.camera_doupai_media_volume_muted))
        }
    }

    /**
     * Muted means the music stream volume is 0. A missing AudioManager counts as not muted.
     */
    private fun isMediaVolumeMuted(): Boolean {
        val audioManager = fragment.requireContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        return audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    }

    /**
     * A scan scope overrides the manual choice: DOG maps to 1 and any other scope to 0. Without a
     * scan scope, the last manual index is used.
     */
    private fun currentDouPaiCategoryIndex(): Int {
        val scope = currentScanBeautyScope ?: return lastManuallySelectedDouPaiCategoryIndex
        return if (scope == BeautyEffectScope.DOG) 1 else 0
    }

    /**
     * 异步加载相册最新图缩略图
     * @param animate 是否播放入场动画（新拍照片入库时传 true）
     */
    private fun refreshAlbumThumbnail(animate: Boolean = false) {
        // Loads the newest album uri on the IO dispatcher and pushes the same uri to the action
        // bar, the dou pai panel and the filter panel. animate is true only after a photo capture
        // that was saved to the album.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val uri = withContext(Dispatchers.IO) {
                latestAlbumUri(this@CameraEventHandler)
            }
            dataBinding.bottomControlsView.actionBarView.setAlbumThumbnail(uri, animate)
            dataBinding.douPaiView.setAlbumThumbnail(uri, animate)
            dataBinding.filterView.setAlbumThumbnail(uri, animate)
        }
    }

    /**
     * An empty cache is treated as missing. With a cache, the panel binds (the first time only),
     * toggles and refreshes its VIP state. Without one, the filters load once; a list loaded here
     * is kept as returned, without the initial default filter marking that the preload applies. An
     * empty load shows a toast and stays unloaded, so the next click tries again.
     */
    private fun onFilterClick() {
        cachedFilterConfig.ifEmpty { null }?.let { cachedFilters ->
            bindFilterConfigIfNeeded(cachedFilters)
            toggleFilterView()
            refreshFilterMembershipStatus()
            return
        }

        if (filterDataLoading) return
        filterDataLoading = true
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val filters = CameraFlutterConfigLoader.loadCameraFilters(fragment.requireContext())
            filterDataLoading = false
            if (filters.isEmpty()) {
                toast(fragment.getString(R.string.camera_filter_load_failed))
                return@launch
            }
            cachedFilterConfig = filters
            bindFilterConfigIfNeeded(filters)
            toggleFilterView()
            refreshFilterMembershipStatus()
        }
    }

    /**
     * The slider is restored in the toggle callback only when the panel ended up visible.
     */
    private fun toggleFilterView() {
        cameraUiHelper.toggleTemplateView(dataBinding.filterView) {
            if (dataBinding.filterView.visibility == VISIBLE) {
                dataBinding.filterView.restoreSliderIfNeeded()
            }
        }
    }

    /**
     * Follows the same caching and retry rules as filters, without a membership refresh.
     */
    private fun onBeautyClick() {
        cachedBeautyConfig.ifEmpty { null }?.let { cachedBeauties ->
            bindBeautyConfigIfNeeded(cachedBeauties)
            toggleBeautyView()
            return
        }

        if (beautyDataLoading) return
        beautyDataLoading = true
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val beauties = CameraFlutterConfigLoader.loadCameraBeauties(fragment.requireContext())
            beautyDataLoading = false
            if (beauties.isEmpty()) {
                toast(fragment.getString(R.string.camera_beauty_load_failed))
                return@launch
            }
            cachedBeautyConfig = beauties
            bindBeautyConfigIfNeeded(beauties)
            toggleBeautyView()
        }
    }

    /**
     * The category is set before toggling, so an opening panel starts on the category that matches
     * the current beauty scope.
     */
    private fun toggleBeautyView() {
        dataBinding.beautyView.setSelectedCategoryIndex(currentBeautyCategoryIndex())
        cameraUiHelper.toggleTemplateView(dataBinding.beautyView) {
            if (dataBinding.beautyView.visibility == VISIBLE) {
                dataBinding.beautyView.restoreSliderIfNeeded()
            }
        }
    }

    /**
     * The DOG scope key maps to category 1; any other scope, including none, maps to 0.
     */
    private fun currentBeautyCategoryIndex(): Int {
        return if (EffectParamManager.getBeautyScope() == BeautyEffectScope.DOG.key) {
            1
        } else {
            0
        }
    }

    /**
     * Every click event is reported under the same page name.
     */
    private fun trackElementClick(elementName: String, elementType: String) {
        PicaCommonTrack.trackElementClick(
            pageName = "相机页",
            elementName = elementName,
            elementType = elementType
        )
    }

    /**
     * Runs at most one load at a time and stops trying only after a successful init. Both caches
     * are replaced with whatever came back, even empty lists. Filters first get initialFilterKey
     * marked as the default, and that marked list is what EffectParamManager receives. If both
     * lists are empty, init is skipped and the initialized flag stays false, so the next surface
     * creation or first frame tries again.
     */
    private fun preloadCameraEffectConfigIfNeeded() {
        if (cameraEffectConfigInitialized || cameraEffectConfigLoading) return
        cameraEffectConfigLoading = true
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val config = CameraFlutterConfigLoader.preloadCameraEffectConfig(fragment.requireContext())
            cameraEffectConfigLoading = false
            cachedBeautyConfig = config.beauties
            cachedFilterConfig = config.filters.withInitialDefaultFilter()
            if (config.beauties.isEmpty() && config.filters.isEmpty()) return@launch
            EffectParamManager.initDefaultEffectParams(
                beautyItems = config.beauties,
                normalFilters = cachedFilterConfig
            )
            cameraEffectConfigInitialized = true
            CommonLog.d(
                TAG,
                "camera effect config initialized, beauties=${config.beauties.size}, filters=${config.filters.size}, initialFilterKey=$initialFilterKey"
            )
        }
    }

    /**
     * A blank initialFilterKey returns the list unchanged. Otherwise every item gets a fresh
     * isDefault: true where the key matches, false everywhere else. With no match, nothing is
     * selected. With the same key in several categories, all of those copies are selected.
     */
    private fun List<EffectsItemModel>.withInitialDefaultFilter(): List<EffectsItemModel> {
        val targetFilterKey = initialFilterKey.takeIf { it.isNotBlank() } ?: return this
        // Set from inside the nested lambdas and read after mapping, only to log a missing key.
        var matched = false
        val updated = map { category ->
            category.copy(
                items = category.items.map { item ->
                    val isMatched = item.key == targetFilterKey
                    if (isMatched) {
                        matched = true
                    }
                    item.copy(isDefault = isMatched)
                }
            )
        }
        if (!matched) {
            CommonLog.w(TAG, "initial filter not found, filterKey=$targetFilterKey")
        }
        return updated
    }

    /**
     * The Loaded flags gate one-time panel binding for beauty and filter, or record that dou pai
     * data is present. The Loading flags drop clicks while a load is in flight.
     */
    private var beautyDataLoaded = false
    private var beautyDataLoading = false
    private var filterDataLoading = false
    private var filterDataLoaded = false
    private var douPaiDataLoaded = false
    private var douPaiDataLoading = false

    /**
     * Binds the beauty panel once per handler. Later cache changes do not reach the panel through
     * this path.
     */
    private fun bindBeautyConfigIfNeeded(data: List<EffectsItemModel>) {
        if (beautyDataLoaded) return
        beautyDataLoaded = true
        dataBinding.beautyView.setFilterType(false)
        dataBinding.beautyView.setMainData(data)
    }

    /**
     * Binds the filter panel once per handler and marks it as the filter type.
     */
    private fun bindFilterConfigIfNeeded(data: List<EffectsItemModel>) {
        if (filterDataLoaded) return
        filterDataLoaded = true
        dataBinding.filterView.setFilterType(true)
        dataBinding.filterView.setMainData(data)
    }

    /** 从 Flutter 端获取当前 VIP 状态，更新滤镜页会员状态 */
    private fun refreshFilterMembershipStatus() {
        // Any failure from the bridge shows the non-VIP state. All results are dropped once the
        // fragment is detached.
        NativeToFlutterBridge.isVip(object : NativeToFlutterCallback {
            override fun onSuccess(result: Any?) {
                if (fragment.isAdded) {
                    dataBinding.filterView.setFilterMembershipStatus(result == true)
                }
            }

            override fun onError(code: String, message: String?, details: Any?) {
                if (fragment.isAdded) dataBinding.filterView.setFilterMembershipStatus(false)
            }

            override fun onNotImplemented() {
                if (fragment.isAdded) dataBinding.filterView.setFilterMembershipStatus(false)
            }
        })
    }

    /**
     * HUMAN_PET turns still human beauty on, and any other mode turns it off. The mode is also
     * kept for tracking.
     */
    private fun onTitleModeChanged(mode: CameraTitleMode) {
        currentTitleMode = mode
        EffectParamManager.setStillHumanBeautyEnabled(mode == CameraTitleMode.HUMAN_PET)
    }

    /**
     * Sends the enter event once per handler, even though onPreviewFrameReady runs again after
     * camera switches.
     */
    private var cameraEnterTracked = false

    /**
     * Fires on the first preview frame and reports the stored route source and the mode selected
     * at that moment.
     */
    private fun trackCameraEnterIfNeeded() {
        if (cameraEnterTracked) return
        cameraEnterTracked = true
        CameraTrack.trackEnter(
            sessionId = sessionId,
            entry = routeTrackEntry,
            defaultCameraMode = dataBinding.bottomControlsView.getSelectedMode(),
            isFrontCamera = cameraManager.isFrontCamera
            )
    }

    /**
     * The default arguments read the current recognition tab and title mode at call time. Each
     * call also sets lastTrackedCameraMode to cameraMode, so that mode becomes the previous one
     * for the next switch.
     */
    private fun trackModeSwitch(
        cameraMode: CameraBottomMode,
        previousCameraMode: CameraBottomMode,
        recognitionMode: RecognitionMode = dataBinding.recognitionOverlayControlsView.modeTabsView.currentMode,
        shootMode: CameraTitleMode = currentTitleMode
    ) {
        CameraTrack.trackModeSwitch(
            sessionId = sessionId,
            cameraMode = cameraMode,
            previousCameraMode = previousCameraMode,
            recognitionMode = recognitionMode,
            shootMode = shootMode
        )
        lastTrackedCameraMode = cameraMode
    }

    /**
     * Both selectors get the same ratio list and current zoom. The third argument is the
     * front-camera flag.
     */
    private fun updateZoomSelector() {
        val ratios = cameraManager.zoomRatioList
        val currentZoom = cameraManager.currentZoomRatio
        val enabled = cameraManager.isFrontCamera
        dataBinding.zoomSelectorView.setZoomRatios(ratios, currentZoom, enabled)
        dataBinding.recognitionOverlayControlsView.zoomSelectorView.setZoomRatios(ratios, currentZoom, enabled)
    }

    /** 当前相机扫描动画是否正在执行（防止重复触发）。 */
    private var normalScanRunning = false

    /**
     * 启动扫描动画。
     */
    private fun startNormalScanAnimation() {
        dataBinding.previewContainer.startScanAnimation()
    }

    /**
     * Also clears normalScanRunning, so release resets the scan guard together with the animation.
     */
    private fun stopNormalScanAnimation() {
        normalScanRunning = false
        dataBinding.previewContainer.stopScanAnimation()
    }
}
