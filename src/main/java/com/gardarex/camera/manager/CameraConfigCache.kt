/*
 * Stores camera settings per user: each save writes through UserKVCache.set and each getter reads
 * back via Serialize.mmkv under UserKVCache.buildStoreKey of the same key constant. Getters return
 * a fixed default when nothing is stored: false for the switches, OFF for flash and night, the
 * back lens for facing, and true for auto-scan. Flash and night modes are stored as enum names.
 * DeviceOrientationHelper reads the auto-scan switch on every sensor event.
 */
package com.gardarex.camera.manager

import androidx.camera.core.CameraSelector
import com.gardarex.base.helper.UserKVCache
import com.gardarex.camera.widget.FlashModel
import com.gardarex.camera.widget.NightModel
import com.obtara.common.serialize.serialize.Serialize
import com.obtara.common.serialize.serialize.deserialize

object CameraConfigCache {
    private const val KEY_GRID_LINE = "camera_grid_line"
    private const val KEY_FLASH = "camera_flash"
    private const val KEY_NIGHT = "camera_night"
    private const val KEY_FACING = "camera_facing"
    private const val KEY_DYNAMIC_PHOTO = "camera_dynamic_photo"
    private const val KEY_AUTO_SAVE = "camera_auto_save"
    private const val KEY_AUTO_SCAN = "camera_auto_scan"
    private const val KEY_SCAN_BEAUTY_TIP_CLICKED = "camera_scan_beauty_tip_clicked"


    fun saveGridLine(isGridLine: Boolean) {
        UserKVCache.set(KEY_GRID_LINE, isGridLine)
    }

    fun getGridLine(): Boolean {
        // The boxed Boolean type lets the read yield null for a missing entry, which falls back to
        // false.
        return Serialize.mmkv.deserialize(Boolean::class.javaObjectType, UserKVCache.buildStoreKey(KEY_GRID_LINE)) ?: false
    }

    fun saveFlashModel(model: FlashModel) {
        UserKVCache.set(KEY_FLASH, model.name)
    }

    fun getFlashModel(): FlashModel {
        // Defaults to the OFF name when nothing is stored.
        val flashModelName = Serialize.mmkv.deserialize(String::class.java, UserKVCache.buildStoreKey(KEY_FLASH)) ?: FlashModel.OFF.name
        // Any stored name other than ON maps to OFF.
        return if (flashModelName == FlashModel.ON.name) FlashModel.ON else FlashModel.OFF
    }

    fun saveNightModel(model: NightModel) {
        UserKVCache.set(KEY_NIGHT, model.name)
    }

    fun getNightModel(): NightModel {
        val flashModelName = Serialize.mmkv.deserialize(String::class.java, UserKVCache.buildStoreKey(KEY_NIGHT)) ?: NightModel.OFF.name
        // Stored name is turned back into the enum by exact name match.
        return NightModel.valueOf(flashModelName)
    }

    fun saveCameraFacing(cameraFacing: Int) {
        UserKVCache.set(KEY_FACING, cameraFacing)
    }

    fun getCameraFacing(): Int {
        // Stored as a CameraSelector lens-facing int; the back lens is the default.
        return Serialize.mmkv.deserialize(Int::class.javaObjectType, UserKVCache.buildStoreKey(KEY_FACING)) ?: CameraSelector.LENS_FACING_BACK
    }

    fun saveDynamicPhoto(isDynamicPhoto: Boolean) {
        UserKVCache.set(KEY_DYNAMIC_PHOTO, isDynamicPhoto)
    }

    fun getDynamicPhoto(): Boolean {
        return Serialize.mmkv.deserialize(Boolean::class.javaObjectType, UserKVCache.buildStoreKey(KEY_DYNAMIC_PHOTO)) ?: false
    }

    fun saveAutoSave(isAutoSave: Boolean) {
        UserKVCache.set(KEY_AUTO_SAVE, isAutoSave)
    }

    fun getAutoSave(): Boolean {
        return Serialize.mmkv.deserialize(Boolean::class.javaObjectType, UserKVCache.buildStoreKey(KEY_AUTO_SAVE)) ?: false
    }

    fun saveAutoScan(isAutoScan: Boolean) {
        UserKVCache.set(KEY_AUTO_SCAN, isAutoScan)
    }

    fun getAutoScan(): Boolean {
        // Unlike the other switches, auto-scan is on until the user turns it off.
        return Serialize.mmkv.deserialize(Boolean::class.javaObjectType, UserKVCache.buildStoreKey(KEY_AUTO_SCAN)) ?: true
    }

    fun saveScanBeautyTipClicked(isClicked: Boolean) {
        UserKVCache.set(KEY_SCAN_BEAUTY_TIP_CLICKED, isClicked)
    }

    fun hasClickedScanBeautyTip(): Boolean {
        // Defaults to false, so a tip counts as unclicked until saved.
        return Serialize.mmkv.deserialize(Boolean::class.javaObjectType, UserKVCache.buildStoreKey(KEY_SCAN_BEAUTY_TIP_CLICKED)) ?: false
    }
}
