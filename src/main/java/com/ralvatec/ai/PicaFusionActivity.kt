/*
 * Flutter container activity that sets its window background from intent extras, picks a render
 * mode, and owns a FlutterToNativePlugin for the lifetime of the channel. configureFlutterChannel
 * creates the plugin and registers it on the given messenger; releaseFlutterChannel releases it
 * and clears the reference. An activity result goes first to that plugin, then to
 * ThirdPartyLoginManager. It reaches the superclass only when neither reports that it handled it.
 */
package com.ralvatec.ai

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.melvono.fusion.container.FusionActivity
import com.melvono.fusion.handler.FusionMessengerHandler
import io.flutter.embedding.android.RenderMode
import io.flutter.plugin.common.BinaryMessenger

open class PicaFusionActivity : FusionActivity(), FusionMessengerHandler {

    private companion object {
        private const val BACKGROUND_MODE_TRANSPARENT = "transparent"
        private const val EXTRA_BACKGROUND_MODE = "background_mode"
        private const val EXTRA_BACKGROUND_COLOR = "background_color"
    }

    private var flutterToNativePlugin: FlutterToNativePlugin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the background is already set when the superclass's
        // creation code runs.
        applyFusionWindowStyle()
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterChannel(binaryMessenger: BinaryMessenger) {
        val plugin = FlutterToNativePlugin(this)
        plugin.registerWith(binaryMessenger)
        flutterToNativePlugin = plugin
    }

    override fun releaseFlutterChannel() {
        flutterToNativePlugin?.release()
        flutterToNativePlugin = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (flutterToNativePlugin?.handleActivityResult(requestCode, resultCode, data) == true) {
            return
        }

        if (ThirdPartyLoginManager.handleActivityResult(requestCode, resultCode, data)) {
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getRenderMode(): RenderMode {
        // Texture rendering is chosen when transparent, and surface rendering otherwise.
        return if (isTransparent()) {
            RenderMode.texture
        } else {
            RenderMode.surface
        }
    }

    private fun applyFusionWindowStyle() {
        val backgroundMode = intent?.getStringExtra(EXTRA_BACKGROUND_MODE)
        val backgroundColor = intent?.getIntExtra(EXTRA_BACKGROUND_COLOR, Color.WHITE)
            ?: Color.WHITE
        // The transparent subclass is always transparent. Otherwise only the extra value
        // "transparent" makes it so, and a missing intent or colour extra falls back to white.
        val isTransparent = this is PicaTransparentFusionActivity ||
            backgroundMode == BACKGROUND_MODE_TRANSPARENT

        window.setBackgroundDrawable(
            ColorDrawable(
                if (isTransparent) {
                    Color.TRANSPARENT
                } else {
                    backgroundColor
                }
            )
        )
    }

}
