/*
 * Sends native calls to Flutter through a single replaceable delegate. attach stores the delegate,
 * invoke forwards the method, arguments and callback to it, and detach clears it. While no
 * delegate is attached, each call is dropped and any callback receives onError with code
 * "not_attached". The named helpers build their argument maps and then call invoke.
 */
package com.gardarex.base.channel

private const val ERROR_NOT_ATTACHED = "not_attached"
private const val METHOD_TRACK = "track"
private const val METHOD_OPEN_VIP_PURCHASE_DIALOG = "openVipPurchaseDialog"
private const val METHOD_OPEN_POINTS_RECHARGE_DIALOG = "openPointsRechargeDialog"
private const val METHOD_IS_VIP = "isVip"
private const val METHOD_MEMBER_CREDIT_DISCOUNT_RATE = "getMemberCreditDiscountRate"

private const val ARG_SCENE = "scene"

object NativeToFlutterBridge {

    /**
     * Only one delegate is held, so a later attach silently replaces the earlier one.
     */
    private var delegate: NativeToFlutterDelegate? = null

    fun attach(delegate: NativeToFlutterDelegate) {
        this.delegate = delegate
    }

    fun detach(delegate: NativeToFlutterDelegate) {
        // The identity check stops a stale detach from clearing a newer delegate that replaced
        // this one.
        if (this.delegate === delegate) {
            this.delegate = null
        }
    }

    fun invoke(
        method: String,
        arguments: Any? = null,
        callback: NativeToFlutterCallback? = null
    ) {
        // Reading the delegate once into a local means the null check and the call use the same
        // reference.
        val activeDelegate = delegate
        if (activeDelegate != null) {
            activeDelegate.invoke(method, arguments, callback)
        } else {
            callback?.onError(ERROR_NOT_ATTACHED, "NativeToFlutterBridge is not attached", null)
        }
    }

    fun track(event: String, attributes: Map<String, Any?> = emptyMap()) {
        invoke(
            method = METHOD_TRACK,
            arguments = mapOf(
                "event" to event,
                "attributes" to attributes
            )
        )
    }

    fun openVipPurchaseDialog(scene: VipPurchaseScene = VipPurchaseScene.MEMBER_TEMPLATE) {
        invoke(
            method = METHOD_OPEN_VIP_PURCHASE_DIALOG,
            arguments = mapOf(ARG_SCENE to scene.value)
        )
    }

    fun openPointsRechargeDialog() {
        invoke(METHOD_OPEN_POINTS_RECHARGE_DIALOG)
    }

    fun isVip(callback: NativeToFlutterCallback) {
        invoke(METHOD_IS_VIP, callback = callback)
    }

    fun memberCreditDiscountRate(callback: NativeToFlutterCallback) {
        invoke(METHOD_MEMBER_CREDIT_DISCOUNT_RATE, callback = callback)
    }
}
