/*
 * Shows an in-app explanation card for a runtime permission and then asks the system for it
 * through XXPermissions, reporting the outcome through one of four caller lambdas.
 * requestPermissions first calls showPermissionUsageDialog, which finds the matching title and
 * text in findPermissionUsageInfo and shows the card only for an Activity that is still alive. The
 * system request then starts, after a short delay if the card is showing. Every result path and
 * every exception path calls dismissPermissionUsageDialog. At most one card is tracked at a time,
 * through the shared permissionUsageDialog field.
 */
package com.ralmetro.base.permission

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.obtara.common.ext.dp
import com.obtara.common.log.CommonLog

object PermissionsChecker {

    private const val TAG = "PermissionsChecker"
    /**
     * Wait between showing the usage card and starting the system request, applied only when the
     * card is actually showing.
     */
    private const val PERMISSION_REQUEST_DELAY_MS = 180L

    /**
     * The card currently on screen, if any. A new card closes this one first, and it is cleared
     * only when this same instance is dismissed.
     */
    private var permissionUsageDialog: Dialog? = null

    /**
     * Picks the storage permission set by API level, newest branch first. On API 33 and above it
     * returns only READ_MEDIA_IMAGES; on API 29 to 32 only READ_EXTERNAL_STORAGE; below 29 both
     * read and write. Each call builds a new mutable list.
     */
    fun getStoragePermission(): List<String> {
        val permissions = arrayListOf<String>()
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            else -> {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        return permissions
    }

    /**
     * The JvmName is required because the default getter getStoragePermission() would clash on the
     * JVM with the function of the same name. Java callers therefore use storagePermissions().
     */
    @get:JvmName("storagePermissions")
    val storagePermission: List<String>
        get() = getStoragePermission()

    /**
     * Renamed for the same reason as storagePermission, so it does not clash with
     * getCameraPermission().
     */
    @get:JvmName("cameraPermissions")
    val cameraPermission: List<String>
        get() = getCameraPermission()

    fun getCameraPermission(): List<String> {
        val permissions = arrayListOf<String>()
        permissions.add(Manifest.permission.CAMERA)
        return permissions
    }

    fun getAudioRecordPermission(): List<String> {
        val permissions = arrayListOf<String>()
        permissions.add(Manifest.permission.RECORD_AUDIO)
        return permissions
    }

    fun getNotificationPermission(): List<String> {
        val permissions = arrayListOf<String>()
        permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        return permissions
    }

    /**
     * Returns the result of XXPermissions.isGranted for the whole list.
     */
    fun hasPermission(
        context: Context,
        permissionList: List<String>,
    ): Boolean {
        return XXPermissions.isGranted(context, permissionList)
    }

    /**
     * Each callback receives the list reported by XXPermissions, not the list that was passed in.
     * Only one of the four lambdas runs per result. When never is true and autoJumpSettingPage is
     * set, the settings page opens and onPermissionNeverPrompt still runs.
     */
    fun requestPermissions(
        context: Context,
        permissions: List<String>,
        permissionConfig: PermissionConfig = PermissionConfig(),
        autoJumpSettingPage: Boolean = false,
        onPermissionNeverPrompt: (List<String>) -> Unit = { },
        onPermissionAllDenied: (List<String>) -> Unit = { },
        onPermissionPartGranted: (List<String>) -> Unit = { },
        onPermissionAllGranted: (List<String>) -> Unit = { },
    ) {
        // Null when the context is not an Activity, when no usage text matches, or when showing
        // fails. In each of these cases the request starts at once.
        val dialog = showPermissionUsageDialog(context, permissions)
        val requestPermission = {
            XXPermissions.with(context)
                .permission(permissions)
                .interceptor(
                    PermissionInterceptor(permissionConfig),
                )
                .unchecked()
                .request(
                    object : OnPermissionCallback {

                        // The card is dismissed before any caller lambda runs, so a callback that
                        // starts another request does not have its new card closed by this one.
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            dismissPermissionUsageDialog(dialog)
                            CommonLog.d(TAG, "onGranted: $permissions")
                            if (all)
                                onPermissionAllGranted(permissions)
                            else
                                onPermissionPartGranted(permissions)
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            dismissPermissionUsageDialog(dialog)
                            CommonLog.d(TAG, "onDenied: $permissions")
                            // The never flag decides both the settings jump and which callback
                            // runs. Without it the denial is reported as onPermissionAllDenied.
                            if (never && autoJumpSettingPage)
                                XXPermissions.startPermissionActivity(context, permissions)
                            if (never)
                                onPermissionNeverPrompt(permissions)
                            else
                                onPermissionAllDenied(permissions)
                        }
                    },
                )
        }

        // If building or starting the request throws, the non-cancelable card is closed before the
        // error propagates. Otherwise the card would remain on screen.
        try {
            if (dialog?.isShowing == true) {
                // Give the usage dialog a moment to appear before the system prompt
                dialog.window?.decorView?.postDelayed(requestPermission, PERMISSION_REQUEST_DELAY_MS)
            } else {
                requestPermission()
            }
        } catch (throwable: Throwable) {
            dismissPermissionUsageDialog(dialog)
            throw throwable
        }
    }

