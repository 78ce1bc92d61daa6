package com.melvono.fusion.handler

import io.flutter.plugin.common.BinaryMessenger

/**
 * Description: Configurator to bind or unbind the [BinaryMessenger]
 */
interface FusionMessengerHandler {

    /**
     * Binding the [BinaryMessenger] configured by the Fusion engine.
     */
    fun configureFlutterChannel(binaryMessenger: BinaryMessenger)

    /**
     * Unbinding the [BinaryMessenger] configured by the Fusion engine.
     */
    fun releaseFlutterChannel()
}
