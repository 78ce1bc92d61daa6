/*
 * Hosts the camera screen. initView builds the renderer, the UI helper, a Camera2Manager and a
 * CameraEventHandler. initListener then wires the listeners and runs the permission flow. Once
 * camera permission is held, setupCamera installs a callback that sends each preview frame to a
 * single-thread executor for rendering, while readiness notices are posted to the main thread. A
 * result from the recognition photo picker passes its first selected path to the event handler.
 * onDestroyView stops rendering and releases everything in a fixed order.
 */
package com.gardarex.camera.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.hjq.permissions.XXPermissions
import com.gardarex.camera.bean.ImageFrameData
import com.gardarex.camera.beauty.PetBeautyRenderer
import com.gardarex.camera.databinding.FragmentCameraBinding
import com.gardarex.camera.helper.CameraUiHelper
import com.gardarex.camera.manager.Camera2Manager
import com.gardarex.camera.manager.CameraCallback
import com.gardarex.camera.manager.CameraConfigCache
import com.gardarex.camera.manager.ICameraManager
import com.gardarex.camera.viewmodel.CameraViewModel
import com.ralmetro.base.permission.PermissionsChecker
import com.ralmetro.picker.NativeMultiPhotoPickerActivity
import com.obtara.common.base.BaseFragment
import com.obtara.common.utils.BaseUtil
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

class CameraFragment : BaseFragment<CameraViewModel, FragmentCameraBinding>() {

    private lateinit var renderer: PetBeautyRenderer
    private lateinit var cameraUiHelper: CameraUiHelper
    private lateinit var cameraManager: ICameraManager
    private lateinit var cameraEventHandler: CameraEventHandler
    /**
     * Makes setupCamera run its body once per view, even though onResume, the permission callbacks
     * and requestCameraPermission may each call it. onDestroyView resets it so a recreated view
     * sets the camera up again.
     */
    private var cameraSetup = false
    /**
     * Set when the picker is launched and cleared by consumeRecognitionPhotoPickerReturn, so a
     * caller can tell that a return came from that picker.
     */
    private var recognitionPhotoPickerOpen = false
    /**
     * Null until setupCamera creates it and again after onDestroyView shuts it down.
     */
    private var renderExecutor: ExecutorService? = null

    fun openRecognitionPhotoPicker() {
        recognitionPhotoPickerOpen = true
        startActivityForResult(
            NativeMultiPhotoPickerActivity.createIntent(requireContext(), 1),
            RECOGNITION_PHOTO_PICKER_REQUEST_CODE
        )
    }

    /**
     * Returns true only once per picker launch. The first call after openRecognitionPhotoPicker
     * clears the flag, so later calls return false.
     */
    fun consumeRecognitionPhotoPickerReturn(): Boolean {
        if (!recognitionPhotoPickerOpen) {
            return false
        }
        recognitionPhotoPickerOpen = false
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes and cancelled picks are ignored.
        if (requestCode == RECOGNITION_PHOTO_PICKER_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
            // Only the first path in the result list is used. Missing data or an empty list yields
            // "", which the blank check below drops.
            val selectedPath = data?.getStringArrayListExtra("extra_result_paths")
                ?.firstOrNull()
                .orEmpty()
            // cameraEventHandler is lateinit and only assigned in initView, so this check avoids
            // touching it before then.
            if (selectedPath.isNotBlank() && ::cameraEventHandler.isInitialized) {
                cameraEventHandler.onRecognitionPhotoSelected(selectedPath)
            }
        }
    }

    override fun initView() {
        val context = requireContext()
        val lifecycleOwner = viewLifecycleOwner

        // 初始化画面渲染器
        renderer = PetBeautyRenderer(context, lifecycleOwner, dataBinding.previewContainer.preview)

        // UI Helper
        cameraUiHelper = CameraUiHelper(dataBinding)

        // Camera Manager
        val initialFacing = CameraConfigCache.getCameraFacing()
        val initialFlash = CameraConfigCache.getFlashModel()
        // Facing and flash mode come from CameraConfigCache, so the camera opens with the stored
        // settings.
        cameraManager = Camera2Manager(context, lifecycleOwner, initialFacing, initialFlash)

        // Event Handler
        val filterKey = arguments?.getString("filterKey") ?: ""
        cameraEventHandler = CameraEventHandler(
            fragment = this,
            dataBinding = dataBinding,
            cameraManager = cameraManager,
            renderer = renderer,
            cameraUiHelper = cameraUiHelper,
            initialFilterKey = filterKey
        )
        setupDebugEffectButton()
    }

    override fun initListener() {
        // Listeners are set before the permission request because requestCameraPermission may call
        // setupCamera at once, and that posts calls into the handler.
        cameraEventHandler.setupAllListeners()
        cameraEventHandler.applyInitialRoute(
            entry = arguments?.getString("entry"),
            source = arguments?.getString("source")
        )
        // Opens the system permission page. onResume rechecks the permission when the user comes
        // back.
        dataBinding.cameraPermissionOpenButton.setOnClickListener {
            XXPermissions.startPermissionActivity(requireActivity(), PermissionsChecker.getCameraPermission())
        }
        requestCameraPermission()
    }

    override fun initData() {
    }

    private fun setupDebugEffectButton() {
        dataBinding.debugEffectButton.visibility = View.GONE
        dataBinding.debugEffectOverlay.hide()
    }

