/*
 * Opens app screens by three routes: the Flutter home route through the app's own launch intent,
 * native pages through ARouter paths, and web links through a browser view intent. The photo list,
 * preview and retouch helpers build a Bundle from their non-blank arguments and all go through
 * openPage. openPage lets NativeLoginRouteInterceptor see the path first and otherwise navigates
 * directly. openLink chooses between the Flutter home route and the browser by the link's prefix.
 */
package com.gardarex.base.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.gardarex.base.photo.PhotoItem
import com.gardarex.base.photo.PhotoPreviewStore
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.BaseUtil

object PetaPageManager {
    fun openMainPage(actionLink: String? = null){
        openFlutterRoute(FLUTTER_ROUTE_HOME,actionLink)
    }

    private fun openFlutterRoute(route: String, actionLink: String? = null) {
        // The top activity is preferred, and without one the application context is used, which is
        // why the intent carries FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes any activities above an
        // existing instance of the launcher activity.
        val context = (ActManager.top() ?: BaseUtil.getApp())
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra(ROUTE_NAME, route)
                if (actionLink != null) {
                    putExtra("action_url", actionLink)
                }

            }
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then the route is only logged.
        if (launchIntent == null) {
            CommonLog.w(TAG, "Launch intent is null, route=$route")
            return
        }
        context.startActivity(launchIntent)
    }


    @JvmStatic
    fun openPage(context: Context? = null, bundle: Bundle = Bundle(), routePath:String, requestCode:Int = -1){
        CommonLog.i(TAG,"openPage "+"routePath=$routePath,bundle=$bundle")
        // When interceptIfNeeded returns true, this call does nothing more and leaves navigation
        // to the lambda it was given, which repeats the same navigatePage call.
        if (NativeLoginRouteInterceptor.interceptIfNeeded(routePath) {
                navigatePage(context, bundle, routePath, requestCode)
            }) {
            return
        }
        navigatePage(context, bundle, routePath, requestCode)
    }

    private fun navigatePage(
        context: Context? = null,
        bundle: Bundle = Bundle(),
        routerPath: String,
        requestCode: Int = -1
    ) {
        val postcard: Postcard = ARouter.getInstance().build(routerPath).with(bundle)
        postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Only an Activity context takes the overload with requestCode, so for any other context,
        // null included, the requestCode is dropped.
        if (context is Activity) {
            postcard.navigation(context, requestCode)
        } else {
            postcard.navigation(context)
        }
    }

    /**
     * 按外部链接打开。
     */
    @JvmStatic
    fun openLink(link: String?) {
        if (link.isNullOrEmpty()) {
            return
        }
        CommonLog.i(TAG, "openLink link=$link")
        if (link.startsWith("openpeta://")) {
            openMainPage(link)
            return
        }
        openExternal(link)
    }

    private fun openExternal(link: String) {
        val safeLink = if (link.startsWith("http")) {
            link
        } else {
            "https://$link"
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(safeLink)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
        // With no activity on top, the intent is not started and nothing is logged.
        ActManager.top()?.startActivity(intent)
    }

    @JvmStatic
    fun openPhotoListPage(
        context: Context? = null,
        tab: String? = null,
        source: String? = null,
        sourcePage: String? = null,
        entry: String? = null,
        categoryKey: String? = null,
        abilityKey: String? = null
    ) {
        val bundle = Bundle()
        // A null or blank argument leaves its key out of the bundle instead of storing an empty
        // string.
        tab?.takeIf { it.isNotBlank() }?.let { bundle.putString(KEY_ALBUM_TAB, it) }
        source?.takeIf { it.isNotBlank() }?.let { bundle.putString(KEY_ALBUM_SOURCE, it) }
        sourcePage?.takeIf { it.isNotBlank() }?.let { bundle.putString(KEY_SOURCE_PAGE, it) }
        entry?.takeIf { it.isNotBlank() }?.let { bundle.putString(KEY_ENTRY, it) }
        categoryKey?.takeIf { it.isNotBlank() }?.let { bundle.putString(KEY_ALBUM_CATEGORY_KEY, it) }
        abilityKey?.takeIf { it.isNotBlank() }?.let { bundle.putString(KEY_ALBUM_ABILITY_KEY, it) }
        openPage(context, bundle, "/album/activity_photo_list")
    }

    @JvmStatic
    fun openPhotoPreviewPage(
        context: Context? = null,
        photos: List<PhotoItem>,
        position: Int,
        source: String,
        sourcePage: String? = null,
        entry: String? = null
    ) {
        if (photos.isEmpty()) {
            CommonLog.w(TAG, "openPhotoPreviewPage photos is empty")
            return
        }
        // The photo list goes into PhotoPreviewStore and only the returned key travels in the
        // bundle; position is passed as given, with no range check against photos.
        val storeKey = PhotoPreviewStore.put(photos)
        val bundle = Bundle().apply {
            putString(KEY_PHOTO_PREVIEW_STORE_KEY, storeKey)
            putInt(KEY_PHOTO_PREVIEW_POSITION, position)
            putString(KEY_PHOTO_PREVIEW_SOURCE, source)
            sourcePage?.takeIf { it.isNotBlank() }?.let { putString(KEY_SOURCE_PAGE, it) }
            entry?.takeIf { it.isNotBlank() }?.let { putString(KEY_ENTRY, it) }
        }
        openPage(context, bundle, "/album/activity_photo_preview")
    }

    @JvmStatic
    fun openPhotoRetouchPage(
        context: Context? = null,
        clientPhotoId: String,
        categoryKey: String? = null,
        abilityKey: String? = null,
        source: String? = null,
        sourcePage: String? = null,
        entry: String? = null
    ) {
        // A blank id stops here with a warning, before any bundle is built or any navigation
        // starts.
        if (clientPhotoId.isBlank()) {
            CommonLog.w(TAG, "openPhotoRetouchPage clientPhotoId is blank")
            return
        }
        val bundle = Bundle().apply {
            putString(KEY_RETOUCH_CLIENT_PHOTO_ID, clientPhotoId)
            categoryKey?.takeIf { it.isNotBlank() }?.let { putString(KEY_RETOUCH_CATEGORY_KEY, it) }
            abilityKey?.takeIf { it.isNotBlank() }?.let { putString(KEY_RETOUCH_ABILITY_KEY, it) }
            source?.takeIf { it.isNotBlank() }?.let { putString(KEY_RETOUCH_SOURCE, it) }
            sourcePage?.takeIf { it.isNotBlank() }?.let { putString(KEY_SOURCE_PAGE, it) }
            entry?.takeIf { it.isNotBlank() }?.let { putString(KEY_ENTRY, it) }
        }
        openPage(context, bundle, "/album/activity_ai_retouch")
    }

    private const val FLUTTER_ROUTE_HOME = "/home"
    private const val ROUTE_NAME = "ROUTE_NAME"
    private const val TAG = "PetaPageManager"
    private const val KEY_ALBUM_TAB = "tab"
    private const val KEY_ALBUM_SOURCE = "source"
    /**
     * The categoryKey, abilityKey and source values are the same as the retouch keys below, so
     * both pages read the same extra names.
     */
    private const val KEY_ALBUM_CATEGORY_KEY = "categoryKey"
    private const val KEY_ALBUM_ABILITY_KEY = "abilityKey"
    private const val KEY_PHOTO_PREVIEW_STORE_KEY = "extra_photo_preview_store_key"
    private const val KEY_PHOTO_PREVIEW_POSITION = "extra_position"
    private const val KEY_PHOTO_PREVIEW_SOURCE = "extra_source"
    private const val KEY_RETOUCH_CLIENT_PHOTO_ID = "clientPhotoId"
    private const val KEY_RETOUCH_CATEGORY_KEY = "categoryKey"
    private const val KEY_RETOUCH_ABILITY_KEY = "abilityKey"
    private const val KEY_RETOUCH_SOURCE = "source"
    private const val KEY_SOURCE_PAGE = "source_page"
    private const val KEY_ENTRY = "entry"
}
