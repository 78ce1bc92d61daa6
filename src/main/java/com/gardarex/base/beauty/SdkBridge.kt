/*
 * Holds an optional pet beauty SDK behind a single lock, so frame processing, still-image calls
 * and effect updates from different threads never run while a bind or release is under way. Until
 * bind supplies an SDK, and again after release, SDK calls are skipped and the bitmap methods
 * return null. Effect parameters arrive as EffectParam keys and are mapped to PetEffect values in
 * three ways: through a fixed key table, by a numeric id, or by the enum name.
 */
package com.gardarex.base.beauty

import android.graphics.Bitmap

import com.evnenex.pet.PetBeautySDK
import com.evnenex.pet.PetEffect
import com.evnenex.pet.PetSpeciesMode
import com.obtara.common.log.CommonLog

import java.util.Locale

class SdkBridge {
    /**
     * This is null before bind and after release, and it is only read or written while sdkLock is
     * held.
     */
    private var petBeautySdk: PetBeautySDK? = null
    private val sdkLock = Any()

    fun bind(sdk: PetBeautySDK?): Unit = synchronized(sdkLock) {
        petBeautySdk = sdk
        CommonLog.d(TAG, "bind sdk ready=${sdk != null}")
    }

    /**
     * Detaches the preview and stops the SDK before clearing the reference, so later calls through
     * this bridge skip the SDK.
     */
    fun release() = synchronized(sdkLock) {
        petBeautySdk?.apply {
            attachPreviewView(null)
            stop()
            release()
        }
        petBeautySdk = null
    }

    fun isReady(): Boolean = synchronized(sdkLock) { petBeautySdk != null }

    /**
     * The frame is handed over under the same lock, so it cannot be processed while release is
     * running.
     */
    fun processRgbaFrame(data: ByteArray, width: Int, height: Int): Unit = synchronized(sdkLock) {
        petBeautySdk?.processRgbaFrame(data, width, height)
    }

    fun processBitmap(bitmap: Bitmap): Bitmap? = synchronized(sdkLock) {
        petBeautySdk?.processBitmap(bitmap)
    }

    fun cutoutSticker(bitmap: Bitmap): Bitmap? = synchronized(sdkLock) {
        petBeautySdk?.cutoutSticker(bitmap)
    }

    fun setEffectsEnabled(enabled: Boolean): Unit = synchronized(sdkLock) {
        petBeautySdk?.setEffectsEnabled(enabled)
    }

    fun setStillHumanBeautyEnabled(enabled: Boolean): Unit = synchronized(sdkLock) {
        CommonLog.d(TAG, "setStillHumanBeautyEnabled enabled=$enabled, ready=${petBeautySdk != null}")
        petBeautySdk?.setStillHumanBeautyEnabled(enabled)
    }

    fun resetTrackingState(): Unit = synchronized(sdkLock) {
        petBeautySdk?.resetTrackingState()
    }

    fun setMirror(mirror: Boolean): Unit = synchronized(sdkLock) {
        petBeautySdk?.setMirror(mirror)
    }

    fun setSpeciesMode(mode: PetSpeciesMode): Unit = synchronized(sdkLock) {
        CommonLog.d(TAG, "setSpeciesMode mode=$mode, ready=${petBeautySdk != null}")
        petBeautySdk?.setSpeciesMode(mode)
    }

    /**
     * Passing isLongPress=true switches SDK effects off, and passing false switches them back on,
     * before the value is applied. The method returns false only when the key maps to no
     * PetEffect. Otherwise it returns true, even when no SDK is bound.
     */
    fun updateSingle(param: EffectParam, isLongPress: Boolean = false): Boolean = synchronized(sdkLock) {
        CommonLog.d(
            TAG,
            "updateSingle key=${param.effectName}, progress=${param.effectProgress}, value=${param.effectValue}, isLongPress=$isLongPress, ready=${petBeautySdk != null}"
        )
        petBeautySdk?.setEffectsEnabled(!isLongPress)
        val effect = resolvePetEffect(param)
        if (effect == null) {
            CommonLog.w(TAG, "updateSingle skipped, unresolved effect key=${param.effectName}")
            return false
        }
        CommonLog.d(TAG, "setEffect effect=${effect.name}, id=${effect.id}, value=${param.effectValue}")
        petBeautySdk?.setEffect(effect, param.effectValue)
        return true
    }

    /**
     * Unresolved keys are logged and skipped, and the rest are applied in list order. An empty
     * list still toggles effects according to isLongPress.
     */
    fun updateAll(params: List<EffectParam>, isLongPress: Boolean = false) = synchronized(sdkLock) {
        CommonLog.d(TAG, "updateAll size=${params.size}, isLongPress=$isLongPress, ready=${petBeautySdk != null}")
        petBeautySdk?.setEffectsEnabled(!isLongPress)
        params.forEach { param ->
            val effect = resolvePetEffect(param)
            if (effect == null) {
                CommonLog.w(TAG, "updateAll skipped, unresolved effect key=${param.effectName}")
            } else {
                CommonLog.d(
                    TAG,
                    "updateAll setEffect key=${param.effectName}, effect=${effect.name}, id=${effect.id}, progress=${param.effectProgress}, value=${param.effectValue}"
                )
                petBeautySdk?.setEffect(effect, param.effectValue)
            }
        }
    }

