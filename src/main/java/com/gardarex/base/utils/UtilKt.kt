/*
 * Provides a shared JSON decoder with forgiving decode helpers, plus showSafe extensions that run
 * a caller's show action against a FragmentActivity even when only a non-activity Context is at
 * hand. With an activity context the action runs directly if the activity is valid. Otherwise an
 * EmptyActivity is started as a new task, and a main-thread coroutine passes interval a block that
 * runs the action once ActManager.top() is that EmptyActivity. Dismissing the dialog then finishes
 * the EmptyActivity, and back press dismisses the dialog. setOnDismissListener likewise waits
 * until the fragment's dialog exists before hooking its FragmentManager.
 */
package com.gardarex.base.utils

import android.content.Context
import android.content.Intent

import androidx.activity.addCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.gardarex.base.activity.EmptyActivity
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.listener.DialogShowOrDismissListener
import com.obtara.common.ext.interval
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.isValid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * isLenient accepts unquoted keys and strings, ignoreUnknownKeys skips fields the target class
 * lacks, and coerceInputValues substitutes property defaults for nulls in non-null fields and for
 * unknown enum values.
 */
val baseJsonDecoder = Json {
    isLenient = true
    ignoreUnknownKeys = true
    coerceInputValues = true
}

/**
 * 安全方式调起Dialog
 * 调用方法：
 *  with(dialog) {
 *       showSafe(activity) {
 *           if (isShowing) return@showSafe
 *          //xxxx
 *      }
 *  }
 * 或直接上下文调用：
 *  dialog.showSafe(activity){
 *      if (isShowing) return@showSafe
 *       //xxxx
 *  }
 */
fun CommonDialog.showSafe(context: Context, action: (((FragmentActivity) -> Unit)?) = null) {
    // With an invalid activity or a null action, nothing is shown.
    if (context is FragmentActivity) {
        if (context.isValid()) {
            action?.invoke(context)
        }
    } else {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as the application.
        context.startActivity(
            Intent(context, EmptyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        // MainScope is bound to no lifecycle, so nothing here cancels this coroutine.
        MainScope().launch(Dispatchers.Main) {
            interval {
                val top = ActManager.top()
                // The block returns true only after the action has run on the EmptyActivity, and
                // false while another activity is on top.
                if (top is EmptyActivity) {
                    action?.invoke(top)
                    top.let {
                        // The enabled callback takes over back press on the EmptyActivity; it
                        // dismisses the dialog only while it is showing and its host activity is
                        // valid.
                        top.onBackPressedDispatcher.addCallback {
                            if (isShowing && this@showSafe.activity.isValid()) {
                                dismiss()
                            }
                        }
                    }
                    true
                } else false
            }
        }
        // The dismiss hook is stored under the key "EmptyActivity" and finishes the top activity
        // only if it is an EmptyActivity at dismiss time.
        dialogOptions.showDismissMap["EmptyActivity"] = DialogShowOrDismissListener().apply {
            onAddDialogDismiss {
                val top = ActManager.top()
                if (top is EmptyActivity) {
                    ActManager.finish(top)
                }
            }
        }
    }
}

/**
 * 安全方式调起Dialog
 */
fun DialogFragment.showSafe(context: Context, action: ((FragmentActivity.() -> Unit)?) = null) {
    // Same flow as the CommonDialog version, but the action runs with the activity as its
    // receiver.
    if (context is FragmentActivity) {
        if (context.isValid()) {
            action?.invoke(context)
        }
    } else {
        context.startActivity(
            Intent(context, EmptyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        MainScope().launch(Dispatchers.Main) {
            interval {
                val top = ActManager.top()
                if (top is EmptyActivity) {
                    action?.invoke(top)
                    // Unlike the CommonDialog path, the finish hook is attached only after the
                    // EmptyActivity is found, and it finishes that exact instance.
                    setOnDismissListener {
                        ActManager.finish(top)
                    }
                    top.let {
                        top.onBackPressedDispatcher.addCallback {
                            // Dismisses only while the fragment is added and its activity is
                            // valid.
                            if (this@showSafe.isAdded && this@showSafe.activity.isValid()) {
                                this@showSafe.dismiss()
                            }
                        }
                    }
                    true
                } else false
            }
        }
    }
}

/**
 * 设置onDismiss回调
 */
fun DialogFragment.setOnDismissListener(onDismiss: (() -> Unit)?=null) {
    MainScope().launch(Dispatchers.Main) {
        interval {
            // The block returns false until show has created the dialog, so registration waits for
            // the fragment to belong to a manager, which parentFragmentManager requires.
            if (this@setOnDismissListener.dialog == null) return@interval false
            this@setOnDismissListener.parentFragmentManager.registerFragmentLifecycleCallbacks(object :
                FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentViewDestroyed(fm, f)
                    // Registered with recursive = false, the callback sees only this manager's own
                    // fragments. It fires onDismiss once, when this fragment's view is destroyed,
                    // then unregisters so later fragments do not trigger it.
                    if (f == this@setOnDismissListener) {
                        onDismiss?.invoke()
                        fm.unregisterFragmentLifecycleCallbacks(this)
                    }
                }
            }, false)
            true
        }
    }
}

inline fun <reified T> jsonDecodeSafe(json: String?, fallback: T?): T? {
    // Null, empty or whitespace-only input returns fallback without parsing; for example,
    // jsonDecodeSafe<List<Int>>(" ", emptyList()) returns the empty list.
    if (json.isNullOrBlank()) return fallback
    // 解析失败返回fallback
    return try {
        // Reified T lets the serializer be resolved at the call site, and any parse or serializer
        // exception is caught below.
        baseJsonDecoder.decodeFromString<T>(json)
    } catch (e: Exception) {
        e.printStackTrace()
        fallback
    }
}

inline fun <reified T> jsonDecode(json: String?): T? {
    // Behaves like jsonDecodeSafe with a null fallback.
    if (json.isNullOrBlank()) return null
    return try {
        baseJsonDecoder.decodeFromString<T>(json)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
