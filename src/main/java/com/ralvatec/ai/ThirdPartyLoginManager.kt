/*
 * Bridges Flutter method-channel login calls to the WeChat and QQ Android SDKs and returns a
 * WeChat auth code or a QQ access token to Flutter. Each login method checks the configured app id
 * and whether the client app is installed, stores the Flutter result in a pending field, then
 * sends the SDK request. The answer arrives later, through handleWechatResponse for WeChat and
 * through handleActivityResult into QqLoginListener for QQ. The host must forward WeChat intents
 * and activity results here, or the pending result is never answered. Each provider keeps at most
 * one pending result, and a new request fails the older one.
 */
package com.ralvatec.ai

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ai.petacamera.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.obtara.common.log.CommonLog
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * 统一管理微信/QQ 授权能力。
 * Flutter 只负责发起登录请求，复杂 SDK 交给 Android 原生层处理。
 */
object ThirdPartyLoginManager {

    private const val TAG = "ThirdPartyLoginManager"
    private const val WECHAT_SCOPE = "snsapi_userinfo"
    private const val WECHAT_STATE = "pica_wechat_login"
    private const val QQ_SCOPE = "get_user_info"
    private const val PLACEHOLDER_WECHAT_APP_ID = "wx0000000000000000"
    private const val PLACEHOLDER_QQ_APP_ID = "1100000000"

    /**
     * Created on first use by loginByWechat or isWechatInstalled, then reused. It stays registered
     * with the app id read when it was created. handleWechatIntent returns false until it exists.
     */
    private var wechatApi: IWXAPI? = null
    /**
     * The Flutter result awaiting a WeChat auth reply. It is cleared before being answered, so a
     * repeated or late response cannot reply twice.
     */
    private var pendingWechatResult: MethodChannel.Result? = null
    private var pendingQqResult: MethodChannel.Result? = null
    /**
     * Non-null only while a QQ login is in flight; handleActivityResult treats it as the sign that
     * a QQ result is expected.
     */
    private var qqListener: IUiListener? = null

    /**
     * Calling this can create and register wechatApi as a side effect of isWechatInstalled.
     */
    fun getAvailability(context: Context): Map<String, Boolean> {
        return mapOf(
            "wechatInstalled" to isWechatInstalled(context),
            "qqInstalled" to isQqInstalled(context),
        )
    }

    fun loginByWechat(activity: Activity, result: MethodChannel.Result) {
        val appId = activity.getString(R.string.wechat_app_id).trim()
        CommonLog.d(
            TAG,
            "loginByWechat start appIdConfigured=${appId.isNotEmpty() && appId != PLACEHOLDER_WECHAT_APP_ID}"
        )
        // The value was trimmed, so a resource holding only spaces also counts as missing
        // configuration.
        if (appId.isEmpty() || appId == PLACEHOLDER_WECHAT_APP_ID) {
            CommonLog.w(TAG, "loginByWechat config missing")
            result.error("wechat_config_missing", "微信登录配置缺失", null)
            return
        }

        // An existing api is reused as is, without comparing it against the appId just read.
        val api = wechatApi ?: WXAPIFactory
            .createWXAPI(activity.applicationContext, appId, true)
            .also {
                it.registerApp(appId)
                wechatApi = it
                CommonLog.d(TAG, "loginByWechat create api and register app")
            }

        CommonLog.d(
            TAG,
            "loginByWechat wxInstalled=${api.isWXAppInstalled}, wxApiSupport=${api.wxAppSupportAPI}"
        )
        if (!api.isWXAppInstalled) {
            result.error("wechat_not_installed", "未安装微信", null)
            return
        }

        // The older Flutter call is answered with an error instead of being left waiting forever.
        if (pendingWechatResult != null) {
            CommonLog.w(TAG, "loginByWechat replace pending request")
            pendingWechatResult?.error("wechat_auth_cancelled", "微信登录请求已被新的请求替换", null)
        }
        pendingWechatResult = result

        val request = SendAuth.Req().apply {
            scope = WECHAT_SCOPE
            state = WECHAT_STATE
        }
        // sendReq only hands the request to WeChat, so on success the result stays pending until
        // handleWechatResponse runs.
        val sent = api.sendReq(request)
        CommonLog.d(TAG, "loginByWechat sendReq sent=$sent, scope=${request.scope}, state=${request.state}")
        // The pending field is cleared first, so a stray later response cannot answer this result
        // a second time.
        if (!sent) {
            pendingWechatResult = null
            result.error("wechat_auth_request_failed", "微信授权请求发送失败", null)
        }
    }

