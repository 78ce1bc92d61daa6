/*
 * Gates native navigation on login by asking the Flutter side, through NativeToFlutterBridge,
 * whether the user is logged in. interceptIfNeeded acts only on paths in loginRequiredRoutes. For
 * those it returns true at once, and the route callback runs later, only if Flutter answers true.
 * Any other answer, an error or an unimplemented handler opens the Flutter login entry and then
 * runs onLoginRequired.
 */
package com.gardarex.base.manager

import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.obtara.common.log.CommonLog

/**
 * 原生路由登录拦截器
 *
 * 统一处理原生入口跳转前的登录校验：
 * 1. 命中指定路由时优先拦截
 * 2. 已登录直接放行
 * 3. 未登录或校验失败时拉起 Flutter 登录入口
 */
object NativeLoginRouteInterceptor {
    private const val TAG = "NativeLoginRouteInterceptor"

    private const val METHOD_IS_LOGGED_IN = "isLoggedIn"

    private const val METHOD_OPEN_LOGIN_ENTRY = "openLoginEntry"

    /**
     * Matching is on the exact string, so any path not listed here passes without a check.
     */
    private val loginRequiredRoutes = setOf(
        "/album/activity_ai_retouch"
    )

    /**
     * 根据路由决定是否需要先校验登录状态
     *
     * @return true 表示已接管流程；false 表示可正常放行
     */
    @JvmStatic
    fun interceptIfNeeded(routePath: String, onLoginReady: () -> Unit): Boolean {
        if (routePath !in loginRequiredRoutes) return false
        ensureLoggedIn(routePath, onLoginReady)
        // When this returns true the caller must not navigate itself. On this path onLoginRequired
        // stays the default no-op.
        return true
    }

    /**
     * 已登录则执行 onLoginReady；否则拉起登录入口，并执行 onLoginRequired
     *
     * @param source 日志来源
     * @param onLoginReady 已登录时的回调
     * @param onLoginRequired 拉起登录入口后的回调
     */
    @JvmStatic
    fun ensureLoggedIn(
        source: String,
        onLoginReady: () -> Unit,
        onLoginRequired: () -> Unit = {}
    ) {
        NativeToFlutterBridge.invoke(
            METHOD_IS_LOGGED_IN,
            callback = object : NativeToFlutterCallback {
                override fun onSuccess(result: Any?) {
                    // Only a Boolean true counts as logged in; null, false or any other value
                    // leads to the login entry.
                    if (result == true) {
                        onLoginReady()
                    } else {
                        openLoginEntry(source)
                        onLoginRequired()
                    }
                }

                override fun onError(code: String, message: String?, details: Any?) {
                    CommonLog.w(
                        TAG,
                        "query login failed, source=$source, code=$code, message=$message"
                    )
                    openLoginEntry(source)
                    onLoginRequired()
                }

                override fun onNotImplemented() {
                    CommonLog.w(TAG, "query login not implemented, source=$source")
                    openLoginEntry(source)
                    onLoginRequired()
                }
            }
        )
    }

    private fun openLoginEntry(source: String) {
        CommonLog.i(TAG, "source requires login, source=$source")
        // No callback is given, so the outcome of opening the login entry is not observed here.
        NativeToFlutterBridge.invoke(METHOD_OPEN_LOGIN_ENTRY)
    }
}
