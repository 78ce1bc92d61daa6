/*
 * Builds and sends the camera page's analytics events through PicaTracker: entering the page,
 * switching the bottom mode and taking a shot. Each public method builds a map from event keys to
 * readable labels and includes the caller's session id under camera_session_id. Private extension
 * helpers turn the mode, facing, flash and night enums into fixed labels. A "none" label is used
 * whenever a value is null, blank or does not apply to the current mode. The shoot event also
 * reads the current filter and beauty settings from EffectParamManager at the moment it is called.
 */
package com.gardarex.camera.tracker

import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.base.tracker.PicaTracker
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.widget.CameraBottomMode
import com.gardarex.camera.widget.CameraTitleMode
import com.gardarex.camera.widget.FlashModel
import com.gardarex.camera.widget.NightModel
import com.gardarex.camera.widget.RecognitionMode

/**
 * 拍摄页统一埋点入口。
 */
object CameraTrack {

    /**
     * An entry that is empty or only whitespace is reported as a fixed fallback label, not as an
     * empty string.
     */
    fun trackEnter(
        sessionId: String,
        entry: String,
        defaultCameraMode: CameraBottomMode,
        isFrontCamera: Boolean
    ) {
        PicaTracker.track(
            "pica_camera_enter",
            mapOf(
                "camera_session_id" to sessionId,
                "entry" to entry.ifBlank { "未知" },
                "default_camera_mode" to defaultCameraMode.trackValue(),
                "camera_facing" to cameraFacingTrackValue(isFrontCamera)
            )
        )
    }

    /**
     * recognition_type is filled only when the new mode is RECOGNITION and recognitionMode is
     * non-null; otherwise it is the none label. shoot_mode is reported whenever shootMode is
     * non-null, whatever the camera mode.
     */
    fun trackModeSwitch(
        sessionId: String,
        cameraMode: CameraBottomMode,
        previousCameraMode: CameraBottomMode,
        recognitionMode: RecognitionMode?,
        shootMode: CameraTitleMode?
    ) {
        PicaTracker.track(
            "pica_camera_mode_switch",
            mapOf(
                "camera_session_id" to sessionId,
                "camera_mode" to cameraMode.trackValue(),
                "previous_camera_mode" to previousCameraMode.trackValue(),
                "recognition_type" to recognitionMode.trackValue(cameraMode),
                "shoot_mode" to shootMode.trackValueForCameraEvent()
            )
        )
    }

    /**
     * live_photo_enabled is true only in PHOTO mode, so a live-photo flag left on in STICKER mode
     * reports false. save_target depends on both the mode and autoSaveEnabled. zoom_value is sent
     * as the raw Float.
     */
    fun trackShoot(
        sessionId: String,
        cameraMode: CameraBottomMode,
        recognitionMode: RecognitionMode?,
        shootMode: CameraTitleMode?,
        isFrontCamera: Boolean,
        aspectRatio: PreviewAspectRatio,
        autoSaveEnabled: Boolean,
        livePhotoEnabled: Boolean,
        zoomValue: Float,
        flashModel: FlashModel,
        gridEnabled: Boolean,
        nightModel: NightModel
    ) {
        // The filter and beauty fields come from EffectParamManager at send time, not from the
        // parameters, so they reflect whatever settings are active when this runs.
        PicaTracker.track(
            "pica_camera_shoot",
            mapOf(
                "camera_session_id" to sessionId,
                "camera_mode" to cameraMode.trackValue(),
                "recognition_type" to recognitionMode.trackValue(cameraMode),
                "shoot_mode" to shootMode.trackValueForCameraEvent(),
                "camera_facing" to cameraFacingTrackValue(isFrontCamera),
                "aspect_ratio" to aspectRatio.dimensionRatio(),
                "auto_save_enabled" to autoSaveEnabled,
                "save_target" to saveTargetTrackValue(cameraMode, autoSaveEnabled),
                "live_photo_enabled" to (livePhotoEnabled && cameraMode == CameraBottomMode.PHOTO),
                "zoom_value" to zoomValue,
                "flash_mode" to flashModel.trackValue(),
                "grid_enabled" to gridEnabled,
                "night_mode" to nightModel.trackValue(),
                "filter_id" to EffectParamManager.getFilterTrackId().trackNoneIfBlank(),
                "filter_name" to EffectParamManager.getFilterTrackName().trackNoneIfBlank(),
                "beauty_type" to EffectParamManager.getBeautyTrackType(),
                "beauty_info" to EffectParamManager.getBeautyTrackInfo()
            )
        )
    }

    /**
     * The when has no else branch, so adding a CameraBottomMode entry will not compile until a
     * label is added here.
     */
    fun CameraBottomMode.trackValue(): String {
        return when (this) {
            CameraBottomMode.PHOTO -> "拍照模式"
            CameraBottomMode.RECOGNITION -> "识别模式"
            CameraBottomMode.STICKER -> "贴纸模式"
        }
    }

    /**
     * For example, RECOGNITION with BREED gives the breed label, while PHOTO with BREED, or
     * RECOGNITION with null, gives the none label.
     */
    private fun RecognitionMode?.trackValue(cameraMode: CameraBottomMode): String {
        return if (cameraMode == CameraBottomMode.RECOGNITION && this != null) {
            when (this) {
                RecognitionMode.EMOTION -> "情绪识别"
                RecognitionMode.BREED -> "品种识别"
            }
        } else {
            "无"
        }
    }

    private fun CameraTitleMode?.trackValue(cameraMode: CameraBottomMode): String {
        return if (cameraMode == CameraBottomMode.PHOTO && this != null) {
            trackValue()
        } else {
            "无"
        }
    }

    /**
     * A non-null mode resolves to the non-null CameraTitleMode.trackValue below; null gives the
     * none label.
     */
    private fun CameraTitleMode?.trackValueForCameraEvent(): String {
        return this?.trackValue() ?: "无"
    }

    private fun CameraTitleMode.trackValue(): String {
        return when (this) {
            CameraTitleMode.PET -> "萌宠模式"
            CameraTitleMode.HUMAN_PET -> "人宠合拍"
        }
    }

    private fun cameraFacingTrackValue(isFrontCamera: Boolean): String {
        return if (isFrontCamera) "前置" else "后置"
    }

    /**
     * Whitespace-only strings count as blank here and are replaced too.
     */
    private fun String.trackNoneIfBlank(): String {
        return ifBlank { "无" }
    }

    /**
     * For example, PHOTO with auto-save gives the system album label, STICKER with auto-save gives
     * the sticker album label, and RECOGNITION always gives the preview page label, whatever the
     * flag.
     */
    private fun saveTargetTrackValue(
        cameraMode: CameraBottomMode,
        autoSaveEnabled: Boolean
    ): String {
        return when (cameraMode) {
            CameraBottomMode.PHOTO -> if (autoSaveEnabled) "系统相册" else "预览页"
            CameraBottomMode.STICKER -> if (autoSaveEnabled) "贴纸相册" else "预览页"
            CameraBottomMode.RECOGNITION -> "预览页"
        }
    }

    private fun FlashModel.trackValue(): String {
        return when (this) {
            FlashModel.ON -> "开启"
            FlashModel.OFF -> "关闭"
        }
    }

    private fun NightModel.trackValue(): String {
        return when (this) {
            NightModel.ON -> "开启"
            NightModel.OFF -> "关闭"
            NightModel.AUTO -> "自动"
        }
    }

}
