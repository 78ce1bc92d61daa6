/*
 * Turns a route name sent from Flutter into a native page launch. pushNativeRoute matches the name
 * against three fixed routes and hands off to one opener. Names that match none of them are logged
 * and dropped. Each opener reads optional keys from args as strings and passes them to
 * PetaPageManager or to a CameraActivity intent.
 */
package com.ai.petacamera.manager

import android.content.Context
import android.content.Intent
import com.ai.petacamera.ui.CameraActivity
import com.gardarex.base.manager.PetaPageManager
import com.obtara.common.log.CommonLog

/**
 * Flutter -> Android Native 方法路由管理类
 * 负责将 Flutter 下发的 RouteName + Arguments 翻译为 Peta 预设的具体原生拉起逻辑
 */
object PetaNativeRouteManager {

    private const val TAG = "PetaNativeRouteManager"

    /**
     * These are the argument keys shared by the openers. The "entry" and "filterKey" keys are
     * written inline where they are used.
     */
    private const val KEY_ABILITY_KEY = "abilityKey"
    private const val KEY_CATEGORY_KEY = "categoryKey"
    private const val KEY_ID = "id"
    private const val KEY_SOURCE = "source"
    private const val KEY_SOURCE_PAGE = "source_page"

    // 路由常量
    private const val ROUTE_CAMERA = "/native/camera"
    private const val ROUTE_ALBUM = "/native/album"
    private const val ROUTE_PHOTO_RETOUCH = "/native/photo-retouch"

    /**
     * 分发 Flutter 原生消息事件
     *
     * @param context 上下文
     * @param name Flutter 下发的指令
     * @param args Flutter 传入的载荷数据
     */
    fun pushNativeRoute(context: Context, name: String, args: Map<String, Any?>?) {
        CommonLog.d(TAG, "pushNativeRoute name=$name, args=$args")
        when (name) {
            ROUTE_ALBUM -> {
                openPhotoListPage(context, args)
            }
            ROUTE_CAMERA -> {
                openCameraActivity(context, args)
            }
            ROUTE_PHOTO_RETOUCH -> {
                openPhotoRetouchPage(context, args)
            }
            else -> {
                CommonLog.w(TAG, "Unsupported native route: $name")
            }
        }
    }

    /**
     * 拉通相册列表页
     */
    private fun openPhotoListPage(context: Context, args: Map<String, Any?>?) {
        // Every value is converted with toString. A missing key or a null args map gives null,
        // which is passed through as it is.
        val source = args?.get(KEY_SOURCE)?.toString()
        val sourcePage = args?.get(KEY_SOURCE_PAGE)?.toString()
        val entry = args?.get("entry")?.toString()
        val categoryKey = args?.get(KEY_CATEGORY_KEY)?.toString()
        val abilityKey = args?.get(KEY_ABILITY_KEY)?.toString()

        // 复用 PetaPageManager 传递参数进入相册
        PetaPageManager.openPhotoListPage(
            context = context,
            source = source,
            sourcePage = sourcePage,
            entry = entry,
            categoryKey = categoryKey,
            abilityKey = abilityKey
        )
    }

    /**
     * 拉通相机原生页面
     */
    private fun openCameraActivity(context: Context, args: Map<String, Any?>?) {
        // 将 args 传递给 CameraActivity 处理
        val intent = Intent(context, CameraActivity::class.java).apply {
            // Required because PetaApplication calls this with the application context, not an
            // activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // An extra is added only when its value is present, under the same key that Flutter
            // used.
            args?.get("entry")?.toString()?.let { putExtra("entry", it) }
            args?.get(KEY_SOURCE)?.toString()?.let { putExtra("source", it) }
            args?.get(KEY_SOURCE_PAGE)?.toString()?.let { putExtra("source_page", it) }
            args?.get("filterKey")?.toString()?.let { putExtra("filterKey", it) }
        }
        context.startActivity(intent)
    }

    /**
     * 拉通照片精修页，缺少照片 id 时不打开
     */
    private fun openPhotoRetouchPage(context: Context, args: Map<String, Any?>?) {
        // A missing id becomes an empty string. An empty or whitespace-only id aborts the launch,
        // while a numeric id such as 42 is accepted as "42".
        val clientPhotoId = args?.get(KEY_ID)?.toString() ?: ""
        if (clientPhotoId.isBlank()) {
            CommonLog.w(TAG, "openPhotoRetouchPage skipped: clientPhotoId is empty")
            return
        }
        val categoryKey = args?.get(KEY_CATEGORY_KEY)?.toString()
        val abilityKey = args?.get(KEY_ABILITY_KEY)?.toString()
        val source = args?.get(KEY_SOURCE)?.toString()
        val sourcePage = args?.get(KEY_SOURCE_PAGE)?.toString()
        val entry = args?.get("entry")?.toString()

        // The arguments are passed by position, so this order must match the parameter order of
        // PetaPageManager.openPhotoRetouchPage.
        PetaPageManager.openPhotoRetouchPage(
            context,
            clientPhotoId,
            categoryKey,
            abilityKey,
            source,
            sourcePage,
            entry
        )
    }
}
