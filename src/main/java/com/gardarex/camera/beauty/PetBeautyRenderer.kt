/*
 * Wraps a pet beauty SDK that is bound to a lifecycle and a preview view, and passes camera frames
 * on to the shared EffectParamManager. The constructor creates, attaches, starts and registers the
 * SDK in that order. prepare sets mirroring from the camera side, and render wraps each frame as
 * ImageProxyData. release marks the renderer done, so later prepare and render calls return at
 * once.
 */
package com.gardarex.camera.beauty

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.gardarex.base.bean.ImageProxyData
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.camera.bean.ImageFrameData
import com.evnenex.gpupixel.GPUPixelView
import com.evnenex.pet.PetBeautySDK
import com.evnenex.pet.PetSpeciesMode
import com.obtara.common.log.CommonLog

class PetBeautyRenderer(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val preview: GPUPixelView
) {
    private val petSdk: PetBeautySDK
    @Volatile
    private var released = false

    init {
        petSdk = PetBeautySDK.create(context)
        petSdk.attachToLifecycle(lifecycleOwner)
        petSdk.attachPreviewView(preview)
        petSdk.setSpeciesMode(PetSpeciesMode.AUTO)
        petSdk.start()
        // The SDK is registered only after start, so the manager receives an instance that is
        // already running.
        EffectParamManager.setPetBeautySdk(petSdk)
    }

    suspend fun prepare(isFrontCamera: Boolean) {
        if (released) return
        EffectParamManager.setMirrorModel(isFrontCamera)
    }

    fun render(imageData: ImageFrameData) {
        if (released) return
        try {
            EffectParamManager.updateFrameData(
                ImageProxyData(
                    imageData.bytes,
                    imageData.width,
                    imageData.height,
                    imageData.rotation,
                    imageData.isFrontCamera
                )
            )
        } catch (e: Exception) {
            // A failing frame is logged and dropped, so the next render call still runs.
            CommonLog.e("PetBeautyRenderer", "render failed", e)
        }
    }

    fun release() {
        if (released) return
        // The flag is set before the engine is destroyed, so a repeat release returns at the guard
        // instead of destroying again.
        released = true
        EffectParamManager.destroyEngine()
    }
}