    fun loginByQq(activity: Activity, result: MethodChannel.Result) {
        val appId = activity.getString(R.string.qq_app_id).trim()
        CommonLog.d(
            TAG,
            "loginByQq start appIdConfigured=${appId.isNotEmpty() && appId != PLACEHOLDER_QQ_APP_ID}"
        )
        if (appId.isEmpty() || appId == PLACEHOLDER_QQ_APP_ID) {
            CommonLog.w(TAG, "loginByQq config missing")
            result.error("qq_config_missing", "QQ 登录配置缺失", null)
            return
        }

        if (!isQqInstalled(activity.applicationContext)) {
            result.error("qq_not_installed", "未安装 QQ", null)
            return
        }

        if (pendingQqResult != null) {
            CommonLog.w(TAG, "loginByQq replace pending request")
        }

        Tencent.setIsPermissionGranted(true)
        // A request that is still waiting is failed before it is overwritten, which matches the
        // WeChat replacement behaviour.
        pendingQqResult?.error("qq_auth_cancelled", "QQ 登录请求已被新的请求替换", null)
        pendingQqResult = result
        // A new listener is created for each attempt. Its callbacks read the shared pending field,
        // so any listener instance completes whichever result is pending at that moment.
        qqListener = QqLoginListener()
        CommonLog.d(TAG, "loginByQq invoke sdk login scope=$QQ_SCOPE")
        val tencent = Tencent.createInstance(appId, activity.applicationContext)
        tencent.login(activity, QQ_SCOPE, qqListener)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // When no QQ login is in flight, this returns false without checking the code, so the
        // caller can route the result elsewhere.
        val listener = qqListener ?: return false
        CommonLog.d(
            TAG,
            "handleActivityResult requestCode=$requestCode, resultCode=$resultCode, hasData=${data != null}"
        )
        // QQ SDK login request code
        if (requestCode == 11101) {
            // Hands the returned data to the QQ SDK, which reports the outcome through the
            // listener's callbacks.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener)
            return true
        }
        return false
    }

    fun handleWechatIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean {
        val api = wechatApi ?: return false
        val handled = api.handleIntent(intent, handler)
        CommonLog.d(
            TAG,
            "handleWechatIntent handled=$handled, action=${intent?.action}, data=${intent?.data}"
        )
        return handled
    }