    private fun showDebugEffectOverlay() = Unit

    private fun requestCameraPermission() {
        val permissions = PermissionsChecker.getCameraPermission()
        val app = BaseUtil.getApp()
        // If permission is already held, the camera is set up with no prompt.
        if (PermissionsChecker.hasPermission(app, permissions)) {
            setupCamera()
            return
        }
        // The permission counts as permanently denied only if this app has asked before and
        // XXPermissions also reports do-not-ask-again. Otherwise the request below is tried.
        if (isCameraPermissionPermanentlyDenied(permissions)) {
            showCameraPermissionGuide()
            return
        }
        // The flag is written before asking, so that on a later call a do-not-ask-again state
        // leads to the guide and not to a new request.
        markCameraPermissionRequested()
        PermissionsChecker.requestPermissions(
            requireActivity(),
            permissions,
            onPermissionAllDenied = { showCameraPermissionGuide() },
            onPermissionNeverPrompt = { showCameraPermissionGuide() },
            onPermissionAllGranted = {
                if (PermissionsChecker.hasPermission(app, permissions)) {
                    setupCamera()
                }
            },
            onPermissionPartGranted = { setupCamera() },
        )
    }

    private fun isCameraPermissionPermanentlyDenied(permissions: List<String>): Boolean {
        return hasRequestedCameraPermission() &&
            XXPermissions.isDoNotAskAgainPermissions(requireActivity(), permissions)
    }

    private fun hasRequestedCameraPermission(): Boolean {
        return requireContext()
            .getSharedPreferences(CAMERA_PERMISSION_PREFERENCES, Context.MODE_PRIVATE)
            .getBoolean(KEY_CAMERA_PERMISSION_REQUESTED, false)
    }

    private fun markCameraPermissionRequested() {
        requireContext()
            .getSharedPreferences(CAMERA_PERMISSION_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_CAMERA_PERMISSION_REQUESTED, true)
            .apply()
    }

    private fun showCameraPermissionGuide() {
        dataBinding.cameraPermissionGuide.visibility = View.VISIBLE
    }

    private fun hideCameraPermissionGuide() {
        dataBinding.cameraPermissionGuide.visibility = View.GONE
    }

    private fun setupCamera() {
        hideCameraPermissionGuide()
        // The guide is hidden even when setup has already run, so a late grant clears it.
        if (cameraSetup) return
        cameraSetup = true

        // With a single thread, frames are rendered one at a time in arrival order.
        renderExecutor = Executors.newSingleThreadExecutor()
        // 设置 Camera
        cameraManager.setCameraCallback(object : CameraCallback {
            override fun onPreviewFrame(imageData: ImageFrameData) {
                // After the view is destroyed, view is null and the notice is silently dropped.
                view?.post {
                    cameraEventHandler.onPreviewFrameReady()
                }
                try {
                    // Once onDestroyView has called shutdownNow, execute throws
                    // RejectedExecutionException, which is caught below.
                    renderExecutor?.execute {
                        renderer.render(imageData)
                    }
                } catch (e: RejectedExecutionException) {
                    // The view is being destroyed; this frame is dropped.
                }
            }

            override fun onCameraInitSuccess() {
                view?.post {
                    cameraEventHandler.onCameraReady()
                    // 准备渲染器
                    viewLifecycleOwner.lifecycleScope.launch {
                        renderer.prepare(cameraManager.isFrontCamera)
                    }
                }
            }

            override fun onCameraError(error: Throwable) {
            }
        })
        cameraManager.setup()
    }

    override fun onResume() {
        super.onResume()
        // Permission may have been granted in system settings while the app was paused. In that
        // case setup runs here, and cameraSetup keeps it from repeating.
        if (PermissionsChecker.hasPermission(
                BaseUtil.getApp(),
                PermissionsChecker.getCameraPermission(),
            )
        ) {
            setupCamera()
        }
        if (::cameraEventHandler.isInitialized) {
            cameraEventHandler.onResume()
        }
    }

    override fun onDestroyView() {
        // Order matters: stop queued renders and wait for a running one first, then release the
        // renderer, then the camera and preview, before super clears the view.
        renderExecutor?.shutdownNow()
        // Blocks the main thread, with no time limit, until any render already running finishes,
        // so renderer.release below cannot overlap it.
        renderExecutor?.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
        renderExecutor = null
        // Cleared so the next view's setupCamera creates a new executor and callback.
        cameraSetup = false
        renderer.release()
        cameraEventHandler.release()
        dataBinding.stickerSaveAnimationView.release()
        cameraManager.destroy()
        dataBinding.previewContainer.release()
        super.onDestroyView()
    }

    companion object {
        private const val CAMERA_PERMISSION_PREFERENCES = "camera_permission_preferences"
        private const val KEY_CAMERA_PERMISSION_REQUESTED = "camera_permission_requested"
        /**
         * Matched in onActivityResult to recognise the picker's result.
         */
        private const val RECOGNITION_PHOTO_PICKER_REQUEST_CODE = 1207

        /**
         * Null arguments are stored as null. initView turns a null filterKey into "", and entry
         * and source reach applyInitialRoute as null.
         */
        fun newInstance(entry: String?, source: String?, filterKey: String?): CameraFragment {
            return CameraFragment().apply {
                arguments = Bundle().apply {
                    putString("entry", entry)
                    putString("source", source)
                    putString("filterKey", filterKey)
                }
            }
        }
    }
}