    fun updateFilter(param: EffectParam?, isLongPress: Boolean = false): Unit = synchronized(sdkLock) {
        CommonLog.d(
            TAG,
            "updateFilter key=${param?.effectName}, progress=${param?.effectProgress}, value=${param?.effectValue}, isLongPress=$isLongPress, ready=${petBeautySdk != null}"
        )
        petBeautySdk?.setEffectsEnabled(!isLongPress)
        // A null param or an empty name clears the filter instead of setting one.
        val filterName = param?.effectName.orEmpty()
        if (filterName.isEmpty()) {
            petBeautySdk?.clearFilter()
        } else {
            petBeautySdk?.setFilter(filterName, param?.effectValue ?: 1f)
        }
    }

    fun clearAll() = synchronized(sdkLock) {
        CommonLog.d(TAG, "clearAll ready=${petBeautySdk != null}")
        // Resets the effects by writing 0f to every PetEffect entry. The filter set through
        // updateFilter is left in place.
        PetEffect.entries.forEach { effect ->
            petBeautySdk?.setEffect(effect, 0f)
        }
    }

    /**
     * Tries three lookups in order: the configured key table, then a numeric key matched against
     * PetEffect.id, then the key normalized to enum-name form. For example, "eye-brighten " is
     * trimmed, has its dash turned into an underscore and becomes "EYE_BRIGHTEN". A numeric key
     * with no matching id returns null without trying the name form.
     */
    private fun resolvePetEffect(param: EffectParam): PetEffect? {
        val key = param.effectName
        resolveConfiguredPetEffect(key)?.let { return it }
        key.toIntOrNull()?.let { id ->
            return PetEffect.entries.firstOrNull { it.id == id }
        }
        val normalized = key.trim().replace('-', '_').replace(' ', '_').uppercase(Locale.ROOT)
        return PetEffect.entries.firstOrNull { it.name == normalized }
    }

    /**
     * Maps species-prefixed keys to SDK effects, and cat and dog variants of the same feature
     * share one PetEffect. Unknown keys return null so the caller falls back to id or name
     * matching.
     */
    private fun resolveConfiguredPetEffect(key: String): PetEffect? {
        return when (key) {
            "cat_fur_detail" -> PetEffect.FUR_TEXTURE
            "cat_fur_fluffy" -> PetEffect.FUR_VOLUME
            "dog_fur_fluffy" -> PetEffect.FUR_VOLUME
            "cat_white_noise_reduction" -> PetEffect.EXPOSURE_AUTO
            "dog_white_noise_reduction" -> PetEffect.EXPOSURE_AUTO
            "cat_eye_bright" -> PetEffect.EYE_BRIGHTEN
            "dog_eye_bright" -> PetEffect.EYE_BRIGHTEN
            "cat_eye_highlight" -> PetEffect.EYE_HIGHLIGHT
            "dog_eye_highlight" -> PetEffect.EYE_HIGHLIGHT
            "cat_eye_mucus_remove" -> PetEffect.EYE_DIRT_REMOVE
            "dog_eye_mucus_remove" -> PetEffect.EYE_DIRT_REMOVE
            "cat_tear_stain_remove" -> PetEffect.EYE_TEAR_REMOVE
            "dog_tear_stain_remove" -> PetEffect.EYE_TEAR_REMOVE
            "cat_orange_warmth" -> PetEffect.COLOR_TUNE
            "dog_golden_warmth" -> PetEffect.COLOR_TUNE
            "cat_blue_eye_enhance" -> PetEffect.EYE_BLUE_ENHANCE
            "cat_ear_edge_enhance" -> PetEffect.EAR_EDGE
            "dog_ear_contour" -> PetEffect.EAR_EDGE
            "dog_nose_texture" -> PetEffect.NOSE_RIDGE_CLEAR
            "dog_nose_highlight" -> PetEffect.NOSE_HIGHLIGHT
            "dog_nose_moist" -> PetEffect.NOSE_WET
            "cat_mouth_clean" -> PetEffect.MOUTH_CLEAN
            "dog_mouth_clean" -> PetEffect.MOUTH_CLEAN
            "dog_smile_enhance" -> PetEffect.MOUTH_SMILE
            "cat_subject_brighten" -> PetEffect.SUBJECT_BRIGHTEN
            "dog_subject_brighten" -> PetEffect.SUBJECT_BRIGHTEN
            "cat_background_blur" -> PetEffect.BACKGROUND_BLUR
            "dog_background_blur" -> PetEffect.BACKGROUND_BLUR
            else -> null
        }
    }

    companion object {
        private const val TAG = "SdkBridge"
    }
}