    private fun showPermissionUsageDialog(context: Context, permissions: List<String>): Dialog? {
        // Finishing or destroyed activities are skipped because a Dialog attached to them cannot
        // be shown reliably.
        val activity = context as? Activity ?: return null
        if (activity.isFinishing || activity.isDestroyed) return null

        val permissionInfo = findPermissionUsageInfo(permissions) ?: return null
        // Closes any earlier card so two explanations never stack on screen.
        dismissPermissionUsageDialog(permissionUsageDialog)

        // Full-window container with side and top padding. The card sits at the top, and the
        // transparent background leaves the rest of the screen visible.
        val contentView = FrameLayout(activity).apply {
            setPadding(16.dp, 8.dp, 16.dp, 0)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }

        val cardView = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
            background = GradientDrawable().apply {
                cornerRadius = 8.dp.toFloat()
                setColor(Color.parseColor("#F2F2F2"))
            }
        }

        val titleView = TextView(activity).apply {
            text = permissionInfo.title
            setTextColor(Color.parseColor("#222222"))
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
        }
        cardView.addView(
            titleView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )

        val descriptionView = TextView(activity).apply {
            text = permissionInfo.description
            setTextColor(Color.parseColor("#333333"))
            textSize = 15f
            setLineSpacing(4.dp.toFloat(), 1f)
            includeFontPadding = true
        }
        cardView.addView(
            descriptionView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = 8.dp
            },
        )

        contentView.addView(
            cardView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP,
            ),
        )

        // Failures are logged and turned into null, so a broken dialog only removes the delay and
        // never blocks the permission request.
        return runCatching {
            Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(contentView)
                // Not cancelable by touch or back, so the card stays until a permission callback
                // or the catch path dismisses it.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                window?.apply {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    setGravity(Gravity.TOP)
                    val attributes = attributes
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                    attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                    attributes.gravity = Gravity.TOP
                    this.attributes = attributes
                }
                show()
                // The full-size, top-gravity layout is applied again once the window is shown, so
                // it holds for the visible window as well.
                window?.apply {
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    setGravity(Gravity.TOP)
                }
                // The instance is recorded only after show() returns, so a dialog that failed to
                // show is never tracked.
                permissionUsageDialog = this
            }
        }.onFailure { throwable ->
            CommonLog.d(TAG, "showPermissionUsageDialog failed: ${throwable.message}")
        }.getOrNull()
    }

    /**
     * Safe to call with null or with an already dismissed dialog. Errors from dismiss are
     * swallowed. The shared field is cleared only when it points to this instance, so dismissing
     * an older card leaves a newer tracked card alone.
     */
    fun dismissPermissionUsageDialog(dialog: Dialog?) {
        if (dialog == null) return
        runCatching {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        if (permissionUsageDialog === dialog) {
            permissionUsageDialog = null
        }
    }

    /**
     * The first matching branch wins, in this order: camera, microphone, album, notification,
     * location. For example, a list of RECORD_AUDIO and CAMERA shows the camera text. A list with
     * none of these permissions gets no card.
     */
    private fun findPermissionUsageInfo(permissions: List<String>): PermissionUsageInfo? {
        return when {
            permissions.contains(Manifest.permission.CAMERA) -> {
                PermissionUsageInfo(
                    title = "相机权限使用说明",
                    description = "用于拍摄照片、识别宠物及使用相机相关功能。",
                )
            }

            permissions.contains(Manifest.permission.RECORD_AUDIO) -> {
                PermissionUsageInfo(
                    title = "麦克风权限使用说明",
                    description = "用于动态照片录制声音，保存更完整的拍摄内容。",
                )
            }

            permissions.any { isAlbumPermission(it) } -> {
                PermissionUsageInfo(
                    title = "相册权限使用说明",
                    description = "用于读取或保存图片，方便你查看、选择和保存照片。",
                )
            }

            permissions.contains(Manifest.permission.POST_NOTIFICATIONS) -> {
                PermissionUsageInfo(
                    title = "通知权限使用说明",
                    description = "用于向你发送任务进度、结果提醒等通知消息。",
                )
            }

            permissions.any { isLocationPermission(it) } -> {
                PermissionUsageInfo(
                    title = "位置权限使用说明",
                    description = "用于向你推荐你可能感兴趣的内容及相关信息，或帮助你在发布的信息中展示位置。",
                )
            }

            else -> null
        }
    }

    /**
     * READ_MEDIA_IMAGES counts as an album permission only on API 33 and above. On older devices
     * it falls through and gets no album card.
     */
    private fun isAlbumPermission(permission: String): Boolean {
        return when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            -> true

            else -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                permission == Manifest.permission.READ_MEDIA_IMAGES
        }
    }

    /**
     * ACCESS_BACKGROUND_LOCATION counts as a location permission only on API 29 and above. Coarse
     * and fine location match on every level.
     */
    private fun isLocationPermission(permission: String): Boolean {
        return when (permission) {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            -> true

            else -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
    }

    private fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Text shown on the usage card: the bold first line and the body text under it.
     */
    private data class PermissionUsageInfo(
        val title: String,
        val description: String,
    )
}
