/*
 * Starts WeChat and Alipay payments or agreement signing for Flutter method-channel calls, and
 * reports each outcome back through the given MethodChannel.Result. start picks a provider from
 * the trimmed, lowercased name, and the provider methods read their fields from the payload map.
 * Alipay app payments run PayTask off the main thread and reply from a coroutine. WeChat app
 * payments park the Result in pendingWechatResult until handleWechatResponse receives the pay
 * response that handleWechatIntent routes in. One lazily created IWXAPI serves all WeChat calls
 * and is built only when the wechat_app_id resource holds a real value.
 */
package com.ralvatec.ai

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ai.petacamera.R
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.obtara.common.log.CommonLog
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AndroidPaymentManager {
    private const val TAG = "AndroidPaymentManager"
    private const val PROVIDER_WECHAT = "wechat"
    private const val PROVIDER_ALIPAY = "alipay"
    private const val PLACEHOLDER_WECHAT_APP_ID = "wx0000000000000000"
    private const val RESULT_SUCCESS = "9000"
    private const val RESULT_PENDING = "8000"
    private const val RESULT_FAILED = "4000"
    private const val RESULT_CANCELLED = "6001"
    /**
     * Uses the Main dispatcher, so code after withContext and the Result replies run on the main
     * thread; SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Cached by wechatApi() and stays null until a usable app id is found.
     */
    private var wechatApi: IWXAPI? = null
    /**
     * Holds at most one in-flight WeChat app payment. It is cleared when its response arrives or
     * sendReq fails, and is failed with payment_cancelled when a newer request replaces it.
     */
    private var pendingWechatResult: MethodChannel.Result? = null

    fun isAvailable(activity: Activity, provider: String): Boolean {
        return when (provider.trim().lowercase()) {
            // False when the app id resource is blank or the placeholder, because wechatApi then
            // returns null.
            PROVIDER_WECHAT -> wechatApi(activity)?.isWXAppInstalled == true
            // Alipay is reported available without any check.
            PROVIDER_ALIPAY -> true
            else -> false
        }
    }

    fun start(
        activity: Activity,
        provider: String,
        payload: Map<*, *>?,
        result: MethodChannel.Result,
    ) {
        // Matching ignores case and surrounding whitespace, so " WeChat " selects the WeChat path.
        when (provider.trim().lowercase()) {
            PROVIDER_WECHAT -> startWechatPayment(activity, payload, result)
            PROVIDER_ALIPAY -> startAlipayPayment(activity, payload, result)
            else -> result.error("payment_method_unavailable", "unsupported payment provider", null)
        }
    }

    fun handleWechatResponse(response: BaseResp): Boolean {
        // 5 is the WeChat pay response type
        if (response.type != 5) return false
        // A pay response with no waiting Result is still reported as handled.
        val handler = pendingWechatResult ?: return true
        // Cleared before replying so each stored Result is answered once.
        pendingWechatResult = null
        when (response.errCode) {
            BaseResp.ErrCode.ERR_OK -> handler.success(null)
            BaseResp.ErrCode.ERR_USER_CANCEL -> handler.error("payment_cancelled", "微信支付已取消", null)
            else -> handler.error("payment_failed", response.errStr ?: "微信支付失败", response.errCode)
        }
        return true
    }

    fun handleWechatIntent(context: Context, intent: Intent?, handler: IWXAPIEventHandler): Boolean {
        // Without a configured app id the intent is left unhandled and false is returned.
        val api = wechatApi(context) ?: return false
        return api.handleIntent(intent, handler)
    }

    private fun startWechatPayment(
        activity: Activity,
        payload: Map<*, *>?,
        result: MethodChannel.Result,
    ) {
        val api = wechatApi(activity)
        if (api?.isWXAppInstalled != true) {
            result.error("payment_method_unavailable", "未安装微信", null)
            return
        }
        // App pay parameters take priority; the mini program contract path runs only when
        // wechatAppPayParams is absent or not a map.
        val appPayParams = payload?.mapValue("wechatAppPayParams")
        if (appPayParams != null) {
            // The earlier waiting Result is answered first so its Dart caller does not wait
            // indefinitely.
            pendingWechatResult?.error("payment_cancelled", "微信支付请求已被新的请求替换", null)
            pendingWechatResult = result
            val request = PayReq().apply {
                // Missing keys become empty strings through stringValue, never null.
                appId = appPayParams.stringValue("appId")
                partnerId = appPayParams.stringValue("partnerId")
                prepayId = appPayParams.stringValue("prepayId")
                packageValue = appPayParams.stringValue("packageValue")
                nonceStr = appPayParams.stringValue("nonceStr")
                timeStamp = appPayParams.stringValue("timeStamp")
                sign = appPayParams.stringValue("sign")
            }
            // On send failure the pending slot is cleared here; on success the reply arrives later
            // via handleWechatResponse.
            if (!api.sendReq(request)) {
                pendingWechatResult = null
                result.error("payment_failed", "微信支付拉起失败", null)
            }
            return
        }

        val papayContractParams = payload?.mapValue("wechatPapayContractParams")
        // Both values must be non-empty after trimming, otherwise the call fails before any
        // request is sent.
        val userName = papayContractParams?.stringValue("miniprogramUsername").orEmpty()
        val path = papayContractParams?.stringValue("miniprogramPath").orEmpty()
        if (userName.isEmpty() || path.isEmpty()) {
            result.error("payment_failed", "微信签约参数不完整", null)
            return
        }
        val request = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            this.path = path
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        // Signing replies success as soon as the mini program launch request is sent, not when
        // signing finishes.
        if (api.sendReq(request)) {
            result.success(null)
        } else {
            result.error("payment_failed", "微信签约拉起失败", null)
        }
    }

    private fun startAlipayPayment(
        activity: Activity,
        payload: Map<*, *>?,
        result: MethodChannel.Result,
    ) {
        // An order string wins over an agreement URL when both are present.
        val orderString = payload?.stringValue("alipayOrderStr").orEmpty()
        if (orderString.isNotEmpty()) {
            startAlipayAppPayment(activity, orderString, result)
            return
        }

        val agreementSignUrl = payload?.stringValue("alipayAgreementSignUrl").orEmpty()
        if (agreementSignUrl.isEmpty()) {
            result.error("payment_failed", "支付宝支付或签约参数为空", null)
            return
        }
        startAlipayAgreementSign(activity, agreementSignUrl, result)
    }

    private fun startAlipayAppPayment(
        activity: Activity,
        orderString: String,
        result: MethodChannel.Result,
    ) {
        scope.launch {
            try {
                // payV2 is a blocking call, so it runs on the IO dispatcher while the reply is
                // made back on Main.
                val paymentResult = withContext(Dispatchers.IO) {
                    PayTask(activity).payV2(orderString, true)
                }
                // A missing resultStatus becomes an empty string and falls to the else branch,
                // which reports payment_pending with the raw result map.
                when (paymentResult["resultStatus"].orEmpty()) {
                    RESULT_SUCCESS -> result.success(null)
                    RESULT_CANCELLED -> result.error("payment_cancelled", "支付宝支付已取消", null)
                    RESULT_PENDING -> result.error("payment_pending", "支付宝支付结果确认中", null)
                    RESULT_FAILED -> result.error(
                        "payment_failed",
                        paymentResult["memo"] ?: "支付宝支付失败",
                        paymentResult,
                    )
                    else -> result.error(
                        "payment_pending",
                        paymentResult["memo"] ?: "支付宝支付结果确认中",
                        paymentResult,
                    )
                }
            } catch (e: Exception) {
                // Any exception inside the coroutine is logged and turned into payment_failed.
                CommonLog.e(TAG, "start Alipay payment failed", e)
                result.error("payment_failed", "支付宝支付拉起失败", null)
            }
        }
    }

    private fun startAlipayAgreementSign(
        activity: Activity,
        agreementSignUrl: String,
        result: MethodChannel.Result,
    ) {
        val uri = try {
            Uri.parse(agreementSignUrl)
        } catch (e: Exception) {
            result.error("payment_failed", "支付宝签约地址无效", null)
            return
        }
        if (!uri.scheme.equals("alipays", ignoreCase = true) ||
            !uri.host.equals("platformapi", ignoreCase = true)
        ) {
            result.error("payment_failed", "支付宝签约地址不受支持", null)
            return
        }
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE),
            )
            // Success means the activity was started, not that the agreement was signed.
            result.success(null)
        } catch (e: Exception) {
            CommonLog.e(TAG, "start Alipay agreement sign failed", e)
            result.error("payment_failed", "支付宝签约拉起失败", null)
        }
    }

    private fun wechatApi(context: Context): IWXAPI? {
        // The id is read on every call, so a blank or placeholder value returns null before the
        // cached api is consulted.
        val appId = context.getString(R.string.wechat_app_id).trim()
        if (appId.isEmpty() || appId == PLACEHOLDER_WECHAT_APP_ID) return null
        // Created once with the application context, registered with the app id, then cached for
        // later calls.
        return wechatApi ?: WXAPIFactory
            .createWXAPI(context.applicationContext, appId, true)
            .also {
                it.registerApp(appId)
                wechatApi = it
            }
    }

    /**
     * Returns null when the key is missing or holds a non-map value.
     */
    private fun Map<*, *>.mapValue(key: String): Map<*, *>? = this[key] as? Map<*, *>

    /**
     * Any value is converted with toString and trimmed, and null becomes an empty string; a number
     * 123 becomes "123".
     */
    private fun Map<*, *>.stringValue(key: String): String =
        this[key]?.toString()?.trim().orEmpty()
}