    fun handleWechatResponse(response: BaseResp) {
        CommonLog.d(
            TAG,
            "handleWechatResponse type=${response.type}, errCode=${response.errCode}, errStr=${response.errStr}"
        )
        // Payment responses take priority; when the payment manager claims a response, any pending
        // login result is left untouched.
        if (AndroidPaymentManager.handleWechatResponse(response)) {
            return
        }
        // Only SendAuth responses (type 1) are handled here
        if (response.type != 1) {
            return
        }

        val callback = pendingWechatResult
        if (callback == null) {
            CommonLog.w(TAG, "handleWechatResponse ignored because pending result is null")
            return
        }
        // Cleared before answering, so exactly one of success or error reaches Flutter for this
        // request.
        pendingWechatResult = null

        when (response.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // An ERR_OK response that is not a SendAuth.Resp yields an empty code, and this
                // branch then reports an error.
                val code = (response as? SendAuth.Resp)?.code.orEmpty()
                CommonLog.d(
                    TAG,
                    "handleWechatResponse success codeLength=${code.length}, state=${(response as? SendAuth.Resp)?.state}"
                )
                if (code.isEmpty()) {
                    callback.error("wechat_auth_failed", "微信登录未返回授权 code", null)
                } else {
                    callback.success(code)
                }
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                callback.error("wechat_cancelled", "微信登录已取消", null)
            }

            else -> {
                // errCode is passed as the error details so Flutter can tell failure kinds apart;
                // a null errStr falls back to the generic message.
                callback.error(
                    "wechat_auth_failed",
                    response.errStr ?: "微信登录失败",
                    response.errCode
                )
            }
        }
    }

    /**
     * Incoming WeChat requests are only logged; no state changes.
     */
    fun onWechatReq(req: BaseReq?) {
        CommonLog.d(TAG, "wechat request type=${req?.type}")
    }

    /**
     * Applies the same configuration check as loginByWechat, so a missing app id reports false
     * even when WeChat is installed.
     */
    private fun isWechatInstalled(context: Context): Boolean {
        val appId = context.getString(R.string.wechat_app_id).trim()
        if (appId.isEmpty() || appId == PLACEHOLDER_WECHAT_APP_ID) {
            return false
        }
        val api = wechatApi ?: WXAPIFactory
            .createWXAPI(context.applicationContext, appId, true)
            .also {
                it.registerApp(appId)
                wechatApi = it
            }
        return api.isWXAppInstalled
    }

    /**
     * QQ login counts as available when either of the two client packages is present.
     */
    private fun isQqInstalled(context: Context): Boolean {
        return isPackageInstalled(context, "com.tencent.mobileqq") ||
            isPackageInstalled(context, "com.tencent.tim")
    }

    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws for an unknown package. Any exception is treated as not
            // installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Every callback that finishes the flow clears both pendingQqResult and qqListener, so
     * handleActivityResult stops claiming results afterwards.
     */
    private class QqLoginListener : IUiListener {
        override fun onComplete(response: Any?) {
            CommonLog.d(TAG, "qq onComplete responseIsJson=${response is JSONObject}")
            val callback = pendingQqResult ?: run {
                CommonLog.w(TAG, "qq onComplete ignored because pending result is null")
                return
            }
            // Both fields are cleared before answering, so a duplicate callback finds nothing
            // pending and only logs.
            pendingQqResult = null
            qqListener = null

            val responseJson = response as? JSONObject
            if (responseJson == null) {
                callback.error("qq_auth_failed", "QQ 登录响应为空", null)
                return
            }

            // optString returns an empty string for a missing key. For example, {"openid":"x"}
            // gives an empty token and leads to the error below, with the full JSON as details.
            val accessToken = responseJson.optString("access_token")
            CommonLog.d(
                TAG,
                "qq onComplete tokenLength=${accessToken.length}, openIdLength=${responseJson.optString("openid").length}, expiresIn=${responseJson.optString("expires_in")}"
            )
            if (accessToken.isNullOrEmpty()) {
                callback.error("qq_auth_failed", "QQ 登录未返回授权凭证", responseJson.toString())
                return
            }

            callback.success(accessToken)
        }

        override fun onError(error: UiError?) {
            CommonLog.w(
                TAG,
                "qq onError code=${error?.errorCode}, message=${error?.errorMessage}, detail=${error?.errorDetail}"
            )
            // If nothing is pending, the safe call skips the reply, but both fields are still
            // reset.
            pendingQqResult?.error(
                "qq_auth_failed",
                error?.errorMessage ?: "QQ 登录失败",
                error?.errorCode
            )
            pendingQqResult = null
            qqListener = null
        }

        override fun onCancel() {
            CommonLog.d(TAG, "qq onCancel")
            pendingQqResult?.error("qq_cancelled", "QQ 登录已取消", null)
            pendingQqResult = null
            qqListener = null
        }

        /**
         * Warnings are only logged; the pending result stays in place until a completing callback
         * arrives.
         */
        override fun onWarning(code: Int) {
            CommonLog.w(TAG, "qq login warning code=$code")
        }
    }
}
